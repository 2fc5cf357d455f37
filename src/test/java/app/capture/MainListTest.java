/*
 * Checks the main list built at start from the database named by pf.db.name: each row's record,
 * tags and thumbnail, a database larger than one loading batch, the header shown for an empty or
 * missing file, and the letter and thumb jumps. restart saves the prefs a test needs and starts
 * the app again, so tests set their own state instead of depending on order. Helpers read list
 * state through AppDriver.onEdt, and visibleRows waits for scrolling to stop before working out
 * which rows lie wholly inside the viewport.
 */
package app.capture;

import com.codename1.ui.Component;
import com.codename1.ui.Form;
import static org.junit.Assert.*;

import app.ui.PaddedItem;
import app.ui.ThumbScrollPane;
import com.cynedor.xware.rware.BookSummaryFormat;
import com.cynedor.xware.rware.CynedorMain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/** J0 and J1: at start the database named by pf.db.name is opened and listed; letters and the thumb jump. */
public class MainListTest {
    @BeforeClass
    public static void device() throws Exception {
        // The instance is not kept: each test calls restart, which returns the newly started app.
        AppDriver.startWithDefaultDatabase();
    }

    /** Saves these prefs and starts the program again as the host does. */
    private static CynedorMain restart(String dbName, int fs, int ob) {
        // The prefs are saved before startAndLoad so the new start reads them.
        AppDriver.act(() -> {
            AppConfig.putString("pf.db.name", dbName);
            AppConfig.putInt("pf.fs", fs);
            AppConfig.putInt("pf.sr.ob", ob);
            AppConfig.savePrefs();
        });
        return AppDriver.startAndLoad();
    }

    private static String words(String text) {
        // Runs of <, > and spaces become one space, then the ends are trimmed: "<Ann>  Able" gives
        // "Ann Able".
        return text.replaceAll("[<> ]+", " ").trim();
    }

    private static MediaItem row(com.codename1.ui.List list, int i) {
        return AppDriver.onEdt(() -> (MediaItem) list.getModel().getItemAt(i));
    }

    /** What the list shows for row i: its renderer's component for that row (on the event thread). */
    private static Component renderRow(com.codename1.ui.List list, int i) {
        // The last argument passes the row as unselected.
        return list.getRenderer().getListCellRendererComponent(list, list.getModel().getItemAt(i), i, false);
    }

    /** Waits until the list's scroll motion has stopped. */
    private static void settle(com.codename1.ui.List list) {
        // MIN_VALUE never matches a first reading; up to 100 samples 100 ms apart, and two equal
        // readings in a row count as stopped.
        int last = Integer.MIN_VALUE;
        for (int k = 0; k < 100; k++) {
            int y = AppDriver.onEdt(list::getScrollY);
            if (y == last) {
                return;
            }
            last = y;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the list kept scrolling");
    }

    /** The rows wholly inside the list's viewport once it has stopped scrolling: {first, last}. */
    private static int[] visibleRows(com.codename1.ui.List list) {
        settle(list);
        return AppDriver.onEdt(() -> {
            int rowHeight;
            try {
                // getElementSize is reached by reflection with setAccessible, and its height is
                // taken as the height of every row.
                java.lang.reflect.Method m = com.codename1.ui.List.class.getDeclaredMethod("getElementSize", boolean.class, boolean.class);
                m.setAccessible(true);
                rowHeight = ((com.codename1.ui.geom.Dimension) m.invoke(list, false, true)).getHeight();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // Scroll position less the top padding gives the viewport's top edge in row
            // coordinates.
            int top = list.getScrollY() - list.getStyle().getPaddingTop();
            int bottom = top + list.getHeight() - list.getStyle().getVerticalPadding();
            // Rounds up so a partly hidden top row is left out: top 50 and rows 40 high give
            // (50+39)/40 = 2, since row 1 spans 40 to 80.
            int first = (top + rowHeight - 1) / rowHeight;
            // Rounds down, then caps at the row count: bottom 200 and rows 40 high give 5 - 1 = 4,
            // as row 4 ends exactly at 200.
            int last = Math.min(bottom / rowHeight, list.getModel().getSize()) - 1;
            return new int[] {first, last};
        });
    }

    private static String header(Form main) {
        // For an empty or missing database the message is read from row 2's tags.
        return String.join(" ", row(AppDriver.list(main), 2).getTags());
    }

    @Test
    public void listsEveryRecordOfTheConfiguredDatabase() {
        // Without pf.db.list the start rebuilds it, which the end of the test expects to hold only
        // default.csv.
        AppDriver.act(() -> AppConfig.removePref("pf.db.list"));
        CynedorMain app = restart("default.csv", 0, 1);
        Form main = AppDriver.current();
        com.codename1.ui.List list = AppDriver.list(main);
        Database db = app.getDatabase();
        // The list shows the database's own collection as its model.
        assertSame(db.getCollection(), AppDriver.onEdt(list::getModel));

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            MediaItem item = row(list, i);
            String[] record = db.readStrings(item.getId());
            titles.add(Database.lookupValue(record, "TITLE"));
            // Each row's tags are the words of field 1 of its record.
            assertEquals(words(db.readStringAt(record, 1)), String.join(" ", item.getTags()));
        }
        assertEquals(8, db.getSize());
        assertEquals(Arrays.asList("A Quiet Grammar of Birds", "Field Notes on Small Rivers",
                "Lanterns Over the Delta", "Practical Stonework", "Summer at Halden Bay",
                "The Last Ferry to Orsk", "The Salt Road Atlas", "Winter at Halden Bay"), titles);

        // the one record with an image gets its thumbnail once the loader has read it; the others none
        PaddedItem thumb = AppDriver.find(AppDriver.onEdt(() -> renderRow(list, 6)), PaddedItem.class).get(0);
        // The row is rendered again on each poll so the renderer picks up the icon once loaded.
        AppDriver.waitFor(() -> { renderRow(list, 6); return thumb.getIcon() != null; });
        assertEquals(48, AppDriver.onEdt(() -> thumb.getIcon().getWidth()).intValue());
        // Checking the same PaddedItem after rendering row 0 relies on the renderer reusing its
        // component.
        assertNull(AppDriver.onEdt(() -> { renderRow(list, 0); return thumb.getIcon(); }));

        // Reloaded from storage to show the start saved both prefs.
        AppConfig.loadPrefs();
        assertEquals("default.csv", AppConfig.getString("pf.db.name", null));
        assertEquals(Arrays.asList("default.csv"), Arrays.asList(AppConfig.getList("pf.db.list", null)));
    }

    /** More rows than one loading batch of 100: each record is listed once, in order. */
    @Test
    public void listsEachRowOfALargeDatabaseOnce() throws Exception {
        StringBuilder csv = new StringBuilder("TITLE,AUTHOR,ROWKEY\n");
        List<String> titles = new ArrayList<>();
        // 250 rows span three batches of 100; %03d keeps the text order the same as the numeric
        // order.
        for (int i = 0; i < 250; i++) {
            titles.add(String.format("Book %03d", i));
            csv.append(String.format("Book %03d,Writer %03d,%d%n", i, i, i));
        }
        CynedorMain app = restart("default.csv", 0, 0);
        AppDriver.importFile(app, "large.csv", csv.append("SIZE=48\n").toString());
        assertEquals(titles, AppDriver.titles(app.getScreen()));
    }

    @Test
    public void emptyOrMissingDatabaseShowsItsHeader() {
        AppDriver.act(() -> {
            // Writes empty.csv with four columns and no rows, so the start finds a file but no
            // records.
            Database empty = new BookSummaryFormat(null);
            empty.removeAll(new String[] {"TITLE", "AUTHOR", "ISBN", "ROWKEY"});
            empty.selectTable("empty.csv");
            empty.putValue("2024-01-01", null);
            empty.close();
        });
        Form main = restart("empty.csv", 0, 0).getScreen();
        assertEquals(words(AppConfig.getText("rw.msg.dh.nf")), header(main));

        main = restart("gone.csv", 0, 0).getScreen();
        // A name with no file behind it gives a different message from an empty file.
        assertEquals(words(AppConfig.getText("rw.msg.dh.st")), header(main));
    }

    @Test
    public void letterButtonAndThumbJumpInTheList() {
        Form main = restart("default.csv", 0, 0).getScreen();
        com.codename1.ui.List list = AppDriver.list(main);
        List<String> letters = new ArrayList<>();
        for (ResultsForm.LetterButton b : AppDriver.find(main, ResultsForm.LetterButton.class)) {
            letters.add(b.getText());
        }
        assertEquals(Arrays.asList("D", "H", "I", "M", "O", "P", "T"), letters);
        // The third button, I, selects row 2, the first row whose name field 2 is Ingrid Sola.
        ResultsForm.LetterButton i = AppDriver.find(main, ResultsForm.LetterButton.class).get(2);
        AppDriver.tap(i);
        assertEquals(2, AppDriver.onEdt(list::getSelectedIndex).intValue());
        assertEquals("Ingrid Sola", row(list, 2).getName(2));

        // pf.fs 1 gives a ThumbScrollPane and no letter buttons.
        main = restart("default.csv", 1, 0).getScreen();
        ThumbScrollPane pane = (ThumbScrollPane) AppDriver.list(main);
        assertTrue(AppDriver.find(main, ResultsForm.LetterButton.class).isEmpty());
        // Dragging from the top to far below the end moves the thumb to the last row.
        AppDriver.act(() -> { pane.pointerPressed(0, 0); pane.pointerDragged(0, 10000); pane.pointerReleased(0, 10000); });
        int[] rows = visibleRows(pane); // scrolled to the last row: it is shown, the first is not
        assertEquals(7, rows[1]);
        assertTrue(rows[0] > 0);
        // Dragging back to y 0 returns to the first row.
        AppDriver.act(() -> { pane.pointerPressed(0, 0); pane.pointerDragged(0, 0); pane.pointerReleased(0, 0); });
        rows = visibleRows(pane); // back to the first row
        assertEquals(0, rows[0]);
        assertTrue(rows[1] < 7);
    }
}
