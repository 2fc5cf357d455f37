// Stand-in for the framework's FileSystemStorage (com.codename1.io.FileSystemStorage).
package com.codename1.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Real files of the device folder: system property "device.dir" (default ".device", relative to
 * the working directory), read on every call. Paths are plain absolute paths with '/' as the
 * separator (a "file://" prefix is accepted too).
 *
 * The device looks like Android: its one root is "<abs device.dir>/sdcard/Android/data", and the
 * folders "sdcard/Android/data" and "sdcard/Download" exist. DocumentFiles.createDataFolder cuts
 * "Android/data" off that root and uses a folder named after the app under "Download/", so the
 * app's documents folder is "<abs device.dir>/sdcard/Download/<app folder>/".
 */
public class FileSystemStorage {

  public static final int ROOT_TYPE_SDCARD = 2;
  public static final int ROOT_TYPE_UNKNOWN = 3;

  private static final FileSystemStorage INSTANCE = new FileSystemStorage();

  /** The device folder, absolute. */
  public static File deviceFolder() {
    return new File(System.getProperty("device.dir", ".device")).getAbsoluteFile().toPath().normalize().toFile();
  }

  public static FileSystemStorage getInstance() {
    return INSTANCE;
  }

  private static File file(String path) {
    return new File(path.startsWith("file://") ? path.substring(7) : path);
  }

  /** getFileSystemSeparator */
  public char getFileSystemSeparator() {
    return '/';
  }

  /** getRoots: the device's storage root; its standard folders are created on first use. */
  public String[] getRoots() {
    File sdcard = new File(deviceFolder(), "sdcard");
    File root = new File(sdcard, "Android/data");
    root.mkdirs();
    new File(sdcard, "Download").mkdirs();
    return new String[] {root.getPath()};
  }

  /** getRootType */
  public int getRootType(String root) {
    for (String r : getRoots())
      if (file(r).equals(file(root)))
        return ROOT_TYPE_SDCARD;
    return ROOT_TYPE_UNKNOWN;
  }

  /** listFiles: names in the folder, folders with a trailing "/". */
  public String[] listFiles(String dir) throws IOException {
    File[] files = file(dir).listFiles();
    if (files == null)
      throw new IOException("Not a folder: " + dir);
    String[] names = new String[files.length];
    for (int n = 0; n < files.length; n++)
      names[n] = files[n].getName() + (files[n].isDirectory() ? "/" : "");
    return names;
  }

  /** isDirectory */
  public boolean isDirectory(String path) {
    return file(path).isDirectory();
  }

  /** mkdir: one level, as the device does. */
  public void mkdir(String path) {
    file(path).mkdir();
  }

  /** getLength */
  public long getLength(String path) {
    return file(path).length();
  }

  /** delete */
  public void delete(String path) {
    file(path).delete();
  }

  /** exists */
  public boolean exists(String path) {
    return file(path).exists();
  }

  /** openInputStream */
  public InputStream openInputStream(String path) throws IOException {
    return new FileInputStream(file(path));
  }

  /** openOutputStream */
  public OutputStream openOutputStream(String path) throws IOException {
    return new FileOutputStream(file(path));
  }
}
