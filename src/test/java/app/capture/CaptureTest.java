/*
 * Drives the capture form through AppDriver on a device folder created once for both tests. Each
 * test starts the app, opens the form with the main screen's command 4, enters codes by typing
 * into the first ContainerPanel or by tapping Scan and having DeviceScanner deliver a code, and
 * leaves through the title bar's back button. The list model and the plain status label are read
 * on the event thread, while the list file named by pf.cf is read straight from the documents
 * folder. Each test ends by asserting that no list file is left and restores any preference it
 * switched, so neither depends on which test runs first.
 */
package app.capture;

import com.codename1.ui.Button;
import com.codename1.ui.Command;
import com.codename1.ui.Display;
import com.codename1.ui.Label;
import com.codename1.ui.list.ListModel;
import static org.junit.Assert.*;

import app.ui.ContainerPanel;
import app.ui.FlatContainer;
import app.ui.ThemedContainer;
import com.cynedor.xware.rware.CynedorMain;
import host.DeviceScanner;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J6: ISBNs typed or scanned are checked and listed; clear; the list file keeps them across visits. */
public class CaptureTest {
    /**
     * The hyphenated 13-digit forms the list shows. The ISBN-10 0-306-40615-2 typed below is
     * listed as 978-0-306-40615-7, with its check digit recomputed, and the scanned bare digits
     * gain hyphens.
     */
    private static final List<String> BOTH = Arrays.asList("978-0-306-40615-7", "978-0-262-03384-8");

    @BeforeClass
    public static void device() throws Exception {
        AppDriver.newDevice();
    }

    @Test
    public void capturesTypedAndScannedCodesAndKeepsTheList() throws Exception {
        CynedorMain app = AppDriver.startAndLoad();
        CaptureForm form = open(app);
        type(form, "0-306-40615-2");
        scan(form, "9780262033848");
        assertEquals(BOTH, codes(form));

        // 978-0-306-40615-8 has a wrong check digit (7 is right): it must give message e1 and
        // exactly one new media, the beep.
        int beeps = AppDriver.mediaCreated.get();
        type(form, "978-0-306-40615-8");
        assertEquals(AppConfig.getText("rw.msg.ca.e1"), status(form));
        assertEquals(beeps + 1, AppDriver.mediaCreated.get());
        // The same book as the first code, already listed, so it gives e2 and the list stays at
        // two.
        type(form, "0306406152");
        assertEquals(AppConfig.getText("rw.msg.ca.e2"), status(form));
        assertEquals(BOTH, codes(form));
        // With pf.ca.du on, the duplicate is accepted as a third entry; the switch runs on the
        // event thread and is turned off again at once.
        AppDriver.act(() -> AppConfig.putBoolean("pf.ca.du", true));
        type(form, "0306406152");
        assertEquals(3, codes(form).size());
        AppDriver.act(() -> AppConfig.putBoolean("pf.ca.du", false));

        // On Done the file holds the list's three codes, one a line, equal to the model's items.
        done(app, form);
        assertEquals(codes(form), listFile());
        // With auto-populate on, a new visit restores the list from the file.
        CaptureForm again = open(app);
        assertEquals(codes(form), codes(again));

        // The second FlatContainer is the clear button.
        Button trash = AppDriver.find(again, FlatContainer.class).get(1);
        // Queued without waiting, because the confirmation it opens is modal; answerDialog then
        // waits for the box and answers it.
        Display.getInstance().callSerially(() -> AppDriver.click(trash));
        assertEquals(AppConfig.getText("rw.msg.ca.cl.wm"), AppDriver.answerDialog(AppConfig.getText("cancel")));
        assertEquals(3, codes(again).size());
        Display.getInstance().callSerially(() -> AppDriver.click(trash));
        assertEquals(AppConfig.getText("rw.msg.ca.cl.wm"), AppDriver.answerDialog(AppConfig.getText("ok")));
        assertTrue(codes(again).isEmpty());
        done(app, again);
        assertNull(listFile());
    }

    @Test
    public void listIsNotRestoredWhenAutoPopulateIsOff() throws Exception {
        CynedorMain app = AppDriver.startAndLoad();
        CaptureForm form = open(app);
        type(form, "9780262033848");
        done(app, form);
        AppDriver.act(() -> AppConfig.putBoolean("pf.ca.ap", false));
        CaptureForm again = open(app);
        AppDriver.act(() -> AppConfig.putBoolean("pf.ca.ap", true));
        assertTrue(codes(again).isEmpty());
        assertEquals(Arrays.asList("978-0-262-03384-8"), listFile()); // the file stays
        done(app, again); // an empty list deletes the file
        assertNull(listFile());
    }

    /**
     * Command 4 of the main screen opens the capture form.
     */
    private static CaptureForm open(CynedorMain app) {
        AppDriver.press(app.getScreen(), 4);
        return AppDriver.waitForForm(CaptureForm.class);
    }

    /** The user types the code and ends editing. */
    private static void type(CaptureForm form, String text) {
        // The first ContainerPanel is the code field; submit types into it and fires its action,
        // as ending editing does.
        ContainerPanel field = AppDriver.find(form, ContainerPanel.class).get(0);
        AppDriver.submit(field, text);
    }

    /** The user taps Scan (a real scan starts on the scanner device) and the scanner reads the code. */
    private static void scan(CaptureForm form, String code) {
        // The second ThemedContainer; its text is checked so a changed layout fails here instead
        // of tapping the wrong button.
        Button scan = AppDriver.find(form, ThemedContainer.class).get(1);
        assertEquals(AppConfig.getText("rw.msg.ca.sc"), scan.getText());
        AppDriver.tap(scan);
        // The test fails when deliver returns false; idle then lets what the delivery queued on
        // the event thread run before the next read.
        assertTrue(DeviceScanner.deliver(code));
        AppDriver.idle();
    }

    /**
     * The user taps Done: the back command's button in the title bar (the form's Toolbar puts it
     * on its left side; Form.getBackCommand() stays null on the real framework). Back on the main screen.
     */
    private static void done(CynedorMain app, CaptureForm form) {
        // Exactly one left bar command is required, and its button is found by identity of the
        // command.
        Button back = AppDriver.onEdt(() -> {
            List<Command> left = new ArrayList<>();
            form.getToolbar().getLeftBarCommands().forEach(left::add);
            assertEquals(1, left.size());
            return AppDriver.find(form.getToolbar(), Button.class).stream()
                    .filter(b -> b.getCommand() == left.get(0)).findFirst()
                    .orElseThrow(() -> new AssertionError("no button for the back command"));
        });
        AppDriver.tap(back);
        AppDriver.waitFor(() -> Display.getInstance().getCurrent() == app.getScreen());
        assertSame(app.getScreen(), AppDriver.current());
    }

    /**
     * The lines of the capture list file (preference pf.cf, capture.txt) in the documents folder,
     * or null when there is none.
     */
    private static List<String> listFile() throws Exception {
        // The file name is a preference, read on the event thread and expected to be capture.txt.
        String name = AppDriver.onEdt(() -> AppConfig.getString("pf.cf", null));
        assertEquals("capture.txt", name);
        File file = new File(AppDriver.documents(), name);
        return file.exists() ? Files.readAllLines(file.toPath()) : null; // one code a line
    }

    private static String status(CaptureForm form) {
        // The first component whose class is exactly Label, so buttons and other subclasses are
        // skipped.
        return AppDriver.onEdt(() -> AppDriver.find(form.getContentPane(), Label.class).stream()
                .filter(c -> c.getClass() == Label.class).findFirst().get().getText());
    }

    private static List<Object> codes(CaptureForm form) {
        return AppDriver.onEdt(() -> {
            ListModel model = AppDriver.list(form).getModel();
            List<Object> all = new ArrayList<>();
            for (int i = 0; i < model.getSize(); i++) {
                all.add(model.getItemAt(i));
            }
            return all;
        });
    }
}
