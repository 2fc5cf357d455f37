/*
 * Makes a Switch whose current style gets a blue foreground and a light grey background, and whose
 * pointerReleased does nothing.
 */
package app.ui;

import com.codename1.charts.util.ColorUtil;
import com.codename1.components.Switch;
import com.codename1.ui.plaf.Style;

public class ThemedForm extends Switch {
    
    public ThemedForm() {
        super();
        Style g1 = getStyle();
        g1.setFgColor(ColorUtil.rgb(61, 119, 178));
        g1.setBgColor(ColorUtil.rgb(225, 225, 225));
    }
    
    /**
     * Empty override, so calls to pointerReleased do nothing here.
     */
    public void pointerReleased(int direction, int src2dst) {
    }
    
    
}
