// Stand-in for the framework's Border (com.codename1.ui.plaf.Border). Nothing reads a border
// back, so it records nothing; nothing is drawn.
package b.a.r.g1;

public class a_2 {
    private static final a_2 EMPTY = new a_2();

    /** A plain border factory (the pressed look of old iOS buttons). */
    public static a_2 b() {
        return new a_2();
    }

    /** A plain border factory (the unselected look of old iOS buttons). */
    public static a_2 d() {
        return new a_2();
    }

    /** createLineBorder(thickness, color) */
    public static a_2 h(int thickness, int color) {
        return new a_2();
    }

    /** getEmpty() */
    public static a_2 j() {
        return EMPTY;
    }
}
