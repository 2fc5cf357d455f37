/*
 * Drives the Database menu (the main screen's command 3) on one device folder and one running app,
 * both set up once and shared by the three tests. The tests create the bundled default database
 * and check the pf.db.* preferences and the eight listed titles, report an empty default file, and
 * list, open and delete databases through the list form. A changed preference is removed in a
 * finally block, and each test ends with waitLoaded so the next one finds the main screen settled.
 */
package app.capture;

import com.codename1.components.InfiniteProgress;
import com.codename1.io.FileSystemStorage;
import com.codename1.ui.Display;
import com.codename1.ui.Label;
import static org.junit.Assert.*;

import app.ui.FlatContainer;
import app.ui.PlainPanel;
import com.cynedor.xware.rware.CynedorMain;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J8b: create the default database; J8d: list, open or delete databases. */
public class DatabaseMenuTest {
    /**
     * Shared by every test, so preferences and database files carry over from one test to the
     * next.
     */
    private static CynedorMain app;

    @BeforeClass
    public static void device() throws Exception {
        AppDriver.newDevice();
        app = AppDriver.startAndLoad();
    }

    @Test
    public void createDefaultBuildsTheBundledDatabaseAndListsIt() {
        AppDriver.createDefaultDatabase(app);
        // Creating the default also makes it the current database, so pf.db.name equals pf.db.def.
        String name = AppConfig.getString("pf.db.def", null);
        assertEquals(name, AppConfig.getString("pf.db.name", null));
        assertTrue(Arrays.asList(AppConfig.getList("pf.db.list", null)).contains(name));
        List<String> titles = AppDriver.titles(app.getScreen());
        // The bundled database holds eight records.
        assertEquals(8, titles.size());
        assertTrue(titles.containsAll(Arrays.asList("The Salt Road Atlas", "Practical Stonework", "The Last Ferry to Orsk")));
    }

    /** A default database file that holds nothing is reported; the form is no longer busy. */
    @Test
    public void createDefaultFromAnEmptyFileSaysSo() {
        // A key the .res does not hold: the app's create-default gets no stream and reads nothing.
        AppConfig.putString("pf.db.def", "empty.csv");
        // The finally block removes the override, so later tests read the table's value of
        // pf.db.def again even if an assertion fails.
        try {
            AppDriver.press(app.getScreen(), 3);
            AppDriver.tap(AppDriver.waitForForm(DatabaseChooserForm.class), AppConfig.getText("xw.msg.ch.cd"));
            CreateDefaultForm form = AppDriver.waitForForm(CreateDefaultForm.class);
            AppDriver.tap(form, AppConfig.getText("xw.msg.im.cre"));
            String s2 = AppConfig.getText("rw.msg.cd.s2");
            // labels, not texts, because the waitFor condition already runs on the event thread.
            AppDriver.waitFor(() -> AppDriver.labels(form).contains(s2));
            // The failed load must leave the progress indicator hidden.
            assertFalse(AppDriver.onEdt(() -> AppDriver.find(form, InfiniteProgress.class).get(0).isVisible()));
            AppDriver.tap(form, AppConfig.getText("cancel"));
            // The app reopens the current database or, with none, shows the Database menu again
            // (DatabaseController.openCurrentDatabase): that menu is closed.
            AppDriver.waitFor(() -> Display.getInstance().getCurrent() instanceof DatabaseChooserForm
                    || app.getDatabase() != null);
            if (AppDriver.current() instanceof DatabaseChooserForm) {
                AppDriver.tap(AppDriver.current(), AppConfig.getText("cancel"));
            }
            AppDriver.waitLoaded(app);
        } finally {
            AppConfig.removePref("pf.db.def");
        }
    }

    @Test
    public void listOpensAndDeletesDatabases() throws Exception {
        AppDriver.createDefaultDatabase(app);
        // A one-record CSV, so at least two databases are listed.
        AppDriver.importFile(app, "other.csv", "TITLE,AUTHOR\nOther Book,Olga Other\n");
        String def = AppConfig.getString("pf.db.def", null);

        DatabaseListForm form = openList();
        PlainPanel names = AppDriver.find(form, PlainPanel.class).get(0);
        // Each name as the user sees it, by running the list's renderer on each item.
        List<String> shown = AppDriver.onEdt(() -> {
            List<String> all = new ArrayList<>();
            for (int i = 0; i < names.getModel().getSize(); i++) {
                all.add(((Label) names.getRenderer().getListCellRendererComponent(
                        names, names.getModel().getItemAt(i), i, false)).getText());
            }
            return all;
        });
        // The form shows pf.db.list in natural sort order.
        List<String> stored = new ArrayList<>(Arrays.asList(AppConfig.getList("pf.db.list", null)));
        stored.sort(null);
        assertEquals(stored, shown);
        // other.csv, the last one imported, starts out selected.
        assertEquals("other.csv", AppDriver.onEdt(names::getSelectedItem));

        // Open the default database: it becomes current and its records are listed.
        AppDriver.tapRow(names, shown.indexOf(def));
        AppDriver.tap(form, AppConfig.getText("rw.msg.ld.op"));
        AppDriver.waitFor(() -> app.getDatabase() != null);
        AppDriver.waitLoaded(app);
        assertEquals(def, AppConfig.getString("pf.db.name", null));
        assertEquals(8, AppDriver.titles(app.getScreen()).size());

        // Delete the other one: cancelling the confirmation keeps it, confirming removes it.
        DatabaseListForm again = openList();
        PlainPanel list = AppDriver.find(again, PlainPanel.class).get(0);
        // The first FlatContainer is the delete button.
        FlatContainer trash = AppDriver.find(again, FlatContainer.class).get(0);
        AppDriver.tapRow(list, shown.indexOf("other.csv"));
        // The framework's path for the database file, checked before and after each answer.
        String file = com.codename1.db.Database.getDatabasePath("other.csv");
        assertTrue(FileSystemStorage.getInstance().exists(file));
        Display.getInstance().callSerially(() -> AppDriver.click(trash)); // the confirmation is modal
        assertEquals(AppConfig.getText("rw.msg.ld.cl.wm"), AppDriver.answerDialog(AppConfig.getText("cancel")));
        assertTrue(FileSystemStorage.getInstance().exists(file));
        assertTrue(Arrays.asList(AppConfig.getList("pf.db.list", null)).contains("other.csv"));
        Display.getInstance().callSerially(() -> AppDriver.click(trash));
        assertEquals(AppConfig.getText("rw.msg.ld.cl.wm"), AppDriver.answerDialog(AppConfig.getText("ok")));
        // Lets the deletion queued after OK run before the file is checked.
        AppDriver.idle();
        assertFalse(FileSystemStorage.getInstance().exists(file));
        assertFalse(Arrays.asList(AppConfig.getList("pf.db.list", null)).contains("other.csv"));
        AppDriver.tap(again, AppConfig.getText("done"));
        AppDriver.waitLoaded(app);
    }

    /**
     * Opens the list form through the Database menu's list button.
     */
    private static DatabaseListForm openList() {
        AppDriver.press(app.getScreen(), 3);
        AppDriver.tap(AppDriver.waitForForm(DatabaseChooserForm.class), AppConfig.getText("rw.msg.ch.ls"));
        return AppDriver.waitForForm(DatabaseListForm.class);
    }
}
