// Stand-in for the framework's DefaultListCellRenderer (com.codename1.ui.list.DefaultListCellRenderer):
// a label that shows each row's value as text.
package com.codename1.ui.list;

import com.codename1.ui.Component;
import com.codename1.ui.Label;
import com.codename1.ui.List;

public class DefaultListCellRenderer extends Label implements ListCellRenderer {

    public DefaultListCellRenderer() {
        setUIID("ListRenderer");
    }

    @Override
    public Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
        setText(value == null ? "" : value.toString());
        return this;
    }

    @Override
    public Component getListFocusComponent(List list) {
        return this;
    }
}
