// Stand-in for the framework's Insets (com.codename1.ui.layouts.Insets).
package b.a.r.e1;

public class h {
    public h(int top, int left, int bottom, int right) {
    }
}
