package app.ui;

import com.codename1.ui.Button;
import com.codename1.ui.Command;
import com.codename1.ui.Component;
import com.codename1.ui.plaf.Style;
import app.capture.Platform;

/**
 * A button whose styles have their background images cleared and get
 * platform-specific spacing.
 */
public class ButtonBar extends Button {
    
    /** Creates a new instance of ButtonBar. */
    public ButtonBar(Command host) {
        super(host);
        configureStyles();
    }
    
    private void configureStyles() {
        
        Style s = getUnselectedStyle();
        s.setBorder(null);
        
        Style s2 = getDisabledStyle();
        s2.setBorder(null);
        
        Style s3 = getSelectedStyle();
        s3.setBorder(null);
        
        // Only the first three styles get setBorder(null); the pressed style keeps its background.
        Style s4 = getPressedStyle();
        
        // On Windows, s is replaced by getStyle(), and that style gets setPadding(0, 0, 0, 0).
        if (Platform.isWindowsPlatform()) {
            s = getStyle();
            s.setPadding(0, 0, 0, 0);
        }
        
        // Android gives all four held styles the same setPadding and setMargin values.
        if (Platform.isAndroidPlatform()) {
            s.setPadding(0, 1, 0, 0);
            s.setMargin(0, 0, 10, 10);
            
            s2.setPadding(0, 1, 0, 0);
            s2.setMargin(0, 0, 10, 10);
            
            s3.setPadding(0, 1, 0, 0);
            s3.setMargin(0, 0, 10, 10);
            
            s4.setPadding(0, 1, 0, 0);
            s4.setMargin(0, 0, 10, 10);
        }
        
        // Windows also gets setTextPosition(2), applied after the style changes.
        if (Platform.isWindowsPlatform()) {
            setTextPosition(Component.BOTTOM);
        }
        
    }
    
    
}
