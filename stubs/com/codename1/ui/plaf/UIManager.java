// Stand-in for the framework's UIManager (com.codename1.ui.plaf.UIManager). Nothing reads the
// theme properties back, so none are kept; styles are not derived from them (no drawing).
package com.codename1.ui.plaf;

import java.util.Hashtable;

public class UIManager {
    private static final UIManager INSTANCE = new UIManager();

    /** getInstance() */
    public static UIManager getInstance() {
        return INSTANCE;
    }

    /** setThemeProps(Hashtable) */
    public void setThemeProps(Hashtable props) {
    }
}
