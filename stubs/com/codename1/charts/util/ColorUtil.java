// Stand-in for the framework's ColorUtil (com.codename1.charts.util.ColorUtil).
package com.codename1.charts.util;

public class ColorUtil {
    /** BLUE */
    public static final int BLUE = 0x0000ff;
    /** GRAY */
    public static final int GRAY = 0x808080;

    /** rgb(red, green, blue) */
    public static int rgb(int red, int green, int blue) {
        return ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
    }
}
