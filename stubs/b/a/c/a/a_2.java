// Stand-in for the framework's ColorUtil (com.codename1.charts.util.ColorUtil).
package b.a.c.a;

public class a_2 {
    /** BLUE */
    public static final int a = 0x0000ff;
    /** GRAY */
    public static final int b_4 = 0x808080;

    /** rgb(red, green, blue) */
    public static int f(int red, int green, int blue) {
        return ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
    }
}
