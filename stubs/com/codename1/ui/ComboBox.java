// Stand-in for the framework's ComboBox (com.codename1.ui.ComboBox): a list of choices with one
// selected; the user picks one with tap(i) (see b.a.r.h0).
package com.codename1.ui;

import com.codename1.ui.list.DefaultListModel;

public class ComboBox extends List {

    public ComboBox() {
        super();
        setUIID("ComboBox");
    }

    public ComboBox(Object[] items) {
        super(new DefaultListModel(items));
        setUIID("ComboBox");
    }

    /** setSelectedItem(Object): selects the first row equal to it. */
    public void setSelectedItem(Object item) {
        for (int i = 0; i < getModel().getSize(); i++) {
            Object value = getModel().getItemAt(i);
            if (value == null ? item == null : value.equals(item)) {
                setSelectedIndex(i);
                return;
            }
        }
    }
}
