package app.ui;

import com.codename1.ui.Button;
import com.codename1.ui.Command;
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
        
        // Only the first three styles get H0(null); G1 keeps its background.
        Style s4 = getPressedStyle();
        
        // On Windows, s is replaced by P0's style, and that style gets p1(0, 0, 0, 0).
        if (Platform.isWindowsPlatform()) {
            s = getStyle();
            s.setPadding(0, 0, 0, 0);
        }
        
        // Android gives all four held styles the same p1 and a1 values.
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
        
        // Windows also gets J6(2), applied after the style changes.
        if (Platform.isWindowsPlatform()) {
            setTextPosition(2);
        }
        
    }
    
    
}
