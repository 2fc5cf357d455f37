/*
 * Stores records in a SQLite file through the Codename One database API: a main table named by the
 * config key pf.db.tn, an IMAGES table whose text readBytes decodes with Platform.hexToBytes, and
 * a one-row DBCATALOG table with the last-update text and thumb size. A caller either opens an
 * existing file with hasNext, or builds a new file with selectTable after supplying the columns
 * through removeAll; hasNext reads the column list, derives the bound columns through the Database
 * definition and loads the thumb size. isOpen then streams every row, sorted, into the
 * KeyedItemList in batches posted to the UI thread, while search and query build LIKE filters and
 * return their own lists. appendRows, setParams and writeLines insert rows, replace a row by
 * ROWKEY and prune rows, and bindEditor exports the table to CSV on a background thread that
 * reports progress through a CoordinateListener. The table name and both column lists are static,
 * so every instance and the static helpers share them.
 */
package app.capture;

import com.codename1.db.Cursor;
import com.codename1.db.Row;
import com.codename1.ui.Display;
import com.codename1.ui.geom.Dimension;
import app.ui.CoordinateListener;
import app.ui.Coordinates;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Database access
 */
public class ImageDatabase implements DataStore
{
    /**
     * Holds one row with the last-update text and the thumb width and height. selectTable inserts
     * -1 for both sizes, and loadThumbSize treats -1 as "no stored size".
     */
    protected String _dbCatalogScript = "CREATE TABLE DBCATALOG (LASTUPD TEXT,IMGW INTEGER,IMGH INTEGER);";
    /**
     * The main table's IMAGE1_DATA column stores the _id of a row here, or -1 when the record has
     * no image.
     */
    protected String _imagesTableScript = "CREATE TABLE IMAGES (_id INTEGER PRIMARY KEY AUTOINCREMENT, IMAGE1_DATA TEXT);";
    /**
     * Set by the constructor and replaced by setName when selectTable builds a new file; hasNext
     * opens this path and getPath returns it.
     */
    protected String _dbFilePath;
    /**
     * Open connection, null until hasNext or selectTable runs, and null again after close.
     */
    protected com.codename1.db.Database _database;

    /**
     * Catalog thumb size.
     */
    protected Dimension _thumbSize;

    /**
     * Column names.
     */
    protected static String[] _dbColumnNames;
    /**
     * Produced from _dbColumnNames by _appDatabase.executeQuery. It is the select list for isOpen,
     * search and query, so MediaItem field arrays and sort indexes follow this order.
     */
    protected static String[] _bindColumnNames;
    /**
     * Becomes true only when hasNext succeeds; readBytes returns null while it is false.
     */
    protected boolean _databaseReady;
    /**
     * Item index mapping set through sortIndexes.
     */
    protected int[] _columnValues;
    /**
     * Original positions of the non-null entries kept by the last trimAll, in compacted order;
     * getOffset searches it.
     */
    protected int[] _filteredValues;
    private String _selectedFilePath;
    private CoordinateListener _editorListener;
    private CsvExportThread _csvExportThread;
    /**
     * Supplies the bound column list, the sort columns for a sort option (readIntRow), the columns
     * searched for a field (readStringRowAt) and each item's sortable string.
     */
    protected Database _appDatabase;
    /**
     * Loaded records.
     */
    protected KeyedItemList _mediaListModel;
    /**
     * Reused 100-slot buffer in which isOpen collects rows before handing them to the list model.
     */
    protected MediaItem[] _mediaModelBuffer;
    /**
     * Built by buildCreateTableSql and run by selectTable.
     */
    protected String _dbCreateTableScript;

    /**
     * Writes each main-table column except _id and IMAGE1_DATA to _selectedFilePath as quoted CSV
     * with CRLF line ends, and reports progress to _editorListener.
     */
    private class CsvExportThread extends Thread
    {
        /**
         * Returns the _cancelled flag; when the flag is set it also posts an empty runnable to the
         * UI thread. run checks it only once, after opening the output stream, and a true result
         * ends run before the header is written.
         */
        public boolean isCancelled()
        {
            if (_cancelled)
            {
                Display.getInstance().callSerially(new Runnable()
                {
                    public void run()
                    {
                    }
                });
                return true;
            }
            return false;
        }

        private boolean _cancelled;

        /**
         * Example: the value a"b becomes a""b, which run then wraps in quotes as "a""b".
         */
        public String escapeCsv(String s)
        {
            // Double every quote for CSV; a NULL field is written as an empty one
            return s == null ? "" : s.replace("\"", "\"\"");
        }

        public void run()
        {
            try
            {
                AppLog.logDebug("Creating CSV file: " + _selectedFilePath);
                OutputStream fileStream = DocumentFiles.openOutputStream(_selectedFilePath);
                if (isCancelled()) return;

                String queryString = "SELECT ";
                // Columns come in the table's physical order, so the header and the select list
                // share one order.
                String[] columnNames = readColumnNames();
                String header = "";
                int colCount = 0;
                for (int i = 0; i < columnNames.length; i++)
                {
                    // _id and the IMAGE1_DATA reference are internal row ids and are left out of
                    // the export.
                    if (columnNames[i].equals("_id")) continue;
                    if (columnNames[i].equals("IMAGE1_DATA")) continue;
                    queryString += columnNames[i] + ",";
                    header += '"' + columnNames[i] + "\",";
                    colCount++;
                }
                // Drops the trailing comma, for example "SELECT A,B," becomes "SELECT A,B".
                queryString = queryString.substring(0, queryString.length() - 1);

                // For columns A and B the header line is "A","B" followed by CRLF.
                header = header.substring(0, header.length() - 1) + "\r\n";
                fileStream.write(header.getBytes());

                queryString += " FROM " + _tableNameKey + ";";

                Cursor cursor = _database.executeQuery(queryString);

                int rowCount = 0;
                while (cursor.next())
                {
                    Row row = cursor.getRow();

                    String rowValues = "";
                    // Positions line up with the header because the query selected exactly the
                    // kept columns, in the same order.
                    for (int i = 0; i < colCount; i++)
                    {
                        rowValues += '"' + escapeCsv(row.getString(i)) + "\",";
                    }

                    rowValues = rowValues.substring(0, rowValues.length() - 1) + "\r\n";
                    fileStream.write(rowValues.getBytes());

                    rowCount++;
                    // Every 100 rows the listener gets X set to the rows written so far; the final
                    // event after the loop sets both X and Y to the total.
                    if (rowCount % 100 == 0)
                    {
                        Coordinates coords = new Coordinates(this);
                        coords.setX(rowCount);
                        _editorListener.coordinatesChanged(coords);
                    }
                }
                cursor.close();

                fileStream.close();

                Coordinates coords = new Coordinates(this);
                coords.setX(rowCount);
                coords.setY(rowCount);
                _editorListener.coordinatesChanged(coords);
            }
            catch (Exception ex)
            {
                // On any failure the error is logged and no final progress event is sent.
                AppLog.logException(ex);
            }
        }
    }

    /**
     * Main table name, read from config key pf.db.tn by every constructor and pasted into all SQL
     * on the main table, including the static helpers.
     */
    protected static String _tableNameKey;

    /**
     * Create an instance.
     *
     * @param filePath Database file
     * @param database Database definition
     */
    public ImageDatabase(String filePath, Database database)
    {
        _dbFilePath = filePath;
        _appDatabase = database;
        _tableNameKey = AppConfig.getString("pf.db.tn", null);
        _mediaListModel = new KeyedItemList();
    }

    /**
     * Returns the stored size when the first DBCATALOG row has both values other than -1. If there
     * is no row at all it returns null. A failed read, or -1 in either value, falls through to a
     * square size chosen from the device density.
     */
    private Dimension loadThumbSize()
    {
        try
        {
            Cursor cursor = executeQuery(_database, "SELECT IMGW,IMGH FROM DBCATALOG;", null);
            if (!cursor.next())
            {
                closeCursor(cursor);
                return null;
            }

            Row row = cursor.getRow();

            int thumbWidth = row.getInteger(0); // IMGW
            int thumbHeight = row.getInteger(1); // IMGH
            closeCursor(cursor);

            if (thumbWidth != -1 && thumbHeight != -1) return new Dimension(thumbWidth, thumbHeight);
        }
        catch (IOException ex)
        {
            AppLog.logException(ex);
        }
        // No stored size: derive one from the thumb scale
        int scale = Display.getInstance().getDeviceDensity();
        int sz = 48;
        // Example: density 40 gives 72 by 72; any density not listed keeps the default of 48 by
        // 48.
        switch (scale)
        {
            case 10:
                sz = 28;
                break;
            case 20:
                sz = 36;
                break;
            case 30:
                sz = 48;
                break;
            case 40:
                sz = 72;
                break;
            case 50:
                sz = 96;
                break;
            case 60:
                sz = 196;
                break;
        }
        return new Dimension(sz, sz);
    }

    private void closeCursor(Cursor cursor) throws IOException
    {
        cursor.close();
    }

    /**
     * Delete a database.
     *
     * @param filePath Database file.
     */
    public static void deleteDatabase(String filePath)
    {
        // A failed delete is logged, not thrown.
        try
        {
            com.codename1.db.Database.delete(filePath);
        }
        catch (IOException ex)
        {
            AppLog.logException(ex);
        }
    }

    /**
     * Deletes the main row by _id and, unless imgId is -1, its row in IMAGES. Every failure is
     * logged and nothing is thrown, so callers continue.
     */
    private void deleteRow(long docId, long imgId)
    {
        try
        {
            String query;
            query = "DELETE FROM " + _tableNameKey + " WHERE (_id = " + Platform.quote("" + docId) + ");";
            execSql(_database, query);
            if (imgId != -1)
            {
                query = "DELETE FROM IMAGES WHERE (_id = " + Platform.quote("" + imgId) + ");";
                execSql(_database, query);
            }
        }
        catch (IOException ex)
        {
            AppLog.logException(ex);
        }
        catch (Exception ex)
        {
            AppLog.logException(ex);
        }
    }

    /**
     * Checks for existence of a database.
     *
     * @param filePath Database file.
     * @return True when the database exists.
     */
    public static boolean databaseExists(String filePath)
    {
        return com.codename1.db.Database.exists(filePath);
    }

    /**
     * Gets a column value from a set of rows.
     *
     * @param records Rows.
     * @param columnName Column
     * @return Value.
     */
    public static String getColumnValue(String[] records, String columnName)
    {
        if (columnName.equals("_id")) return "";

        String[] columnNames = _dbColumnNames;
        if (records.length <= _bindColumnNames.length) columnNames = _bindColumnNames;

        for (int i = 0; i < columnNames.length; i++)
        {
            if (!columnNames[i].equals(columnName)) continue;
            if (records.length > i) return records[i];
            return null;
        }
        return null;
    }

    /**
     * Gets the position of a column.
     *
     * @param columnName Column.
     * @return Position.
     */
    public static int getColumnIndex(String columnName)
    {
        if (columnName.equals("_id")) return -1;

        for (int i = 0; i < _dbColumnNames.length; i++)
        {
            if (!_dbColumnNames[i].equals(columnName)) continue;
            return i;
        }
        return -1;
    }

    /**
     * Gets a comma-delimited list of column names.
     *
     * @param filePath  Database file
     * @return Column names.
     */
    public static String getColumnList(String filePath)
    {
        if (!com.codename1.db.Database.exists(filePath)) return null;

        com.codename1.db.Database database = null;
        try
        {
            database = com.codename1.db.Database.openOrCreate(filePath);

            String queryString = "SELECT * FROM " + _tableNameKey + " LIMIT 1;";
            Cursor cursor = database.executeQuery(queryString);
            int fieldCount = cursor.getColumnCount();
            if (fieldCount == 0)
            {
                cursor.close();
                database.close();
                return null;
            }
            StringBuilder names = new StringBuilder();

            for (int i = 0; i < fieldCount; i++)
            {
                String currColName = cursor.getColumnName(i);
                if (currColName.equals("_id")) continue;
                names.append(currColName);
                names.append(",");
            }
            // Removes the comma left after the last name.
            names.setLength(names.length() - 1);
            cursor.close();
            database.close();
            return names.toString();
        }
        catch (IOException ex)
        {
            AppLog.logException(ex);
            try
            {
                if (database != null) database.close();
            }
            catch (IOException closeEx)
            {
                AppLog.logException(closeEx);
            }
        }
        return null;
    }

    /**
     * Same metadata read as getColumnList but on the open connection, and it keeps _id. Returns
     * null when there are no columns or the read fails.
     */
    private String[] readColumnNames()
    {
        String[] names = null;
        try
        {
            String queryString = "SELECT * FROM " + _tableNameKey + " LIMIT 1;";
            Cursor cursor = _database.executeQuery(queryString);
            int fieldCount = cursor.getColumnCount();
            if (fieldCount == 0)
            {
                cursor.close();
                return null;
            }
            names = new String[fieldCount];

            for (int i = 0; i < fieldCount; i++)
            {
                names[i] = cursor.getColumnName(i);
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            AppLog.logException(ex);
        }
        return names;
    }

    /**
     * Gets a column value or an empty string. If none, return empty string.
     *
     * @param records Columns.
     * @param columnName  Column.
     * @return Value.
     */
    public static String getValueOrEmpty(String[] records, String columnName)
    {
        String retVal = getColumnValue(records, columnName);
        return Platform.isBlank(retVal) ? "" : retVal;
    }

    /**
     * Gets a column value or an empty string end with ", ".
     *
     * @param records Columns.
     * @param columnName  Column.
     * @return Value.
     */
    public static String getValueWithComma(String[] records, String columnName)
    {
        String retVal = getValueOrEmpty(records, columnName);
        return Platform.isBlank(retVal) ? retVal : (retVal + ", ");
    }

    /**
     * Gets a column value or an empty string starting with " ".
     *
     * @param records Columns.
     * @param columnName  Column.
     * @return Value.
     */
    public static String getValueWithSpace(String[] records, String columnName)
    {
        String retVal = getValueOrEmpty(records, columnName);
        return Platform.isBlank(retVal) ? retVal : (" " + retVal);
    }

    /**
     * Check for image data field.
     *
     * @return True if the database header contains image data field
     */
    public static boolean hasImageColumn()
    {
        return getColumnIndex("IMAGE1_DATA") != -1;
    }

    /**
     * The sort option's columns are indexes into columnNames. Example: names [_id,A,B] with sort
     * columns [2,1] build SELECT _id,A,B FROM table ORDER BY B,A. Returns null after a logged IO
     * failure.
     */
    private Cursor queryAllSorted(String[] columnNames, int sortOption)
    {
        String queryString;
        Cursor cursor;
        try
        {
            queryString = "SELECT ";
            for (int i = 0; i < columnNames.length; i++)
            {
                queryString += columnNames[i] + ",";
            }
            queryString = queryString.substring(0, queryString.length() - 1);
            int[] sortColumns = _appDatabase.readIntRow(sortOption);
            String sortClause = " ORDER BY ";
            for (int i = 0; i < sortColumns.length; i++)
            {
                sortClause += columnNames[sortColumns[i]] + ",";
            }
            sortClause = sortClause.substring(0, sortClause.length() - 1);

            queryString = queryString + " FROM " + _tableNameKey + sortClause + ";";
            cursor = executeQuery(_database, queryString, null);
            return cursor;
        }
        catch (IOException ex)
        {
            AppLog.logException(ex);
        }
        return null;
    }

    /**
     * Every query is logged before it runs; an IOException is passed on to the caller.
     */
    private Cursor executeQuery(com.codename1.db.Database database, String queryString, String[] parms) throws IOException
    {
        AppLog.logDebug("SQL: " + queryString);
        try
        {
            return database.executeQuery(queryString, parms);
        }
        catch (IOException ex)
        {
            throw ex;
        }
    }

    /**
     * Gets the date of last records update when the stored thumb width matches.
     *
     * @param filePath Database file.
     * @param bindWidth  Expected thumb width.
     * @return Date.
     */
    public static String getCatalogUpdate(String filePath, String bindWidth)
    {
        if (!com.codename1.db.Database.exists(filePath)) return null;
        try
        {
            com.codename1.db.Database database;

            database = com.codename1.db.Database.openOrCreate(filePath);
            String queryString = "SELECT LASTUPD,IMGW FROM DBCATALOG;";

            Cursor cursor = database.executeQuery(queryString);

            if (!cursor.next())
            {
                cursor.close();
                database.close();
                return null;
            }

            Row row = cursor.getRow();

            String updateColumn = row.getString(0);
            int colWidth = row.getInteger(1);
            cursor.close();
            database.close();

            int bindWidthValue;
            try
            {
                bindWidthValue = Integer.parseInt(bindWidth);
            }
            catch (NumberFormatException ex)
            {
                AppLog.logException(ex);
                return null;
            }

            if (bindWidthValue != colWidth) return null;

            return updateColumn;
        }
        catch (IOException ex)
        {
            AppLog.logException(ex);
        }
        return null;
    }

    /**
     * Read strings from database.
     *
     * @param docId Row id.
     * @return Record rows.
     */
    @Override
    public String[] readStrings(long docId)
    {
        String queryString = "SELECT * FROM " + _tableNameKey + " WHERE (_id = " + docId + ");";

        try
        {
            Cursor cursor = executeQuery(_database, queryString, null);
            if (!cursor.next())
            {
                closeCursor(cursor);
                return null;
            }
            Row row = cursor.getRow();
            String[] colVals = new String[_dbColumnNames.length];

            for (int i = 0; i < _dbColumnNames.length; i++)
            {
                colVals[i] = row.getString(i);
            }
            closeCursor(cursor);
            return colVals;
        }
        catch (IOException ex)
        {
            AppLog.logException(ex);
        }
        return null;
    }

    /**
     * Sets sorted indexes
     *
     * @param values Column indexes
     */
    @Override
    public void sortIndexes(int[] values)
    {
        _columnValues = values;
    }

    @Override
    public String formatValue(int columnIndex, String value)
    {
        return value;
    }

    /**
     * Reads the new row's id back as MAX(_id). With AUTOINCREMENT that is the row just inserted,
     * provided nothing else inserts between the two statements.
     */
    protected long insertImage(com.codename1.db.Database database, String hexStr) throws IOException
    {
        long rowId;
        String query;

        query = "INSERT INTO IMAGES (IMAGE1_DATA) VALUES (" + Platform.quote(hexStr) + ")";
        execSql(database, query);

        Cursor crs = database.executeQuery("SELECT MAX(_id) FROM IMAGES;");

        crs.next();

        Row crsRow = crs.getRow();

        rowId = crsRow.getLong(0);
        closeCursor(crs);
        return rowId;
    }

    /**
     * Formats column names as SQL schema
     *
     * @param dbColumnNames Column names
     */
    protected void buildCreateTableSql(String[] dbColumnNames)
    {
        String dbNames = "CREATE TABLE " + _tableNameKey + " (_id INTEGER PRIMARY KEY AUTOINCREMENT";
        for (int i = 0; i < dbColumnNames.length; i++)
        {
            dbNames += ", " + dbColumnNames[i];
            if (dbColumnNames[i].equals("IMAGE1_DATA") || dbColumnNames[i].equals("ROWKEY")) dbNames += " INTEGER";
            else dbNames += " TEXT COLLATE NOCASE";
        }
        dbNames += ");";
        _dbCreateTableScript = dbNames;
    }

    protected void execSql(com.codename1.db.Database database, String query) throws IOException
    {
        database.execute(query);
    }

    @Override
    public int getLength(int index)
    {
        for (int i = 0; i < _columnValues.length; i++)
        {
            if (_columnValues[i] != index) continue;
            return i;
        }
        return -1;
    }

    @Override
    public void writeLines(String[] values)
    {
        try
        {
            String queryString;
            if (hasImageColumn()) queryString = "SELECT _id,ROWKEY,IMAGE1_DATA FROM " + _tableNameKey + " ORDER BY ROWKEY;";
            else queryString = "SELECT _id,ROWKEY FROM " + _tableNameKey + " ORDER BY ROWKEY;";

            Cursor crs = executeQuery(_database, queryString, null);

            int valuesIndex = 0;
            while (crs.next())
            {
                Row crsRow = crs.getRow();
                long crsColId = crsRow.getLong(0);
                long crsColVal = crsRow.getLong(1);
                long crsImgId = -1;
                if (hasImageColumn()) crsImgId = crsRow.getLong(2);
                // Every given key has been matched or passed, so this row and every later one go.
                if (valuesIndex == values.length)
                {
                    // Delete all to the end of the DB
                    deleteRow(crsColId, crsImgId);
                    continue;
                }

                // Compare the row's ROWKEY with the given keys
                while (valuesIndex < values.length)
                {
                    long curVId = Long.parseLong(values[valuesIndex]);
                    if (curVId == crsColVal)
                    {
                        valuesIndex++;
                        // Key still present: keep the row
                        break;
                    }
                    if (curVId > crsColVal)
                    {
                        // Key no longer present: delete the row
                        deleteRow(crsColId, crsImgId);
                        break;
                    }
                    valuesIndex++;
                    // Skipping the smaller keys used up the list, so this row's key is larger than
                    // all of them and the row goes.
                    if (valuesIndex == values.length) deleteRow(crsColId, crsImgId);
                }
            }
            closeCursor(crs);
        }
        catch (IOException ex)
        {
            AppLog.logException(ex);
        }
        catch (Exception ex)
        {
            // A key that is not a number throws here, which ends the pass.
            AppLog.logException(ex);
        }
    }

    /**
     * Builds one group per search term, and each group ORs its term across the columns that
     * readStringRowAt gives for that field. conditions[i] joins group i to group i+1: 1 adds AND,
     * 2 adds OR, any other value adds nothing. fields, queries, likes and conditions need at least
     * searchCount entries. For not equal the group ANDs its NOT LIKE terms instead.
     */
    @Override
    public KeyedItemList search(int searchCount, int[] fields, String[] queries, boolean[] likes, int[] conditions, int sortOption)
    {
        try
        {
            KeyedItemList result = new KeyedItemList();
            String queryString;
            Cursor cursor;

            // The select list and the sort columns use _bindColumnNames. Each result becomes a
            // MediaItem whose row id comes from _id and whose image id comes from IMAGE1_DATA.
            queryString = "SELECT ";
            for (int i = 0; i < _bindColumnNames.length; i++)
            {
                queryString += _bindColumnNames[i] + ",";
            }
            queryString = queryString.substring(0, queryString.length() - 1);

            String queryCriteria = " WHERE (";
            for (int i = 0; i < searchCount; i++)
            {
                AppLog.logDebug("searchBy(" + fields[i] + "," + queries[i] + "," + likes[i] + "," + sortOption + ")");
                queryCriteria += " (";
                String[] columns = _appDatabase.readStringRowAt(fields[i]);
                for (int j = 0; j < columns.length; j++)
                {
                    queryCriteria += " " + columns[j];
                    if (likes[i]) queryCriteria += " LIKE ";
                    else queryCriteria += " NOT LIKE ";

                    // The % on both sides lets the term match anywhere in the column; any % or _
                    // in the query also act as wildcards.
                    String value = "%" + queries[i] + "%";
                    queryCriteria += Platform.quote(value) + (likes[i] ? " OR" : " AND");
                }
                // Drops the trailing "OR" (or "AND"). Example: " ( A LIKE '%x%' OR B LIKE '%x%' OR"
                // becomes " ( A LIKE '%x%' OR B LIKE '%x%' ) ".
                queryCriteria = queryCriteria.substring(0, queryCriteria.length() - (likes[i] ? 2 : 3)) + ") ";

                // AND / OR criteria
                if (i < searchCount - 1)
                {
                    if (conditions[i] == 1) queryCriteria += " AND ";
                    else if (conditions[i] == 2) queryCriteria += " OR ";
                }
            }
            // Closes the paren opened by " WHERE (", so the whole criteria list is wrapped once.
            queryCriteria += ") ";

            int[] sortColumns = _appDatabase.readIntRow(sortOption);
            String sortClause = " ORDER BY ";
            for (int i = 0; i < sortColumns.length; i++)
            {
                sortClause += _bindColumnNames[sortColumns[i]] + ",";
            }
            sortClause = sortClause.substring(0, sortClause.length() - 1);

            queryString = queryString + " FROM " + _tableNameKey + queryCriteria + sortClause + ";";

            cursor = executeQuery(_database, queryString, null);

            AppLog.logDebug("Loading search results...");
            while (cursor.next())
            {
                Row row = cursor.getRow();

                String[] columns = new String[_bindColumnNames.length];

                long rowId = -1;
                long imgId = -1;
                for (int j = 0; j < _bindColumnNames.length; j++)
                {
                    String colVal = row.getString(j);

                    if (_bindColumnNames[j].equals("_id")) rowId = Long.parseLong(colVal);
                    else if (_bindColumnNames[j].equals("IMAGE1_DATA"))
                    {
                        // A blank image reference keeps imgId at -1; a stored "-1" parses to the
                        // same value.
                        if (!Platform.isBlank(colVal)) imgId = Long.parseLong(colVal);
                    }
                    columns[j] = colVal;
                }
                String sortableString = _appDatabase.readStringAt(columns, sortOption);
                result.addItem(new MediaItem(rowId, imgId, columns, sortableString, sortColumns));
            }

            closeCursor(cursor);
            AppLog.logDebug("Loaded search results");
            return result;
        }
        catch (IOException ex)
        {
            AppLog.logException(ex);
        }
        // Returns null only after a logged IO failure.
        return null;
    }

    @Override
    public void close()
    {
        try
        {
            if (_database != null) _database.close();
        }
        catch (IOException ex)
        {
            AppLog.logException(ex);
        }
        _appDatabase = null;
        _mediaListModel = null;
        _mediaModelBuffer = null;
        _database = null;
        _dbColumnNames = null;
        _databaseReady = false;
    }

    /**
     * Reads the image data for the row
     *
     * @param docId Row id
     * @return Image bytes
     */
    @Override
    public byte[] readBytes(long docId)
    {
        if (!_databaseReady) return null;
        String queryString = "SELECT IMAGE1_DATA FROM IMAGES WHERE _id = " + docId + ";";

        try
        {
            Cursor cursor = executeQuery(_database, queryString, null);
            if (!cursor.next())
            {
                closeCursor(cursor);
                return null;
            }
            Row row = cursor.getRow();
            byte[] bytes = Platform.hexToBytes(row.getString(0));
            closeCursor(cursor);
            return bytes;
        }
        catch (IOException ex)
        {
            AppLog.logException(ex);
        }
        return null;
    }

    @Override
    public void selectTable(String fileName)
    {
        try
        {
            if (com.codename1.db.Database.exists(fileName))
            {
                com.codename1.db.Database.delete(fileName);
            }

            buildCreateTableSql(_dbColumnNames);
            _database = com.codename1.db.Database.openOrCreate(fileName);

            String scp = _dbCatalogScript;
            execSql(_database, scp);

            // -1 marks the sizes as unset for loadThumbSize and makes getCatalogUpdate return null
            // until putValue stores a width.
            scp = "INSERT INTO DBCATALOG (LASTUPD,IMGW,IMGH) VALUES ('',"
                    + Platform.quote("-1") + "," + Platform.quote("-1")
                    + ");";
            execSql(_database, scp);

            scp = _dbCreateTableScript;
            execSql(_database, scp);

            scp = _imagesTableScript;
            execSql(_database, scp);

            _bindColumnNames = _appDatabase.executeQuery(_dbColumnNames);
            setName(fileName);
        }
        catch (IOException ex)
        {
            AppLog.logException(ex);
        }
        catch (Exception ex)
        {
            AppLog.logException(ex);
        }
    }

    /**
     * Single-field form of search: one OR group over the field's columns (AND for not equal) and
     * no AND/OR chaining.
     */
    @Override
    public KeyedItemList query(int searchField, String query, boolean likeMode, int sortField)
    {
        AppLog.logDebug("searchBy(" + searchField + "," + query + "," + likeMode + "," + sortField + ")");
        try
        {
            KeyedItemList result = new KeyedItemList();
            String queryString;
            Cursor cursor;

            queryString = "SELECT ";
            for (int i = 0; i < _bindColumnNames.length; i++)
            {
                queryString += _bindColumnNames[i] + ",";
            }
            queryString = queryString.substring(0, queryString.length() - 1);

            // Example: columns A and B with query x and likeMode false give WHERE ( A NOT LIKE %x%
            // AND B NOT LIKE %x% ), with each pattern passed through Platform.quote.
            String queryCriteria = " WHERE (";
            String[] columns = _appDatabase.readStringRowAt(searchField);
            for (int i = 0; i < columns.length; i++)
            {
                queryCriteria += " " + columns[i];
                if (likeMode) queryCriteria += " LIKE ";
                else queryCriteria += " NOT LIKE ";

                String value = "%" + query + "%";
                queryCriteria += Platform.quote(value) + (likeMode ? " OR" : " AND");
            }
            queryCriteria = queryCriteria.substring(0, queryCriteria.length() - (likeMode ? 2 : 3)) + ") ";

            // Sort indexes point into _bindColumnNames, the same order as the selected fields.
            int[] sortColumns = _appDatabase.readIntRow(sortField);
            String sortClause = " ORDER BY ";
            for (int i = 0; i < sortColumns.length; i++)
            {
                sortClause += _bindColumnNames[sortColumns[i]] + ",";
            }
            sortClause = sortClause.substring(0, sortClause.length() - 1);

            queryString = queryString + " FROM " + _tableNameKey + queryCriteria + sortClause + ";";

            cursor = executeQuery(_database, queryString, null);

            AppLog.logDebug("Loading search results...");
            while (cursor.next())
            {
                Row row = cursor.getRow();

                String[] fieldValues = new String[_bindColumnNames.length];

                long rowId = -1;
                long imgId = -1;
                for (int j = 0; j < _bindColumnNames.length; j++)
                {
                    String colVal = row.getString(j);

                    if (_bindColumnNames[j].equals("_id")) rowId = Long.parseLong(colVal);
                    else if (_bindColumnNames[j].equals("IMAGE1_DATA"))
                    {
                        if (!Platform.isBlank(colVal)) imgId = Long.parseLong(colVal);
                    }
                    fieldValues[j] = colVal;
                }
                String sortableString = _appDatabase.readStringAt(fieldValues, sortField);
                result.addItem(new MediaItem(rowId, imgId, fieldValues, sortableString, sortColumns));
            }
            closeCursor(cursor);
            AppLog.logDebug("Loaded search results");
            return result;
        }
        catch (IOException ex)
        {
            AppLog.logException(ex);
        }
        return null;
    }

    @Override
    public Dimension getCatalog()
    {
        // Null until hasNext has run.
        return _thumbSize;
    }

    @Override
    public int getSize()
    {
        // Counts only the items the UI thread has added so far, which can lag behind a finished
        // isOpen.
        return _mediaListModel.getSize();
    }

    @Override
    public boolean isOpen()
    {
        AppLog.logDebug("Loading database...");
        try
        {
            Cursor crs = queryAllSorted(_bindColumnNames, AppConfig.getInt("pf.sr.ob", 0));
            // A failed query has been logged and gives no cursor.
            if (crs == null) return false;
            int[] sortCells = _appDatabase.readIntRow(AppConfig.getInt("pf.sr.ob", 0));

            // Rows are handed to the list model in batches
            int rlItem = 100;
            _mediaModelBuffer = new MediaItem[rlItem];

            int rlCount = 0;
            while (crs.next())
            {
                Row crsRow = crs.getRow();

                String[] fieldValues = new String[_bindColumnNames.length];
                rlCount++;

                long rowId = -1;
                long imgId = -1;
                for (int j = 0; j < _bindColumnNames.length; j++)
                {
                    String colVal = crsRow.getString(j);

                    if (_bindColumnNames[j].equals("_id")) rowId = Long.parseLong(colVal);
                    else if (_bindColumnNames[j].equals("IMAGE1_DATA"))
                    {
                        if (!Platform.isBlank(colVal)) imgId = Long.parseLong(colVal);
                    }
                    fieldValues[j] = colVal;
                }
                // Unlike search and query, the sortable string here comes from readStringRow over
                // the whole field array.
                String sortableString = _appDatabase.readStringRow(fieldValues);
                _mediaModelBuffer[rlCount - 1] = new MediaItem(rowId, imgId, fieldValues, sortableString, sortCells);

                // A copy of a full buffer of 100 is posted to the UI thread, and counting restarts
                // at slot 0 of the same array.
                if (rlCount == rlItem)
                {
                    // The clone is needed because the loop goes on overwriting the same buffer
                    // before the UI thread runs the batch.
                    final MediaItem[] batch = _mediaModelBuffer.clone();
                    Display.getInstance().callSerially(new Runnable()
                    {
                        public void run()
                        {
                            // These checks only log; a null list model would still fail in the
                            // loop below.
                            if (_mediaListModel == null) AppLog.logDebug("_mediaListModel == null");
                            if (_mediaModelBuffer == null) AppLog.logDebug("_mediaModelBuffer == null");

                            for (int i = 0; i < 100; i++)
                            {
                                _mediaListModel.addItem(batch[i]);
                            }
                        }
                    });
                    rlCount = 0;
                }
            }

            // After the loop rlCount is the size of the last partial batch; decrementing makes it
            // the last filled slot. Example: 250 rows post two full batches, then slots 0 to 49.
            // With 200 or 0 rows it becomes -1 and nothing more is posted.
            rlCount--;

            if (rlCount >= 0)
            {
                final int testLength = rlCount;
                // Reads the shared buffer directly rather than a copy, since this load writes no
                // more slots after this point.
                Display.getInstance().callSerially(new Runnable()
                {
                    public void run()
                    {
                        for (int i = 0; i <= testLength; i++)
                        {
                            _mediaListModel.addItem(_mediaModelBuffer[i]);
                        }
                    }
                });
            }

            closeCursor(crs);
            AppLog.logDebug("Loaded database.");
            return true;
        }
        catch (IOException ex)
        {
            AppLog.logDebug("Database load failure...");
            AppLog.logException(ex);
        }
        return false;
    }

    @Override
    public boolean isReady()
    {
        return _databaseReady;
    }

    @Override
    public KeyedItemList getCollection()
    {
        return _mediaListModel;
    }

    @Override
    public boolean canAccess(int itemIndex, int compareValue)
    {
        if (itemIndex == -1) return false;
        return _columnValues[itemIndex] == compareValue;
    }

    @Override
    public void setParams(String docKey, String[] values)
    {
        try
        {
            String queryString;
            if (hasImageColumn()) queryString = "SELECT _id,IMAGE1_DATA FROM " + _tableNameKey + " WHERE (ROWKEY = " + Platform.quote(docKey) + ");";
            else queryString = "SELECT _id FROM " + _tableNameKey + " WHERE (ROWKEY = " + Platform.quote(docKey) + ");";
            Cursor cursor = executeQuery(_database, queryString, null);

            if (cursor.next())
            {
                // Replace the existing row with this key
                Row row = cursor.getRow();
                // Columns are looked up by name because the select list depends on whether an
                // image column exists.
                long id = row.getLong(cursor.getColumnIndex("_id"));

                long imgId = -1;
                if (hasImageColumn()) imgId = row.getLong(cursor.getColumnIndex("IMAGE1_DATA"));
                closeCursor(cursor);
                deleteRow(id, imgId);
            }
            else
            {
                closeCursor(cursor);
            }
            appendRows(values);
        }
        catch (IOException ex)
        {
            AppLog.logException(ex);
        }
        catch (Exception ex)
        {
            AppLog.logException(ex);
        }
    }

    @Override
    public boolean hasNext()
    {
        _databaseReady = false;
        if (!com.codename1.db.Database.exists(_dbFilePath))
        {
            AppLog.logDebug("Database open failure: " + _dbFilePath + " not found");
            return _databaseReady;
        }

        try
        {
            _database = com.codename1.db.Database.openOrCreate(_dbFilePath);
            _dbColumnNames = readColumnNames();
            _bindColumnNames = _appDatabase.executeQuery(_dbColumnNames);
            if (_bindColumnNames == null)
            {
                AppLog.logDebug("No database columns");
                return _databaseReady;
            }
            _thumbSize = loadThumbSize();
            _databaseReady = true;
            return true;
        }
        catch (IOException ex)
        {
            AppLog.logDebug("Database open failure...");
            AppLog.logException(ex);
        }
        return _databaseReady;
    }

    @Override
    public String[] getNames()
    {
        // Returns the shared array itself, not a copy.
        return _dbColumnNames;
    }

    @Override
    public void putValue(String updateTime, String thumbSize)
    {
        try
        {
            String stmt = "UPDATE DBCATALOG SET LASTUPD = " + Platform.quote(updateTime) + ";";

            execSql(_database, stmt);

            if (thumbSize == null) return;
            int intWidth = Integer.parseInt(thumbSize);

            stmt = "UPDATE DBCATALOG SET IMGW = " + intWidth + ",IMGH = " + intWidth + ";";
            execSql(_database, stmt);
        }
        catch (IOException ex)
        {
            AppLog.logException(ex);
        }
        catch (Exception ex)
        {
            AppLog.logException(ex);
        }
    }

    @Override
    public void bindEditor(String filePath, CoordinateListener editorListener)
    {
        _selectedFilePath = filePath;
        _editorListener = editorListener;
        _csvExportThread = new CsvExportThread();
        _csvExportThread.start();
    }

    /**
     * Moves the non-null entries to the front and records each one's original position in
     * _filteredValues. The returned array keeps the input length, with nulls at the end. Example:
     * [a,null,b] gives [a,b,null], and _filteredValues becomes [0,2].
     */
    @Override
    public String[] trimAll(String[] list)
    {
        _filteredValues = new int[list.length];

        int length = 0;
        String[] longList = new String[list.length];
        for (int i = 0; i < list.length; i++)
        {
            if (list[i] == null) continue;

            longList[length] = list[i];
            _filteredValues[length] = i;
            length++;
        }
        _filteredValues = java.util.Arrays.copyOf(_filteredValues, length);
        return longList;
    }

    @Override
    public int getOffset(int clientItem)
    {
        for (int i = 0; i < _filteredValues.length; i++)
        {
            if (_filteredValues[i] == clientItem) return i;
        }
        return -1;
    }

    @Override
    public void setName(String name)
    {
        _dbFilePath = name;
    }

    @Override
    public void appendRows(String[] values)
    {
        if (values.length == 0) return;

        String query;
        try
        {
            StringBuilder names = new StringBuilder("INSERT INTO " + _tableNameKey + " (");
            // Stays true when IMAGE1_DATA is among the named columns, and turns false when it has
            // to be added at the end.
            boolean sqlExpectedImage = true;
            for (int i = 0; i < values.length; i++)
            {
                names.append(_dbColumnNames[i]).append(", ");
            }
            if (hasImageColumn() && (names.toString().indexOf("IMAGE1_DATA") == -1))
            {
                names.append("IMAGE1_DATA").append(", ");
                sqlExpectedImage = false;
            }

            // Drops the trailing ", " left after the last column name.
            names.setLength(names.length() - 2);
            names.append(") VALUES (");

            for (int i = 0; i < values.length; i++)
            {
                String value = values[i];
                String columnName = _dbColumnNames[i];
                if (columnName.equals("IMAGE1_DATA"))
                {
                    if (!Platform.isBlank(value))
                    {
                        // Store the image and reference its row id
                        long id = insertImage(_database, value);
                        names.append(id).append(", ");
                    }
                    else names.append(Platform.quote("-1")).append(", ");
                    continue;
                }
                names.append(Platform.quote(value)).append(", ");
            }

            if (hasImageColumn() && !sqlExpectedImage)
            {
                // Value for the image column appended above
                names.append(Platform.quote("-1")).append(", ");
            }

            names.setLength(names.length() - 2);
            names.append(");");

            query = names.toString();
        }
        catch (IOException ex)
        {
            AppLog.logException(ex);
            return;
        }
        catch (Exception ex)
        {
            AppLog.logException(ex);
            return;
        }

        // Build failures have already returned; only execution errors reach this block, and they
        // are logged.
        try
        {
            execSql(_database, query);
        }
        catch (IOException ex)
        {
            AppLog.logException(ex);
        }
        catch (Exception ex)
        {
            AppLog.logException(ex);
        }
    }

    @Override
    public String getPath()
    {
        return _dbFilePath;
    }

    @Override
    public int getFlags(int index)
    {
        // Returns the sortIndexes entry at index, with no range check.
        return _columnValues[index];
    }

    @Override
    public void removeAll(String[] dbColumnNames)
    {
        _dbColumnNames = dbColumnNames;
    }
}
