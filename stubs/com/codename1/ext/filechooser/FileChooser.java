// Stand-in for the framework's FileChooser (com.codename1.ext.filechooser.FileChooser): the device's file picker.
package com.codename1.ext.filechooser;

import com.codename1.ui.Display;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;

/**
 * g(filter, listener) opens the picker and keeps the listener until the device reports the
 * user's pick with deliver(path): the listener then gets an action event whose source is the
 * path (null when the user picked nothing), on the event thread, once.
 */
public class FileChooser {

  private static ActionListener pending;

  /** isAvailable */
  public static boolean isAvailable() {
    return true;
  }

  /** setOpenFilesInPlace */
  public static void setOpenFilesInPlace(boolean inPlace) {
  }

  /** showOpenDialog(accept, listener) */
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
    Display.getInstance().callSerially(() -> listener.actionPerformed(new ActionEvent((Object) path)));
    return true;
  }
}
