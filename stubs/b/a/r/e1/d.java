// Stand-in for the framework's GridBagConstraints (com.codename1.ui.layouts.GridBagConstraints).
// Field names as the project writes them: a gridx, b gridy, c gridwidth, d gridheight, e weightx,
// f weighty, g anchor, h fill, i insets. Nothing reads them back.
package b.a.r.e1;

public class d {
    public int a;
    public int b;
    public int c;
    public int d;
    public double e;
    public double f;
    public int g;
    public int h;
    public h i;
}
