package app.capture;

import com.codename1.ui.Button;
import com.codename1.ui.Display;
import static org.junit.Assert.*;

import app.ui.ContainerPanel;
import com.cynedor.xware.rware.CynedorMain;
import org.junit.BeforeClass;
import org.junit.Test;
import server.DesktopServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** J7: upload the captured codes to the desktop server; bad host/port refused, no server reported. */
public class UploadTest {
    @BeforeClass
    public static void device() throws Exception {
        AppDriver.newDevice();
    }

    @Test
    public void uploadsCapturedCodesAfterRefusingBadInput() throws Exception {
        // The server's catalogue file plays no part in an upload (the bundled default.csv now lives
        // inside rwtheme.res); a one-record file in the import format stands for it.
        File csv = File.createTempFile("catalogue", ".csv");
        csv.deleteOnExit();
        Files.writeString(csv.toPath(), "\"ROWKEY\",\"TITLE\"\n\"1\",\"A book\"\n");
        DesktopServer server = new DesktopServer(0, csv);
        int port = server.start();
        int deadPort;
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        CynedorMain app = AppDriver.startAndLoad();
        AppDriver.press(app.getScreen(), 4);
        CaptureForm capture = AppDriver.waitForForm(CaptureForm.class);
        ContainerPanel isbn = AppDriver.find(capture, ContainerPanel.class).get(0);
        AppDriver.submit(isbn, "0-306-40615-2");
        AppDriver.submit(isbn, "9780262033848");
        Button captureUpload = button(capture, AppConfig.getText("rw.msg.ca.ul"));
        Display.getInstance().callSerially(() -> click(captureUpload)); // the upload dialog is modal
        UploadForm upload = AppDriver.waitForForm(UploadForm.class);

        assertEquals(AppConfig.getText("rw.msg.co.e11"), tryUpload(upload, " ", "" + port));
        assertEquals(AppConfig.getText("rw.msg.co.e12"), tryUpload(upload, "localhost", ""));
        assertEquals(AppConfig.getText("rw.msg.co.e13"), tryUpload(upload, "localhost", "80a"));
        tryUpload(upload, "localhost", "" + deadPort);
        AppDriver.waitFor(() -> labels(upload).contains(AppConfig.getText("xw.msg.co.e5")));
        String error = AppConfig.getText("xw.msg.co.e4");
        assertTrue(texts(upload).get(2).startsWith(error.substring(0, error.indexOf("{0}"))));
        assertEquals(Arrays.asList(), server.getUploadedCodes());

        // A cancel right after Upload sends nothing, and Upload can be tapped again.
        List<ContainerPanel> fields = AppDriver.find(upload, ContainerPanel.class);
        Button cancel = button(upload, AppConfig.getText("cancel"));
        Button send = button(upload, AppConfig.getText("rw.msg.ul.ul"));
        AppDriver.act(() -> { fields.get(0).setText("127.0.0.1"); fields.get(1).setText("" + port); click(send); click(cancel); });
        AppDriver.waitFor(() -> labels(upload).contains(AppConfig.getText("rw.msg.oc")));
        assertEquals(Arrays.asList(), server.getUploadedCodes());

        tryUpload(upload, "127.0.0.1", "" + port);
        AppDriver.waitFor(() -> labels(upload).contains(AppConfig.getText("rw.msg.ul.dn")));
        assertEquals(Arrays.asList("9780306406157", "9780262033848"), server.getUploadedCodes());
        AppDriver.tap(upload, AppConfig.getText("done"));
        AppDriver.waitFor(() -> Display.getInstance().getCurrent() == capture);
        assertSame(capture, AppDriver.current());
    }

    /** Types host and port, taps Upload; returns the status line right after the tap. */
    private static String tryUpload(UploadForm upload, String host, String port) {
        List<ContainerPanel> fields = AppDriver.find(upload, ContainerPanel.class);
        AppDriver.act(() -> { fields.get(0).setText(host); fields.get(1).setText(port); });
        AppDriver.tap(upload, AppConfig.getText("rw.msg.ul.ul"));
        return texts(upload).get(2);
    }

    /**
     * The plain labels of the dialog's body: host, port, status and detail lines (the dialog's
     * title, also a plain label on the real framework, is left out).
     */
    private static List<String> texts(UploadForm upload) {
        return AppDriver.onEdt(() -> labels(upload));
    }

    /** As texts(upload), read on the calling (event) thread: for waitFor conditions. */
    private static List<String> labels(UploadForm upload) {
        List<String> texts = new java.util.ArrayList<>();
        for (com.codename1.ui.Label label : AppDriver.find(upload.getContentPane(), com.codename1.ui.Label.class)) {
            if (label.getClass() == com.codename1.ui.Label.class) {
                texts.add(label.getText());
            }
        }
        return texts;
    }

    private static Button button(com.codename1.ui.Form form, String text) {
        return AppDriver.onEdt(() -> AppDriver.find(form, Button.class).stream()
                .filter(b -> text.equals(b.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + text)));
    }

    /** A press and a release of the button, on the event thread. */
    private static void click(Button button) {
        button.pressed();
        button.released();
    }
}
