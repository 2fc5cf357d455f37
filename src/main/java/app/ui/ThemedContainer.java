package app.ui;

import b.a.r.a0;
import b.a.r.v;
import app.capture.Platform;

public class ThemedContainer extends b.a.r.e {
    
    public ThemedContainer(String text, a0 icon) {
        super(text, icon);
        applyFormLayout();
    }
    
    /**
     * Only on iOS 7 and later do the four styles share one font. It is built from the T1 style's
     * font with 16 as the third argument.
     */
    private void applyFormLayout() {
        if (Platform.isIosPlatform()) {
            if (Platform.isIos7Plus()) {
                b.a.r.g1.g s = T1();
                v font = s.w();
                font = v.v(font.E(), font.J(), 16);
                s.P0(font);
                s = Y0();
                s.P0(font);
                s = R1();
                s.P0(font);
                s = G1();
                s.P0(font);
            }
        }
    }
    
    public ThemedContainer(b.a.r.l b) {
        super(b);
        applyFormLayout();
    }
    
}
