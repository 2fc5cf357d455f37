// Stand-in for the framework's Border (com.codename1.ui.plaf.Border). A border only records what
// kind it is; nothing is drawn.
package b.a.r.g1;

public class a_2 {
    private static final a_2 EMPTY = new a_2("empty", 0, 0);

    private final String kind;
    private final int thickness;
    private final int color;

    private a_2(String kind, int thickness, int color) {
        this.kind = kind;
        this.thickness = thickness;
        this.color = color;
    }

    /** A plain border factory (the pressed look of old iOS buttons). */
    public static a_2 b() {
        return new a_2("pressed", 1, 0);
    }

    /** A plain border factory (the unselected look of old iOS buttons). */
    public static a_2 d() {
        return new a_2("raised", 1, 0);
    }

    /** createLineBorder(thickness, color) */
    public static a_2 h(int thickness, int color) {
        return new a_2("line", thickness, color);
    }

    /** getEmpty() */
    public static a_2 j() {
        return EMPTY;
    }

    public String getKind() {
        return kind;
    }

    public int getThickness() {
        return thickness;
    }

    public int getColor() {
        return color;
    }
}
