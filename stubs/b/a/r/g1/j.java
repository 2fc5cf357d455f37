// Stand-in for the framework's UIManager (com.codename1.ui.plaf.UIManager). Nothing reads the
// theme properties back, so none are kept; styles are not derived from them (no drawing).
package b.a.r.g1;

import java.util.Hashtable;

public class j {
    private static final j INSTANCE = new j();

    /** getInstance() */
    public static j j() {
        return INSTANCE;
    }

    /** setThemeProps(Hashtable) */
    public void B(Hashtable props) {
    }
}
