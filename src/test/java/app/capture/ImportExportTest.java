/*
 * Drives one shared app, started once on the default database, through CSV import, database export
 * and failed imports, checking the results in prefs, in the open database and on the main screen.
 * Each import test writes a CSV, lets AppDriver.importFile open it, then reads pf.db.name,
 * pf.db.list, the per-file options key, the catalog width taken from the SIZE= trailer and the
 * listed titles. The tests share the app and its prefs, so the two failure tests tap cancel and
 * wait until the app has reopened a database before they return. dbFiles snapshots the port's
 * database folder to show that a refused import left no file behind.
 */
package app.capture;

import com.codename1.components.InfiniteProgress;
import com.codename1.io.FileSystemStorage;
import com.codename1.ui.Label;
import static org.junit.Assert.*;

import com.cynedor.xware.rware.CynedorMain;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J8c: import a database file picked with the file chooser; J8e: export the open database to CSV. */
public class ImportExportTest {
    /**
     * Set once before any test; every test imports into or reopens this same instance.
     */
    private static CynedorMain app;

    @BeforeClass
    public static void device() throws Exception {
        app = AppDriver.startWithDefaultDatabase();
    }

    @Test
    public void importedFileBecomesTheOpenDatabase() throws Exception {
        // The SIZE=64 line is a trailer, not a record: only the two book rows are listed, and Beta
        // Book's empty ISBN still gives a row.
        AppDriver.importFile(app, "shelf.csv",
                "TITLE,AUTHOR,ISBN,STATUS\nAlpha Book,Ann Able,9780306406157,Own\nBeta Book,Bob Baker,,Want\nSIZE=64\n");
        // A successful import makes the file the current database and adds it to the known list.
        assertEquals("shelf.csv", AppConfig.getString("pf.db.name", null));
        assertTrue(Arrays.asList(AppConfig.getList("pf.db.list", null)).contains("shelf.csv"));
        assertEquals(Arrays.asList("Alpha Book", "Beta Book"), AppDriver.titles(app.getScreen()));
    }

    @Test
    public void importReadsTheOptionsLineAndTheSizeTrailer() throws Exception {
        // The line above the header holds the options, stored under pf.db.ucol. plus the file
        // name; SIZE=96 becomes the catalog width.
        AppDriver.importFile(app, "options.csv",
                "Shelf,Room\nTITLE,AUTHOR\nGamma Book,Gus Gray\nSIZE=96\n");
        assertArrayEquals(new String[] {"Shelf", "Room"}, AppConfig.getList("pf.db.ucol.options.csv", null));
        // Index 0 yields the first stored option, Shelf.
        assertEquals("Shelf", Database.getOptionOrDefault("x", 0));
        assertEquals(96, app.getDatabase().getCatalog().getWidth());
        assertEquals(Arrays.asList("Gamma Book"), AppDriver.titles(app.getScreen()));

        // "KO" means no options: an earlier import's options are dropped.
        AppDriver.importFile(app, "options.csv", "KO\nTITLE,AUTHOR\nGamma Book,Gus Gray\n");
        // Reimporting under the same name replaces that key, so it is gone rather than kept from
        // the first import.
        assertNull(AppConfig.getList("pf.db.ucol.options.csv", null));
    }

    /** Lines after a SIZE= record are left unread; the next import and Create default don't read them. */
    @Test
    public void eachImportReadsOnlyItsOwnFile() throws Exception {
        AppDriver.importFile(app, "harbour.csv", "TITLE,AUTHOR\nHarbour Book,Hal Hart\nSIZE=32\nChecked,Wren Abbott\n");
        AppDriver.importFile(app, "orchard.csv", "TITLE,AUTHOR\nOrchard Book,Olive Orr\nSIZE=32\nEnd of list\n");
        // Neither trailing line shows up as a record: the list holds only the orchard file's one
        // book.
        assertEquals(Arrays.asList("Orchard Book"), AppDriver.titles(app.getScreen()));
        AppDriver.createDefaultDatabase(app);
        // Create default brings back the eight bundled records.
        assertEquals(8, AppDriver.titles(app.getScreen()).size());
    }

    /** CRLF lines read in 10240-byte fills: the é of the title at byte 10239 and the CR of SIZE= at byte 20479 end a fill. */
    @Test
    public void linesSplitByABufferRefillReadWhole() throws Exception {
        // Worked offsets: the 14-byte header plus 269 rows of 38 bytes put the title at byte
        // 10236, so é, two UTF-8 bytes, starts at 10239; the 52-byte title line and 268 more rows
        // put SIZE= at 20472 and its CR at 20479.
        String row = "Field Notes on Small Rivers,Ann Ames\r\n"; // 38 bytes
        String title = "Café Society in the Old Harbour Quarter";
        AppDriver.importFile(app, "refill.csv", "TITLE,AUTHOR\r\n" + row.repeat(269) + title + ",Anna Ames\r\n"
                + row.repeat(268) + "SIZE=96\r\n");
        // Finding the whole title shows the split é was joined across the fill.
        assertTrue(AppDriver.titles(app.getScreen()).contains(title));
        // Width 96 shows the SIZE= line split at its CR was still read.
        assertEquals(96, app.getDatabase().getCatalog().getWidth());
    }

    @Test
    public void importWithNoFilePickedSaysSoAndCreatesNothing() throws Exception {
        // Snapshots taken before, compared afterwards to show nothing was added.
        List<String> before = dbFiles();
        String[] listBefore = AppConfig.getList("pf.db.list", null);
        // Command 3 on the main screen leads to the database chooser, whose import entry opens the
        // import form.
        AppDriver.press(app.getScreen(), 3);
        AppDriver.tap(AppDriver.waitForForm(DatabaseChooserForm.class), AppConfig.getText("rw.msg.ch.im"));
        ImportForm form = AppDriver.waitForForm(ImportForm.class);
        // Select is tapped but no path is delivered, so Import runs with no file picked.
        AppDriver.tap(form, AppConfig.getText("xw.msg.im.sel"));
        AppDriver.tap(form, AppConfig.getText("xw.msg.im.imp"));
        String expected = AppConfig.getText("rw.msg.im.s2");
        AppDriver.waitFor(() -> AppDriver.find(form, Label.class).stream().anyMatch(l -> expected.equals(l.getText())));
        assertArrayEquals(listBefore, AppConfig.getList("pf.db.list", null));
        assertEquals(before, dbFiles());
        AppDriver.tap(form, AppConfig.getText("cancel"));
        AppDriver.waitFor(() -> app.getDatabase() != null); // the app reopens the current database
        AppDriver.waitLoaded(app);
    }

    /** An empty file is refused with the form's message; the form is no longer busy. */
    @Test
    public void importOfAnEmptyFileSaysItCannotBeRead() throws Exception {
        // A zero-length file in the documents folder, to be picked through the chooser.
        File file = new File(AppDriver.documents(), "empty.csv");
        Files.writeString(file.toPath(), "");
        AppDriver.press(app.getScreen(), 3);
        AppDriver.tap(AppDriver.waitForForm(DatabaseChooserForm.class), AppConfig.getText("rw.msg.ch.im"));
        ImportForm form = AppDriver.waitForForm(ImportForm.class);
        AppDriver.tap(form, AppConfig.getText("xw.msg.im.sel"));
        // Hands the waiting chooser the file's path under the data folder root; the assertion
        // checks it was accepted.
        assertTrue(com.codename1.ext.filechooser.FileChooser.deliver(DocumentFiles.getDataFolderRoot() + "empty.csv"));
        AppDriver.tap(form, AppConfig.getText("xw.msg.im.imp"));
        String s2 = AppConfig.getText("rw.msg.im.s2");
        AppDriver.waitFor(() -> AppDriver.labels(form).contains(s2));
        // A hidden progress indicator means the form left its busy state after the refusal.
        assertFalse(AppDriver.onEdt(() -> AppDriver.find(form, InfiniteProgress.class).get(0).isVisible()));
        AppDriver.tap(form, AppConfig.getText("cancel"));
        AppDriver.waitFor(() -> app.getDatabase() != null); // the app reopens the current database
        AppDriver.waitLoaded(app);
    }

    @Test
    public void exportWritesTheOpenDatabaseAsQuotedCsv() throws Exception {
        // The CSV covers a quoted comma, doubled quotes, an empty field and a last row with no
        // STATUS value.
        AppDriver.importFile(app, "stock.csv",
                "TITLE,AUTHOR,STATUS\nDelta Book,\"Dee, Dana\",Own\n\"Epsilon \"\"E\"\" Book\",,Want\nZeta Book,Zed Zane\n");
        AppDriver.press(app.getScreen(), 3);
        AppDriver.tap(AppDriver.waitForForm(DatabaseChooserForm.class), AppConfig.getText("rw.msg.ch.ex"));
        ExportForm form = AppDriver.waitForForm(ExportForm.class);
        AppDriver.tap(form, AppConfig.getText("rw.msg.ex.ex"));
        String done = AppConfig.getTextWithArg("rw.msg.ex.dn", "stock.csv");
        AppDriver.waitFor(() -> AppDriver.find(form, Label.class).stream().anyMatch(l -> done.equals(l.getText())));
        // Export quotes every field, doubles inner quotes and ends lines with CRLF; both the empty
        // AUTHOR and the missing STATUS come out as "".
        assertEquals("\"TITLE\",\"AUTHOR\",\"STATUS\"\r\n"
                + "\"Delta Book\",\"Dee, Dana\",\"Own\"\r\n"
                + "\"Epsilon \"\"E\"\" Book\",\"\",\"Want\"\r\n"
                + "\"Zeta Book\",\"Zed Zane\",\"\"\r\n", // a NULL field
                Files.readString(new File(AppDriver.documents(), "stock.csv").toPath()));
        // Done returns to the main screen.
        AppDriver.tap(form, AppConfig.getText("done"));
        assertSame(app.getScreen(), AppDriver.current());
    }

    /** The database files in the port's database folder (a FileSystemStorage path), sorted. */
    private static List<String> dbFiles() throws IOException {
        // The path for any name serves only to find its folder: everything after the last slash is
        // cut off.
        String path = com.codename1.db.Database.getDatabasePath("x");
        List<String> files = new ArrayList<>(Arrays.asList(
                FileSystemStorage.getInstance().listFiles(path.substring(0, path.lastIndexOf('/') + 1))));
        // Natural order, so the before and after lists compare the same whatever order listFiles
        // returns.
        files.sort(null);
        return files;
    }
}
