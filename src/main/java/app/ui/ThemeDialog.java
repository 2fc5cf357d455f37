/*
 * Builds a dialog that opens with no transition, scrolls vertically, takes focus, and picks a text
 * color per platform.
 */
package app.ui;

import com.codename1.ui.Dialog;
import com.codename1.ui.animations.CommonTransitions;
import com.codename1.ui.plaf.Style;
import app.capture.Platform;

public class ThemeDialog extends Dialog {

    public ThemeDialog(String title) {
        super(title);
        initProperties();
    }
    
    private void initProperties() {
        setTransitionInAnimator(CommonTransitions.createEmpty());
        setScrollableY(true);
        setFocusable(true);
    }
    
    /**
     * Returns g1's foreground color, except on iOS: version 7 and later always gives black, and
     * older iOS turns black into white.
     */
    public int getBackgroundColor(Style g1) {
        if (!Platform.isIosPlatform()) {
            return g1.getFgColor();
        }
        if (Platform.isIos7Plus()) {
            return 0x0;
        }
        if (g1.getFgColor() == 0x0) {
            return 0xffffff;
        }
        return g1.getFgColor();
    }
}
