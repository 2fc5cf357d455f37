// Stand-in for the framework's DefaultListModel (com.codename1.ui.list.DefaultListModel). Like
// the framework's, a model built on a Vector works on that Vector, and the first row starts
// selected.
package com.codename1.ui.list;

import java.util.Arrays;
import java.util.Vector;

public class DefaultListModel implements ListModel {
    private final Vector<Object> items;
    private int selectedIndex;

    public DefaultListModel() {
        this(new Vector<>());
    }

    @SuppressWarnings("unchecked")
    public DefaultListModel(Vector items) {
        this.items = items;
    }

    public DefaultListModel(Object[] items) {
        this(new Vector<>(Arrays.asList(items)));
    }

    @Override
    public Object getItemAt(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.elementAt(index);
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void addItem(Object item) {
        items.addElement(item);
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** removeAll() */
    public void removeAll() {
        items.removeAllElements();
        selectedIndex = -1;
    }

    @Override
    public void removeItem(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        items.removeElementAt(index);
        if (selectedIndex >= items.size()) {
            selectedIndex = items.size() - 1;
        }
    }
}
