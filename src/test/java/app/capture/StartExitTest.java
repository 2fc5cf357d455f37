package app.capture;

import com.codename1.ui.Form;
import static org.junit.Assert.*;

import com.cynedor.xware.rware.CynedorMain;
import org.junit.BeforeClass;
import org.junit.Test;

/** J0 with no database, and J11: the program starts as the host starts it, and exits through command 1. */
public class StartExitTest {
    @BeforeClass
    public static void device() throws Exception {
        AppDriver.newDevice();
    }

    @Test
    public void startsWithMainScreenAndExitsSavingPrefs() {
        CynedorMain app = AppDriver.startAndLoad();
        Form main = AppDriver.current();
        assertSame(app.getScreen(), main);
        assertEquals(AppConfig.getText("rw.msg.appname"), main.getTitle());
        MediaItem header = (MediaItem) AppDriver.onEdt(() -> AppDriver.list(main).getModel().getItemAt(2));
        assertEquals(AppConfig.getText("rw.msg.dh.st").replaceAll("\\s+", " "), String.join(" ", header.getTags()));
        for (int id = 1; id <= 6; id++) {
            assertEquals(id, AppDriver.command(main, id).getId());
        }

        AppDriver.act(() -> AppConfig.putInt("pf.fs", 1));
        AppDriver.press(main, 1);
        AppDriver.waitFor(AppDriver.exited::get);
        // a second start reads the saved list style back (from the file, as a new process would):
        // the fast-scroll list
        AppDriver.act(() -> AppConfig.putInt("pf.fs", 0));
        com.codename1.io.Storage.getInstance().clearCache();
        assertTrue(AppDriver.list(AppDriver.startAndLoad().getScreen()) instanceof app.ui.ThumbScrollPane);
    }
}
