/*
 * Declares the operations a record store offers: a path and names; integer flags, length and
 * offset looked up by index; reads at a long offset that return strings or bytes; writes of string
 * arrays; table selection; and queries and searches that return KeyedItemList results and take a
 * limit argument. It has no behaviour of its own, so all of it lives in implementing classes.
 */
package app.capture;

import com.codename1.ui.geom.Dimension;
import app.ui.CoordinateListener;

public interface DataStore {

    public String getPath();

    public String[] getNames();

    public int    getFlags(int n);

    public int    getLength(int n);

    public int    getOffset(int n);

    public String[] trimAll(String[] fs);

    public void   setParams(String p, String[] fs);

    public void   setName(String s);

    public boolean hasNext();

    public String[] readStrings(long offset);

    public byte[] readBytes(long offset);

    public String formatValue(int n, String v);

    public boolean isOpen();

    public void   close();

    public boolean isReady();

    public void   removeAll(String isbn[]);

    public void   appendRows(String[] data);

    public void   writeLines(String[] data);

    public void   selectTable(String s);

    public void   bindEditor(String tableName, CoordinateListener listener);

    public void   putValue(String k, String v);

    public int    getSize();

    public Dimension getCatalog();

    public void   sortIndexes(int[] indexes);

    public KeyedItemList getCollection();

    public boolean canAccess(int k, int type);

    public KeyedItemList query(int k, String v, boolean b, int limit);

    public KeyedItemList search(int k, int[] tags, String[] values, boolean[] cond,int[] fields, int limit);

}
