/*
 * A list model of MediaItem entries with lookups keyed on the upper-cased label, where an empty
 * label is given the key "[]". getUniqueKeys lists each key once, in first-seen order, and
 * indexOfKey maps a key back to the first entry with that label.
 */
package app.capture;

import com.codename1.ui.list.DefaultListModel;
import java.util.Vector;

public class KeyedItemList extends DefaultListModel {

    public KeyedItemList() {
        super(new Vector());
    }

    public String[] getUniqueKeys() {
        int size = getSize();
        Vector v = new Vector(26);
        for (int i = 0; i < size; i++) {
            MediaItem item = ((MediaItem)getItemAt(i));
            String s = item.getLabel().toUpperCase();
            if (s.equals("")) s = "[]";
            if (!v.contains(s)) {
                v.addElement(s);
            }
        }
        String[] result = new String[v.size()];
        v.copyInto(result);

        return result;
    }

    public int indexOfKey(String s) {
        int i = getSize();
        // Maps "[]" back to the empty label. Labels are upper-cased before comparison but s is
        // not, so a lower-case key such as "ab" finds nothing for the label "AB".
        if (s.equals("[]")) s = "";
        for (int j = 0; j < i; j++) {
            if (s.equals(((MediaItem)getItemAt(j)).getLabel().toUpperCase())) {
                return j;
            }
        }
        return -1;
    }


    public void clearItems() {
        removeAll();
    }
}
