package app.ui;

import com.codename1.ui.Image;
import com.codename1.ui.Label;
import com.codename1.ui.geom.Dimension;

public class PaddedItem extends Label {
    
    private int requiredHeight;
    
    public PaddedItem() {
        initDefaults();
    }
    
    /** 
     * Sets the icon; the required height is the given size, or the icon's
     * when platformStyle is false, plus 10.
     */
    public void setItemPadded(Image icon, int iconSize, boolean platformStyle) {
        // A null icon, or platformStyle true, keeps the given size. For example, 32 gives a
        // required height of 42.
        if ((icon != null) && (platformStyle == false)) {
            iconSize = icon.getWidth();
        }
        iconSize += 10;
        
        requiredHeight = iconSize;
        super.setIcon(icon);
    }
    
    /**
     * Until setItemPadded is called, 0 is passed to setHeight.
     */
    protected Dimension calcPreferredSize() {
        Dimension dim = super.calcPreferredSize();
        dim.setHeight(requiredHeight);
        return dim;
    }
    
    private void initDefaults() {
    }
    
}
