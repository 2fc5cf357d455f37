package app.capture;

import com.codename1.io.FileSystemStorage;
import com.codename1.io.Storage;
import com.codename1.ui.Display;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DocumentFiles {

  /**
   * Shared read state for readLine and readLineEncoded: bufferPos is the next unread index and
   * bufferCount the bytes left from there, both -1 when nothing is buffered. Only one stream can
   * be read line by line at a time.
   */
  private static int bufferPos = -1;
  private static int bufferCount = -1;
  /**
   * Lines longer than these 10240 bytes are assembled across several refills.
   */
  private static byte[] buffer = new byte[10240];

  /**
   * Empties the shared read buffer, so that the next readLine or readLineEncoded starts on a new
   * stream rather than on what an earlier one left.
   */
  public static void resetReadBuffer() {
    bufferPos = -1;
    bufferCount = -1;
  }

  /**
   * Returns the file name unchanged if it already contains a path separator. Otherwise
   * the name is joined to the documents root on iOS; on other platforms it is returned as is.
   *
   * @param dbFile - the database file to look for
   * @return - the full path where the file resides
   * @throws IOException - if the roots cannot be read
   */
  public static String resolvePath(String dbFile) throws IOException {
    // A separator anywhere in the name means it already is a full path.
    String separator = "" + FileSystemStorage.getInstance().getFileSystemSeparator();
    // Any separator counts, so a relative name such as "sub/file" is also returned unchanged.
    if (dbFile.indexOf(separator) != -1)
      return dbFile;

    // Only iOS has a documents root to resolve against.
    String rootName = null;
    if (Display.getInstance().getPlatformName().equals("ios"))
      rootName = findRootWithTestFile();

    // Assemble the full path of the file in the documents path.
    return joinPath(rootName, dbFile);
  }

  /**
   * Assemble the root and file name into a full pathname. A separator is added
   * between the two if the root doesn't end with one.
   *
   * @param root - a valid starting root (or null if just the fileName should be returned)
   * @param filepath - the rest of the path to be added
   * @return - the full path containing the concatenated path names
   */
  public static String joinPath(String root, String filepath) throws IOException {
    String path = "";
    String separator = "" + FileSystemStorage.getInstance().getFileSystemSeparator();
    // A blank root gives back the file path untouched. Otherwise "/a" and "b.txt" give "/a/b.txt",
    // and "/a/" gives the same, with no doubled separator.
    if (Platform.isBlank(root))
      return filepath;

    path = root;
    if (!path.endsWith(separator))
      path += separator;

    path += filepath;
    return path;
  }

  /**
   * Opens an input stream on a file under the documents path, or in storage
   * when there is no documents path.
   *
   * @param source - name of the file to be opened
   * @return - a valid InputStream if the file exists, null if not
   */
  public static InputStream openInputStream(String source) throws IOException {
    InputStream istream = null;

    // In case this was used for reading before.
    resetReadBuffer();

    // Get an input stream based on the fully qualified pathname.
    FileSystemStorage storage = FileSystemStorage.getInstance();
    String documentsPath = DocumentFiles.getDocumentsPath();
    // The documents path is blank on other platforms, and on iOS or Android until a root or data
    // folder has been found.
    if (!Platform.isBlank(documentsPath)) {

      // Look the file up under the documents path.
      source = joinPath(documentsPath, source);
      AppLog.logDebug("createDocumentsInputStream looking for:" + source);
      if (storage.exists(source)) {
        AppLog.logDebug("createDocumentsInputStream looking for:" + source + " OPENED");
        istream = storage.openInputStream(source);
      } else {
        AppLog.logDebug("createDocumentsInputStream looking for:" + source + " NOT FOUND");
        // A missing file gives null rather than an exception, so callers must check the result.
        return null;
      }
    }

    // Without a documents path, fall back to storage.
    else {
      Storage internalStorage = Storage.getInstance();
      AppLog.logDebug("createDocumentsInputStream using Storage, looking for:" + source);
      if (internalStorage.exists(source)) {
        AppLog.logDebug("createDocumentsInputStream using Storage, looking for:" + source + " OPENED");
        istream = internalStorage.createInputStream(source);
      } else {
        AppLog.logDebug("createDocumentsInputStream using Storage, looking for:" + source + " NOT FOUND");
        return null;
      }
    }

    // Done, for now...
    return istream;
  }

  /**
   * Opens an output stream on a file under the documents path, or in storage
   * when there is no documents path. An existing file is deleted first.
   *
   * @param target - name of the file to be written
   * @return - a stream for writing the file
   */
  public static OutputStream openOutputStream(String target) throws IOException {
    OutputStream ostream = null;

    // Delete any existing file before opening a new stream on it.
    FileSystemStorage storage = FileSystemStorage.getInstance();
    String documentsPath = DocumentFiles.getDocumentsPath();
    if (!Platform.isBlank(documentsPath)) {
      target = joinPath(documentsPath, target);
      // Unlike openInputStream, this leaves the shared read buffer untouched.
      if (storage.exists(target))
        storage.delete(target);

      // Throw back a stream for writing.
      ostream = storage.openOutputStream(target);
    }

    // Same thing as above but using the internal storage thingy.
    else {
      Storage internalStorage = Storage.getInstance();
      if (internalStorage.exists(target))
        internalStorage.deleteStorageFile(target);
      ostream = internalStorage.createOutputStream(target);
    }

    // Done, for now...
    return ostream;
  }

  // The data folder found or created by createDataFolder().
  private static String dataFolderRoot = null;

  /**
   * On Android, looks for a Download folder for the app under one of the storage roots
   * and creates one if none exists yet. The folder in use is remembered for later calls.
   *
   * @return - true if a folder is available or none is needed, false if none could be found or created
   */
  public static boolean createDataFolder() throws IOException {
    String root = null;

    // This function is ONLY applicable on Android.
    if (!Platform.isAndroidPlatform()) {
      AppLog.logDebug("createShelfkeeperFolder() - NOT ANDROID");
      return true;
    }

    // If we know this on already, just return it.
    if (!Platform.isBlank(dataFolderRoot)) {
      AppLog.logDebug("createShelfkeeperFolder() - ALREADY SET: " + dataFolderRoot);
      return true;
    }

    // Ask for the set of storage roots and look for the app's subfolder.
    AppLog.logDebug("createShelfkeeperFolder()");
    FileSystemStorage storage = FileSystemStorage.getInstance();
    String[] roots = storage.getRoots();
    if ((roots == null) || (roots.length == 0)) {
      AppLog.logDebug("createShelfkeeperFolder() - NO ROOTS RETURNED");
      return false;
    }

    // First pass: attempt to find one.
    String dataFolder = null;
    String testRoot = null;
    // All roots are searched for an existing folder before any is created, so an existing folder
    // on a later root wins over creating one on an earlier root.
    for (int t = 0; t < roots.length; t++) {

      // Seach the root.
      root = roots[t];
      int rootType = storage.getRootType(root);
      AppLog.logDebug("createShelfkeeperFolder() - ROOT=" + root + " (" + rootType + ")");

      // If this is some sort of Android thing, lop off the data part -- or at least attempt to.
      if (root.endsWith("/Android/data")) {
        // "/Android/data" is 13 characters but only 12 are cut, so the leading slash stays:
        // "/sdcard/Android/data" (20 characters) becomes "/sdcard/", and joinPath then adds no
        // second separator.
        root = root.substring(0, root.length() - 12);
        AppLog.logDebug("createShelfkeeperFolder() - USING ROOT=" + root + " (" + rootType + ")");
      }

      // Check to see if the folder exists.
      testRoot = joinPath(root, "Download/Shelfkeeper" + storage.getFileSystemSeparator());
      AppLog.logDebug("createShelfkeeperFolder() - FULL ROOT=" + testRoot);
      if (storage.exists(testRoot)) {
        AppLog.logDebug("createShelfkeeperFolder() - FULL ROOT=" + testRoot + " FOUND");
        dataFolder = testRoot;
        break;
      }
    }

    // Second pass: attempt to create one.
    if (Platform.isBlank(dataFolder)) {
      for (int t = 0; t < roots.length; t++) {

        // Seach the root.
        root = roots[t];
        int rootType = storage.getRootType(root);
        AppLog.logDebug("createShelfkeeperFolder() - ROOT=" + root + " (" + rootType + ")");

        // If this is some sort of Android thing, lop off the data part -- or at least attempt to.
        if (root.endsWith("/Android/data")) {
          root = root.substring(0, root.length() - 12);
          AppLog.logDebug("createShelfkeeperFolder() - USING ROOT=" + root + " (" + rootType + ")");
        }

        // Check if the folder exists. If not, attempt to create it.
        testRoot = joinPath(root, "Download/Shelfkeeper" + storage.getFileSystemSeparator());
        AppLog.logDebug("createShelfkeeperFolder() - FULL ROOT=" + testRoot);
        // Roots that already hold the folder were handled by the first pass, so only missing ones
        // are tried here.
        if (!storage.exists(testRoot)) {

          // Create the sucker.
          AppLog.logDebug("createShelfkeeperFolder() - FULL ROOT=" + testRoot + " CREATING");
          storage.mkdir(testRoot);
          // Creation is confirmed by checking the path again, not by any result from the creating
          // call.
          if (storage.exists(testRoot)) {
            AppLog.logDebug("createShelfkeeperFolder() - FULL ROOT=" + testRoot + " CREATED");
            dataFolder = testRoot;
            break;
          }

          // Else fall through to the bitter end...
          else
            AppLog.logDebug("createShelfkeeperFolder() - FULL ROOT=" + testRoot + " CREATION FAILED");
        }
      }
    }

    // Set the root in use and get outta here.
    if (Platform.isBlank(dataFolder)) {
      AppLog.logDebug("createShelfkeeperFolder() - NO ROOT AVAILABLE");
      return false;
    }

    // Squirrel this away so we don't have to do this again at this point.
    AppLog.logDebug("createShelfkeeperFolder() - FINAL ROOT=" + dataFolder);
    // Only success is cached, so a failed call will search and try to create again next time.
    dataFolderRoot = dataFolder;
    return true;
  }

  /**
   * Deletes a file under the documents path, or in storage when there is no documents path.
   *
   * @param target - name of the file to delete
   */
  public static void deleteFile(String target) throws IOException {
    FileSystemStorage storage = FileSystemStorage.getInstance();
    String documentsPath = DocumentFiles.getDocumentsPath();
    if (!Platform.isBlank(documentsPath)) {
      target = joinPath(documentsPath, target);
      if (storage.exists(target))
        storage.delete(target);
    } else {
      Storage internalStorage = Storage.getInstance();
      if (internalStorage.exists(target))
        internalStorage.deleteStorageFile(target);
    }
  }

  /**
   * Checks for the existence of a given filename.
   *
   * @param fileName - the full path to the file
   * @return - true if the file exists, false if not
   */
  public static boolean fileExists(String fileName) {
    FileSystemStorage storage = FileSystemStorage.getInstance();
    String separator = "" + storage.getFileSystemSeparator();
    // A name with no separator is looked up in the other storage, the same split used by
    // openDataStream.
    if (fileName.indexOf(separator) != -1)
      return storage.exists(fileName);
    else
      return Storage.getInstance().exists(fileName);
  }

  /**
   * Returns the data folder set by createDataFolder().
   *
   * @return - the full path of the data folder, null if none was set
   */
  public static String getDataFolderRoot() {
    return dataFolderRoot;
  }

  /**
   * Returns the database name of a file: the path and the .data extension are removed.
   *
   * @param fullPathSystemName - the full path to the database file
   * @return dbFamilyName - the database family name
   */
  public static String getDatabaseName(String fullPathSystemName) {
    String dbFamilyName = fullPathSystemName;

    // Remove the path...
    int separatorPos = dbFamilyName.lastIndexOf(FileSystemStorage.getInstance().getFileSystemSeparator());
    if (separatorPos != -1)
      dbFamilyName = dbFamilyName.substring(separatorPos + 1);

    // Remove the .data extensions...
    int extensionPos = dbFamilyName.indexOf(".data");
    if (extensionPos != -1)
      dbFamilyName = dbFamilyName.substring(0, extensionPos);

    // Return this for full consideration.
    return dbFamilyName;
  }

  /**
   * Returns the size of a file given by its full path.
   *
   * @param fileName - the full path to the file to check
   * @return - the file size, -1 if the name holds no path separator
   */
  public static long getFileSize(String fileName) {
    FileSystemStorage storage = FileSystemStorage.getInstance();
    String separator = "" + storage.getFileSystemSeparator();
    // Bare names are never looked up in the other storage, so they always report -1.
    if (fileName.indexOf(separator) != -1)
      return storage.getLength(fileName);

    return -1L;
  }

  /**
   * Returns the documents directory path: the root holding the test file on iOS,
   * the data folder on Android, and an empty string elsewhere.
   *
   * @return - the full path of the documents directory
   */
  public static String getDocumentsPath() throws IOException {

    // Figure out which platform type. Place the path in right there.
    String documentsPath = "";
    FileSystemStorage.getInstance();
    // The result may be null: on iOS when no root holds the test file, and on Android before
    // createDataFolder has succeeded.
    if (Platform.isIosPlatform())
      documentsPath = findRootWithTestFile();
    else if (Platform.isAndroidPlatform())
      documentsPath = getDataFolderRoot();

    // Spit out some clue as to where this is going...
    AppLog.logDebug("Documents path=" + documentsPath);
    return documentsPath;
  }

  /**
   * Set only when a root is found, so a null result is not cached and the next call searches
   * again.
   */
  private static String testedRoot = null;
  public static String findRootWithTestFile() throws IOException {
    int t = 0;

    // If we set this on a previous call, what the heck...
    if (!Platform.isBlank(testedRoot))
      return testedRoot;

    // Create a test file for this.
    com.codename1.db.Database.openOrCreate("rw.tst");

    // Spin through the roots until we land a test file.
    FileSystemStorage storage = FileSystemStorage.getInstance();
    String separator = "" + storage.getFileSystemSeparator();
    String[] roots = storage.getRoots();
    if (roots == null)
      return null;

    // Form a fully formed-up path of the test file and verify its existence.
    // If it is found, wax it and spit back the root.
    String fullPath = null;
    // The first root in which "rw.tst" shows up wins, and the file is removed so it does not
    // linger.
    for (t = 0; t < roots.length; t++) {
      fullPath = roots[t];
      if (!fullPath.endsWith(separator))
        fullPath += separator;
      fullPath += "rw.tst";

      // Exists? Zap it and return this as our preferred storage place.
      if (storage.exists(fullPath)) {
        storage.delete(fullPath);
        // The bare root is stored, without the separator added for the test path.
        testedRoot = roots[t];
        return testedRoot;
      }
    }

    // Didn't find a root...
    return null;
  }

  /**
   * Opens a data stream on a full path in the file system, or on a storage entry
   * when the name holds no path separator.
   *
   * @param source - path or name of the file to be opened
   * @return - a DataInputStream on the file
   */
  public static DataInputStream openDataStream(String source) throws IOException {
    InputStream istream = null;

    // In case this was used for reading before.
    resetReadBuffer();

    // Get an input stream based on the fully qualified pathname.
    FileSystemStorage storage = FileSystemStorage.getInstance();
    String separator = "" + storage.getFileSystemSeparator();
    Storage internalStorage = Storage.getInstance();
    // A name holding a separator is opened as a full path; anything else comes from the other
    // storage.
    if (source.indexOf(separator) != -1)
      istream = storage.openInputStream(source);
    else
      istream = internalStorage.createInputStream(source);

    // Drop the promising stream into a readable stream. Ding.
    AppLog.logDebug("IN-" + source);
    DataInputStream in = new DataInputStream(istream);
    return in;
  }

  /**
   * Reads one line using the platform's default encoding. Spaces on both ends
   * of the line are kept; a trailing carriage return is dropped.
   *
   * @param in - the input stream to apply
   * @return - the string if a line was alive and well, null if reached the end
   */
  public static String readLine(InputStream in) throws IOException {

    // In case this is the first time errywhere...
    String line = null;
    int lastReadPos = 0;
    // The line's bytes from earlier buffer fills, decoded with the rest so that a character or a
    // CR/LF pair split by a refill stays whole.
    java.io.ByteArrayOutputStream head = new java.io.ByteArrayOutputStream();
    // Refill only when nothing is left in the buffer. read(byte[]) blocks until at least one byte
    // or end of stream, so the count is -1 or at least 1.
    if (bufferCount <= 0) {
      bufferPos = 0;
      bufferCount = in.read(buffer);
      if (bufferCount == -1)
        return null;
    }

    // Seek until we hit the end of the line.
    lastReadPos = bufferPos;
    // Each step moves bufferPos forward and bufferCount down by one, so the two always agree on
    // where the buffered data ends.
    while (buffer[bufferPos] != '\n') {

      // Last character of array, need to grab a buffer read
      if (bufferCount == 1) {
        head.write(buffer, lastReadPos, (bufferPos - lastReadPos) + 1);
        bufferPos = -1;
        bufferCount = in.read(buffer);
        lastReadPos = 0;
        if (bufferCount == -1) {
          // End of stream: keep what was read so far.
          bufferPos = 0;
          break;
        }
        // With bufferPos at -1 and one extra count, the step below lands on index 0 with
        // bufferCount equal to the bytes read: a read of 50 gives 51, then position 0 and count
        // 50.
        bufferCount += 1;
      }

      // Step over this character quickly.
      bufferPos += 1;
      bufferCount -= 1;
    }

    // Grab all of the characters found so far. Skip over terminating carriage returns/line feeds.
    head.write(buffer, lastReadPos, (bufferPos - lastReadPos));
    byte[] bytes = head.toByteArray();
    int length = bytes.length;
    if ((length >= 1) && (bytes[length - 1] == '\r'))
      length -= 1;

    // Use the new String constructor to get this waxed into a String.
    line = new String(bytes, 0, length);

    // Bump beyond the last character so we can get at the next line.
    bufferPos += 1;
    bufferCount -= 1;
    // An empty line gives "", not null; only end of stream gives null.
    return line;
  }

  /**
   * Same as readLine, but the bytes are decoded with the given encoding.
   *
   * @param in - the data stream to read a line from
   * @param encoding - the encoding to apply
   * @return - the entire line waxed from the stream, null if no more
   */
  public static String readLineEncoded(InputStream in, String encoding) throws IOException {

    // In case this is the first time errywhere...
    String line = null;
    int lastReadPos = 0;
    java.io.ByteArrayOutputStream head = new java.io.ByteArrayOutputStream();
    // This shares the buffer and position with readLine, so mixing the two on one stream carries
    // on where the other stopped.
    if (bufferCount <= 0) {
      bufferPos = 0;
      bufferCount = in.read(buffer);
      if (bufferCount == -1)
        return null;
    }

    // Seek until we hit the end of the line.
    lastReadPos = bufferPos;
    while (buffer[bufferPos] != '\n') {

      // Last character of array, need to grab a buffer read
      if (bufferCount == 1) {
        head.write(buffer, lastReadPos, (bufferPos - lastReadPos + 1));
        bufferPos = -1;
        bufferCount = in.read(buffer);
        lastReadPos = 0;
        if (bufferCount == -1) {
          // End of stream: keep what was read so far.
          bufferPos = 0;
          break;
        }
        bufferCount += 1;
      }

      // Step over this character quickly.
      bufferPos += 1;
      bufferCount -= 1;
    }

    // Grab all of the characters found so far. Skip over terminating carriage returns/line feeds.
    head.write(buffer, lastReadPos, (bufferPos - lastReadPos));
    byte[] bytes = head.toByteArray();
    int length = bytes.length;
    if ((length >= 1) && (bytes[length - 1] == '\r'))
      length -= 1;

    // Use the new String constructor to get this waxed into a String.
    line = new String(bytes, 0, length, encoding);

    // Bump beyond the last character so we can get at the next line.
    bufferPos += 1;
    bufferCount -= 1;
    return line;
  }

  /**
   * Reads one line and splits it into tokens.
   *
   * @param in - the input stream to read a line from
   * @param encoding - the encoding to apply
   * @return - the array of tokens representing one line's contents, null at the end or on a blank line
   */
  public static String[] readTokens(InputStream in, String encoding) throws IOException {

    // Read the line; nothing to split if it is blank.
    String line = readLineEncoded(in, encoding);
    // A blank line also gives null, so callers that loop until null stop at the first blank line
    // as well as at the end.
    if (Platform.isBlank(line))
      return null;

    // Split the line into its tokens.
    MultiLineParser m = new MultiLineParser();
    return m.getMatches(line);
  }

  /**
   * Returns the file name without its extension.
   *
   * @param fileName - the file name to munge
   * @return - the file name stripped of the last full stop and what follows it, null if blank
   */
  public static String stripExtension(String fileName) {
    if (Platform.isBlank(fileName))
      return null;
    else {
      // Only the last full stop counts: "a.b.txt" gives "a.b", and ".hidden" gives "".
      int fullStopPos = fileName.lastIndexOf(".");
      if (fullStopPos == -1)
        return fileName;

      // Cut the name off at the full stop.
      return fileName.substring(0, fullStopPos);
    }

  }

  /**
   * Jams out a string of characters to a line in the given data output
   * stream. Spaces on both ends of the string are kept, but trailing
   * line feeds and carriage returns are stripped.
   *
   * @param out - the output stream to apply
   * @param buffer - the buffer of characters to write
   */
  public static void writeLine(OutputStream out, String buffer) throws IOException {

    // Didn't happen...
    if (Platform.isBlank(buffer))
      return;

    // Drop trailing line feeds and carriage returns here...
    byte[] bytes = buffer.getBytes();
    // The default charset is used, so the bytes differ from the UTF-8 that the importer reads with
    // whenever the two disagree.
    int length = bytes.length;
    while ((bytes[length - 1] == '\n') || (bytes[length - 1] == '\r'))
      length -= 1;

    // It's ready to be squirted out as a line.
    out.write(bytes, 0, length);
    // Exactly one '\n' ends each line: "abc\r\n" is written as "abc\n". Blank input writes
    // nothing, not even the newline.
    out.write("\n".getBytes());
  }
}
