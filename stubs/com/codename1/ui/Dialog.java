// Stand-in for the framework's Dialog (com.codename1.ui.Dialog).
//
// Modal: show() (za) and showPopupDialog (Db) make the dialog current and, on the event thread,
// keep running queued events until the dialog is disposed (A8); then the form shown before comes
// back and the call returns, so the code after it reads what the user chose. Called off the event
// thread, the show is posted to it. A timeout (lb) disposes the dialog after that many ms.
//
// The static message box vb(title, text, type, icon, ok, cancel) shows nothing. It records the
// text and returns the user's answer: true for the OK button, false for Cancel. Tests queue the
// answers with answerNext(...); when none is queued the user presses OK (true). They read the
// text shown last with lastText().
package com.codename1.ui;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Dialog extends Form {
    private static final Queue<Boolean> ANSWERS = new ConcurrentLinkedQueue<>();
    private static volatile String lastText;

    private volatile boolean open;
    private Form previous;
    private int timeout;

    public Dialog(String title) {
        super(title, false);
        setUIID("Dialog");
    }

    // ---- the static message box ----

    /** show(title, text, type, icon, okText, cancelText): true when the user presses OK. */
    public static boolean show(String title, String text, int type, Image icon, String okText, String cancelText) {
        lastText = text;
        Boolean answer = ANSWERS.poll();
        return answer == null || answer;
    }

    /** Test entry: the answers the next message boxes get, in order (true = OK, false = Cancel). */
    public static void answerNext(boolean... answers) {
        for (boolean answer : answers) {
            ANSWERS.add(answer);
        }
    }

    /** Test entry: the text of the last message box, or null. */
    public static String lastText() {
        return lastText;
    }

    // ---- the modal dialog ----

    @Override
    void showNow(boolean back) {
        if (open) {
            return;
        }
        Display display = Display.getInstance();
        open = true;
        previous = display.getCurrent();
        display.setCurrent(this);
        onShowCompleted();
        if (timeout > 0) {
            int ms = timeout;
            Thread timer = new Thread(() -> {
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException ex) {
                    return;
                }
                display.callSerially(this::dispose);
            }, "dialog-timeout");
            timer.setDaemon(true);
            timer.start();
        }
        display.runUntil(() -> !open);
        if (display.getCurrent() == this) {
            display.setCurrent(previous);
        }
    }

    /** dispose(): ends the modal show. A dialog that is not showing ignores it. */
    public void dispose() {
        if (open) {
            open = false;
            Display.getInstance().wake();
        }
    }

    /** showPopupDialog(Component): shown modally, pointing at the component. */
    public void showPopupDialog(Component target) {
        show();
    }

    /** add(constraint, Component) */
    public void add(Object constraint, Component component) {
        addComponent(constraint, component);
    }

    /** setTimeout(ms) */
    public void setTimeout(int ms) {
        timeout = ms;
    }

    /** setDisposeWhenPointerOutOfBounds(boolean) */
    public void setDisposeWhenPointerOutOfBounds(boolean dispose) {
    }
}
