package app.capture;

import com.codename1.ui.Button;
import com.codename1.ui.Command;
import com.codename1.ui.Component;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.Label;
import com.codename1.ui.Toolbar;
import com.codename1.ui.list.ListModel;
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
        Display.exitHook = () -> exited.set(true);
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
        Display.getInstance().callSeriallyAndWait(() -> app.initialize(null));
        Display.getInstance().callSerially(app::resume);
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
    public static Command command(Form form, int id) {
        Toolbar bar = form.getToolbar();
        List<Command> all = new ArrayList<>(bar.getOverflowCommands());
        all.addAll(bar.getRightBarCommands());
        all.add(bar.getBackCommand());
        for (Command c : all) {
            if (c != null && c.getId() == id) {
                return c;
            }
        }
        throw new AssertionError("no command " + id + " on " + form);
    }

    /** The user invokes the form's command with this id. */
    public static void press(Form form, int id) {
        Command c = onEdt(() -> command(form, id));
        act(() -> form.dispatchCommand(c));
    }

    /** Runs a user action on the event thread and waits for it (not for dialogs it opens). */
    public static void act(Runnable action) {
        Display.getInstance().callSerially(action);
        idle();
    }

    /** Waits until everything queued on the event thread so far has run. */
    public static void idle() {
        Display.getInstance().callSeriallyAndWait(() -> { });
    }

    public static <T> T onEdt(Supplier<T> read) {
        AtomicReference<T> ref = new AtomicReference<>();
        Display.getInstance().callSeriallyAndWait(() -> ref.set(read.get()));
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

    public static Form current() {
        return onEdt(() -> Display.getInstance().getCurrent());
    }

    /** Waits until the current form is of the given class and returns it. */
    public static <T extends Form> T waitForForm(Class<T> type) {
        waitFor(() -> type.isInstance(Display.getInstance().getCurrent()));
        return type.cast(current());
    }

    /** Every component of the given class in the tree under root, in order. */
    public static <T> List<T> find(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T> void collect(Component c, Class<T> type, List<T> found) {
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, found);
            }
        }
    }

    public static com.codename1.ui.List list(Component root) {
        return find(root, com.codename1.ui.List.class).get(0);
    }

    /** The user taps the button showing this text on the form. */
    public static void tap(Form form, String text) {
        Button button = onEdt(() -> find(form, Button.class).stream()
                .filter(b -> text.equals(b.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + text + " on " + form)));
        act(button::tap);
    }

    /** Database menu, Create default, Create, then Done; waits until the new database is listed. */
    public static void createDefaultDatabase(DatabaseController app) {
        press(app.getScreen(), 3);
        tap(waitForForm(DatabaseChooserForm.class), AppConfig.getText("xw.msg.ch.cd"));
        CreateDefaultForm create = waitForForm(CreateDefaultForm.class);
        tap(create, AppConfig.getText("xw.msg.im.cre"));
        waitFor(() -> find(create, Button.class).stream().anyMatch(b -> AppConfig.getText("done").equals(b.getText())));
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
        if (!com.codename1.ext.filechooser.FileChooser.deliver(file.getPath())) {
            throw new AssertionError("no file chooser open");
        }
        tap(form, AppConfig.getText("xw.msg.im.imp"));
        waitFor(() -> find(form, Button.class).stream().anyMatch(b -> AppConfig.getText("done").equals(b.getText())));
        tap(form, AppConfig.getText("done"));
        waitFor(() -> app.getDatabase() != null);
        waitLoaded(app);
    }

    /** The TITLE of every row the form's list shows (bound column 1 of its records). */
    public static List<String> titles(Form form) {
        return onEdt(() -> {
            List<String> titles = new ArrayList<>();
            ListModel model = list(form).getModel();
            for (int i = 0; i < model.getSize(); i++) {
                titles.add(((MediaItem) model.getItemAt(i)).getName(1));
            }
            return titles;
        });
    }

    /** The texts of the plain labels (f0, not its subclasses) under root, in order; on the event thread. */
    public static List<String> texts(Component root) {
        return onEdt(() -> {
            List<String> texts = new ArrayList<>();
            for (Label label : find(root, Label.class)) {
                if (label.getClass() == Label.class) {
                    texts.add(label.getText());
                }
            }
            return texts;
        });
    }
}
