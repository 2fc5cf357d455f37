// Stand-in for the file chooser library's FileChooser (com.codename1.ext.filechooser.FileChooser),
// a library no registry serves: the device's file picker.
package com.codename1.ext.filechooser;

import com.codename1.ui.Display;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;

/**
 * showOpenDialog(filter, listener) opens the picker and keeps the listener until the device
 * reports the user's pick with deliver(path): the listener then gets an action event whose source
 * is the path (null when the user picked nothing), on the event thread, once.
 */
public class FileChooser {

  private static ActionListener pending;

  public static boolean isAvailable() {
    return true;
  }

  public static void setOpenFilesInPlace(boolean inPlace) {
  }

  public static synchronized void showOpenDialog(String accept, ActionListener listener) {
    pending = listener;
  }

  /** The user picked a file (or nothing: null). False if no picker was open. */
  public static boolean deliver(String path) {
    ActionListener listener;
    synchronized (FileChooser.class) {
      listener = pending;
      pending = null;
    }
    if (listener == null)
      return false;
    Display.getInstance().callSerially(() -> listener.actionPerformed(new ActionEvent(path)));
    return true;
  }
}
