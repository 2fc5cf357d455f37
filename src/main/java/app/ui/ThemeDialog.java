package app.ui;

import app.capture.Platform;

public class ThemeDialog extends b.a.r.r {

    public ThemeDialog(String title) {
        super(title);
        initProperties();
    }
    
    private void initProperties() {
        va(b.a.r.a1.d.n());
        X7(true);
        r5(true);
    }
    
    /**
     * Off iOS, returns the style's value. iOS 7 and later always gets 0x0. Older iOS replaces 0x0
     * with 0xffffff.
     */
    public int getBackgroundColor(b.a.r.g1.g g1) {
        if (!Platform.isIosPlatform()) {
            return g1.v();
        }
        if (Platform.isIos7Plus()) {
            return 0x0;
        }
        if (g1.v() == 0x0) {
            return 0xffffff;
        }
        return g1.v();
    }
}
