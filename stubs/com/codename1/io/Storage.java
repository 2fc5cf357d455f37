// Stand-in for the framework's Storage (com.codename1.io.Storage).
package com.codename1.io;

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
public class Storage {

  private static final Storage INSTANCE = new Storage();

  public static Storage getInstance() {
    return INSTANCE;
  }

  /** The file of a key; '/' and '\' in a key become '_'. */
  private static File file(String key) {
    File dir = new File(FileSystemStorage.deviceFolder(), "storage");
    dir.mkdirs();
    return new File(dir, key.replace('/', '_').replace('\\', '_'));
  }

  /** createInputStream */
  public InputStream createInputStream(String key) throws IOException {
    return new FileInputStream(file(key));
  }

  /** createOutputStream */
  public OutputStream createOutputStream(String key) throws IOException {
    return new FileOutputStream(file(key));
  }

  /** deleteStorageFile */
  public void deleteStorageFile(String key) {
    file(key).delete();
  }

  /** exists */
  public boolean exists(String key) {
    return file(key).isFile();
  }

  /** readObject: null when the key is missing or its object cannot be read. */
  public Object readObject(String key) {
    if (!exists(key))
      return null;
    try (DataInputStream in = new DataInputStream(new BufferedInputStream(createInputStream(key)))) {
      return Util.readObject(in);
    } catch (IOException e) {
      Log.e(e);
      return null;
    }
  }

  /** writeObject: false when the object cannot be written (the key is then removed). */
  public boolean writeObject(String key, Object value) {
    try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(createOutputStream(key)))) {
      Util.writeObject(value, out);
    } catch (IOException e) {
      Log.e(e);
      deleteStorageFile(key);
      return false;
    }
    return true;
  }
}
