// Stand-in for the framework's BoxLayout (com.codename1.ui.layouts.BoxLayout).
package b.a.r.e1;

public class b_2 extends j {
    /** BoxLayout(axis): 1 = X_AXIS, 2 = Y_AXIS. */
    public b_2(int axis) {
    }
}
