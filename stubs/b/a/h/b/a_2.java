// Stand-in for the framework's FileChooser (com.codename1.ext.filechooser.FileChooser): the device's file picker.
package b.a.h.b;

/**
 * g(filter, listener) opens the picker and keeps the listener until the device reports the
 * user's pick with deliver(path): the listener then gets an action event whose source is the
 * path (null when the user picked nothing), on the event thread, once.
 */
public class a_2 {

  private static b.a.r.b1.b_2 pending;

  /** isAvailable */
  public static boolean d() {
    return true;
  }

  /** setOpenFilesInPlace */
  public static void f(boolean inPlace) {
  }

  /** showOpenDialog(accept, listener) */
  public static synchronized void g(String accept, b.a.r.b1.b_2 listener) {
    pending = listener;
  }

  /** The user picked a file (or nothing: null). False if no picker was open. */
  public static boolean deliver(String path) {
    b.a.r.b1.b_2 listener;
    synchronized (a_2.class) {
      listener = pending;
      pending = null;
    }
    if (listener == null)
      return false;
    b.a.r.s.e0().o(() -> listener.v(new b.a.r.b1.a_2((Object) path)));
    return true;
  }
}
