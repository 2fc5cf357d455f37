// Stand-in for the framework's Storage (com.codename1.io.Storage).
package b.a.j;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The app's private storage: one file per key under <device.dir>/storage/. */
public class w {

  private static final w INSTANCE = new w();

  public static w f() {
    return INSTANCE;
  }

  /** The file of a key; '/' and '\' in a key become '_'. */
  private static File file(String key) {
    File dir = new File(j.deviceFolder(), "storage");
    dir.mkdirs();
    return new File(dir, key.replace('/', '_').replace('\\', '_'));
  }

  /** createInputStream */
  public InputStream a(String key) throws IOException {
    return new FileInputStream(file(key));
  }

  /** createOutputStream */
  public OutputStream b(String key) throws IOException {
    return new FileOutputStream(file(key));
  }

  /** deleteStorageFile */
  public void c(String key) {
    file(key).delete();
  }

  /** exists */
  public boolean d(String key) {
    return file(key).isFile();
  }

  /** readObject: null when the key is missing or its object cannot be read. */
  public Object h(String key) {
    if (!d(key))
      return null;
    try (DataInputStream in = new DataInputStream(new BufferedInputStream(a(key)))) {
      return x.y(in);
    } catch (IOException e) {
      o.c(e);
      return null;
    }
  }

  /** writeObject: false when the object cannot be written (the key is then removed). */
  public boolean i(String key, Object value) {
    try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(b(key)))) {
      x.writeObject(value, out);
    } catch (IOException e) {
      o.c(e);
      c(key);
      return false;
    }
    return true;
  }
}
