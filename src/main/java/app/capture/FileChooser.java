package app.capture;

import com.codename1.ui.events.ActionEvent;

public class FileChooser {

  /**
   * Pops up the file chooser, if one is available, and calls the provided listener
   * with the chosen file. The listener gets null when no file was chosen or when the
   * chosen file doesn't end with the filter.
   *
   * @param filter - the ending the chosen file must have
   * @param fileListener - the listener to call when a file is selected
   */
  public static void pickFile(String filter, FileSelectionListener fileListener) {
    // If this check fails, the listener is never called, not even with null, so callers must not
    // wait on it.
    if (com.codename1.ext.filechooser.FileChooser.isAvailable()) {
      AppLog.logDebug("File chooser available");
      AppLog.logDebug("Looking for files ending with: " + filter);
      com.codename1.ext.filechooser.FileChooser.setOpenFilesInPlace(false);
      com.codename1.ext.filechooser.FileChooser.showOpenDialog(filter, CommandListener.create(fileListener, filter));
    }
  }

  static void handleCommand(FileSelectionListener fileListener, String filter, ActionEvent event) {
        try {
          String selected = (String) event.getSource();
          if (Platform.isBlank(selected)) {
            AppLog.logDebug("No file selected");
            fileListener.onFileSelected(null);
          } else if (selected.endsWith(filter)) {
            AppLog.logDebug("Selected: " + selected);
            fileListener.onFileSelected(selected);
          } else {
            AppLog.logDebug("Not a Shelfkeeper database: " + selected);
            fileListener.onFileSelected(null);
          }
        } catch (Exception e) {
          // An exception here is printed and swallowed, and the listener may then never be called.
          e.printStackTrace();
        }
  }
}
