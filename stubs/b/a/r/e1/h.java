// Stand-in for the framework's Insets (com.codename1.ui.layouts.Insets).
package b.a.r.e1;

public class h {
    public final int top;
    public final int left;
    public final int bottom;
    public final int right;

    public h(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
