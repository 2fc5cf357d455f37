package app.capture;

import com.codename1.ui.BrowserComponent;
import com.codename1.ui.Button;
import com.codename1.ui.Command;
import com.codename1.ui.Component;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.Label;
import com.codename1.ui.Toolbar;
import com.codename1.ui.list.ListModel;
import com.codename1.impl.ImplementationFactory;
import com.codename1.ui.Dialog;
import com.codename1.ui.TextArea;
import com.codename1.ui.events.ActionEvent;
import com.cynedor.xware.rware.CynedorMain;
import host.PhonePort;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Starts the app on the framework's desktop port as host.Launcher does (the scanner device
 * plugged in), with its home folder in a device folder of its own, and acts on it as a user
 * would: every action runs on the event thread. Each test class runs in its own JVM (pom), under
 * a virtual display (README).
 */
public final class AppDriver {
    public static final AtomicBoolean exited = new AtomicBoolean();
    /** The orientation the app locked the device to (TRUE portrait, FALSE landscape), null when free. */
    public static volatile Boolean orientationLock;
    /** How many media (sounds) the app asked the port to create: a beep counts one. */
    public static final AtomicInteger mediaCreated = new AtomicInteger();
    public static File deviceDir;
    private static boolean displayUp;

    private AppDriver() {
    }

    /** A new, empty device folder (the port's home); call before the app starts. */
    public static File newDevice() throws IOException {
        deviceDir = Files.createTempDirectory("device").toFile();
        File dir = deviceDir;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(dir)));
        System.setProperty("user.home", deviceDir.getPath());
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

    /**
     * The port as the launcher plugs it, but an exit is recorded instead of ending the JVM, and it
     * can lock the orientation as a phone can (recorded in orientationLock).
     */
    public static void initDisplay() {
        if (displayUp) {
            return;
        }
        displayUp = true;
        ImplementationFactory.setInstance(new ImplementationFactory() {
            @Override
            public Object createImplementation() {
                return new PhonePort() {
                    @Override
                    public void exitApplication() {
                        exited.set(true);
                    }

                    @Override
                    public boolean canForceOrientation() {
                        return true;
                    }

                    @Override
                    public void lockOrientation(boolean portrait) {
                        orientationLock = portrait;
                    }

                    @Override
                    public void unlockOrientation() {
                        orientationLock = null;
                    }

                    @Override
                    public com.codename1.media.Media createMedia(java.io.InputStream stream, String mimeType,
                            Runnable onCompletion) throws IOException {
                        mediaCreated.incrementAndGet();
                        return super.createMedia(stream, mimeType, onCompletion);
                    }
                };
            }
        });
        Display.init(null);
    }

    /** The host's steps: init(null), then start() on the event thread. */
    public static CynedorMain start() {
        initDisplay();
        CynedorMain app = new CynedorMain();
        Display.getInstance().callSeriallyAndWait(() -> app.init(null));
        Display.getInstance().callSerially(app::start);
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

    /** The form's command with this id: one in its title bar, or its back command (kept by the title bar's menu bar). */
    public static Command command(Form form, int id) {
        List<Command> all = new ArrayList<>();
        for (int i = 0; i < form.getCommandCount(); i++) {
            all.add(form.getCommand(i));
        }
        Toolbar bar = form.getToolbar();
        for (Iterable<Command> commands : Arrays.asList(bar.getOverflowCommands(), bar.getRightBarCommands(),
                bar.getLeftBarCommands())) {
            if (commands != null) {
                commands.forEach(all::add);
            }
        }
        all.add(bar.getMenuBar().getBackCommand());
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
        act(() -> form.dispatchCommand(c, new ActionEvent(c)));
    }

    /** Runs a user action on the event thread and waits for it and what it queued (not for dialogs it opens). */
    public static void act(Runnable action) {
        Display.getInstance().callSerially(action);
        idle();
        // what the action queued in turn (a button hands its action event on this way)
        idle();
    }

    /** Waits until everything queued on the event thread so far has run. */
    public static void idle() {
        Display.getInstance().callSeriallyAndWait(() -> { });
    }

    /** Reads on the event thread; what the read throws is thrown here. */
    public static <T> T onEdt(Supplier<T> read) {
        AtomicReference<T> ref = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Display.getInstance().callSeriallyAndWait(() -> {
            try {
                ref.set(read.get());
            } catch (RuntimeException | Error e) {
                failure.set(e);
            }
        });
        if (failure.get() instanceof Error) {
            throw (Error) failure.get();
        }
        if (failure.get() != null) {
            throw (RuntimeException) failure.get();
        }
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
            for (Component child : (Container) c) {
                collect(child, type, found);
            }
        }
    }

    public static com.codename1.ui.List list(Component root) {
        return find(root, com.codename1.ui.List.class).get(0);
    }

    /** The user taps the button showing this text on the form. */
    public static void tap(Form form, String text) {
        tap(button(form, text));
    }

    /** The button under root showing this text. */
    public static Button button(Component root, String text) {
        return onEdt(() -> find(root, Button.class).stream()
                .filter(b -> text.equals(b.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + text + " on " + root)));
    }

    /** A press and a release of the button, on the calling (event) thread: it may open a modal dialog. */
    public static void click(Button button) {
        button.pressed();
        button.released();
    }

    /** The user taps the component: a press and a release at its centre, or a button's press. */
    public static void tap(Component c) {
        act(() -> {
            if (c instanceof Button) {
                ((Button) c).pressed();
                ((Button) c).released();
            } else {
                int x = c.getAbsoluteX() + c.getWidth() / 2;
                int y = c.getAbsoluteY() + c.getHeight() / 2;
                c.pointerPressed(x, y);
                c.pointerReleased(x, y);
            }
        });
    }

    /** The user taps row index of the list: it becomes selected and the list's listeners hear it. */
    public static void tapRow(com.codename1.ui.List list, int index) {
        act(() -> {
            list.setSelectedIndex(index);
            invoke(com.codename1.ui.List.class, list, "fireActionEvent");
        });
    }

    /** The user types text into the field: an editor the app opened on it is closed first, as typing ends it. */
    public static void type(TextArea field, String text) {
        act(() -> {
            if (field.isEditing()) {
                field.stopEditing();
            }
        });
        waitFor(() -> !field.isEditing());
        act(() -> field.setText(text));
    }

    /** The user types text into the field and ends editing. */
    public static void submit(TextArea field, String text) {
        type(field, text);
        act(() -> invoke(TextArea.class, field, "fireActionEvent"));
    }

    /** The user picks the string at index in the picker. */
    public static void choose(com.codename1.ui.spinner.Picker picker, int index) {
        act(() -> pick(picker, index));
    }

    /**
     * The user picks the string at index in the form's picker number pickerIndex, found when the form
     * is current (a form may rebuild its pickers after the action before).
     */
    public static void choose(Form form, int pickerIndex, int index) {
        waitFor(() -> Display.getInstance().getCurrent() == form);
        act(() -> pick(find(form, com.codename1.ui.spinner.Picker.class).get(pickerIndex), index));
    }

    private static void pick(com.codename1.ui.spinner.Picker picker, int index) {
        picker.setSelectedStringIndex(index);
        try {
            java.lang.reflect.Method fire = Button.class.getDeclaredMethod("fireActionEvent", int.class, int.class);
            fire.setAccessible(true);
            fire.invoke(picker, 0, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a framework method that only the framework itself calls, as a user's action would. */
    private static void invoke(Class<?> owner, Object target, String name) {
        try {
            java.lang.reflect.Method m = owner.getDeclaredMethod(name);
            m.setAccessible(true);
            m.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for a message box, taps its button showing this text (this port's theme may order OK and
     * Cancel either way), and returns the box's message.
     */
    public static String answerDialog(String buttonText) {
        waitFor(() -> Display.getInstance().getCurrent() instanceof Dialog);
        Dialog dialog = (Dialog) current();
        String text = onEdt(() -> {
            StringBuilder all = new StringBuilder();
            for (TextArea t : find(dialog.getContentPane(), TextArea.class)) {
                all.append(t.getText());
            }
            for (Label l : find(dialog.getContentPane(), Label.class)) {
                if (!(l instanceof Button)) {
                    all.append(l.getText());
                }
            }
            return all.toString();
        });
        tap(button(dialog, buttonText));
        waitFor(() -> Display.getInstance().getCurrent() != dialog);
        return text;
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
        String home = "file://home/";
        String root = DocumentFiles.getDataFolderRoot();
        return new File(new File(deviceDir, ".cn1"), root.substring(home.length()));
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
        if (!com.codename1.ext.filechooser.FileChooser.deliver(DocumentFiles.getDataFolderRoot() + fileName)) {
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

    /**
     * The HTML the app last handed to the view's setPage. The real BrowserComponent has no getter for
     * it; on this desktop port there is no native browser (no JavaFX/CEF), so the component never gets
     * its peer and keeps each setPage call pending, with its html, in its ready queue (in call order).
     * Read on the event thread.
     */
    public static String page(BrowserComponent view) {
        try {
            java.lang.reflect.Field peer = BrowserComponent.class.getDeclaredField("internal");
            peer.setAccessible(true);
            if (peer.get(view) != null) {
                // not thrown: a throw on the event thread would leave AppDriver.onEdt waiting forever
                return "(a native browser peer exists: the page it was handed cannot be read back)";
            }
            java.lang.reflect.Field queue = BrowserComponent.class.getDeclaredField("onReady");
            queue.setAccessible(true);
            String html = null;
            for (Object pending : (java.util.List<?>) queue.get(view)) {
                try {
                    java.lang.reflect.Field text = pending.getClass().getDeclaredField("val$html");
                    text.setAccessible(true);
                    html = (String) text.get(pending);
                } catch (NoSuchFieldException notSetPage) {
                    // another pending call, not a setPage
                }
            }
            return html;
        } catch (ReflectiveOperationException e) {
            return "(the page cannot be read back: " + e + ")";
        }
    }


    /** The texts of the plain labels (f0, not its subclasses) under root, in order; on the event thread. */
    public static List<String> texts(Component root) {
        return onEdt(() -> labels(root));
    }

    /** As texts(root), read on the calling thread: for waitFor conditions, which run on the event thread. */
    public static List<String> labels(Component root) {
        List<String> texts = new ArrayList<>();
        for (Label label : find(root, Label.class)) {
            if (label.getClass() == Label.class) {
                texts.add(label.getText());
            }
        }
        return texts;
    }
}
