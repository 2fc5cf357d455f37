// Stand-in for the framework's FlowLayout (com.codename1.ui.layouts.FlowLayout).
package b.a.r.e1;

public class c extends j {
    private int orientation;
    private int valign;
    private boolean fillRows;

    public c() {
        this(1);
    }

    /** FlowLayout(orientation): 1 = LEFT, 3 = RIGHT, 4 = CENTER. */
    public c(int orientation) {
        this(orientation, 0);
    }

    public c(int orientation, int valign) {
        this.orientation = orientation;
        this.valign = valign;
    }

    /** setFillRows(boolean) */
    public void o(boolean fillRows) {
        this.fillRows = fillRows;
    }

    /** setValign(int) */
    public void p(int valign) {
        this.valign = valign;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getValign() {
        return valign;
    }

    public boolean isFillRows() {
        return fillRows;
    }
}
