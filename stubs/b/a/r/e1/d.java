// Stand-in for the framework's GridBagConstraints (com.codename1.ui.layouts.GridBagConstraints).
// Field names as the project writes them: a gridx, b gridy, c gridwidth, d gridheight, e weightx,
// f weighty, g anchor, h fill, i insets. Defaults as in the framework.
package b.a.r.e1;

public class d implements Cloneable {
    public int a = -1;
    public int b = -1;
    public int c = 1;
    public int d = 1;
    public double e;
    public double f;
    public int g = 10;
    public int h;
    public h i = new h(0, 0, 0, 0);

    /** A copy, as the layout keeps one per component while the caller reuses its object. */
    public d copy() {
        try {
            return (d) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }
}
