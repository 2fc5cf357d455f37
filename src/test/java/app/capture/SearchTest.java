package app.capture;

import host.DeviceScanner;
import com.codename1.components.InfiniteProgress;
import com.codename1.ui.BrowserComponent;
import com.codename1.ui.Button;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.RadioButton;
import com.codename1.ui.spinner.Picker;
import static org.junit.Assert.*;

import app.ui.ContainerPanel;
import com.cynedor.xware.rware.CynedorMain;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J3 search, J4 scan to search and J5 want list, on the bundled default database (8 books). */
public class SearchTest {
    private static CynedorMain app;

    @BeforeClass
    public static void device() throws Exception {
        AppDriver.newDevice();
        app = AppDriver.startAndLoad();
        // The keyboard preference off: the port's native editor, which the search form would open on
        // a field, would otherwise keep its own text over what the test types.
        AppDriver.act(() -> AppConfig.putBoolean("pf.sr.dk", false));
    }

    /** Each test starts on the main screen with the default database open. */
    @Before
    public void defaultDatabaseOpen() {
        if (app.getDatabase() == null || !"default.csv".equals(app.getDatabase().getPath())) {
            AppDriver.createDefaultDatabase(app);
        }
        AppDriver.act(() -> app.getScreen().show());
    }

    @Test
    public void titleSearchListsMatchesAndOpensDetail() {
        SearchForm form = openSearch();
        Picker by = pickers(form).get(0);
        AppDriver.choose(by, 1); // Title
        ResultsForm results = find(form, 0, "halden");
        assertEquals(AppConfig.getText("rw.msg.sr.rtit") + " Title: halden", results.getTitle());
        assertEquals(Arrays.asList("Summer at Halden Bay", "Winter at Halden Bay"), AppDriver.titles(results));

        AppDriver.tapRow(AppDriver.list(results), 1);
        DetailForm detail = AppDriver.waitForForm(DetailForm.class);
        AppDriver.waitFor(() -> AppDriver.page(AppDriver.find(detail, BrowserComponent.class).get(0)).contains("Winter at Halden Bay"));
        AppDriver.press(detail, 1);
        AppDriver.press(AppDriver.waitForForm(ResultsForm.class), 1);
        assertSame(form, AppDriver.waitForForm(SearchForm.class));
        assertNull(submit(form, 0, "no such book"));
        assertTrue(AppDriver.texts(form).contains(AppConfig.getText("rw.msg.sr.nf")));
        assertNull(submit(form, 0, ""));
        assertTrue(AppDriver.texts(form).contains(AppConfig.getText("rw.msg.sr.er1")));
    }

    /** AND, OR, MINUS joins, not-equal, order by, then history and clear. */
    @Test
    public void searchRules() {
        SearchForm form = openSearch();
        AppDriver.choose(form, 0, 0); // Author
        join(form, 0, 2, true); // row 0 AND: a second row
        AppDriver.choose(form, 1, 6); // Format
        AppDriver.type(AppDriver.onEdt(() -> AppDriver.find(form, ContainerPanel.class).get(0)), "Sola");
        assertEquals(Arrays.asList("Summer at Halden Bay"), AppDriver.titles(find(form, 1, "Hardcover")));
        back(form);

        join(form, 1, 2, true); // row 0 OR
        assertEquals(Arrays.asList("The Last Ferry to Orsk", "Summer at Halden Bay", "Winter at Halden Bay",
                "The Salt Road Atlas", "Practical Stonework"), AppDriver.titles(find(form, 1, "Hardcover"))); // by author
        back(form);

        join(form, 3, 3, true); // row 1 AND: a third row
        AppDriver.type(AppDriver.onEdt(() -> AppDriver.find(form, ContainerPanel.class).get(2)), "Marsh");
        join(form, 5, 2, false); // row 1 MINUS: that row goes
        assertEquals(Arrays.asList("Sola", "Marsh"), values(form));
        assertEquals(Arrays.asList("Summer at Halden Bay", "Winter at Halden Bay", "Practical Stonework"),
                AppDriver.titles(find(form, 1, "Marsh"))); // row 0 keeps its OR
        back(form);
        join(form, 5, 1, false);
        assertEquals(Arrays.asList("Sola"), values(form));
        assertEquals(Arrays.asList("Summer at Halden Bay", "Winter at Halden Bay"), AppDriver.titles(find(form, 0, "Sola")));
        back(form);

        AppDriver.tap(AppDriver.onEdt(() -> AppDriver.find(form.getContentPane(), Button.class).stream()
                .filter(b -> b.getClass() == Button.class).findFirst().get())); // equal -> not equal
        assertEquals(Arrays.asList("The Last Ferry to Orsk", "Field Notes on Small Rivers", "The Salt Road Atlas",
                "Practical Stonework", "Lanterns Over the Delta", "A Quiet Grammar of Birds"),
                AppDriver.titles(find(form, 0, "Sola"))); // every author but Ingrid Sola
        back(form);

        AppDriver.choose(form, 1, 1); // order by Title
        assertEquals(Arrays.asList("A Quiet Grammar of Birds", "Field Notes on Small Rivers",
                "Lanterns Over the Delta", "Practical Stonework", "The Last Ferry to Orsk", "The Salt Road Atlas"),
                AppDriver.titles(find(form, 0, "Sola")));
        back(form);

        AppDriver.press(form, 5); // history: the search before
        assertEquals(Arrays.asList("Sola"), values(form));
        assertEquals(0, selectedIndexes(form).get(1).intValue());
        AppDriver.press(form, 4); // clear
        assertEquals(Arrays.asList(""), values(form));
        assertEquals(Arrays.asList(0, 0), selectedIndexes(form));
    }

    /** J4: Scan searches the barcode field for the scanned code; a typed ISBN, with or without hyphens, too. */
    @Test
    public void scanFindsItsRecord() {
        SearchForm form = openSearch();
        AppDriver.tap(form, AppConfig.getText("rw.msg.sr.sc"));
        assertTrue(DeviceScanner.deliver("9780679733027"));
        ResultsForm results = awaitResults(form);
        assertNotNull(results);
        assertEquals(Arrays.asList("Summer at Halden Bay"), AppDriver.titles(results));
        Picker searchBy = pickers(form).get(0);
        assertEquals("ISBN", AppDriver.onEdt(searchBy::getSelectedString));
        back(form);

        assertEquals(Arrays.asList("Practical Stonework"), AppDriver.titles(find(form, 0, "978-1-86197-334-4")));
        back(form);
        assertEquals(Arrays.asList("Practical Stonework"), AppDriver.titles(find(form, 0, "9781861973344")));
    }

    /** J5: the want list holds exactly the records whose STATUS is Want or Ordered; with none, the user is told. */
    @Test
    public void wantListShowsWantedAndOrdered() throws Exception {
        AppDriver.press(app.getScreen(), 6);
        // the condition already runs on the event thread: read the current form directly, not through onEdt
        AppDriver.waitFor(() -> Display.getInstance().getCurrent() instanceof ResultsForm
                && Display.getInstance().getCurrent() != app.getScreen());
        ResultsForm results = (ResultsForm) AppDriver.current();
        assertEquals(AppConfig.getText("xw.msg.sr.wtit"), results.getTitle());
        assertEquals(Arrays.asList("The Last Ferry to Orsk", "Summer at Halden Bay", "Lanterns Over the Delta"),
                AppDriver.titles(results));

        AppDriver.importFile(app, "owned.csv", "KO\nTITLE,AUTHOR,ISBN,STATUS,ROWKEY\n"
                + "Owned One,An Author,9780143007128,Own,1\nOwned Two,An Author,9781857024180,Own,2\n");
        AppDriver.press(app.getScreen(), 6);
        SearchForm form = AppDriver.waitForForm(SearchForm.class);
        AppDriver.waitFor(() -> AppDriver.find(form, com.codename1.ui.Label.class).stream()
                .anyMatch(l -> l.getClass() == com.codename1.ui.Label.class
                        && AppConfig.getText("rw.msg.sr.nf").equals(l.getText())));
    }

    /** The results form's back command returns to the search form. */
    private static void back(SearchForm form) {
        AppDriver.press(AppDriver.current(), 1);
        assertSame(form, AppDriver.waitForForm(SearchForm.class));
    }

    private static SearchForm openSearch() {
        AppDriver.press(app.getScreen(), 2);
        SearchForm form = AppDriver.waitForForm(SearchForm.class);
        AppDriver.press(form, 4); // clear: each test starts from the defaults
        return form;
    }

    /** Types value into criteria row i and presses Enter; returns the results form, or null if none came. */
    private static ResultsForm submit(SearchForm form, int row, String value) {
        ContainerPanel field = AppDriver.onEdt(() -> AppDriver.find(form, ContainerPanel.class).get(row));
        AppDriver.submit(field, value);
        return awaitResults(form);
    }

    private static ResultsForm find(SearchForm form, int row, String value) {
        ResultsForm results = submit(form, row, value);
        assertNotNull("no results for " + value, results);
        return results;
    }

    /** Waits until the search has ended: another form is shown, or the form tells a message. */
    private static ResultsForm awaitResults(SearchForm form) {
        // The search thread hides the progress before the results form is shown or the message set.
        List<String> messages = new ArrayList<>();
        for (String key : new String[] {"rw.msg.sr.nf", "rw.msg.sr.er1", "rw.msg.sr.er3", "rw.msg.sr.er4"}) {
            messages.add(AppConfig.getText(key));
        }
        AppDriver.waitFor(() -> {
            Form cur = Display.getInstance().getCurrent();
            return cur != form || !AppDriver.find(form, InfiniteProgress.class).get(0).isVisible()
                    && AppDriver.find(form, com.codename1.ui.Label.class).stream().anyMatch(l -> messages.contains(l.getText()));
        });
        AppDriver.idle();
        Form cur = AppDriver.current();
        return cur instanceof ResultsForm && cur != app.getScreen() ? (ResultsForm) cur : null;
    }

    private static RadioButton radio(SearchForm form, int i) {
        return AppDriver.onEdt(() -> AppDriver.find(form, RadioButton.class).get(i));
    }

    /**
     * Taps join radio i (three a row: AND, OR, MINUS) and waits until the form has that many criteria
     * rows and, when selected is set, radio i is selected: the form rebuilds its rows after the tap.
     */
    private static void join(SearchForm form, int i, int rows, boolean selected) {
        AppDriver.tap(radio(form, i));
        AppDriver.waitFor(() -> AppDriver.find(form, ContainerPanel.class).size() == rows
                && (!selected || AppDriver.find(form, RadioButton.class).get(i).isSelected()));
    }

    /** The selected index of each picker on the form. */
    private static List<Integer> selectedIndexes(Form form) {
        List<Integer> indexes = new ArrayList<>();
        for (Picker picker : pickers(form)) {
            indexes.add(AppDriver.onEdt(picker::getSelectedStringIndex));
        }
        return indexes;
    }

    private static List<Picker> pickers(Form form) {
        return AppDriver.onEdt(() -> AppDriver.find(form, Picker.class));
    }

    private static List<String> values(SearchForm form) {
        return AppDriver.onEdt(() -> {
            List<String> values = new ArrayList<>();
            for (ContainerPanel field : AppDriver.find(form, ContainerPanel.class)) {
                values.add(field.getText());
            }
            return values;
        });
    }
}
