package app.ui;

import b.a.r.a0;

public class PlatformDialog extends b.a.r.l {
    
    public PlatformDialog(String title, a0 icon, int type) {
        super(title, icon, type);
        // o("") is called only when the platform name is exactly "ios".
        if (b.a.r.s.e0().h0().equals("ios")) {
            o("");
        }
    }
}
