// Stand-in for the framework's FlowLayout (com.codename1.ui.layouts.FlowLayout).
package com.codename1.ui.layouts;

public class FlowLayout extends Layout {
    public FlowLayout() {
        this(1);
    }

    /** FlowLayout(orientation): 1 = LEFT, 3 = RIGHT, 4 = CENTER. */
    public FlowLayout(int orientation) {
        this(orientation, 0);
    }

    public FlowLayout(int orientation, int valign) {
    }

    /** setFillRows(boolean) */
    public void setFillRows(boolean fillRows) {
    }

    /** setValign(int) */
    public void setValign(int valign) {
    }
}
