package app.ui;

import b.a.r.a0;
import b.a.r.f0;

public class PaddedItem extends f0 {
    
    private int requiredHeight;
    
    public PaddedItem() {
        initDefaults();
    }
    
    /** 
     * Sets the icon; the required height is the given size, or the icon's
     * when platformStyle is false, plus 10.
     */
    public void setItemPadded(a0 icon, int iconSize, boolean platformStyle) {
        // A null icon, or platformStyle true, keeps the given size. For example, 32 gives a
        // required height of 42.
        if ((icon != null) && (platformStyle == false)) {
            iconSize = icon.E();
        }
        iconSize += 10;
        
        requiredHeight = iconSize;
        super.k(icon);
    }
    
    /**
     * Until setItemPadded is called, 0 is passed to d.
     */
    protected b.a.r.c1.b_2 S() {
        b.a.r.c1.b_2 dim = super.S();
        dim.d(requiredHeight);
        return dim;
    }
    
    private void initDefaults() {
    }
    
}
