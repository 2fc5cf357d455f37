// Stand-in for the framework's Display (com.codename1.ui.Display): the single event-dispatch
// thread (EDT), the current form and the device figures.
//
// Event thread: one thread runs the queued Runnables in order. o(r) = callSerially queues r;
// n(r) = callSeriallyAndWait queues r and waits for it to run (runs it at once on the EDT).
// A modal dialog shown on the EDT keeps running queued events until it is disposed
// (runUntil, b.a.r.r). An exception thrown by a queued Runnable goes to the error handlers (f);
// unconsumed ones are printed.
//
// Device figures: platform name "and", not a simulator, orientation can be locked; density,
// width, height and tablet come from the system properties device.density (default 30, medium),
// device.width (480), device.height (800) and device.tablet (false).
//
// For tests: O() is the current form; user actions (tap, submit, dispatchCommand, ...) must run
// on the EDT, queued with o(...) when they may open a modal dialog (n(...) would wait until the
// dialog closes); n(() -> {}) waits until everything queued before has run. exitApplication()
// queues the static exitHook (System.exit(0) unless a test replaces it), so that the event that
// asked for the exit still finishes, as on the device.
package com.codename1.ui;

import com.codename1.l10n.L10NManager;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class Display {
    private static final Display INSTANCE = new Display();

    /** What exitApplication() does; tests may replace it to intercept the exit. */
    public static volatile Runnable exitHook = () -> System.exit(0);

    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final Thread edt;
    private final List<ActionListener> errorHandlers = new CopyOnWriteArrayList<>();
    private final Map<String, String> properties = new ConcurrentHashMap<>();
    private volatile Form current;
    private volatile Boolean orientationLock;
    private L10NManager localization;

    private Display() {
        edt = new Thread(this::loop, "EDT");
        edt.start();
    }

    /** getInstance() */
    public static Display getInstance() {
        return INSTANCE;
    }

    // ---- event thread ----

    private void loop() {
        while (true) {
            try {
                runEvent(queue.take());
            } catch (InterruptedException ex) {
                // keep serving
            }
        }
    }

    private void runEvent(Runnable event) {
        try {
            event.run();
        } catch (Throwable t) {
            ActionEvent error = new ActionEvent(t);
            for (ActionListener handler : errorHandlers) {
                try {
                    handler.actionPerformed(error);
                } catch (Throwable inHandler) {
                    inHandler.printStackTrace();
                }
                if (error.isConsumed()) {
                    return;
                }
            }
            t.printStackTrace();
        }
    }

    /** Runs queued events on the EDT until done is true (the loop of a modal dialog). */
    void runUntil(BooleanSupplier done) {
        while (!done.getAsBoolean()) {
            try {
                Runnable event = queue.poll(100, TimeUnit.MILLISECONDS);
                if (event != null) {
                    runEvent(event);
                }
            } catch (InterruptedException ex) {
                // keep serving
            }
        }
    }

    /** Wakes an EDT waiting for events, so that it looks at its condition again. */
    void wake() {
        queue.add(() -> { });
    }

    public boolean isEdt() {
        return Thread.currentThread() == edt;
    }

    /** callSerially(Runnable) */
    public void callSerially(Runnable r) {
        queue.add(r);
    }

    /** callSeriallyAndWait(Runnable) */
    public void callSeriallyAndWait(Runnable r) {
        if (isEdt()) {
            r.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        queue.add(() -> {
            try {
                r.run();
            } finally {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /** addEdtErrorHandler(ActionListener): hears exceptions of queued events; source = Throwable. */
    public void addEdtErrorHandler(ActionListener handler) {
        errorHandlers.add(handler);
    }

    // ---- forms ----

    /** getCurrent() */
    public Form getCurrent() {
        return current;
    }

    /** Makes form the current one (from x.za/Ba and b.a.r.r). */
    void setCurrent(Form form) {
        Form old = current;
        current = form;
        if (old != null && old != form && !(form instanceof Dialog)) {
            old.deinitTree();
        }
        if (form != null) {
            form.initTree();
        }
    }

    /** setCommandBehavior(int) */
    public void setCommandBehavior(int behavior) {
    }

    /** exitApplication(): the exit happens once the current event has finished. */
    public void exitApplication() {
        callSerially(exitHook);
    }

    // ---- properties and device ----

    /** setProperty(key, value) */
    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    /** getProperty(key, default): what setProperty stored, else the default. */
    public String getProperty(String key, String defaultValue) {
        return properties.getOrDefault(key, defaultValue);
    }

    /** getPlatformName() */
    public String getPlatformName() {
        return "and";
    }

    /** isSimulator() */
    public boolean isSimulator() {
        return false;
    }

    /** isTablet() */
    public boolean isTablet() {
        return Boolean.getBoolean("device.tablet");
    }

    /** getDeviceDensity(): 10 very low ... 30 medium ... 60 HD. */
    public int getDeviceDensity() {
        return Integer.getInteger("device.density", 30);
    }

    /** getDisplayHeight() */
    public int getDisplayHeight() {
        return Integer.getInteger("device.height", 800);
    }

    /** getDisplayWidth() */
    public int getDisplayWidth() {
        return Integer.getInteger("device.width", 480);
    }

    /** canForceOrientation() */
    public boolean canForceOrientation() {
        return true;
    }

    /** lockOrientation(portrait) */
    public void lockOrientation(boolean portrait) {
        orientationLock = portrait;
    }

    /** unlockOrientation() */
    public void unlockOrientation() {
        orientationLock = null;
    }

    /** True when locked in portrait, false in landscape, null when not locked. */
    public Boolean getOrientationLock() {
        return orientationLock;
    }

    /** getLocalizationManager() */
    public synchronized L10NManager getLocalizationManager() {
        if (localization == null) {
            localization = new L10NManager();
        }
        return localization;
    }
}
