package app.ui;

import com.codename1.ui.Button;
import com.codename1.ui.Command;
import com.codename1.ui.Font;
import com.codename1.ui.Image;
import com.codename1.ui.plaf.Style;
import app.capture.Platform;

public class ThemedContainer extends Button {
    
    public ThemedContainer(String text, Image icon) {
        super(text, icon);
        applyFormLayout();
    }
    
    /**
     * Only on iOS 7 and later do the four styles share one font. It is built from the unselected style's
     * font with 16 as the third argument.
     */
    private void applyFormLayout() {
        if (Platform.isIosPlatform()) {
            if (Platform.isIos7Plus()) {
                Style s = getUnselectedStyle();
                Font font = s.getFont();
                font = Font.createSystemFont(font.getFace(), font.getStyle(), Font.SIZE_LARGE);
                s.setFont(font);
                s = getDisabledStyle();
                s.setFont(font);
                s = getSelectedStyle();
                s.setFont(font);
                s = getPressedStyle();
                s.setFont(font);
            }
        }
    }
    
    public ThemedContainer(Command b) {
        super(b);
        applyFormLayout();
    }
    
}
