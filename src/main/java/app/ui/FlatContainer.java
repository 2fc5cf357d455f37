/*
 * Builds an icon button that, on iOS versions before 7, replaces the theme's background image with
 * bevel borders: raised when unselected and lowered when pressed, so a press looks sunk in. On
 * other platforms the theme is left as it is.
 */
package app.ui;

import com.codename1.ui.Button;
import com.codename1.ui.Image;
import com.codename1.ui.plaf.Border;
import com.codename1.ui.plaf.Style;
import app.capture.Platform;

public class FlatContainer extends Button {
    
    public FlatContainer(Image icon) {
        super(icon);
        applyBorders();
    }
    
    private void applyBorders() {
        if (Platform.isIosPlatform()) {
            // Only iOS before 7 changes these styles. getUnselectedStyle and getPressedStyle each get
            // setBgImage(null), setPadding(6, 6, 6, 6) and their own setBorder value.
            if (!Platform.isIos7Plus()) {
                
                Style style = getUnselectedStyle();
                style.setBgImage(null);
                style.setPadding(6, 6, 6, 6);
                style.setBorder(Border.createBevelRaised());
                
                style = getPressedStyle();
                style.setBgImage(null);
                style.setBorder(Border.createBevelLowered());
                style.setPadding(6, 6, 6, 6);
                
            }
        }
    }
    
    /**
     * Returning false means the button never asks to be repainted on animation ticks.
     */
    public boolean animate() {
        return false;
    }
    
}
