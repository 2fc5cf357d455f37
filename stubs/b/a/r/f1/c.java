// Stand-in for the framework's ListCellRenderer (com.codename1.ui.list.ListCellRenderer).
package b.a.r.f1;

import b.a.r.h0;
import b.a.r.m;

public interface c {
    /** getListCellRendererComponent(list, value, index, isSelected) */
    m t(h0 list, Object value, int index, boolean isSelected);

    /** getListFocusComponent(list) */
    m e(h0 list);
}
