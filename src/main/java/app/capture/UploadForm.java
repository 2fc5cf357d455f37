package app.capture;

import app.ui.ContainerPanel;
import app.ui.ThemeDialog;
import app.ui.WrappedTextLabel;

/**
 * Dialog that asks for a host and port and sends the given file names to that server on a worker
 * thread, so the dialog stays responsive while it connects.
 */
public class UploadForm extends ThemeDialog {
    //------------------------------------------------------------------------------
    // Protected Data Member(s)
    //------------------------------------------------------------------------------

    protected String host;
    protected int port;
    protected UploadThread uploadThread;
    /**
     * Created by the worker thread for each upload attempt.
     */
    protected ServerConnection connection;

    //------------------------------------------------------------------------------
    // Private Data Member(s)
    //------------------------------------------------------------------------------

    private ContainerPanel hostField;
    private ContainerPanel portField;
    /**
     * Joined with commas and sent as one QUPL command, so it must hold at least one name.
     */
    private String[] files;

    private b.a.r.f0 statusLabel;
    private b.a.r.f0 detailLabel;
    private b.a.f.c busyIndicator;
    private b.a.r.l uploadButton;
    private b.a.r.l cancelButton;
    private b.a.r.l doneButton;

    /**
     * Holds the last message set by showStatus on the UI thread; the success message at the end
     * reuses it as the status line.
     */
    private String statusText;
    private b.a.r.e uploadControl;
    private b.a.r.e cancelControl;


    //------------------------------------------------------------------------------
    // Public Constructor(s)
    //------------------------------------------------------------------------------

    public UploadForm(String[] files) {
        super(AppConfig.getText("rw.msg.ul.tit"));
        f5("UploadForm");
        db(false);

        // Save away the array of files we need to upload...
        this.files = files;

        b.a.r.e1.e lm = new b.a.r.e1.e();
        b.a.r.e1.d c = new b.a.r.e1.d();
        R7(lm);

        // Retrieve the last host from our preferences (if available)...
        host = AppConfig.getString("pf.ul.host", null);
        // -1 marks a port that was never saved.
        port = AppConfig.getInt("pf.ul.port", -1);

        // If the ul params are not set, use the ones from the db...
        if (Platform.isBlank(host))
            host = AppConfig.getString("pf.db.host", null);
        // Falls back to the values the worker saves after each attempt, which are stored under the
        // pf.db keys, not the pf.ul ones.
        if (port == -1)
            port = AppConfig.getInt("pf.db.port", -1);

        WrappedTextLabel intro = new WrappedTextLabel(AppConfig.getText("rw.msg.ul.itr"));
        intro.h7(3);
        intro.f7(false);
        intro.r5(false);
        b.a.r.g1.g cc = intro.T1();
        cc.N0(this.getBackgroundColor(cc));
        b.a.r.g1.g selected = intro.R1();
        selected.N0(this.getBackgroundColor(cc));
        selected.H0(null);
        selected.z0(cc.o());

        // Add an "explanation" label...
        c.g = 18;
        c.a = 0;
        c.b = 0;
        c.c = 0;
        c.d = 1;
        c.h = 1;
        c.e = 0.0;
        c.f = 0.0;
        c.i = new b.a.r.e1.h(5, 10, 0, 10);
        lm.y(intro, c);
        j6(intro);


        // ==================================================================
        // Host / Port...
        // ==================================================================


        // User must supply a target host...
        b.a.r.f0 label = new b.a.r.f0(AppConfig.getText("rw.msg.co.ht"));
        c.g = 18;
        c.a = 0;
        c.b = 1;
        c.c = 1;
        c.d = 1;
        c.h = 1;
        c.e = 0.0;
        c.f = 0.0;
        c.i = new b.a.r.e1.h(0, 10, 10, 0);
        lm.y(label, c);
        j6(label);

        hostField = new ContainerPanel();
        hostField.g7(AppConfig.getText("rw.msg.ul.hh"));
        // host stays null when neither preference is set, and the field then shows only its hint.
        if (host != null) {
            host = host.trim();
            hostField.k7(host);
        }
        c.g = 18;
        c.a = 1;
        c.b = 1;
        c.c = 0;
        c.d = 1;
        c.h = 2;
        c.e = 0.1;
        c.f = 0.0;
        c.i = new b.a.r.e1.h(0, 10, 10, 10);
        lm.y(hostField, c);
        j6(hostField);

        // User must supply a target port...
        label = new b.a.r.f0(AppConfig.getText("rw.msg.co.pt"));
        c.g = 18;
        c.a = 0;
        c.b = 2;
        c.c = 1;
        c.d = 1;
        c.h = 1;
        c.e = 0.0;
        c.f = 0.0;
        c.i = new b.a.r.e1.h(0, 10, 0, 0);
        lm.y(label, c);
        j6(label);

        portField = new ContainerPanel();
        portField.g7(AppConfig.getText("rw.msg.ul.ph"));
        portField.a7(2);
        // Left empty, showing the hint, when neither preference holds a port.
        if (port != -1)
            portField.k7("" + port);
        c.g = 18;
        c.a = 1;
        c.b = 2;
        c.c = 0;
        c.d = 1;
        c.h = 2;
        c.e = 0.1;
        c.f = 0.0;
        c.i = new b.a.r.e1.h(0, 10, 0, 10);
        lm.y(portField, c);
        j6(portField);


        // ==================================================================
        // Status / Detail...
        // ==================================================================


        // Add a busy indicator and label...
        busyIndicator = new b.a.f.c();
        // Hidden until an upload starts.
        busyIndicator.I5(false);
        b.a.r.p indicatorPanel = new b.a.r.p(new b.a.r.e1.c());
        indicatorPanel.j6(busyIndicator);
        c.g = 11;
        c.a = 0;
        c.b = 3;
        c.c = 0;
        c.d = 1;
        c.h = 0;
        c.e = 0.0;
        c.f = 0.0;
        c.i = new b.a.r.e1.h(0, 10, 0, 10);
        lm.y(indicatorPanel, c);
        j6(indicatorPanel);

        statusLabel = new b.a.r.f0(" ");
        cc = statusLabel.T1();
        cc.N0(this.getBackgroundColor(cc));
        cc.i0(4);
        c.g = 18;
        c.a = 0;
        c.b = 4;
        c.c = 0;
        c.d = 1;
        c.h = 2;
        c.e = 0.0;
        c.f = 0.0;
        c.i = new b.a.r.e1.h(0, 10, 0, 10);
        lm.y(statusLabel, c);
        j6(statusLabel);

        detailLabel = new b.a.r.f0(" ");
        cc = detailLabel.T1();
        cc.N0(this.getBackgroundColor(cc));
        cc.i0(4);
        c.g = 18;
        c.a = 0;
        c.b = 5;
        c.c = 0;
        c.d = 1;
        c.h = 2;
        c.e = 0.0;
        c.f = 0.0;
        c.i = new b.a.r.e1.h(0, 10, 0, 10);
        lm.y(detailLabel, c);
        j6(detailLabel);


        // ==================================================================
        // Button(s)...
        // ==================================================================


        // Add buttons to dialog (at very bottom, region 6)...
        b.a.r.p buttonPanel = new b.a.r.p();
        buttonPanel.R7(new b.a.r.e1.c(4));

        cancelButton = new b.a.r.l(AppConfig.getText("cancel"), AppConfig.getImage("xw_cancel.png"));
        cancelControl = new b.a.r.e(cancelButton);
        buttonPanel.j6(cancelControl);

        uploadButton = new b.a.r.l(AppConfig.getText("rw.msg.ul.ul"), AppConfig.getImage("xw_cap_upl.png"));
        // Not added to the panel; on success it replaces the upload button inside uploadControl,
        // so the same slot then closes the dialog.
        doneButton = new b.a.r.l(AppConfig.getText("done"));
        uploadControl = new b.a.r.e(uploadButton);
        buttonPanel.j6(uploadControl);

        c.g = 18;
        c.a = 0;
        c.b = 6;
        c.c = 0;
        c.d = 1;
        c.h = 2;
        c.e = 0.0;
        c.f = 0.0;
        c.i = new b.a.r.e1.h(0, 10, 10, 10);
        lm.y(buttonPanel, c);
        j6(buttonPanel);


        // Not connected yet...
        uploadThread = null;
    }


    //------------------------------------------------------------------------------
    // Public Method(s)
    //------------------------------------------------------------------------------

    @Override
    public void d8(b.a.r.l btn) {
        // Checks run in order: blank host, blank port, port format, then parse. Each failure shows
        // its message, focuses the field and returns before any thread starts.
        if (btn == uploadButton) {
            // Fetch the host / server...
            host = hostField.y6().trim();
            if (Platform.isBlank(host)) {
                statusLabel.I6(AppConfig.getText("rw.msg.co.e11"));
                hostField.C4();
                return;
            }
            // Fetch the port...
            String portNumber = portField.y6().trim();
            if (Platform.isBlank(portNumber)) {
                statusLabel.I6(AppConfig.getText("rw.msg.co.e12"));
                portField.C4();
                return;
            }
            if (!Platform.isValidPort(portNumber)) {
                statusLabel.I6(AppConfig.getText("rw.msg.co.e13"));
                portField.C4();
                return;
            }
            // A value that passes isValidPort but still fails to parse gets the same message as an
            // invalid port.
            try {
                port = Integer.parseInt(portNumber);
            }
            catch (NumberFormatException e) {
                statusLabel.I6(AppConfig.getText("rw.msg.co.e13"));
                portField.C4();
                return;
            }
            // Show progress and disable the upload button...
            busyIndicator.I5(true);
            statusLabel.I6(AppConfig.getTextWithArg("rw.msg.ul.s1", host));
            detailLabel.I6("");
            // Disabled so a second thread can't be started while this one runs; the worker
            // re-enables it when it ends with a result.
            uploadControl.S4(false);
            // Perform upload to the remote server using a separate thread...
            uploadThread = new UploadThread();
            // All network calls stay off the UI thread; the worker reports back only through
            // callSerially.
            uploadThread.start();
        }
        else if (btn == cancelButton) {
            // Thread in progress?
            if (uploadThread == null || !uploadThread.isAlive()) {
                // No, simply return to previous screen...
                this.A8();
            }
            else {
                // Yes, simply cancel upload...
                statusLabel.I6(AppConfig.getText("rw.msg.cl"));
                // Only sets a flag. The worker reads it once, right after the PING reply, so a
                // connect or later command already under way still completes.
                uploadThread.cancel();
            }
        }
        else if (btn == doneButton) {
            this.A8();
        }
    }


    //------------------------------------------------------------------------------
    // Private Class(es)
    //------------------------------------------------------------------------------

    private class UploadThread extends Thread {
        /**
         * Set by cancel() from the UI thread and read by the worker in checkCancelled().
         */
        private volatile boolean cancelled = false;

        @Override
        public void run() {
            try {
                String result;
                // Save away the transmission parameters...
                AppConfig.putString("pf.db.host", host);
                // Stored before connecting, so even a host that fails to connect becomes the
                // default next time.
                AppConfig.putInt("pf.db.port", port);
                AppConfig.savePrefs();
                // Connect to the server and wait for the connection to occur...
                connection = new ServerConnection();
                // Blocks this worker until the connection succeeds or fails. On failure the error
                // message and code text go into statusText, and the UI is re-enabled for another
                // try.
                if (!connection.connectAndWait(host, port, connection)) {
                    statusText = AppConfig.getTextWithArgs("xw.msg.co.e4", connection.getErrorMessage(),
                        connection.getErrorCodeText());
                    // Update the UI with the reason we failed to connect...
                    b.a.r.s.e0().o(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.logDebug("Displaying final result");
                            statusLabel.I6(statusText);
                            detailLabel.I6(AppConfig.getText("xw.msg.co.e5"));
                            busyIndicator.I5(false);
                            uploadControl.S4(true);
                            I7();
                        }
                    });
                    return;
                } else {
                    AppLog.logDebug("Connected to " + host + "...");
                }
                // Connected to remote server, query it to verify and authorize...
                result = connection.sendCommand("PING");
                // The only point where a cancel is noticed.
                if (checkCancelled())
                    return;
                // A blank reply to PING counts as no server; done=true re-enables the upload
                // button for a retry.
                if (Platform.isBlank(result)) {
                    showStatus(AppConfig.getTextWithArg("xw.msg.ul.e1", host), true);
                    return;
                } else {
                    showStatus(AppConfig.getTextWithArg("rw.msg.ul.s2", host), false);
                }
                // We got a response from the server (successful) and we now authorize our upload...
                result = connection.sendCommand("QACR");
                // Anything other than exactly OK counts as a refusal. This branch does not return,
                // so DONE is still sent and the streams are closed.
                if (Platform.isBlank(result) || !result.equals("OK")) {
                    b.a.r.s.e0().o(new Runnable() {
                        @Override
                        public void run() {
                            statusLabel.I6(AppConfig.getText("xw.msg.ul.e3"));
                            detailLabel.I6(AppConfig.getText("xw.msg.ul.e4"));
                            busyIndicator.I5(false);
                            uploadControl.S4(true);
                            I7();
                        }
                    });
                } else {
                    // Get comma-delimited list...
                    StringBuilder sb = new StringBuilder();
                    // Example: {"a.jpg", "b.jpg"} builds "a.jpg,b.jpg," and the trailing comma is
                    // then cut to give "a.jpg,b.jpg". A comma inside a name can't be told apart
                    // from a separator.
                    for (int i = 0; i < files.length; i++) {
                        sb.append(files[i]).append(",");
                    }
                    // With an empty files array the length is 0, so setLength(-1) throws; the
                    // catch below logs it and ends the upload with its message.
                    sb.setLength(sb.length() - 1);
                    AppLog.logDebug("Sending buffer length=" + sb.length());
                    // Send the list to the server...
                    showStatus(AppConfig.getText("rw.msg.ul.s3"), false);
                    result = connection.sendCommand("QUPL=" + sb.toString());
                    if (Platform.isBlank(result) || !result.equals("OK")) {
                        showStatus(AppConfig.getText("rw.msg.ul.e2"), true);
                    } else {
                        // Success, show final message...
                        b.a.r.s.e0().o(new Runnable() {
                            @Override
                            public void run() {
                                statusLabel.I6(statusText);
                                detailLabel.I6(AppConfig.getText("rw.msg.ul.dn"));
                                busyIndicator.I5(false);
                                uploadControl.S4(true);
                                // Swapping in doneButton turns the same control into the one that
                                // disposes the dialog.
                                uploadControl.i7(doneButton);
                                I7();
                            }
                        });
                    }
                }
                // Disconnect from the server before we end this thread...
                connection.sendCommand("DONE");
                // Reached after both a refused QACR and a finished QUPL; the early returns above
                // skip DONE and these closes.
                connection.getInput().close();
                connection.getOutput().close();
            } catch (Exception e) {
                // Any exception from the commands or the closes ends the thread here after being
                // logged, and is shown as no answer from the host.
                AppLog.logException(e);
                showStatus(AppConfig.getTextWithArg("xw.msg.ul.e1", host), true);
            }
        }

        /**
         * Posts the cancelled message, hides the indicator and re-enables upload on the UI thread;
         * returns true so run() stops.
         */
        public boolean checkCancelled() {
            if (cancelled) {
                b.a.r.s.e0().o(new Runnable() {
                    @Override
                    public void run() {
                        busyIndicator.I5(false);
                        uploadControl.S4(true);
                        statusLabel.I6(AppConfig.getText("rw.msg.oc"));
                    }
                });
                return true;
            }
            return false;
        }

        /**
         * Called from the worker, so every widget change is queued with callSerially. done=true
         * ends the busy state and re-enables upload; false leaves it busy.
         */
        public void showStatus(final String msg, final boolean done) {
            b.a.r.s.e0().o(new Runnable() {
                @Override
                public void run() {
                    statusText = msg;
                    if (done) {
                        busyIndicator.I5(false);
                        uploadControl.S4(true);
                    }
                    statusLabel.I6(msg);
                }
            });
        }

        /**
         * Doesn't interrupt a blocking call; the worker notices only at checkCancelled().
         */
        public void cancel() {
            cancelled = true;
        }
    }
}
