/*
 * Loads a file of serialized MediaItem objects into a KeyedItemList and answers column lookups
 * against names taken from the file's header item. hasNext does the loading: it resolves the path
 * from name, reads the header into the static columnNames, queues the records onto the UI thread
 * in batches, then queues sortRecords, which orders them using sort keys and tags from the
 * Database listener. Because columnNames is static, every instance shares one header, and close or
 * removeAll replaces it for all of them. The static column helpers need a successful load first,
 * and the recordIds and selectedIndexes lookups need sortIndexes or trimAll first.
 */
package app.capture;

import com.codename1.io.Util;
import com.codename1.ui.Display;
import com.codename1.ui.geom.Dimension;
import app.ui.CoordinateListener;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Vector;

public class RecordStore implements DataStore {
    /**
     * Supplies the sort-key row and the per-record tag strings that sortRecords applies.
     */
    protected Database listener;
    protected KeyedItemList recordList;
    /**
     * True only after hasNext gets past the header; close and any load failure reset it.
     */
    protected boolean open;
    protected String name;
    protected int[] selectedIndexes;
    /**
     * Reusable 100-slot buffer for the batch being read; hasNext refills it from slot 0 after each
     * full batch.
     */
    protected MediaItem records[];
    protected static String columnNames[];
    protected int[] recordIds;
    
    /**
     * Failures to resolve or delete the file are logged and swallowed, so the caller gets no
     * signal.
     */
    public static void delete(String name) {
        String path = null;
        try {
            path = DocumentFiles.resolvePath(name);
            DocumentFiles.deleteFile(path);
        } catch (IOException x) {
            AppLog.logException(x);
        }
    }
    
    /**
     * Returns false both when the file is absent and when path resolution throws.
     */
    public static boolean exists(String name) {
        String path = null;
        try {
            path = DocumentFiles.resolvePath(name);
            return DocumentFiles.fileExists(path);
        } catch (IOException x) {
            AppLog.logException(x);
        }
        return false;
    }
    
    /**
     * Looks name up in the shared header and returns the value at the same position. "_id" is
     * never matched and gives null, as does an unknown name or a values row shorter than the
     * header: with header {A, B, C} and values {x, y}, C gives null.
     */
    public static String getColumnValue(String[] values, String name) {
        if (name.equals("_id")) {
            return null;
        }
        for (int i = 0; i < columnNames.length; i++) {
            if (columnNames[i].equals(name)) {
                if (values.length > i) {
                    return values[i];
                } else {
                    return null;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the header position of name, or -1 for "_id" or an unknown name; hasImageData relies
     * on this -1.
     */
    public static int getColumnIndex(String name) {
        if (name.equals("_id")) {
            return -1;
        }
        for (int i = 0; i < columnNames.length; i++) {
            if (columnNames[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns the position of flags within the array set by sortIndexes, or -1; with recordIds {7,
     * 3, 9}, getLength(3) gives 1.
     */
    public int getLength(int flags) {
        for (int i = 0; i < recordIds.length; i++) {
            if (recordIds[i] == flags) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Closes the database
     */
    public void close() {
        AppLog.logDebug("Closing database: " + name);
        // columnNames is static, so closing any instance clears the header for all of them.
        columnNames = null;
        open = false;
    }
    
    public int getSize() {
        if (!open) {
            return 0;
        }
        return recordList.getSize();
    }
    
    /**
     * Checks if the database has been opened
     * @return true if the database is open
     */
    public boolean isReady() {
        return open;
    }
    
    public KeyedItemList getCollection() {
        return recordList;
    }
    
    public KeyedItemList query(final int flags, final String key, boolean full, final int limitRows) {
        return null;
    }
    
    /**
     * Requires sortIndexes first; an offset outside recordIds throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean canAccess(int offset, int userCtx) {
        return recordIds[offset] == userCtx;
    }
    
    /**
     * Reads an int count, then a header item that supplies the column names, then count-1 records.
     * A missing file, a zero count or a failed read returns false with open false.
     */
    public boolean hasNext() {
        // Reset first so getSize and isReady report a closed store until the header has been read.
        open = false;
        DataInputStream stream = null;
        try {
            String path = DocumentFiles.resolvePath(name);
            if (!DocumentFiles.fileExists(path)) {
                AppLog.logDebug("Database open failure: " + name + " not found");
                return false;
            }
            AppLog.logDebug("Loading database");
            stream = DocumentFiles.openDataStream(path);
            // The leading count includes the header item, which is why the record loop below
            // starts at 1.
            int size = stream.readInt();
            if (size == 0) {
                AppLog.logDebug("Database open failure: " + name + " no data");
                return false;
            }
            // The first object is only a header: its names become columnNames and it is never
            // added to recordList.
            MediaItem header = (MediaItem) Util.readObject(stream);
            columnNames = header.getNames();
            records = new MediaItem[100];
            // Set before the records are read; a later read failure resets it, though batches
            // already handed to callSerially are still added.
            open = true;
            // Records go out in batches. Every 100 records a Runnable adding a copy of them is
            // handed off and counting restarts. For example, a count of 251 gives 250 records: two
            // batches of 100, then 50.
            int counter = 0;
            for (int i = 1; i < size; i++) {
                records[counter++] = (MediaItem) Util.readObject(stream);
                if (counter == 100) {
                    // A copy is needed because the buffer is refilled from slot 0 before the
                    // queued Runnable runs.
                    final MediaItem[] batch = records.clone();
                    Display.getInstance().callSerially(new Runnable() {
                        public void run() {
                            for (int i = 0; i < 100; i++) {
                                recordList.addItem(batch[i]);
                            }
                            
                        }
                    });
                    counter = 0;
                }
            }
            stream.close();
            // counter holds the leftover count, so this turns it into the last filled index: 250
            // records leave counter 50 and end 49, while an exact multiple of 100 leaves -1 and
            // queues no leftover Runnable.
            counter = counter-1;
            if (counter >= 0) {
                final int end = counter;
                Display.getInstance().callSerially(new Runnable() {
                    public void run() {
                        for (int i = 0; i <= end; i++) {
                            // Reads the shared buffer directly; nothing overwrites it once the
                            // loop has ended.
                            recordList.addItem(records[i]);
                        }
                        
                    }
                });
            }
            // Sorted on the UI thread after the runnables above have filled recordList.
            Display.getInstance().callSerially(new Runnable() {
                public void run() {
                    sortRecords();
                }
            });
        } catch (IOException x) {
            AppLog.logException(x);
            open = false;
            return false;
        } catch (Exception x) {
            AppLog.logException(x);
            open = false;
            return false;
        } finally {
            try {
                if (stream != null) stream.close();
            } catch (IOException x) {
                AppLog.logException(x);
            }
        }
        return open;
    }
    
    public String[] getNames() {
        return columnNames;
    }
    
    /**
     * A missing column and a blank value both come back as "", so callers can concatenate without
     * null checks.
     */
    public static String getValueOrEmpty(String[] values, String name) {
        String value = getColumnValue(values, name);
        if (Platform.isBlank(value)) {
            return "";
        }
        return value;
    }
    
    /**
     * Appends ", " only to a non-blank value: "abc" gives "abc, ", and a blank value gives "".
     */
    public static String getValueWithComma(String[] values, String name) {
        String value = getValueOrEmpty(values, name);
        if (!Platform.isBlank(value)) {
            value = value + ", ";
        }
        return value;
    }
    
    /**
     * Prefixes a space only to a non-blank value: "abc" gives " abc", and a blank value gives "".
     */
    public static String getValueWithSpace(String[] values, String name) {
        String value = getValueOrEmpty(values, name);
        if (!Platform.isBlank(value)) {
            value = " " + value;
        }
        return value;
    }
    
    /**
     * True when the shared header names an IMAGE1_DATA column.
     */
    public static boolean hasImageData() {
        return getColumnIndex("IMAGE1_DATA") != -1;
    }
    
    public static String getKey(String name) {
        return null;
    }
    
    public static String getLookupValue(String table, String key) {
        return null;
    }
    
    public String[] readStrings(long key) {
        return null;
    }
    
    public byte[] readBytes(long key) {
        return null;
    }
    
    public void writeLines(String[] key) {
    }
    
    public void appendRows(String[] values) {
    }
    
    public KeyedItemList search(int bits, int[] orderBy, String[] encryptionKeys, boolean[] decryptionKeys, int[] keys, int values) {
        return null;
    }
    
    public String formatValue(int key, String value) {
        return value;
    }
    
    public void putValue(String table, String key) {
    }
    
    public void setParams(String table, String[] params) {
    }
    
    public Dimension getCatalog() {
        return null;
    }
    
    public void bindEditor(String name, CoordinateListener listener) {
    }
    
    /**
     * Maps an original position to its slot in the array trimAll packed: after {a, null, c},
     * getOffset(2) gives 1 and getOffset(1) gives -1.
     */
    public int getOffset(int index) {
        for (int i = 0; i < selectedIndexes.length; i++) {
            if (selectedIndexes[i] == index) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Packs the non-null entries to the front and records where each came from. {a, null, c} gives
     * {a, c, null} with selectedIndexes {0, 2}.
     */
    public String[] trimAll(String[] params) {
        // Rebuilt on every call, so getOffset only sees the latest trimAll result.
        selectedIndexes = new int[params.length];
        int counter = 0;
        String[] trimmed = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            if (params[i] != null) {
                trimmed[counter] = params[i];
                selectedIndexes[counter] = i;
                counter++;
            }
        }
        // Cut to counter so its length equals the number of non-null entries, while trimmed keeps
        // the full length with nulls at the end.
        selectedIndexes = java.util.Arrays.copyOf(selectedIndexes, counter);
        return trimmed;
    }
    
    public void selectTable(String tableName) {
    }
    
    public RecordStore(String dbName, Database listener) {
        name = dbName;
        this.listener = listener;
        // The list exists from construction, so getCollection returns a list even before hasNext
        // runs.
        recordList = new KeyedItemList();
    }
    
    public boolean isOpen() {
        return true;
    }
    
    /**
     * Sets the path of the database.
     */
    public void setName(String value) {
        name = value;
    }
    
    public void sortIndexes(int[] value) {
        // Stored by reference; getLength, canAccess and getFlags all read this array.
        recordIds = value;
    }
    
    /**
     * Returns without change when the list is empty or when the first record reports no differing
     * sort keys for the configured row.
     */
    public void sortRecords() {
        int size = recordList.getSize();
        if (size == 0) {
            return;
        }
        MediaItem record = (MediaItem)recordList.getItemAt(0);
        // The row number comes from the pf.sr.ob config value, defaulting to 0.
        int[] sortBy = listener.readIntRow(AppConfig.getInt("pf.sr.ob", 0));
        if (!record.hasDifferentSortKeys(sortBy)) {
            return;
        }
        Vector temp = new Vector(size);
        for (int i = 0; i < size; i++) {
            record = (MediaItem)recordList.getItemAt(i);
            // Each record gets tags built by the listener from its own names before sorting, so
            // the comparison can use them.
            String tags = listener.readStringRow(record.getNames());
            record.setTags(tags);
            record.setSortKeys(sortBy);
            temp.addElement(record);
        }
        // Collections.sort uses MediaItem's natural ordering and is stable, so equal records keep
        // their load order.
        Collections.sort(temp);
        // The list is cleared and refilled in sorted order; size was read beforehand, so every
        // original item goes back in.
        recordList.removeAll();
        for (int i = 0; i < size; i++) {
            MediaItem item = (MediaItem)temp.elementAt(i);
            recordList.addItem(item);
        }
    }
    
    public String getPath() {
        return name;
    }
    
    public int getFlags(int index) {
        // Needs sortIndexes first; an index outside recordIds throws.
        return recordIds[index];
    }
    
    public void removeAll(String[] args) {
        // Removes no records; it replaces the shared header, which changes column lookups for
        // every instance.
        columnNames = args;
    }
}
