package app.capture;

import com.codename1.ui.Button;
import static org.junit.Assert.*;

import app.ui.ContainerPanel;
import com.cynedor.xware.rware.CynedorMain;
import org.junit.BeforeClass;
import org.junit.Test;
import server.DesktopServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** J8a: download the database from the desktop server, then update it from the server's changed file. */
public class SyncTest {
    private static final String HEADER = "KO\nTITLE,AUTHOR,STATUS,ROWKEY\n";
    private static CynedorMain app;

    @BeforeClass
    public static void device() throws Exception {
        AppDriver.newDevice();
        app = AppDriver.startAndLoad();
    }

    @Test
    public void downloadsThenUpdatesInPlace() throws Exception {
        File csv = write("books.csv", HEADER + "Alpha,Ann,Own,1\nBravo,Bob,Want,2\nCharlie,Cy,Own,3\nSIZE=48\n");
        int port = new DesktopServer(0, csv).start();

        assertEquals(AppConfig.getTextWithInt("rw.msg.co.sc", 3), connect(app, "127.0.0.1", port));
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), AppDriver.titles(app.getScreen()));
        assertEquals("books", AppConfig.getString("pf.db.name", null));

        write("books.csv", HEADER + "Alpha,Ann,Own,1\nBravo Revised,Bob,Own,2\nSIZE=48\n");
        assertEquals(AppConfig.getTextWithInt("rw.msg.co.su", 2), connect(app, "localhost", port));
        assertEquals(Arrays.asList("Alpha", "Bravo Revised"), AppDriver.titles(app.getScreen()));
    }

    /**
     * A query's reply ends at the token "RweM": not at "Rwe" followed later by an "M"; the token alone is
     * an empty reply, which the framework's CSV parser reads as one row with no field.
     */
    @Test
    public void queryReplyEndsAtTheToken() throws Exception {
        File csv = write("rwe.csv", HEADER + "Karibu,Rwegasira,Own,1\nMoto,Mbise,Own,2\n");
        ServerConnection connection = new ServerConnection();
        assertTrue(ServerConnection.connectAndWait("localhost", new DesktopServer(0, csv).start(), connection));
        assertEquals("OK=2", connection.sendCommand("GETDB"));
        String[][] rows = connection.sendQuery("GETROWS");
        assertArrayEquals(new String[][] {{"Karibu", "Rwegasira", "Own", "1"}, {"Moto", "Mbise", "Own", "2"}}, rows);
        assertArrayEquals(new String[][] {{}}, connection.sendQuery("GETROWS"));
        assertArrayEquals(new String[][] {{"1", "2"}}, connection.sendQuery("QROWKEYS"));
    }

    /** A cancel right after Connect, and a server that drops the line after PING: each ends with a message and Connect usable. */
    @Test
    public void cancelAndLostConnectionEndTheRun() throws Exception {
        int port = new DesktopServer(0, write("cancel.csv", HEADER + "Alpha,Ann,Own,1\n")).start();
        ServerSocket drops = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // The line drops (an abortive close) while the app waits for the answer to its request after
            // PING. The real desktop port's socket stream never reports the end of a gracefully closed
            // line (it keeps polling while its socket object exists), only a broken one.
            try (Socket s = drops.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                in.readLine();
                s.getOutputStream().write("OK\n".getBytes());
                in.readLine();
                s.setSoLinger(true, 0);
            } catch (IOException ignored) {
            }
        }).start();
        String name = AppConfig.getString("pf.db.name", null);
        AppDriver.press(app.getScreen(), 3);
        AppDriver.tap(AppDriver.waitForForm(DatabaseChooserForm.class), AppConfig.getText("rw.msg.ch.co"));
        ConnectDialog dialog = AppDriver.waitForForm(ConnectDialog.class);
        List<ContainerPanel> fields = AppDriver.onEdt(() -> AppDriver.find(dialog, ContainerPanel.class));
        Button cancel = AppDriver.button(dialog, AppConfig.getText("cancel"));
        Button connect = AppDriver.button(dialog, AppConfig.getText("rw.msg.co.co"));
        AppDriver.act(() -> { fields.get(0).setText("127.0.0.1"); fields.get(1).setText("" + port); AppDriver.click(connect); AppDriver.click(cancel); });
        AppDriver.waitFor(() -> AppDriver.labels(dialog).contains(AppConfig.getText("rw.msg.oc")) && connect.isEnabled());
        assertEquals(name, AppConfig.getString("pf.db.name", null));

        AppDriver.act(() -> { fields.get(1).setText("" + drops.getLocalPort()); AppDriver.click(connect); });
        AppDriver.waitFor(() -> AppDriver.labels(dialog).contains(AppConfig.getTextWithArg("rw.msg.co.e3", "127.0.0.1"))
                && connect.isEnabled());
        AppDriver.tap(dialog, AppConfig.getText("cancel"));
        AppDriver.waitLoaded(app);
    }

    /**
     * The dialog's status line: the plain label after the port label (host label, port label,
     * status, detail; the real dialog's title label may come before them).
     */
    private static String status(ConnectDialog dialog) {
        List<String> texts = AppDriver.texts(dialog);
        return texts.get(texts.indexOf(AppConfig.getText("rw.msg.co.pt")) + 1);
    }

    private static File write(String name, String text) throws Exception {
        File file = new File(AppDriver.deviceDir, name);
        Files.writeString(file.toPath(), text);
        return file;
    }

    /** Database menu, Connect, host and port, Connect; returns the dialog's final status after Done. */
    private static String connect(CynedorMain app, String host, int port) {
        AppDriver.press(app.getScreen(), 3);
        AppDriver.tap(AppDriver.waitForForm(DatabaseChooserForm.class), AppConfig.getText("rw.msg.ch.co"));
        ConnectDialog dialog = AppDriver.waitForForm(ConnectDialog.class);
        List<ContainerPanel> fields = AppDriver.onEdt(() -> AppDriver.find(dialog, ContainerPanel.class));
        AppDriver.act(() -> { fields.get(0).setText(host); fields.get(1).setText("" + port); });
        AppDriver.tap(dialog, AppConfig.getText("rw.msg.co.co"));
        AppDriver.waitFor(() -> AppDriver.labels(dialog).contains(AppConfig.getTextWithArg("rw.msg.co.dn", "books")));
        String status = status(dialog);
        AppDriver.tap(dialog, AppConfig.getText("done"));
        AppDriver.waitFor(() -> app.getDatabase() != null);
        AppDriver.waitLoaded(app);
        return status;
    }
}
