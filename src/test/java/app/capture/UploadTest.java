/*
 * Drives the app's capture and upload screens against an in-process DesktopServer. The app is
 * started, command 4 opens the capture form, two ISBNs are entered, and Upload opens the modal
 * upload form. tryUpload fills host and port and taps Upload for each try: blank host, empty port,
 * non-numeric port, a port with no listener, a cancel right after Upload, then a real upload.
 * After each try the server's recorded codes are checked.
 */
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
        // The socket closes when the block ends, so nothing listens on deadPort and the upload
        // there fails to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        CynedorMain app = AppDriver.startAndLoad();
        AppDriver.press(app.getScreen(), 4);
        CaptureForm capture = AppDriver.waitForForm(CaptureForm.class);
        ContainerPanel isbn = AppDriver.find(capture, ContainerPanel.class).get(0);
        // An ISBN-10 with hyphens: the server later receives it as 9780306406157, the 978 prefix
        // plus a new check digit.
        AppDriver.submit(isbn, "0-306-40615-2");
        AppDriver.submit(isbn, "9780262033848");
        Button captureUpload = AppDriver.button(capture, AppConfig.getText("rw.msg.ca.ul"));
        // The click opens a modal form and blocks its caller, so it is posted to the event thread
        // instead of run through act, leaving this thread free to wait for the form.
        Display.getInstance().callSerially(() -> AppDriver.click(captureUpload)); // the upload dialog is modal
        UploadForm upload = AppDriver.waitForForm(UploadForm.class);

        // Bad input is refused at once, so the status right after the tap already holds the
        // message.
        assertEquals(AppConfig.getText("rw.msg.co.e11"), tryUpload(upload, " ", "" + port));
        assertEquals(AppConfig.getText("rw.msg.co.e12"), tryUpload(upload, "localhost", ""));
        assertEquals(AppConfig.getText("rw.msg.co.e13"), tryUpload(upload, "localhost", "80a"));
        tryUpload(upload, "localhost", "" + deadPort);
        // A connection failure is reported later, from the connection attempt, hence the wait.
        AppDriver.waitFor(() -> AppDriver.labels(upload.getContentPane()).contains(AppConfig.getText("xw.msg.co.e5")));
        String error = AppConfig.getText("xw.msg.co.e4");
        // The message's {0} argument varies, so only the text before it is compared.
        assertTrue(AppDriver.texts(upload.getContentPane()).get(2).startsWith(error.substring(0, error.indexOf("{0}"))));
        assertEquals(Arrays.asList(), server.getUploadedCodes());

        // A cancel right after Upload sends nothing, and Upload can be tapped again.
        List<ContainerPanel> fields = AppDriver.find(upload, ContainerPanel.class);
        Button cancel = AppDriver.button(upload, AppConfig.getText("cancel"));
        Button send = AppDriver.button(upload, AppConfig.getText("rw.msg.ul.ul"));
        // Host, port, Upload and Cancel are done in one step, so the cancel comes before the
        // connection can finish.
        AppDriver.act(() -> { fields.get(0).setText("127.0.0.1"); fields.get(1).setText("" + port); AppDriver.click(send); AppDriver.click(cancel); });
        AppDriver.waitFor(() -> AppDriver.labels(upload.getContentPane()).contains(AppConfig.getText("rw.msg.oc")));
        assertEquals(Arrays.asList(), server.getUploadedCodes());

        tryUpload(upload, "127.0.0.1", "" + port);
        AppDriver.waitFor(() -> AppDriver.labels(upload.getContentPane()).contains(AppConfig.getText("rw.msg.ul.dn")));
        // Codes arrive in capture order.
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
        // The status is taken as the content pane's third text, so a change to the form's layout
        // moves it.
        return AppDriver.texts(upload.getContentPane()).get(2);
    }
}
