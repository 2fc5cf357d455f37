package app.capture;

import com.codename1.codescan.CodeScanner;
import com.codename1.media.MediaManager;
import com.codename1.ui.Dialog;
import com.codename1.ui.Label;
import com.codename1.ui.list.ListModel;
import static org.junit.Assert.*;

import app.ui.ContainerPanel;
import app.ui.FlatContainer;
import app.ui.ThemedContainer;
import com.cynedor.xware.rware.CynedorMain;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J6: ISBNs typed or scanned are checked and listed; clear; the list file keeps them across visits. */
public class CaptureTest {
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
        AppDriver.act(() -> AppDriver.find(form, ThemedContainer.class).get(1).tap()); // Scan
        assertTrue(CodeScanner.deliver("9780262033848"));
        AppDriver.idle();
        assertEquals(BOTH, codes(form));

        int beeps = MediaManager.playedCount();
        type(form, "978-0-306-40615-8");
        assertEquals(AppConfig.getText("rw.msg.ca.e1"), status(form));
        assertEquals(beeps + 1, MediaManager.playedCount());
        type(form, "0306406152");
        assertEquals(AppConfig.getText("rw.msg.ca.e2"), status(form));
        assertEquals(BOTH, codes(form));
        AppDriver.act(() -> AppConfig.putBoolean("pf.ca.du", true));
        type(form, "0306406152");
        assertEquals(3, codes(form).size());
        AppDriver.act(() -> AppConfig.putBoolean("pf.ca.du", false));

        done(app, form);
        File file = new File(AppDriver.documents(), "capture.txt");
        assertEquals(codes(form), Files.readAllLines(file.toPath()));
        CaptureForm again = open(app);
        assertEquals(codes(form), codes(again));

        FlatContainer trash = AppDriver.find(again, FlatContainer.class).get(1);
        Dialog.answerNext(false, true);
        AppDriver.act(trash::tap);
        assertEquals(3, codes(again).size());
        AppDriver.act(trash::tap);
        assertEquals(AppConfig.getText("rw.msg.ca.cl.wm"), Dialog.lastText());
        assertTrue(codes(again).isEmpty());
        done(app, again);
        assertFalse(file.exists());
    }

    @Test
    public void listIsNotRestoredWhenAutoPopulateIsOff() {
        CynedorMain app = AppDriver.startAndLoad();
        CaptureForm form = open(app);
        type(form, "9780262033848");
        done(app, form);
        AppDriver.act(() -> AppConfig.putBoolean("pf.ca.ap", false));
        CaptureForm again = open(app);
        AppDriver.act(() -> AppConfig.putBoolean("pf.ca.ap", true));
        assertTrue(codes(again).isEmpty());
        done(app, again); // an empty list deletes the file
    }

    private static CaptureForm open(CynedorMain app) {
        AppDriver.press(app.getScreen(), 4);
        return AppDriver.waitForForm(CaptureForm.class);
    }

    private static void type(CaptureForm form, String text) {
        AppDriver.act(() -> AppDriver.find(form, ContainerPanel.class).get(0).submit(text));
    }

    private static void done(CynedorMain app, CaptureForm form) {
        AppDriver.act(() -> form.dispatchCommand(form.getToolbar().getBackCommand()));
        assertSame(app.getScreen(), AppDriver.current());
    }

    private static String status(CaptureForm form) {
        return AppDriver.onEdt(() -> AppDriver.find(form, Label.class).stream()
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
