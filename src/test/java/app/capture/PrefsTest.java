package app.capture;

import com.codename1.io.Storage;
import com.codename1.ui.BrowserComponent;
import com.codename1.ui.Button;
import com.codename1.ui.Command;
import com.codename1.ui.Form;
import static org.junit.Assert.*;

import app.ui.RadioOption;
import app.ui.StringListPanel;
import app.ui.ThumbScrollPane;
import com.cynedor.xware.rware.CynedorMain;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/** J9 preferences and J10 about, on the bundled default database (menu 3 -> Create default). */
public class PrefsTest {
    private static CynedorMain app;

    @BeforeClass
    public static void device() throws Exception {
        app = AppDriver.startWithDefaultDatabase();
    }

    /** Every sub-screen's choice is saved under its key and back after a restart; a new list style rebuilds the list. */
    @Test
    public void eachChoiceIsSavedAndBackAfterRestart() {
        Form main = app.getScreen();
        PrefsForm prefs = openPrefs();
        Form search = row(prefs, 0);
        choose(row(search, 0), 2);
        row(search, 1);
        back(search);
        Form list = row(prefs, 1);
        row(list, 1);
        back(list);
        choose(row(prefs, 2), 1);
        choose(row(prefs, 3), 1);
        Form capture = row(prefs, 4);
        row(capture, 0);
        row(capture, 1);
        back(capture);
        Form connect = row(prefs, 5);
        choose(row(connect, 0), 3);
        row(connect, 1);
        back(connect);
        assertSame(prefs, AppDriver.current());
        back(prefs);
        assertEquals(Boolean.TRUE, AppDriver.orientationLock);
        assertNotSame(main, app.getScreen());
        AppDriver.waitLoaded(app);
        assertTrue(AppDriver.list(app.getScreen()) instanceof ThumbScrollPane);
        assertEquals(8, AppDriver.list(app.getScreen()).getModel().getSize());

        reloadPrefs();
        int[] ints = {AppConfig.getInt("pf.sr.sb", 0), AppConfig.getInt("pf.or", 0), AppConfig.getInt("pf.fs", 0),
                AppConfig.getInt("pf.cn.is", 0)};
        assertArrayEquals(new int[] {2, 1, 1, 3}, ints);
        boolean[] flags = {AppConfig.getBoolean("pf.sr.dk", true), AppConfig.getBoolean("pf.ls.ar", false),
                AppConfig.getBoolean("pf.ca.ap", true), AppConfig.getBoolean("pf.ca.du", false),
                AppConfig.getBoolean("pf.cn.di", false)};
        assertArrayEquals(new boolean[] {false, true, false, true, true}, flags);
    }

    /** About shows version, database name and count; closing unchanged keeps the list, a new sort order rebuilds it. */
    @Test
    public void aboutThenSortOrderRebuildsList() {
        Form main = app.getScreen();
        assertEquals("The Last Ferry to Orsk", AppDriver.titles(main).get(0)); // by author: Daniel Brandt first
        PrefsForm prefs = openPrefs();
        Form about = row(prefs, 6);
        BrowserComponent browser = AppDriver.onEdt(() -> AppDriver.find(about, BrowserComponent.class).get(0));
        String page = AppDriver.onEdt(() -> AppDriver.page(browser));
        assertNotNull("no page set", page);
        assertTrue(page, page.contains("Version " + AppConfig.getText("xw.msg.appver") + "<")
                && page.contains("Name: default.csv<") && page.contains("Records: 8<") && !page.contains("[[$"));
        back(about);
        back(prefs);
        assertSame(main, app.getScreen());

        prefs = openPrefs();
        Form list = row(prefs, 1);
        choose(row(list, 0), 1);
        back(list);
        back(prefs);
        assertNotSame(main, app.getScreen());
        AppDriver.waitLoaded(app);
        List<String> titles = AppDriver.titles(app.getScreen());
        List<String> sorted = new ArrayList<>(titles);
        sorted.sort(null);
        assertEquals(sorted, titles);
        reloadPrefs();
        assertEquals(1, AppConfig.getInt("pf.sr.ob", 0));
    }

    private static PrefsForm openPrefs() {
        AppDriver.waitLoaded(app);
        AppDriver.press(app.getScreen(), 5);
        return AppDriver.waitForForm(PrefsForm.class);
    }

    /** Taps row i of the form's list; returns the screen then current. */
    private static Form row(Form form, int i) {
        AppDriver.tapRow(AppDriver.list(form), i);
        return AppDriver.current();
    }

    /** On a radio list screen: picks choice i, then goes back. */
    private static void choose(Form panel, int i) {
        assertTrue(panel instanceof StringListPanel);
        AppDriver.tap(AppDriver.onEdt(() -> AppDriver.find(panel, RadioOption.class).get(i).f8()));
        back(panel);
    }

    /**
     * The user taps the back button in the form's title bar. (The app's title bar, LabeledItem, is a
     * second Toolbar set on the form, so the back command is in its menu bar, not Form.getBackCommand().)
     */
    private static void back(Form form) {
        Button button = AppDriver.onEdt(() -> {
            Command back = form.getToolbar().getMenuBar().getBackCommand();
            assertNotNull("no back command on " + form, back);
            return AppDriver.find(form.getToolbar(), Button.class).stream().filter(b -> b.getCommand() == back)
                    .findFirst().orElseThrow(() -> new AssertionError("no back button on " + form));
        });
        AppDriver.tap(button);
    }

    /** Reads the saved preferences back as a new start of the program would: from the stored file. */
    private static void reloadPrefs() {
        AppDriver.act(() -> {
            Storage.getInstance().clearCache();
            AppConfig.loadPrefs();
        });
    }
}
