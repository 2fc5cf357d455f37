package app.capture;

import com.codename1.components.InfiniteProgress;
import com.codename1.io.BufferedInputStream;
import com.codename1.io.FileSystemStorage;
import com.codename1.ui.Button;
import com.codename1.ui.Command;
import com.codename1.ui.Component;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Label;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.FlowLayout;
import com.codename1.ui.layouts.GridBagConstraints;
import com.codename1.ui.layouts.GridBagLayout;
import com.codename1.ui.layouts.Insets;
import com.codename1.ui.plaf.Style;
import com.codename1.util.StringUtil;
import app.ui.ThemeDialog;
import app.ui.WrappedTextLabel;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * On Android the user first picks a file and then imports it. Elsewhere import searches the
 * storage roots for a database itself.
 */
public class ImportForm extends ThemeDialog implements ActionListener, FileSelectionListener {

  private WrappedTextLabel progressView;
  private InfiniteProgress busyIndicator;
  private Label statusLabel;

  // This is the actual import to work on.

  private boolean importDone;
  private Database importTarget;
  private ImportWorker importWorker;
  private String selectedFile;

  // Buttons for filling.

  private Command selectAction;
  private Command importAction;
  private Button actionControl;
  private Command cancelAction;
  private Button cancelControl;
  private Command doneAction;

  /**
   * UI changes from this thread are always wrapped in a Runnable passed to Display.getInstance().invokeAndBlock, never
   * made directly.
   */
  private class ImportWorker extends Thread {

    // Set when the user asks to cancel the import.

    private volatile boolean cancelled = false;

    /**
     * Returns the file picked in the file chooser.
     *
     * @return the full name of the file selected
     */
    private String getSelectedFile() {
      return selectedFile;
    }

    /**
     * Searches the storage roots, and a Shelfkeeper folder in each of them, for a
     * database file with the configured ending. Newer databases are searched for first.
     *
     * @return - the full path to the db to import, null if none was found
     */
    private String searchForDatabase() {
      try {

        // Determine the format to fill looking for and the proper separator.
        FileSystemStorage storage = FileSystemStorage.getInstance();
        // Files with this ending are searched across every root before the older ending is tried,
        // so a newer file on any root wins over an older one.
        String dbFilter = AppConfig.getString("pf.ift4", null);
        String separator = "" + storage.getFileSystemSeparator();
        String[] roots = storage.getRoots();

        // Go into each listed root and dive into the sub folders.
        AppLog.logDebug("Searching file system...");
        if (roots == null)
          return null;

        // Walk through the roots and check each location for database files.
        AppLog.logDebug("Searching file system for Shelfkeeper 4 databases...");
        for (String root : roots) {
          String testPath;

          // Look in the root first.
          if (!root.endsWith(separator))
            root += separator;
          AppLog.logDebug("Searching: " + root);

          // Normal listing of files.
          String files[] = storage.listFiles(root);
          // A root that can't be listed is skipped, and the remaining roots are still searched.
          if (files == null)
            continue;

          // Walk through the list of files to discover.
          for (String file : files) {
            if (file.endsWith(dbFilter)) {
              AppLog.logDebug("FOUND: " + file);
              return root + file;
            }
          }

          // Then look in the root's Shelfkeeper folder, if there is one.
          testPath = root + "Shelfkeeper" + separator;
          AppLog.logDebug("Searching: " + testPath);
          if (storage.isDirectory(testPath)) {

            // List that sucker and see what we've got.
            files = storage.listFiles(testPath);
            if (files == null)
              continue;

            // Walk through the list of files to discover.
            for (String file : files) {
              if (file.endsWith(dbFilter)) {
                AppLog.logDebug("FOUND: " + file);
                return testPath + file;
              }
            }
          }
        }

        // Check for older databases now.
        dbFilter = AppConfig.getString("pf.ift3", null);
        AppLog.logDebug("Searching file system for Shelfkeeper 3 databases...");
        for (String root : roots) {
          String testPath;

          // Look in the root first.
          if (!root.endsWith(separator))
            root += separator;
          AppLog.logDebug("Searching: " + root);

          // Listed folder groping, in earnest.
          String files[] = storage.listFiles(root);
          if (files == null)
            continue;

          // Walk through the list of files to discover.
          for (String file : files) {
            if (file.endsWith(dbFilter)) {
              AppLog.logDebug("FOUND: " + file);
              return root + file;
            }
          }

          // Then look in the root's Shelfkeeper folder, if there is one.
          testPath = root + "Shelfkeeper" + separator;
          AppLog.logDebug("Searching: " + testPath);
          if (storage.isDirectory(testPath)) {

            // List that sucker and see what we've got.
            files = storage.listFiles(testPath);
            if (files == null)
              continue;

            // Walk through the list of files to discover.
            for (String file : files) {
              if (file.endsWith(dbFilter)) {
                AppLog.logDebug("FOUND: " + file);
                return testPath + file;
              }
            }
          }
        }

      } catch (IOException iox) {
        AppLog.logException(iox);
      }

      // Nothing found.
      return null;
    }

    /**
     * Requests cancellation of the task. The run method checks this flag
     * between its steps.
     */
    public void cancel() {
      cancelled = true;
    }

    /**
     * Finishes off this request if it's been requested to play a cancel.
     * @return TRUE if the thing's been cancelled, FALSE if it's not.
     */
    public boolean finishIfCancelled() {

      // Update the UI to reflect the cancellation.
      if (cancelled) {
        Display.getInstance().invokeAndBlock(new Runnable() { public void run() {
          busyIndicator.setVisible(false);
          statusLabel.setText(AppConfig.getText("rw.msg.oc"));
          actionControl.setEnabled(true);
          cancelControl.setCommand(doneAction);
        } } );
        return true;
      }
      return false;
    }

    /**
     * Update the status text associated with this import. In our case, we'll
     * just reflect the new text (status) on the label and return.
     *
     * @param status - the new status text
     * @param bad - true to also stop the busy indicator and enable the action button
     */
    public void showStatus(final String status, final boolean bad) {
      Display.getInstance().invokeAndBlock(new Runnable() { public void run() {
        if (bad) {
          busyIndicator.setVisible(false);
          actionControl.setEnabled(true);
        }
        statusLabel.setText(status);
      } } );
    }

    /**
     * Imports the database file row by row into the target database and records
     * the new database in the preferences.
     */
    @Override
    public void run() {
      AppLog.logDebug("Importing database");
      FileSystemStorage storage = FileSystemStorage.getInstance();
      try {

        // Use the file picked in the chooser on Android, otherwise search the storage roots.
        String dbPath = null;
        // On Android selectedFile is null when no usable file was picked, which leads to the
        // unreadable-file status below.
        if (Platform.isAndroidPlatform())
          dbPath = getSelectedFile();
        else
          dbPath = searchForDatabase();
        AppLog.logDebug("Importing database=" + dbPath);

        // Stop here if the user cancelled.
        if (finishIfCancelled())
          return;

        // Open the database file.
        InputStream istream = null;
        if (dbPath != null)
          istream = storage.openInputStream(dbPath);

        // Check to see if the file was even readable.
        if (istream == null) {
          AppLog.logDebug("Cannot read database=" + dbPath);
          showStatus(AppConfig.getText("rw.msg.im.s2"), true);
          return;
        }

        // Show the status on this startup of the import.
        String dbName = DocumentFiles.getDatabaseName(dbPath);
        AppLog.logDebug("dbName=" + dbName);
        BufferedInputStream in = new BufferedInputStream(istream);
        DocumentFiles.resetReadBuffer();
        showStatus(AppConfig.getTextWithArg("xw.msg.im.s3", dbName), false);
        if (finishIfCancelled()) {
          in.close();
          return;
        }

        // The first line tells us what the heck to do. If its first field is "TITLE" then there's not
        // special options -- just lots of columns. If there are options, they are
        // listed sequentially.
        String tokens[] = DocumentFiles.readTokens(in, "UTF-8");
        String ucfgInfo[] = null;
        if (!tokens[0].equals("TITLE")) {
          ucfgInfo = Database.setOptions(tokens);
          tokens = DocumentFiles.readTokens(in, "UTF-8");
        }

        // The tokens are being used to set the column headers ahead of time.
        importTarget.removeAll(tokens);

        // Apply the sort preference.
        importTarget.readIntRow(AppConfig.getInt("pf.sr.ob", 0));

        // Build an empty database using this set of columns specified up high.
        importTarget.selectTable(dbName);
        if (finishIfCancelled()) {
          in.close();
          return;
        }

        // Read rows until the end of the file or the trailing size record.
        int myCommentsRow = Database.countRows("MY_COMMENTS");
        int productInfoRow = Database.countRows("PRODUCT_INFO");
        int extrasInfoRow = Database.countRows("EXTRAS_INFO");
        String dbChecksum = null;
        // Stays true if the import fails or is cancelled, because it is set back to false only
        // after a successful finish.
        AppConfig.putBoolean("pf.db.load", true);
        int rowKey = 0;
        while (true) {

          // Read the next row.
          tokens = DocumentFiles.readTokens(in, "UTF-8");
          if (tokens == null)
            break;

          // A single token is the trailing record that carries the size of the data set.
          if (tokens.length == 1) {
            dbChecksum = tokens[0];
            if (dbChecksum.startsWith("SIZE="))
              dbChecksum = dbChecksum.substring(5);
            break;
          }

          // Otherwise it's a data row.
          rowKey += 1;
          // A cancel here leaves the rows added so far in importTarget.
          if (finishIfCancelled()) {
            in.close();
            return;
          } else if (rowKey % 100 == 0) {
            showStatus(AppConfig.getTextWithArg("xw.msg.im.s4", rowKey + ""), false);
            AppLog.logDebug("Adding rowKey=" + rowKey);
          }

          // Turn escaped newlines back into real ones in the multi-line columns.
          if ((myCommentsRow >= 0) && (myCommentsRow < tokens.length))
            tokens[myCommentsRow] = StringUtil.replaceAll(tokens[myCommentsRow], "\\n", "\n");
          if ((productInfoRow >= 0) && (productInfoRow < tokens.length))
            tokens[productInfoRow] = StringUtil.replaceAll(tokens[productInfoRow], "\\n", "\n");
          if ((extrasInfoRow >= 0) && (extrasInfoRow < tokens.length))
            tokens[extrasInfoRow] = StringUtil.replaceAll(tokens[extrasInfoRow], "\\n", "\n");

          // Add the row to the target database.
          importTarget.appendRows(tokens);
        }
        in.close();

        // Finish the database and record it in the preferences.
        importTarget.putValue(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), dbChecksum);

        importTarget.close();
        AppConfig.putString("pf.db.name", dbName);
        AppConfig.addToList("pf.db.list", dbName);
        AppConfig.putBoolean("pf.db.load", false);
        // With no options line, any column setting stored under this name by an earlier import is
        // removed.
        if (ucfgInfo != null)
          AppConfig.putStringArray("pf.db.ucol." + dbName, ucfgInfo);
        else
          AppConfig.removePref("pf.db.ucol." + dbName);
        // Saved last, so all of the preference changes above are written together.
        AppConfig.savePrefs();

        // Delete the imported file if its path holds the app's package name.
        if (dbPath.indexOf("com.shelfkeeper.mobile") != -1) {
          AppLog.logDebug("Deleting imported file: " + dbPath);
          storage.delete(dbPath);
        }

        // Let the user know it happened...
        AppLog.logDebug("Import complete");
        // Copied into a final local so the Runnable below can use it.
        final String dbInfo = dbName;
        Display.getInstance().invokeAndBlock(new Runnable() { public void run() {
          statusLabel.setText(AppConfig.getTextWithArg("rw.msg.co.dn", dbInfo));
          busyIndicator.setVisible(false);
          actionControl.setCommand(doneAction);
          revalidate();
        } } );

        // Mark the import as done.
        importDone = true;
      } catch (IOException iox) {
        AppLog.logException(iox);
        showStatus(AppConfig.getText("rw.msg.im.s2"), true);
      } catch (Exception x) {
        AppLog.logException(x);
        showStatus(AppConfig.getText("rw.msg.im.s2"), true);
      }
    }
  }

  /**
   * Creates the import dialog with its instructions, busy indicator, status
   * label and buttons.
   *
   * @param importTarget - the database to import into
   */
  public ImportForm(Database importTarget) {
    super(AppConfig.getText("xw.msg.im.tit"));
    setUIID("ImportForm");
    setDisposeWhenPointerOutOfBounds(false);

    // Figure out where to go with the import database here based on the layout.
    this.importTarget = importTarget;
    GridBagLayout gl = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    setLayout(gl);

    // Add the instructions.
    if (Platform.isAndroidPlatform())
      progressView = new WrappedTextLabel(AppConfig.getText("rw.msg.im.itr2"));
    else
      progressView = new WrappedTextLabel(AppConfig.getText("rw.msg.im.itr1"));
    progressView.setRows(7);
    progressView.setGrowByContent(true);
    progressView.setFocusable(false);
    Style lc = progressView.getUnselectedStyle();
    lc.setFgColor(getBackgroundColor(lc));
    Style vc = progressView.getSelectedStyle();
    vc.setFgColor(getBackgroundColor(lc));
    vc.setBorder(null);
    vc.setBgColor(lc.getBgColor());

    // Buffer with a spacer at the top and bottom.
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.gridheight = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.weightx = 0.1;
    gc.weighty = 0.1;
    gc.insets = new Insets(5, 10, 0, 10);
    gl.setConstraints(progressView, gc);
    addComponent(progressView);

    // Add busy indicator.
    busyIndicator = new InfiniteProgress();
    busyIndicator.setVisible(false);
    Container busyPanel = new Container(new FlowLayout());
    busyPanel.addComponent(busyIndicator);
    gc.anchor = GridBagConstraints.NORTH;
    gc.gridx = 0;
    gc.gridy = 1;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.gridheight = 1;
    gc.fill = GridBagConstraints.NONE;
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    gc.insets = new Insets(0, 10, 0, 10);
    gl.setConstraints(busyPanel, gc);
    addComponent(busyPanel);

    // Add label for updates and status.
    statusLabel = new Label(" ");
    Style slc = statusLabel.getUnselectedStyle();
    slc.setFgColor(getBackgroundColor(slc));
    slc.setAlignment(Component.CENTER);
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.gridx = 0;
    gc.gridy = 2;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.gridheight = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    gc.insets = new Insets(0, 10, 0, 10);
    gl.setConstraints(statusLabel, gc);
    addComponent(statusLabel);

    // Add a set of buttons at the bottom.
    Container buttonPanel = new Container();
    buttonPanel.setLayout(new FlowLayout(Component.CENTER));

    // Cancel...
    cancelAction = new Command(AppConfig.getText("cancel"), AppConfig.getImage("xw_cancel.png"));
    cancelControl = new Button(cancelAction);
    cancelControl.setTextPosition(Component.BOTTOM);
    buttonPanel.addComponent(cancelControl);

    // Select, import and done actions.
    selectAction = new Command(AppConfig.getText("xw.msg.im.sel"), AppConfig.getImage("xw_im_sel.png"));
    importAction = new Command(AppConfig.getText("xw.msg.im.imp"), AppConfig.getImage("xw_im_imp.png"));
    doneAction = new Command(AppConfig.getText("done"), AppConfig.getImage("xw_done.png"));

    // Android starts with selecting a file, other platforms with the import.
    if (Platform.isAndroidPlatform())
      actionControl = new Button(selectAction);
    else
      actionControl = new Button(importAction);
    actionControl.setTextPosition(Component.BOTTOM);
    buttonPanel.addComponent(actionControl);

    // Buffer with a spacer at the top and bottom.
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.gridx = 0;
    gc.gridy = 3;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.gridheight = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    gc.insets = new Insets(0, 10, 10, 10);
    gl.setConstraints(buttonPanel, gc);
    addComponent(buttonPanel);

    // Initialize import starter.
    importWorker = null;
    selectedFile = null;
  }

  /**
   * Displays the file chooser; the chosen file comes back through onFileSelected.
   */
  public void showFileChooser() {
    // Cleared first so a choice from an earlier pick does not carry over when nothing is chosen
    // this time.
    selectedFile = null;
    AppLog.logDebug("Displaying file chooser...");
    FileChooser.pickFile(AppConfig.getString("pf.ift4", null), this);
  }

  /**
   * Handles the dialog's commands.
   * @param action - the thing clicked
   */
  @Override
  public void actionCommand(Command action) {

    // Prompt the user for the file to import.
    if (action == selectAction) {
      showFileChooser();
      // The button switches at once, before any choice arrives. Pressing import before the
      // callback has run leaves selectedFile null.
      actionControl.setCommand(importAction);
      progressView.setText(AppConfig.getText("rw.msg.im.itr1"));
    }

    // Start up the worker thread for this to ride...
    if (action == importAction) {
      busyIndicator.setVisible(true);
      statusLabel.setText(AppConfig.getText("xw.msg.im.s1"));
      actionControl.setEnabled(false);
      // A new worker is made on every import, and cancel acts only on the latest one.
      importWorker = new ImportWorker();
      importWorker.start();
      return;
    }

    // Dismiss the form but attempt to discontinue the worker thread's process.
    else if (action == cancelAction) {
      // While the worker runs, cancel only asks it to stop and the dialog stays up. dispose() is called
      // only when no worker is alive.
      if ((importWorker != null) && importWorker.isAlive()) {
        statusLabel.setText(AppConfig.getText("rw.msg.cl"));
        importWorker.cancel();
      } else
        dispose();
      return;
    }

    // Done. This is done and dismissed, as it were.
    else if (action == doneAction) {
      dispose();
      return;
    }
  }

  @Override
  public void onFileSelected(String fileName) {
    // Called from the chooser callback with null when nothing usable was chosen, and read later by
    // the worker's run.
    selectedFile = fileName;
    AppLog.logDebug("selectedFile=" + selectedFile);
  }

  /**
   * Logs the source, its name and the command of an action event.
   * @param cs - the action event
   */
  @Override
  public void actionPerformed(ActionEvent cs) {
    try {

      // Pull out the command and text from this event.
      Component source = (Component)cs.getSource();
      String traitName = source.getName();
      Command cmd = cs.getCommand();
      AppLog.logDebug("source=" + source);
      AppLog.logDebug("name=" + traitName);
      AppLog.logDebug("cmd=" + cmd);
    } catch (Exception x) {
      AppLog.logException(x);
    }
  }
}
