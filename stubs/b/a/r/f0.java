// Stand-in for the framework's Label (com.codename1.ui.Label): keeps its text and icon.
package b.a.r;

public class f0 extends m {
    private String text = "";
    private a0 icon;

    public f0() {
        this("");
    }

    public f0(String text) {
        this.text = text;
        F5("Label");
    }

    public f0(a0 icon) {
        this("");
        this.icon = icon;
    }

    /** setText(String) */
    public void I6(String text) {
        this.text = text;
    }

    /** getText() */
    public String j6() {
        return text;
    }

    /** setIcon(Image) */
    public void k(a0 icon) {
        this.icon = icon;
    }

    public a0 getIcon() {
        return icon;
    }

    /** setTextPosition(int): 0 TOP, 1 LEFT, 2 BOTTOM, 3 RIGHT. */
    public void J6(int position) {
    }

    /** setTickerEnabled(boolean) */
    public void x6(boolean enabled) {
    }

    @Override
    public String toString() {
        return getClass().getName() + "[" + text + "]";
    }
}
