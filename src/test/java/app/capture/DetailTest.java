package app.capture;

import com.codename1.ui.BrowserComponent;
import com.codename1.ui.Button;
import static org.junit.Assert.*;

import com.cynedor.xware.rware.CynedorMain;
import com.cynedor.xware.rware.TemplateExpander;
import com.codename1.ui.events.SelectionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/** J2: a tapped row opens its record's detail; previous, next and back. Then the template markers. */
public class DetailTest {
    static CynedorMain app;

    @BeforeClass
    public static void device() throws Exception {
        app = AppDriver.startWithDefaultDatabase();
    }

    /** Waits until the detail form shows the record with this title and returns its HTML. */
    private static String shown(DetailForm form, String title) {
        BrowserComponent view = AppDriver.onEdt(() -> AppDriver.find(form, BrowserComponent.class).get(0));
        AppDriver.waitFor(() -> String.valueOf(AppDriver.page(view)).contains("<h3>" + title + "</h3>"));
        return AppDriver.onEdt(() -> AppDriver.page(view));
    }

    /** Taps the detail form's previous (3) or next (2) button and waits for the page, as a user would. */
    private static void step(DetailForm form, int id) {
        Button button = AppDriver.onEdt(() -> AppDriver.find(form, Button.class).stream()
                .filter(b -> b.getCommand() != null && b.getCommand().getId() == id).findFirst().get());
        BrowserComponent view = AppDriver.onEdt(() -> AppDriver.find(form, BrowserComponent.class).get(0));
        AppDriver.tap(button);
        AppDriver.waitFor(() -> !"<html></html>".equals(AppDriver.page(view)));
    }

    /**
     * The user presses the detail form's back command (id 1, its toolbar back command), as
     * AppDriver.press does; AppDriver.command cannot be used here, it fails on a toolbar without
     * overflow commands (getOverflowCommands() is null).
     */
    private static void back(DetailForm form) {
        com.codename1.ui.Command c = AppDriver.onEdt(form::getBackCommand);
        assertEquals(1, c.getId());
        AppDriver.act(() -> form.dispatchCommand(c, new com.codename1.ui.events.ActionEvent(c)));
    }

    /** Whether the list's viewport shows the whole row (rows of equal height); on the event thread. */
    private static boolean rowVisible(com.codename1.ui.List list, int row) {
        int rows = list.getModel().getSize();
        int rowHeight = (list.getPreferredH() - list.getStyle().getVerticalPadding()) / rows;
        int top = row * rowHeight;
        return top >= list.getScrollY() && top + rowHeight <= list.getScrollY() + list.getHeight();
    }

    private static String image(byte[] png) {
        return "<img src=\"" + BrowserComponent.createDataURI(png, "image/png") + "\"";
    }

    @Test
    public void tappedRowShowsItsRecordThenPreviousNextAndBack() {
        ResultsForm main = app.getScreen();
        com.codename1.ui.List list = AppDriver.list(main);
        AppDriver.tapRow(list, 2);
        DetailForm detail = AppDriver.waitForForm(DetailForm.class);
        assertEquals(AppConfig.getText("rw.msg.dt.tit"), detail.getTitle());
        String html = shown(detail, "Summer at Halden Bay");
        assertTrue(html, html.contains("<b>By:</b> Ingrid Sola<br>"));
        assertTrue(html, html.contains("<b>Publisher:</b> Kestrel House<br>"));
        assertTrue(html, html.contains("<b>ISBN:</b> 978-0-679-73302-7<br>"));
        assertTrue(html, html.contains(image(DetailForm.noImageBytes)));

        step(detail, 3);
        html = shown(detail, "Field Notes on Small Rivers");
        assertTrue(html, html.contains("<b>By:</b> Helen Okafor<br>") && html.contains("<b>With:</b> James Whitcombe<br>"));
        for (int i = 0; i < 3; i++) {
            step(detail, 2);
        }
        html = shown(detail, "The Salt Road Atlas");
        MediaItem atlas = (MediaItem) AppDriver.onEdt(() -> list.getModel().getItemAt(4));
        assertTrue(html, html.contains(image(app.getDatabase().readBytes(atlas.getImageId()))));
        assertFalse(html.contains(image(DetailForm.noImageBytes)));

        // back marks the record last shown (row 4) as the list's selection, which the real list scrolls
        // into view, and then clears the selection
        List<Integer> selections = new ArrayList<>();
        SelectionListener heard = (before, now) -> selections.add(now);
        AppDriver.act(() -> list.getModel().addSelectionListener(heard));
        back(detail);
        AppDriver.act(() -> list.getModel().removeSelectionListener(heard));
        assertSame(main, AppDriver.current());
        assertEquals(Arrays.asList(4, -1), selections);
        assertTrue(AppDriver.onEdt(() -> rowVisible(list, 4)));

        // the ends: next on the last row and previous on the first stay where they are
        AppDriver.tapRow(list, 7);
        detail = AppDriver.waitForForm(DetailForm.class);
        shown(detail, "A Quiet Grammar of Birds");
        step(detail, 2);
        step(detail, 3);
        shown(detail, "Lanterns Over the Delta");
        back(detail);
        AppDriver.tapRow(list, 0);
        detail = AppDriver.waitForForm(DetailForm.class);
        shown(detail, "The Last Ferry to Orsk");
        step(detail, 3);
        step(detail, 2);
        shown(detail, "Field Notes on Small Rivers");
    }

    @Test
    public void templateMarkerOptions() {
        String[] names = app.getDatabase().getNames();
        String[] record = new String[names.length];
        Arrays.fill(record, "");
        List<String> columns = Arrays.asList(names);
        record[columns.indexOf("TITLE")] = "The Salt Road Atlas";
        record[columns.indexOf("ISBN")] = "9780143007128";
        record[columns.indexOf("SIGNED")] = "Signed";
        record[columns.indexOf("MY_RATING")] = "0";
        record[columns.indexOf("MY_COMMENTS")] = "one\ntwo";
        String template = "[[$TITLE-U]]|[[$TITLE-S=4-L=4]]|[[$TITLE-L=3-U]]|[[$TITLE-H-Y]]|[[$ISBN]]"
                + "|[[$SIGNED-H=<i>signed</i>]]|[[$SERIES-H=<i>series</i>]]|[[$RATING]]|[[$NOSUCH]]"
                + "|[[$COMMENTS]]\n<bR>\n[[$AUTHOR";
        String html = AppDriver.onEdt(() -> ((DetailForm) new TemplateExpander()).renderDetail(record, null, template));
        assertEquals("THE SALT ROAD ATLAS|Salt|THE|The Salt Road Atlas|978-0-14-300712-8"
                + "|<i>signed</i>||||one<BR>two", html);
    }
}
