/*
 * Collects a host and port, then runs the whole server conversation on a ConnectWorker thread and
 * reports progress in the dialog. The worker saves the host and port to the prefs, connects,
 * checks the server with PING, and asks for the database name, date and image resource. It then
 * either loads every row into the Database or updates the existing rows by key. It ends by
 * recording the database in the prefs. Widget changes from the worker go through
 * Display.callSerially. One button first carries the connect command and is switched to the done
 * command only after a successful run.
 */
package app.capture;

import com.codename1.components.InfiniteProgress;
import com.codename1.ui.Button;
import com.codename1.ui.Command;
import com.codename1.ui.Component;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Label;
import com.codename1.ui.TextArea;
import com.codename1.ui.layouts.FlowLayout;
import com.codename1.ui.layouts.GridBagConstraints;
import com.codename1.ui.layouts.GridBagLayout;
import com.codename1.ui.layouts.Insets;
import com.codename1.ui.plaf.Style;
import com.codename1.util.StringUtil;
import app.ui.ContainerPanel;
import app.ui.ThemeDialog;
import app.ui.WrappedTextLabel;

/*
   Dialog that connects to the server, then loads or updates the local
   database and stores the connection settings in the prefs.
 */
public class ConnectDialog extends ThemeDialog {

    /**
     * Free-text inputs for the server address; their trimmed text is read only when the connect
     * command fires.
     */
    private ContainerPanel hostField;
    private ContainerPanel portField;
    private Command cancelButton;
    private Command connectButton;
    private Command doneButton;
    private Button cancelControl;
    private Button doneControl;
    private InfiniteProgress progress;
    private Label statusLabel;
    private Label detailLabel;
    /**
     * Seeded from the pf.db.host and pf.db.port prefs in the constructor, overwritten by validated
     * input in actionCommand, and read by the worker when it saves prefs and connects.
     */
    protected String host;
    protected int port;
    /**
     * Static, so every dialog instance shares the count and position; run() resets them to 0 and 1
     * at the start of each attempt.
     */
    private static int rowCount;
    private static int rowIndex;
    /**
     * Receives the loaded or updated rows; the worker closes it on the success path.
     */
    private Database rowStore;
    /**
     * Written on the worker thread and read later by a callSerially Runnable, so the Runnable
     * shows whatever value it holds when the Runnable runs.
     */
    private String statusMessage;
    /**
     * Created fresh by each ConnectWorker.run() call; the load and update methods send their
     * commands through it.
     */
    protected ServerConnection connection;
    private boolean done;
    /**
     * Null until the first connect; replaced by a new thread on each retry, and checked by the
     * cancel command to choose between cancelling and closing.
     */
    protected ConnectWorker worker;


    public ConnectDialog( Database db )
    {
        // The title and every label come from the message tables, so AppConfig.init must have run
        // before this dialog is built.
        super( AppConfig.getText( "rw.msg.co.tit" ) );

        setUIID( "ConnectForm" );

        // Keeps the dialog open when the user taps outside it, so a running worker is not left
        // without its dialog.
        setDisposeWhenPointerOutOfBounds( false );
        rowStore = db;

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout( layout );

        // The defaults null and -1 mean no saved value; the fields below are then left empty so
        // their hints show.
        host = AppConfig.getString( "pf.db.host", null );
        port = AppConfig.getInt( "pf.db.port", -1 );

        //---------- Intro label ----------
        WrappedTextLabel label = new WrappedTextLabel( AppConfig.getText( "rw.msg.co.itr" ) );
        label.setRows( 4 );
        label.setGrowByContent( false );
        label.setFocusable( false );

        // Now set our background in both the
        // regular and disabled appearance scopes
        // to match the canvas, to hide static 
        // label look.
        Style config = label.getUnselectedStyle();
        // The intro label's unselected foreground is set to the colour getBackgroundColor returns
        // for that same style.
        config.setFgColor( getBackgroundColor( config ) );
        // The selected style, held as disabledConfig, gets the same foreground, no border and the
        // unselected background, so the two looks match.
        Style disabledConfig = label.getSelectedStyle();
        disabledConfig.setFgColor( getBackgroundColor( config ) ); 
        disabledConfig.setBorder( null );
        disabledConfig.setBgColor( config.getBgColor() );

        // The one constraints object is reused for every component, so each block sets all of its
        // fields again rather than relying on the previous block's values. Rows 0 to 6 run from
        // the intro down to the buttons.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets( 5, 10, 0, 10 );
        layout.setConstraints( label, constraints );
        addComponent( label );

        //---------- Host label ----------
        Label hostLabel = new Label( AppConfig.getText( "rw.msg.co.ht") );
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets( 0, 10, 10, 0 );
        layout.setConstraints( hostLabel, constraints );
        addComponent( hostLabel );

        //---------- Host field ----------
        hostField = new ContainerPanel();
        hostField.setHint( AppConfig.getText( "rw.msg.co.hh" ) );
        // The saved host is trimmed before display; the trimmed value also stays in the host
        // field.
        if ( host != null ) {
            host = host.trim();
            hostField.setText( host );
        }
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets( 0, 10, 10, 10 );
        layout.setConstraints( hostField, constraints );
        addComponent( hostField );

        //---------- Port label ----------
        Label portLabel = new Label( AppConfig.getText( "rw.msg.co.pt" ) );
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets( 0, 10, 0, 0 );
        layout.setConstraints( portLabel, constraints );
        addComponent( portLabel );

        //---------- Port field ----------
        portField = new ContainerPanel();
        portField.setHint( AppConfig.getText( "rw.msg.co.ph" ) );
        // Numeric input only; actionCommand still checks the value with isValidPort and parseInt.
        portField.setConstraint( TextArea.NUMERIC );

        // A saved port of -1 is treated as absent; any other value, such as 8080, is shown as the
        // text "8080".
        if ( port != -1 ) {
            portField.setText( ""+ port );
        }
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets( 0, 10, 0, 10 );
        layout.setConstraints( portField, constraints );
        addComponent( portField );

        //---------- Progress indicator ----------
        progress = new InfiniteProgress();
        // Hidden until a connect attempt starts; showStatus with lastMsg true and the worker's
        // final Runnables hide it again.
        progress.setVisible( false );
        Container progPanel = new Container( new FlowLayout() );
        progPanel.addComponent( progress );

        constraints.anchor = GridBagConstraints.NORTH;
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets( 0, 10, 0, 10 );
        layout.setConstraints( progPanel, constraints );
        addComponent( progPanel );

        //---------- Status label ----------
        statusLabel = new Label( " " );
        config = statusLabel.getUnselectedStyle();
        config.setFgColor( getBackgroundColor( config ) );
        config.setAlignment( Component.CENTER );

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets( 0, 10, 0, 10 );
        layout.setConstraints( statusLabel, constraints );
        addComponent( statusLabel );

        //---------- Detail label ----------
        detailLabel = new Label( " " );
        config = detailLabel.getUnselectedStyle();
        config.setFgColor( getBackgroundColor( config ) );
        config.setAlignment( Component.CENTER );

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets( 0, 10, 0, 10 );
        layout.setConstraints( detailLabel, constraints );
        addComponent( detailLabel );

        //---------- Buttons panel ----------
        Container panel = new Container();
        panel.setLayout( new FlowLayout( Component.CENTER ) );

        // The cancel command either stops a live worker or closes the dialog; see actionCommand.
        cancelButton = new Command( AppConfig.getText( "cancel" ),
                                    AppConfig.getImage( "xw_cancel.png" ) );

        cancelControl = new Button( cancelButton );
        cancelControl.setTextPosition( Component.BOTTOM );
        panel.addComponent( cancelControl );

        connectButton = new Command( AppConfig.getText( "rw.msg.co.co" ), 
                                     AppConfig.getImage( "xw_connect_co.png" ) );
        doneButton = new Command( AppConfig.getText( "done" ),
                                  AppConfig.getImage( "xw_done.png" ) );
        // Starts as the connect button, switched to done when finished
        doneControl = new Button( connectButton );
        doneControl.setTextPosition( Component.BOTTOM );
        panel.addComponent( doneControl );

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 6;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets( 0, 10, 10, 10 );
        layout.setConstraints( panel, constraints );
        addComponent( panel );

        // No thread exists until the connect command passes validation.
        worker = null;
    }

    //////////////////////////////////////////////////////////////////////

    @Override
    public void actionCommand( Command button )
    {
        // The same button carries connectButton until a successful run swaps in doneButton, so
        // after a failed attempt pressing it again starts a new worker.
        if ( button == connectButton ) {
            host = hostField.getText().trim();
            if ( Platform.isBlank( host ) ) {
                statusLabel.setText( AppConfig.getText( "rw.msg.co.e11" ) );
                hostField.requestFocus();
                return;
            }
            // Checks run in order: blank host (e11), blank port (e12), then invalid port (e13).
            // Each failure shows its message, moves focus to the bad field and returns before any
            // worker is created.
            String value = portField.getText().trim();
            if ( Platform.isBlank( value ) ) 
            {
                statusLabel.setText( AppConfig.getText( "rw.msg.co.e12" ) );
                portField.requestFocus();
                return;
            } 
            // parseInt below can still throw for text that passes isValidPort, and that case also
            // shows e13.
            if ( !Platform.isValidPort( value ) ) {
                statusLabel.setText( AppConfig.getText( "rw.msg.co.e13" ) );
                portField.requestFocus();
                return;
            }
            try {
                port = Integer.parseInt( value );
            } catch ( NumberFormatException nfe ) {
                statusLabel.setText( AppConfig.getText( "rw.msg.co.e13" ) );
                portField.requestFocus();
                return;
            }

            // Shows the busy state before starting the thread. detailLabel is cleared so text from
            // an earlier attempt does not linger.
            progress.setVisible( true );
            statusLabel.setText( AppConfig.getTextWithArg( "rw.msg.co.s1", host ) );
            detailLabel.setText( "" );
            // Paired with the doneControl.setEnabled( true ) calls on the worker's final-message paths.
            doneControl.setEnabled( false );

            // A new thread each time; a Thread object cannot be started twice.
            worker = new ConnectWorker();
            worker.start();

        } else if ( button == cancelButton ) {

            // Cancellation is cooperative: the flag is seen only at the worker's next isCancelled
            // call, so the dialog stays open until then. Once the worker has finished, or none was
            // ever started, the same button closes the dialog.
            if ( worker != null && worker.isAlive() ) {
                statusLabel.setText( AppConfig.getText( "rw.msg.cl" ) );
                worker.cancel();
            } else {
                dispose();
            }
        } else if ( button == doneButton ) {

            dispose();
        }
    }

    //////////////////////////////////////////////////////////////////////

    private class ConnectWorker
        extends Thread
    {
        /**
         * Runs the whole server conversation off the calling thread. Widget changes are wrapped in
         * Runnables handed to Display.getInstance().callSerially rather than made directly here.
         */
        private volatile boolean cancelled = false;
        /**
         * Row number of the last progress report; -1 makes the first batch that reaches row 20
         * report.
         */
        private int lastReportedRow;

        /**
         * Only sets the volatile flag, which the worker thread reads in isCancelled.
         */
        public void cancel() { cancelled = true; }
        /**
         * Besides answering, each call made while cancelled queues a Runnable that hides the
         * progress, enables the button and shows the oc message. The worker's callers return as
         * soon as it answers true.
         */
        public boolean isCancelled() 
        { 
            if ( cancelled ) {
                Display.getInstance().callSerially( new Runnable() {
                        public void run() {
                            progress.setVisible( false );
                            doneControl.setEnabled( true );
                            statusLabel.setText( AppConfig.getText( "rw.msg.oc" ) );
                        }
                    } ); 
                return true;
            }
            return false;                 
        }

        /**
         * Full load. GETDB answers OK=<count>, GETROW gives the column names in data[0], then
         * GETROWS batches repeat until count rows are stored. A reply without OK= shows e3 and
         * ends in the catch in run().
         */
        protected void loadDatabase( String host )
        {
            // The reply must start with OK=; otherwise e3 is shown and the RuntimeException ends
            // the attempt in run()'s catch, which shows e3 again.
            String result = connection.sendCommand( "GETDB" );
            if ( !result.startsWith( "OK=" ) ) {
                showStatus( AppConfig.getTextWithArg( "rw.msg.co.e3",
                                                      ConnectDialog.this.host ), true );
                throw new RuntimeException( result );
            }
            if ( isCancelled() ) {
                return;
            }

            // Skips the three-character OK= prefix, so "OK=120" gives 120 rows to fetch.
            rowCount = Integer.parseInt( result.substring( 3 ) );
            String[][] data = connection.sendQuery( "GETROW" );
            if ( isCancelled() ) {
                return;
            }

            // data[0] of the GETROW reply is passed to removeAll before the table is selected. The
            // parameter named host holds the database name passed by run(), while error messages
            // use the dialog's own host field.
            rowStore.removeAll( data[0] );
            rowStore.selectTable( host );
            int commentsCol = Database.countRows( "MY_COMMENTS" );
            int prodInfoCol = Database.countRows( "PRODUCT_INFO" );
            int extrasCol = Database.countRows( "EXTRAS_INFO" );
            // Reset before each pass so progress reporting starts again for this load.
            lastReportedRow = -1;

            // Stays true if this method returns early or throws, since only the success path in
            // run() puts false back.
            AppConfig.putBoolean( "pf.db.load", true );
            // rowIndex counts stored rows from 1 to rowCount across all batches. Each GETROWS
            // reply may hold any number of rows, and the inner loop consumes them while advancing
            // rowIndex.
            for ( rowIndex = 1; rowIndex <= rowCount; ++rowIndex )
            {
                data = connection.sendQuery( "GETROWS" ); // get a batch
                if ( data == null ) {
                    showStatus( AppConfig.getTextWithArg( "rw.msg.co.e3", 
                                                          ConnectDialog.this.host ), true );
                    throw new RuntimeException( "GETROWS" );
                }

                // Walks the batch with ii while rowIndex keeps counting overall. The loop ends
                // either when all rowCount rows are stored or when the batch runs out.
                for ( int ii = 0; rowIndex <= rowCount; ++rowIndex, ++ii )
                {
                    if ( isCancelled() ) {
                        return;
                    }

                    // The batch may hold fewer rows than remain
                    if ( ii >= data.length ) {
                        break;
                    }

                    // Decrementing before continue cancels the loop's ++rowIndex, so an empty row
                    // advances ii but is not counted toward rowCount.
                    if ( data[ii].length == 0 ) {
                        AppLog.logDebug( "Empty row" );
                        --rowIndex;
                        continue;
                    }

                    // replace all escaped newlines (2 chars) with actual newlines
                    // in the My_Comments  Product_Info and Extras_Info fields
                    if ( commentsCol != -1 ) {
                        // Turns each two-character backslash-n pair into a real newline, so "a\nb"
                        // as sent becomes two lines. countRows gives the column index used here,
                        // and -1 skips that column.
                        data[ii][commentsCol] = 
                            StringUtil.replaceAll( data[ii][commentsCol], "\\n", "\n" );
                    }
                    if ( prodInfoCol != -1 ) {
                        data[ii][prodInfoCol] =
                            StringUtil.replaceAll( data[ii][prodInfoCol], "\\n", "\n" );
                    }
                    if ( extrasCol != -1 ) {
                        data[ii][extrasCol] =
                            StringUtil.replaceAll( data[ii][extrasCol], "\\n", "\n" );
                    }
                    rowStore.appendRows( data[ii] );
                }
                // Either exit leaves rowIndex one past the last stored row, so it steps back
                // before the report and the outer ++. Example with 50 rows in batches of 20: after
                // the first batch rowIndex is 20, and 20 > -1 + 20 reports 20/50. After the
                // second, 40 is not > 40, so nothing is reported. After the last 10 rows, 50 > 40
                // reports 50/50.
                --rowIndex;

                // If we've just processed 20 more rows, display result...
                if ( rowIndex > lastReportedRow + 20 ) {
                    showStatus( AppConfig.getTextWithArgs( "rw.msg.co.s4",
                                                           ""+rowIndex,
                                                           ""+rowCount ), false );
                    lastReportedRow = rowIndex;
                }
            }
        }

        /**
         * Same batch protocol as loadDatabase, started with UPDDB. Each row is written through
         * setParams under the value in its ROWKEY column instead of being appended.
         */
        protected void updateDatabase( String host )
        {
            // Server replies with the row count
            String result = connection.sendCommand( "UPDDB" );
            if ( !result.startsWith( "OK=" ) ) {
                showStatus( AppConfig.getTextWithArg( "rw.msg.co.e3",
                                                      ConnectDialog.this.host ), true );
                throw new RuntimeException( result );
            }
            if ( isCancelled() ) {
                return;
            }
            rowCount = Integer.parseInt( result.substring( 3 ) );

            String[][] data = connection.sendQuery( "GETROW" );
            if ( isCancelled() ) {
                return;
            }

            // Prepares the existing local store for the header row. If isReady is then false, this
            // returns with no rows updated, and run() goes on with its remaining steps.
            rowStore.setName( host );
            rowStore.hasNext();
            rowStore.removeAll( data[0] );
            if ( !rowStore.isReady() ) {
                return;
            }
            // Used directly as an index into every row, with no -1 check like the three text
            // columns have.
            int rowKeyCol = Database.countRows( "ROWKEY" );
            int commentsCol = Database.countRows( "MY_COMMENTS" );
            int prodInfoCol = Database.countRows( "PRODUCT_INFO" );
            int extrasCol = Database.countRows( "EXTRAS_INFO" );
            lastReportedRow = -1;

            AppConfig.putBoolean( "pf.db.load", true );
            for ( rowIndex = 1; rowIndex <= rowCount; ++rowIndex )
            {
                data = connection.sendQuery( "GETROWS" ); // get a batch
                if ( data == null ) {
                    showStatus( AppConfig.getTextWithArg( "rw.msg.co.e3", 
                                                          ConnectDialog.this.host ), true );
                    throw new RuntimeException( "GETROWS" );
                }

                for ( int ii = 0; rowIndex <= rowCount; ++rowIndex, ++ii )
                {
                    if ( isCancelled() ) {
                        return;
                    }

                    // The batch may hold fewer rows than remain
                    if ( ii >= data.length ) {
                        break;
                    }

                    // As in loadDatabase, an empty row advances ii without counting toward
                    // rowCount.
                    if ( data[ii].length == 0 ) {
                        --rowIndex;
                        continue;
                    }

                    // Read before the newline replacement; only the three text columns are
                    // changed.
                    String key = data[ii][rowKeyCol];

                    // replace all escaped newlines (2 chars) with actual newlines
                    // in the My_Comments  Product_Info and Extras_Info fields
                    if ( commentsCol != -1 ) {
                        data[ii][commentsCol] = 
                            StringUtil.replaceAll( data[ii][commentsCol], "\\n", "\n" );
                    }
                    if ( prodInfoCol != -1 ) {
                        data[ii][prodInfoCol] =
                            StringUtil.replaceAll( data[ii][prodInfoCol], "\\n", "\n" );
                    }
                    if ( extrasCol != -1 ) {
                        data[ii][extrasCol] =
                            StringUtil.replaceAll( data[ii][extrasCol], "\\n", "\n" );
                    }

                    // Update the row with this key
                    rowStore.setParams( key, data[ii] );
                }
                // Steps back to the last updated row before the progress check and the outer
                // increment, the same arithmetic as in loadDatabase.
                --rowIndex;

                // If we've just processed 20 more rows, display result...
                if ( rowIndex > lastReportedRow + 20 ) {
                    showStatus( AppConfig.getTextWithArgs( "rw.msg.co.s4",
                                                           ""+rowIndex,
                                                           ""+rowCount ), false );
                    lastReportedRow = rowIndex;
                }
            }

            // Get list of all keys from server
            data = connection.sendQuery( "QROWKEYS" );
            // The key list is written only when the reply holds exactly one row; a null or
            // multi-row reply leaves it unwritten.
            if ( data != null && data.length == 1 ) {
                rowStore.writeLines( data[0] );
            }
        }

        /**
         * Safe to call from the worker. lastMsg true also hides the progress and re-enables the
         * button, ending the busy state for that message.
         */
        public void showStatus( final String msg, final boolean lastMsg )
        {
            Display.getInstance().callSerially( new Runnable() {
                    public void run() {
                        if ( lastMsg ) {
                            progress.setVisible( false );
                            doneControl.setEnabled( true );
                        }
                        statusLabel.setText( msg );
                    }
                } );
        }

        /**
         * Each early return leaves the button on connectButton, so the user can retry. Only the
         * success path near the end switches to doneButton.
         */
        public void run() 
        {
            // Clears the shared static counters left by any earlier attempt.
            rowCount = 0;
            rowIndex = 1;

            try {
                // The host and port are saved before connecting, so even an attempt that fails is
                // remembered for the next dialog.
                AppConfig.putString( "pf.db.host", host );
                AppConfig.putInt( "pf.db.port", port );
                AppConfig.savePrefs();

                // Create connection
                connection = new ServerConnection();
                // A false result shows e4, filled with the connection's error message and code
                // text, plus e5 in the detail label, and ends the attempt.
                final boolean ok = ServerConnection.connectAndWait( host, port, connection );
                if ( !ok ) {
                    // Assigned to the field before queuing so the Runnable can read it.
                    statusMessage = AppConfig.getTextWithArgs( "xw.msg.co.e4",
                                                               connection.getErrorMessage(),
                                                               connection.getErrorCodeText() );  
                    Display.getInstance().callSerially( new Runnable() {
                            public void run() {
                                AppLog.logDebug( "Displaying final result" );
                                statusLabel.setText( statusMessage );
                                detailLabel.setText( AppConfig.getText( "xw.msg.co.e5" ) );
                                progress.setVisible( false );
                                doneControl.setEnabled( true );
                                revalidate();
                            }
                        } );
                    return;
                }     
                AppLog.logDebug( "Connected to "+ host +"..." );

                // Check that the server answers
                String result = connection.sendCommand( "PING" );
                // Cancellation is checked before the reply, so a cancel wins over a blank-reply
                // error.
                if ( isCancelled() ) { return; }
                if ( Platform.isBlank( result ) )  {
                    showStatus( AppConfig.getText( "xw.msg.co.e1" ), true );
                    return;
                }
                showStatus( AppConfig.getTextWithArg( "rw.msg.co.s2", host ), false );

                // What database on server?
                result = connection.sendCommand( "QDBNAME="+ AppConfig.getString( "sv.dbt","") );
                // Shows the server's text after the four-character ERR= prefix, so "ERR=xyz"
                // displays "xyz".
                if ( result.startsWith( "ERR=" ) )  {
                    showStatus( result.substring( 4 ), true );
                    return;
                }

                // The QDBNAME reply goes through DocumentFiles.getDatabaseName, and its result
                // names the local table, the prefs and the messages.
                String dbName = DocumentFiles.getDatabaseName( result );

                String dbDate = connection.sendCommand( "QDBDATE" );
                // The pf.cn.is pref selects the resolution; 0 means unset, and the device density
                // picks it instead.
                int imageRes = AppConfig.getInt( "pf.cn.is", 0 );
                if ( imageRes == 0 ) {
                    // Map the device density to an image resolution index
                    int density = Display.getInstance().getDeviceDensity();
                    // Each listed density gets its own index, for example 30 gives 3. Any unlisted
                    // density falls back to 3.
                    switch ( density ) {
                    case 10: imageRes = 1; break;
                    case 20: imageRes = 2; break;
                    case 30: imageRes = 3; break;
                    case 40: imageRes = 4; break;
                    case 50: imageRes = 5; break;
                    case 60: imageRes = 6; break;
                    case 65: imageRes = 7; break;
                    case 70: imageRes = 8; break;
                    case 80: imageRes = 9; break;
                    default: imageRes = 3;
                    }
                }
                AppLog.logDebug( "Image density selection or default is: "+ imageRes );
                String imageID = connection.sendCommand( "QDEVRES="+ imageRes );
                String curDate;
                // Loading is the default. Updating is chosen only when the local table exists,
                // holds a non-blank value for imageID, and the server answers exactly "OK" to
                // QUPDDBOK.
                boolean load = true;
                if ( Database.tableExists( dbName ) )  {
                    curDate = Database.getKeyedValue(dbName, imageID);
                    if ( !Platform.isBlank( curDate ) ) {
                        String dbName2 = Database.getStringValue( dbName );
                        if ( connection.sendCommand( "QUPDDBOK="+ curDate +"="+ dbName2 )
                             .equals( "OK" ) )
                            {
                                load = false;
                            }
                    }
                }

                if ( isCancelled() ) { return; }

                // Get database unique columns property
                String[][] data = connection.sendQuery( "GETUCOL" );
                // The first row of the GETUCOL reply goes to Database.setOptions. A non-null
                // result is logged joined with ", ", for example "A, B", and is saved in the prefs
                // at the end.
                String[] options = Database.setOptions( data[0] );
                if ( options != null ) {
                    String str = "";
                    for ( int ii = 0; ii < options.length; ++ii ) {
                        if ( ii != 0 ) {
                            str += ", ";
                        }
                        str += options[ii];
                    }
                    AppLog.logDebug( "RECEIVED: "+ str );
                }
            
                if ( isCancelled() ) { return; }

                // Run the right method...
                if ( load ) {
                    // rowCount, set by the chosen method, fills the sc or su summary message.
                    showStatus( AppConfig.getTextWithArg( "rw.msg.co.s3", dbName ), false );
                    loadDatabase( dbName );
                    // A full load stores imageID alongside the date; an update passes null
                    // instead.
                    rowStore.putValue( dbDate, imageID );
                    statusMessage = AppConfig.getTextWithInt( "rw.msg.co.sc", rowCount );

                } else {
                    showStatus( AppConfig.getTextWithArg( "rw.msg.co.s5", dbName ), false );
                    updateDatabase( dbName );
                    rowStore.putValue( dbDate, null );
                    statusMessage = AppConfig.getTextWithInt( "rw.msg.co.su", rowCount );
                }
            
                if ( isCancelled() ) { return; }

                // Close the database, end the conversation, close the streams,
                // save the prefs and update the dialog.
                rowStore.close();
                // DONE is sent before both streams are closed.
                connection.sendCommand( "DONE" );
                connection.getInput().close();
                connection.getOutput().close();
                // These prefs changes reach storage only through the savePrefs call below.
                // addToList adds the name only once, and resetting pf.db.load marks the run as
                // complete.
                AppConfig.putString( "pf.db.name", dbName );
                AppConfig.addToList( "pf.db.list", dbName );
                AppConfig.putBoolean( "pf.db.load", false );
                // A null options result removes any unique-column pref saved earlier for this
                // database, so no stale list remains.
                if ( options != null ) {
                    AppConfig.putStringArray( "pf.db.ucol."+ dbName, options );
                } else {
                    AppConfig.removePref( "pf.db.ucol."+ dbName );
                }
                AppConfig.savePrefs();

                // Final update: shows the summary and the database name, ends the busy state, and
                // turns the connect button into the done button.
                Display.getInstance().callSerially( new Runnable() {
                        public void run() {
                            AppLog.logDebug( "Displaying final result" );
                            statusLabel.setText( statusMessage );
                            detailLabel.setText( AppConfig.getTextWithArg( "rw.msg.co.dn", 
                                                                      dbName ) );
                            progress.setVisible( false );
                            doneControl.setEnabled( true );
                            doneControl.setCommand( doneButton );
                            revalidate();
                        }
                    } );
                done = true;

            } catch ( Exception e ) { 
                // A failure, such as a reply lost with the connection, is shown as a lost connection.
                showStatus( AppConfig.getTextWithArg( "rw.msg.co.e3", host ), true );
            }
        }
    }
}
