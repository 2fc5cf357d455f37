// Stand-in for the framework's GridBagConstraints (com.codename1.ui.layouts.GridBagConstraints).
// Field names as the project writes them: a gridx, b gridy, c gridwidth, d gridheight, e weightx,
// f weighty, g anchor, h fill, i insets. Nothing reads them back.
package com.codename1.ui.layouts;

public class GridBagConstraints {
    public int gridx;
    public int gridy;
    public int gridwidth;
    public int gridheight;
    public double weightx;
    public double weighty;
    public int anchor;
    public int fill;
    public Insets insets;
}
