package app.ui;

import app.capture.Platform;

/**
 * A button whose styles have their background images cleared and get
 * platform-specific spacing.
 */
public class ButtonBar extends b.a.r.e {
    
    /** Creates a new instance of ButtonBar. */
    public ButtonBar(b.a.r.l host) {
        super(host);
        configureStyles();
    }
    
    private void configureStyles() {
        
        b.a.r.g1.g s = T1();
        s.H0(null);
        
        b.a.r.g1.g s2 = Y0();
        s2.H0(null);
        
        b.a.r.g1.g s3 = R1();
        s3.H0(null);
        
        // Only the first three styles get H0(null); G1 keeps its background.
        b.a.r.g1.g s4 = G1();
        
        // On Windows, s is replaced by P0's style, and that style gets p1(0, 0, 0, 0).
        if (Platform.isWindowsPlatform()) {
            s = P0();
            s.p1(0, 0, 0, 0);
        }
        
        // Android gives all four held styles the same p1 and a1 values.
        if (Platform.isAndroidPlatform()) {
            s.p1(0, 1, 0, 0);
            s.a1(0, 0, 10, 10);
            
            s2.p1(0, 1, 0, 0);
            s2.a1(0, 0, 10, 10);
            
            s3.p1(0, 1, 0, 0);
            s3.a1(0, 0, 10, 10);
            
            s4.p1(0, 1, 0, 0);
            s4.a1(0, 0, 10, 10);
        }
        
        // Windows also gets J6(2), applied after the style changes.
        if (Platform.isWindowsPlatform()) {
            J6(2);
        }
        
    }
    
    
}
