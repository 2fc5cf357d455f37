// Stand-in for the framework's BoxLayout (com.codename1.ui.layouts.BoxLayout).
package com.codename1.ui.layouts;

public class BoxLayout extends Layout {
    /** BoxLayout(axis): 1 = X_AXIS, 2 = Y_AXIS. */
    public BoxLayout(int axis) {
    }
}
