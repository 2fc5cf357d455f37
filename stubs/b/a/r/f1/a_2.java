// Stand-in for the framework's DefaultListCellRenderer (com.codename1.ui.list.DefaultListCellRenderer):
// a label that shows each row's value as text.
package b.a.r.f1;

import b.a.r.f0;
import b.a.r.h0;
import b.a.r.m;

public class a_2 extends f0 implements c {

    public a_2() {
        F5("ListRenderer");
    }

    @Override
    public m t(h0 list, Object value, int index, boolean isSelected) {
        I6(value == null ? "" : value.toString());
        return this;
    }

    @Override
    public m e(h0 list) {
        return this;
    }
}
