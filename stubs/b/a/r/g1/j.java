// Stand-in for the framework's UIManager (com.codename1.ui.plaf.UIManager). It keeps the theme
// properties it is given; styles are not derived from them (no drawing).
package b.a.r.g1;

import java.util.Hashtable;

public class j {
    private static final j INSTANCE = new j();

    private final Hashtable<Object, Object> themeProps = new Hashtable<>();

    /** getInstance() */
    public static j j() {
        return INSTANCE;
    }

    /** setThemeProps(Hashtable) */
    @SuppressWarnings("unchecked")
    public void B(Hashtable props) {
        synchronized (themeProps) {
            themeProps.clear();
            if (props != null) {
                themeProps.putAll(props);
            }
        }
    }

    public Hashtable<Object, Object> getThemeProps() {
        return themeProps;
    }
}
