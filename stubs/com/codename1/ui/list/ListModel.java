// Stand-in for the framework's ListModel (com.codename1.ui.list.ListModel).
package com.codename1.ui.list;

public interface ListModel {
    /** getItemAt(int): null outside the list. */
    Object getItemAt(int index);

    /** addItem(Object) */
    void addItem(Object item);

    /** getSize() */
    int getSize();

    /** setSelectedIndex(int); -1 clears the selection. */
    void setSelectedIndex(int index);

    /** getSelectedIndex() */
    int getSelectedIndex();

    void removeItem(int index);
}
