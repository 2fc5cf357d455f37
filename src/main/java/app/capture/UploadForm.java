/*
 * Collects a host and port for uploading a set of file names to a server, and runs the exchange on
 * a background thread. The constructor prefills host and port from the pf.ul preferences, falling
 * back to pf.db, and builds a seven-row GridBagLayout. Pressing Upload validates both fields and
 * starts an UploadThread. That thread connects with ServerConnection and sends PING, QACR, QUPL
 * with the comma-joined names, then DONE. It reports to the labels, indicator and upload button
 * through Runnables posted to the UI thread. Cancel either disposes the dialog or sets the
 * thread's cancelled flag.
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
import app.ui.ContainerPanel;
import app.ui.ThemeDialog;
import app.ui.WrappedTextLabel;

public class UploadForm extends ThemeDialog {
    //------------------------------------------------------------------------------
    // Protected Data Member(s)
    //------------------------------------------------------------------------------

    protected String host;
    /**
     * host and port hold the prefilled values until an Upload press replaces them with the
     * validated field contents; port is -1 when no preference supplies one.
     */
    protected int port;
    /**
     * Null until the first Upload press; Cancel checks whether it is null or no longer alive to
     * decide between disposing the dialog and cancelling the upload.
     */
    protected UploadThread uploadThread;
    protected ServerConnection connection;

    //------------------------------------------------------------------------------
    // Private Data Member(s)
    //------------------------------------------------------------------------------

    private ContainerPanel hostField;
    private ContainerPanel portField;
    /**
     * The names that UploadThread joins with commas into the QUPL command.
     */
    private String[] files;

    private Label statusLabel;
    private Label detailLabel;
    private InfiniteProgress busyIndicator;
    private Command uploadButton;
    private Command cancelButton;
    private Command doneButton;

    /**
     * Written by the worker thread on a connect failure and by showStatus on the UI thread, then
     * read by UI Runnables as the status label text; the success message reuses the value set by
     * the last showStatus.
     */
    private String statusText;
    private Button uploadControl;
    private Button cancelControl;


    //------------------------------------------------------------------------------
    // Public Constructor(s)
    //------------------------------------------------------------------------------

    public UploadForm(String[] files) {
        super(AppConfig.getText("rw.msg.ul.tit"));
        setUIID("UploadForm");
        setDisposeWhenPointerOutOfBounds(false);

        // Save away the array of files we need to upload...
        this.files = files;

        GridBagLayout lm = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(lm);

        // Retrieve the last host from our preferences (if available)...
        host = AppConfig.getString("pf.ul.host", null);
        // -1 marks an unset port here, in the fallback below and when filling portField.
        port = AppConfig.getInt("pf.ul.port", -1);

        // If the ul params are not set, use the ones from the db...
        if (Platform.isBlank(host))
            host = AppConfig.getString("pf.db.host", null);
        // For example, with pf.ul.port unset (-1) and pf.db.port 9000, the form starts with port
        // 9000; a blank host is likewise replaced by pf.db.host.
        if (port == -1)
            port = AppConfig.getInt("pf.db.port", -1);

        WrappedTextLabel intro = new WrappedTextLabel(AppConfig.getText("rw.msg.ul.itr"));
        intro.setRows(3);
        intro.setGrowByContent(false);
        intro.setFocusable(false);
        Style cc = intro.getUnselectedStyle();
        cc.setFgColor(this.getBackgroundColor(cc));
        Style selected = intro.getSelectedStyle();
        selected.setFgColor(this.getBackgroundColor(cc));
        selected.setBorder(null);
        selected.setBgColor(cc.getBgColor());

        // Add an "explanation" label...
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(5, 10, 0, 10);
        lm.setConstraints(intro, c);
        addComponent(intro);


        // ==================================================================
        // Host / Port...
        // ==================================================================


        // User must supply a target host...
        Label label = new Label(AppConfig.getText("rw.msg.co.ht"));
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 10, 10, 0);
        lm.setConstraints(label, c);
        addComponent(label);

        hostField = new ContainerPanel();
        hostField.setHint(AppConfig.getText("rw.msg.ul.hh"));
        // Trimmed before display, so the field shows the host without surrounding spaces; a null
        // host leaves only the hint visible.
        if (host != null) {
            host = host.trim();
            hostField.setText(host);
        }
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(0, 10, 10, 10);
        lm.setConstraints(hostField, c);
        addComponent(hostField);

        // User must supply a target port...
        label = new Label(AppConfig.getText("rw.msg.co.pt"));
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 10, 0, 0);
        lm.setConstraints(label, c);
        addComponent(label);

        portField = new ContainerPanel();
        portField.setHint(AppConfig.getText("rw.msg.ul.ph"));
        // NUMERIC limits typing to digits, but actionCommand still checks the value with
        // isValidPort and parseInt.
        portField.setConstraint(TextArea.NUMERIC);
        // An unset port (-1) leaves the field empty so its hint shows.
        if (port != -1)
            portField.setText("" + port);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(0, 10, 0, 10);
        lm.setConstraints(portField, c);
        addComponent(portField);


        // ==================================================================
        // Status / Detail...
        // ==================================================================


        // Add a busy indicator and label...
        busyIndicator = new InfiniteProgress();
        busyIndicator.setVisible(false);
        Container indicatorPanel = new Container(new FlowLayout());
        indicatorPanel.addComponent(busyIndicator);
        c.anchor = GridBagConstraints.NORTH;
        c.gridx = 0;
        c.gridy = 3;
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
        c.gridy = 4;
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
        cc.setFgColor(this.getBackgroundColor(cc));
        cc.setAlignment(Component.CENTER);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 5;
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


        // Add buttons to dialog (at very bottom, region 6)...
        Container buttonPanel = new Container();
        buttonPanel.setLayout(new FlowLayout(Component.CENTER));

        cancelButton = new Command(AppConfig.getText("cancel"), AppConfig.getImage("xw_cancel.png"));
        cancelControl = new Button(cancelButton);
        buttonPanel.addComponent(cancelControl);

        uploadButton = new Command(AppConfig.getText("rw.msg.ul.ul"), AppConfig.getImage("xw_cap_upl.png"));
        // The Done command has no icon and is attached to uploadControl only after a successful
        // QUPL.
        doneButton = new Command(AppConfig.getText("done"));
        uploadControl = new Button(uploadButton);
        buttonPanel.addComponent(uploadControl);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 6;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 10, 10, 10);
        lm.setConstraints(buttonPanel, c);
        addComponent(buttonPanel);


        // Not connected yet...
        uploadThread = null;
    }


    //------------------------------------------------------------------------------
    // Public Method(s)
    //------------------------------------------------------------------------------

    @Override
    public void actionCommand(Command btn) {
        // Validation runs in order: host, blank port, isValidPort, then parseInt. Each failure
        // shows its message, focuses the offending field and returns without starting a thread.
        if (btn == uploadButton) {
            // Fetch the host / server...
            host = hostField.getText().trim();
            // The blank check runs after the trim, so a host made only of spaces counts as
            // missing.
            if (Platform.isBlank(host)) {
                statusLabel.setText(AppConfig.getText("rw.msg.co.e11"));
                hostField.requestFocus();
                return;
            }
            // Fetch the port...
            String portNumber = portField.getText().trim();
            if (Platform.isBlank(portNumber)) {
                statusLabel.setText(AppConfig.getText("rw.msg.co.e12"));
                portField.requestFocus();
                return;
            }
            if (!Platform.isValidPort(portNumber)) {
                statusLabel.setText(AppConfig.getText("rw.msg.co.e13"));
                portField.requestFocus();
                return;
            }
            // Any NumberFormatException gets the same invalid-port message as a failed isValidPort
            // check.
            try {
                port = Integer.parseInt(portNumber);
            }
            catch (NumberFormatException e) {
                statusLabel.setText(AppConfig.getText("rw.msg.co.e13"));
                portField.requestFocus();
                return;
            }
            // Show progress and disable the upload button...
            busyIndicator.setVisible(true);
            statusLabel.setText(AppConfig.getTextWithArg("rw.msg.ul.s1", host));
            detailLabel.setText("");
            // Disabling uploadControl keeps a second press from starting another thread; every
            // ending path of UploadThread, including cancellation and the catch block, enables it
            // again.
            uploadControl.setEnabled(false);
            // Perform upload to the remote server using a separate thread...
            uploadThread = new UploadThread();
            // run() executes on the new thread while this method returns immediately, leaving the
            // dialog responsive to Cancel.
            uploadThread.start();
        }
        else if (btn == cancelButton) {
            // Thread in progress?
            if (uploadThread == null || !uploadThread.isAlive()) {
                // No, simply return to previous screen...
                this.dispose();
            }
            else {
                // Yes, simply cancel upload...
                statusLabel.setText(AppConfig.getText("rw.msg.cl"));
                // Only sets the flag that checkCancelled reads.
                uploadThread.cancel();
            }
        }
        else if (btn == doneButton) {
            this.dispose();
        }
    }


    //------------------------------------------------------------------------------
    // Private Class(es)
    //------------------------------------------------------------------------------

    private class UploadThread extends Thread {
        /**
         * volatile so that the flag written by cancel on the UI thread is seen by run on the
         * worker thread.
         */
        private volatile boolean cancelled = false;

        @Override
        public void run() {
            try {
                String result;
                // Save away the transmission parameters...
                AppConfig.putString("pf.db.host", host);
                // The validated values are stored under pf.db.host and pf.db.port rather than
                // pf.ul, so the next time the constructor runs they serve as its fallback.
                AppConfig.putInt("pf.db.port", port);
                AppConfig.savePrefs();
                // Connect to the server and wait for the connection to occur...
                connection = new ServerConnection();
                // On failure the error text is built here on the worker thread and shown by the
                // posted Runnable; this path returns before DONE is sent or the streams are
                // closed.
                if (!connection.connectAndWait(host, port, connection)) {
                    statusText = AppConfig.getTextWithArgs("xw.msg.co.e4", connection.getErrorMessage(),
                        connection.getErrorCodeText());
                    // Update the UI with the reason we failed to connect...
                    Display.getInstance().callSerially(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.logDebug("Displaying final result");
                            statusLabel.setText(statusText);
                            detailLabel.setText(AppConfig.getText("xw.msg.co.e5"));
                            busyIndicator.setVisible(false);
                            uploadControl.setEnabled(true);
                            revalidate();
                        }
                    });
                    return;
                } else {
                    AppLog.logDebug("Connected to " + host + "...");
                }
                // Connected to remote server, query it to verify and authorize...
                result = connection.sendCommand("PING");
                // The one cancellation check; because it follows PING, a cancel made during the
                // connect or PING stops the upload before authorisation, while later steps do not
                // check again.
                if (checkCancelled())
                    return;
                // A blank PING reply ends with the no-answer message; any other reply text counts
                // as success and is not otherwise used.
                if (Platform.isBlank(result)) {
                    showStatus(AppConfig.getTextWithArg("xw.msg.ul.e1", host), true);
                    return;
                } else {
                    showStatus(AppConfig.getTextWithArg("rw.msg.ul.s2", host), false);
                }
                // We got a response from the server (successful) and we now authorize our upload...
                result = connection.sendCommand("QACR");
                // QACR must answer exactly OK. Any other reply shows the authorisation failure,
                // but the code still falls through to DONE and the stream closes.
                if (Platform.isBlank(result) || !result.equals("OK")) {
                    Display.getInstance().callSerially(new Runnable() {
                        @Override
                        public void run() {
                            statusLabel.setText(AppConfig.getText("xw.msg.ul.e3"));
                            detailLabel.setText(AppConfig.getText("xw.msg.ul.e4"));
                            busyIndicator.setVisible(false);
                            uploadControl.setEnabled(true);
                            revalidate();
                        }
                    });
                } else {
                    // Get comma-delimited list...
                    StringBuilder sb = new StringBuilder();
                    // For example, files {"a.jpg", "b.jpg"} builds "a.jpg,b.jpg,", and the
                    // setLength below drops the trailing comma, giving QUPL=a.jpg,b.jpg.
                    for (int i = 0; i < files.length; i++) {
                        sb.append(files[i]).append(",");
                    }
                    // With an empty files array the length is 0, so setLength(-1) throws; the
                    // catch below logs it and ends the upload with its message.
                    sb.setLength(sb.length() - 1);
                    // Logs the joined length after the comma is dropped, 11 for the example above.
                    AppLog.logDebug("Sending buffer length=" + sb.length());
                    // Send the list to the server...
                    showStatus(AppConfig.getText("rw.msg.ul.s3"), false);
                    result = connection.sendCommand("QUPL=" + sb.toString());
                    // QUPL must also answer exactly OK; on failure showStatus ends the progress
                    // display, and on success the Done command replaces Upload.
                    if (Platform.isBlank(result) || !result.equals("OK")) {
                        showStatus(AppConfig.getText("rw.msg.ul.e2"), true);
                    } else {
                        // Success, show final message...
                        Display.getInstance().callSerially(new Runnable() {
                            @Override
                            public void run() {
                                // statusText here is whatever showStatus last stored, which is the
                                // s3 sending message when the queued Runnables run in posting
                                // order.
                                statusLabel.setText(statusText);
                                detailLabel.setText(AppConfig.getText("rw.msg.ul.dn"));
                                busyIndicator.setVisible(false);
                                uploadControl.setEnabled(true);
                                uploadControl.setCommand(doneButton);
                                revalidate();
                            }
                        });
                    }
                }
                // Disconnect from the server before we end this thread...
                connection.sendCommand("DONE");
                // Reached after a QACR failure, a QUPL failure and a success alike, so each
                // completed exchange ends with DONE and both streams closed.
                connection.getInput().close();
                connection.getOutput().close();
            } catch (Exception e) {
                // Any exception from the commands or the closes ends the thread here after being
                // logged, and is shown as no answer from the host.
                AppLog.logException(e);
                // Reports through showStatus with done set to true, so the indicator and the
                // button are reset as on the other failure paths.
                showStatus(AppConfig.getTextWithArg("xw.msg.ul.e1", host), true);
            }
        }

        /**
         * Posts the cancelled message, hides the indicator and re-enables upload on the UI thread;
         * returns true so run() stops.
         */
        public boolean checkCancelled() {
            if (cancelled) {
                Display.getInstance().callSerially(new Runnable() {
                    @Override
                    public void run() {
                        busyIndicator.setVisible(false);
                        uploadControl.setEnabled(true);
                        statusLabel.setText(AppConfig.getText("rw.msg.oc"));
                    }
                });
                // Returns right after posting, so the Runnable may run after run() has already
                // returned.
                return true;
            }
            return false;
        }

        /**
         * Updates both the label and statusText on the UI thread; done set to true also hides the
         * indicator and re-enables uploadControl, while false leaves the upload looking in
         * progress.
         */
        public void showStatus(final String msg, final boolean done) {
            Display.getInstance().callSerially(new Runnable() {
                @Override
                public void run() {
                    statusText = msg;
                    if (done) {
                        busyIndicator.setVisible(false);
                        uploadControl.setEnabled(true);
                    }
                    statusLabel.setText(msg);
                }
            });
        }

        /**
         * Called from the UI thread by the Cancel button while the thread is alive.
         */
        public void cancel() {
            cancelled = true;
        }
    }
}
