package app.capture;

import com.codename1.io.Storage;
import com.codename1.ui.util.Resources;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * AppConfig's lookup order and its stored preferences, through the framework's Storage on the device
 * folder. The resource file cfgtest.res holds an empty Msg table and a Prefs table: a.t.both=7, t.both=3,
 * t.plain=5, t.flag=true, t.name=table.
 */
public class AppConfigTest {
    @BeforeClass
    public static void device() throws Exception {
        AppDriver.newDevice();
        AppDriver.initDisplay(); // Storage and resources need the port up
        Platform.initPlatform(); // platform "and": platform keys are "a.<key>"
        AppConfig.init(Resources.openLayered("/cfgtest"), Resources.openLayered("/cfgtest"));
        AppConfig.setPrefsKey("test.prefs");
        AppConfig.loadPrefs();
    }

    /** Override, then platform key (getInt only), then the default table, then the code default. */
    @Test
    public void lookupOrder() {
        assertEquals(7, AppConfig.getInt("t.both", 0));
        assertEquals(5, AppConfig.getInt("t.plain", 0));
        assertEquals(9, AppConfig.getInt("t.none", 9));
        assertTrue(AppConfig.getBoolean("t.flag", false));
        assertEquals("table", AppConfig.getString("t.name", "code"));
        assertEquals("code", AppConfig.getString("t.none", "code"));

        AppConfig.putInt("t.both", 1);
        AppConfig.putBoolean("t.flag", false);
        AppConfig.putString("t.name", "user");
        assertEquals(1, AppConfig.getInt("t.both", 0));
        assertFalse(AppConfig.getBoolean("t.flag", true));
        assertEquals("user", AppConfig.getString("t.name", "code"));
        AppConfig.removePref("t.both");
        assertEquals(7, AppConfig.getInt("t.both", 0));
    }

    /** List prefs keep order without duplicates and survive savePrefs/loadPrefs; unsaved changes do not. */
    @Test
    public void listPrefsSurviveSaveAndLoad() {
        for (String entry : new String[] {"a", "b", "a", "c"}) {
            AppConfig.addToList("t.list", entry);
        }
        AppConfig.removeFromList("t.list", "b");
        AppConfig.addToList("t.gone", "x");
        AppConfig.removeFromList("t.gone", "x");
        AppConfig.putInt("t.count", 4);
        AppConfig.savePrefs();
        AppConfig.putInt("t.count", 5);
        AppConfig.addToList("t.list", "d");

        restart();
        AppConfig.loadPrefs();
        assertArrayEquals(new String[] {"a", "c"}, AppConfig.getList("t.list", null));
        assertNull(AppConfig.getList("t.gone", null));
        assertEquals(4, AppConfig.getInt("t.count", 0));
    }

    /**
     * A new start of the program: the framework's Storage keeps the objects written in this run in
     * memory (the very table savePrefs wrote), so a load in a new run reads the stored file instead.
     */
    private static void restart() {
        Storage.getInstance().clearCache();
    }
}
