// Stand-in for the framework's FlowLayout (com.codename1.ui.layouts.FlowLayout).
package b.a.r.e1;

public class c extends j {
    public c() {
        this(1);
    }

    /** FlowLayout(orientation): 1 = LEFT, 3 = RIGHT, 4 = CENTER. */
    public c(int orientation) {
        this(orientation, 0);
    }

    public c(int orientation, int valign) {
    }

    /** setFillRows(boolean) */
    public void o(boolean fillRows) {
    }

    /** setValign(int) */
    public void p(int valign) {
    }
}
