package app.capture;

import b.a.r.h0;
import b.a.r.l;
import b.a.r.m;
import b.a.r.p;
import b.a.r.s;
import b.a.r.w0;
import b.a.r.x;
import com.cynedor.xware.rware.CynedorMain;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Starts the app as host.Launcher does, in a device folder of its own, and acts on it as a user
 * would: every action runs on the event thread. Each test class runs in its own JVM (pom).
 */
public final class AppDriver {
    public static final AtomicBoolean exited = new AtomicBoolean();
    public static File deviceDir;

    private AppDriver() {
    }

    /** A new, empty device folder; call before the app starts. */
    public static File newDevice() throws IOException {
        deviceDir = Files.createTempDirectory("device").toFile();
        File dir = deviceDir;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(dir)));
        System.setProperty("device.dir", deviceDir.getPath());
        s.exitHook = () -> exited.set(true);
        return deviceDir;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The launcher's steps: initialize(null), then resume() on the event thread. */
    public static CynedorMain start() {
        CynedorMain app = new CynedorMain();
        s.e0().n(() -> app.initialize(null));
        s.e0().o(app::resume);
        idle();
        return app;
    }

    /** Starts the app and waits until a database load it began has ended. */
    public static CynedorMain startAndLoad() {
        CynedorMain app = start();
        waitFor(() -> app.getScreen() != null);
        waitLoaded(app);
        return app;
    }

    /** A new device, the program started, and the bundled default database created and listed. */
    public static CynedorMain startWithDefaultDatabase() throws IOException {
        newDevice();
        CynedorMain app = startAndLoad();
        createDefaultDatabase(app);
        return app;
    }

    /** Waits until a database load has ended: none is open, or the main screen's buttons are on again. */
    public static void waitLoaded(DatabaseController app) {
        waitFor(() -> app.getDatabase() == null
                || Boolean.TRUE.equals(command(app.getScreen(), 3).getClientProperty("RW_STATUS")));
    }

    /** The form's command with this id: its back command, or one in its title bar. */
    public static l command(x form, int id) {
        w0 bar = form.r9();
        List<l> all = new ArrayList<>(bar.getOverflowCommands());
        all.addAll(bar.getRightBarCommands());
        all.add(bar.getBackCommand());
        for (l c : all) {
            if (c != null && c.g() == id) {
                return c;
            }
        }
        throw new AssertionError("no command " + id + " on " + form);
    }

    /** The user invokes the form's command with this id. */
    public static void press(x form, int id) {
        l c = onEdt(() -> command(form, id));
        act(() -> form.dispatchCommand(c));
    }

    /** Runs a user action on the event thread and waits for it (not for dialogs it opens). */
    public static void act(Runnable action) {
        s.e0().o(action);
        idle();
    }

    /** Waits until everything queued on the event thread so far has run. */
    public static void idle() {
        s.e0().n(() -> { });
    }

    public static <T> T onEdt(Supplier<T> read) {
        AtomicReference<T> ref = new AtomicReference<>();
        s.e0().n(() -> ref.set(read.get()));
        return ref.get();
    }

    /** Polls a condition (read on the event thread) for up to 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!onEdt(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static x current() {
        return onEdt(() -> s.e0().O());
    }

    /** Waits until the current form is of the given class and returns it. */
    public static <T extends x> T waitForForm(Class<T> type) {
        waitFor(() -> type.isInstance(s.e0().O()));
        return type.cast(current());
    }

    /** Every component of the given class in the tree under root, in order. */
    public static <T> List<T> find(m root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T> void collect(m c, Class<T> type, List<T> found) {
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof p) {
            for (m child : ((p) c).getComponents()) {
                collect(child, type, found);
            }
        }
    }

    public static h0 list(m root) {
        return find(root, h0.class).get(0);
    }

    /** The user taps the button showing this text on the form. */
    public static void tap(x form, String text) {
        b.a.r.e button = onEdt(() -> find(form, b.a.r.e.class).stream()
                .filter(b -> text.equals(b.j6())).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + text + " on " + form)));
        act(button::tap);
    }

    /** Database menu, Create default, Create, then Done; waits until the new database is listed. */
    public static void createDefaultDatabase(DatabaseController app) {
        press(app.getScreen(), 3);
        tap(waitForForm(DatabaseChooserForm.class), AppConfig.getText("xw.msg.ch.cd"));
        CreateDefaultForm create = waitForForm(CreateDefaultForm.class);
        tap(create, AppConfig.getText("xw.msg.im.cre"));
        waitFor(() -> find(create, b.a.r.e.class).stream().anyMatch(b -> AppConfig.getText("done").equals(b.j6())));
        tap(create, AppConfig.getText("done"));
        waitFor(() -> app.getDatabase() != null);
        waitLoaded(app);
    }

    /** The app's documents folder on the device, as createDataFolder set it. */
    public static File documents() {
        return new File(DocumentFiles.getDataFolderRoot());
    }

    /**
     * Puts the file in the documents folder, then Database menu, Import, Select, the file chooser
     * delivers the file, Import, then Done; waits until the new database is listed.
     */
    public static void importFile(DatabaseController app, String fileName, String content) throws IOException {
        File file = new File(documents(), fileName);
        Files.writeString(file.toPath(), content);
        press(app.getScreen(), 3);
        tap(waitForForm(DatabaseChooserForm.class), AppConfig.getText("rw.msg.ch.im"));
        ImportForm form = waitForForm(ImportForm.class);
        tap(form, AppConfig.getText("xw.msg.im.sel"));
        if (!b.a.h.b.a_2.deliver(file.getPath())) {
            throw new AssertionError("no file chooser open");
        }
        tap(form, AppConfig.getText("xw.msg.im.imp"));
        waitFor(() -> find(form, b.a.r.e.class).stream().anyMatch(b -> AppConfig.getText("done").equals(b.j6())));
        tap(form, AppConfig.getText("done"));
        waitFor(() -> app.getDatabase() != null);
        waitLoaded(app);
    }

    /** The TITLE of every row the form's list shows (bound column 1 of its records). */
    public static List<String> titles(x form) {
        return onEdt(() -> {
            List<String> titles = new ArrayList<>();
            b.a.r.f1.d model = list(form).n6();
            for (int i = 0; i < model.h(); i++) {
                titles.add(((MediaItem) model.c(i)).getName(1));
            }
            return titles;
        });
    }

    /** The texts of the plain labels (f0, not its subclasses) under root, in order; on the event thread. */
    public static List<String> texts(m root) {
        return onEdt(() -> {
            List<String> texts = new ArrayList<>();
            for (b.a.r.f0 label : find(root, b.a.r.f0.class)) {
                if (label.getClass() == b.a.r.f0.class) {
                    texts.add(label.j6());
                }
            }
            return texts;
        });
    }
}
