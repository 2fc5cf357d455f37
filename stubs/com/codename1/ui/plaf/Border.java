// Stand-in for the framework's Border (com.codename1.ui.plaf.Border). Nothing reads a border
// back, so it records nothing; nothing is drawn.
package com.codename1.ui.plaf;

public class Border {
    private static final Border EMPTY = new Border();

    /** A plain border factory (the pressed look of old iOS buttons). */
    public static Border createBevelLowered() {
        return new Border();
    }

    /** A plain border factory (the unselected look of old iOS buttons). */
    public static Border createBevelRaised() {
        return new Border();
    }

    /** createLineBorder(thickness, color) */
    public static Border createLineBorder(int thickness, int color) {
        return new Border();
    }

    /** getEmpty() */
    public static Border getEmpty() {
        return EMPTY;
    }
}
