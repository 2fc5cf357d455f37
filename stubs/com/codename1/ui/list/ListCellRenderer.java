// Stand-in for the framework's ListCellRenderer (com.codename1.ui.list.ListCellRenderer).
package com.codename1.ui.list;

import com.codename1.ui.Component;
import com.codename1.ui.List;

public interface ListCellRenderer {
    /** getListCellRendererComponent(list, value, index, isSelected) */
    Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected);

    /** getListFocusComponent(list) */
    Component getListFocusComponent(List list);
}
