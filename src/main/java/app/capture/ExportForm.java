/*
 * Shows an export dialog for an open Database. The constructor lays out an intro text, a hidden
 * busy indicator, status and detail labels, and a Cancel/Export button row in a five-row
 * GridBagLayout. Pressing Export runs startExport, which derives a CSV file name from the database
 * path and passes it, with this form as CoordinateListener, to database.bindEditor. Progress then
 * arrives through coordinatesChanged, which posts label updates to the UI thread. Once X equals Y,
 * it turns the Export button into a Done button that closes the dialog.
 */
package app.capture;

import com.codename1.components.InfiniteProgress;
import com.codename1.ui.Button;
import com.codename1.ui.Command;
import com.codename1.ui.Component;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Font;
import com.codename1.ui.Label;
import com.codename1.ui.layouts.FlowLayout;
import com.codename1.ui.layouts.GridBagConstraints;
import com.codename1.ui.layouts.GridBagLayout;
import com.codename1.ui.layouts.Insets;
import com.codename1.ui.plaf.Style;
import app.ui.Coordinates;
import app.ui.CoordinateListener;
import app.ui.ThemeDialog;
import app.ui.WrappedTextLabel;

/**
 * Implements CoordinateListener so the database can report export progress back to this dialog
 * through coordinatesChanged.
 */
public class ExportForm extends ThemeDialog implements CoordinateListener {
    //------------------------------------------------------------------------------
    // Private Data Member(s)
    //------------------------------------------------------------------------------

    private InfiniteProgress busyIndicator;
    private Label statusLabel;
    private Label detailLabel;
    /**
     * exportButton and doneButton share one Button, exportControl; swapping its command is how
     * actionCommand tells the starting press from the finishing press.
     */
    private Command exportButton;
    private Command cancelButton;
    private Command doneButton;
    private Button exportControl;
    private Button cancelControl;

    private Database database;
    /**
     * Set by startExport and read later by the completion message in coordinatesChanged, so it
     * stays null until an export starts.
     */
    private String fileName;


    //------------------------------------------------------------------------------
    // Public Constructor(s)
    //------------------------------------------------------------------------------

    public ExportForm(Database database) {
        super(AppConfig.getText("rw.msg.ex.tit"));
        setUIID("ExportForm");
        // A tap outside the dialog does not dispose it; Cancel and Done call dispose in
        // actionCommand.
        setDisposeWhenPointerOutOfBounds(false);

        this.database = database;

        GridBagLayout lm = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(lm);

        WrappedTextLabel intro = new WrappedTextLabel(AppConfig.getText("rw.msg.ex.itr"));
        intro.setRows(5);
        intro.setGrowByContent(true);
        intro.setFocusable(false);
        Style cc = intro.getUnselectedStyle();
        // The text colour comes from ThemeDialog's getBackgroundColor for this style; the selected
        // style copies it and the unselected background, so focus does not change the look.
        cc.setFgColor(this.getBackgroundColor(cc));
        Style selected = intro.getSelectedStyle();
        selected.setFgColor(this.getBackgroundColor(cc));
        selected.setBorder(null);
        selected.setBgColor(cc.getBgColor());

        // Add an "explanation" label...
        c.anchor = GridBagConstraints.NORTHWEST;
        // One GridBagConstraints is reused for every row, so each row resets every field it relies
        // on; rows run 0 intro, 1 indicator, 2 status, 3 detail, 4 buttons.
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        // The intro is the only row with non-zero weights, so it takes any extra space the dialog
        // has.
        c.weightx = 0.1;
        c.weighty = 0.1;
        c.insets = new Insets(5, 10, 0, 10);
        lm.setConstraints(intro, c);
        addComponent(intro);

        // ==================================================================
        // Status / Detail...
        // ==================================================================


        // Add a busy indicator and label...
        busyIndicator = new InfiniteProgress();
        // Hidden until startExport shows it, and hidden again when coordinatesChanged reports
        // completion.
        busyIndicator.setVisible(false);
        Container indicatorPanel = new Container(new FlowLayout());
        indicatorPanel.addComponent(busyIndicator);
        c.anchor = GridBagConstraints.NORTH;
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 10, 0, 10);
        lm.setConstraints(indicatorPanel, c);
        addComponent(indicatorPanel);

        statusLabel = new Label(" ");
        cc = statusLabel.getUnselectedStyle();
        cc.setFgColor(this.getBackgroundColor(cc));
        cc.setAlignment(Component.CENTER);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 10, 0, 10);
        lm.setConstraints(statusLabel, c);
        addComponent(statusLabel);

        detailLabel = new Label(" ");
        cc = detailLabel.getUnselectedStyle();
        cc.setFont(Font.createSystemFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        cc.setFgColor(this.getBackgroundColor(cc));
        cc.setAlignment(Component.CENTER);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 10, 0, 10);
        lm.setConstraints(detailLabel, c);
        addComponent(detailLabel);


        // ==================================================================
        // Button(s)...
        // ==================================================================


        // Add buttons to dialog (at very bottom, region 4)...
        Container buttonPanel = new Container();
        buttonPanel.setLayout(new FlowLayout(Component.CENTER));

        cancelButton = new Command(AppConfig.getText("cancel"), AppConfig.getImage("xw_cancel.png"));
        cancelControl = new Button(cancelButton);
        cancelControl.setTextPosition(Component.BOTTOM);
        buttonPanel.addComponent(cancelControl);

        exportButton = new Command(AppConfig.getText("rw.msg.ex.ex"), AppConfig.getImage("xw_ex_exp.png"));
        // Created now but not attached to any button until the export finishes.
        doneButton = new Command(AppConfig.getText("done"), AppConfig.getImage("xw_done.png"));
        exportControl = new Button(exportButton);
        exportControl.setTextPosition(Component.BOTTOM);
        buttonPanel.addComponent(exportControl);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 10, 10, 10);
        lm.setConstraints(buttonPanel, c);
        addComponent(buttonPanel);
    }


    //------------------------------------------------------------------------------
    // Public Method(s)
    //------------------------------------------------------------------------------

    @Override
    public void actionCommand(Command btn) {
        // User is starting export process...
        if (btn == exportButton) {
            // Because exportControl is disabled during the export and afterwards carries
            // doneButton, this branch can run once per dialog.
            startExport();
        }
        else if (btn == cancelButton) {
            // In this case, we always return to database screen...
            statusLabel.setText(AppConfig.getText("rw.msg.cl"));
            this.dispose();
        }
        else if (btn == doneButton) {
            this.dispose();
        }
    }

    @Override
    public void coordinatesChanged(Coordinates coords) {
        // Captured as a final local so the posted Runnable can use it.
        final int current = coords.getX();
        // Completion is detected as X equal to Y. For example, X=40 and Y=100 show the s2 progress
        // text with 40, while X=100 and Y=100 show the done texts and swap in the Done command.
        if (coords.getX() == coords.getY()) {
            // Label updates are posted with callSerially so they happen on the UI thread, whatever
            // thread calls this listener.
            Display.getInstance().callSerially(new Runnable() {
                @Override
                public void run() {
                    statusLabel.setText(AppConfig.getText("rw.msg.ex.s3"));
                    detailLabel.setText(AppConfig.getTextWithArg("rw.msg.ex.dn", fileName));
                    busyIndicator.setVisible(false);
                    exportControl.setEnabled(true);
                    // From here the same button fires doneButton, so the next press disposes the
                    // dialog in actionCommand.
                    exportControl.setCommand(doneButton);
                    revalidate();
                }
            });
        }
        else {
            Display.getInstance().callSerially(new Runnable() {
                @Override
                public void run() {
                    statusLabel.setText(AppConfig.getTextWithInt("rw.msg.ex.s2", current));
                    revalidate();
                }
            });
        }
    }

    public void startExport() {
        String dbName = database.getPath();
        AppLog.logDebug("Exporting from database: " + dbName);
        // The CSV name is the database path as DocumentFiles.stripExtension returns it, followed
        // by .csv.
        fileName = DocumentFiles.stripExtension(dbName) + ".csv";
        // Update status and enable progress bar...
        statusLabel.setText(AppConfig.getTextWithArg("rw.msg.ex.s1", dbName));
        busyIndicator.setVisible(true);
        // Disabled so Export cannot start a second run; only the completion branch of
        // coordinatesChanged enables it again.
        exportControl.setEnabled(false);
        // Start the export process...
        database.bindEditor(fileName, this);
    }
}
