// Stand-in for the framework's Dialog (com.codename1.ui.Dialog).
//
// Modal: show() (za) and showPopupDialog (Db) make the dialog current and, on the event thread,
// keep running queued events until the dialog is disposed (A8); then the form shown before comes
// back and the call returns, so the code after it reads what the user chose. Called off the event
// thread, the show is posted to it. A timeout (lb) disposes the dialog after that many ms.
//
// The static message box vb(title, text, type, icon, ok, cancel) shows nothing. It records the
// message and returns the user's answer: true for the OK button, false for Cancel. Tests queue the
// answers with answerNext(...); when none is queued the user presses OK (true). They read what was
// shown with lastTitle(), lastText() and messages().
package b.a.r;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class r extends x {
    private static final Queue<Boolean> ANSWERS = new ConcurrentLinkedQueue<>();
    private static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<>());

    private volatile boolean open;
    private x previous;
    private int timeout;
    private boolean disposeWhenPointerOutOfBounds;
    private m popupTarget;

    public r(String title) {
        super(title, false);
        F5("Dialog");
    }

    // ---- the static message box ----

    /** show(title, text, type, icon, okText, cancelText): true when the user presses OK. */
    public static boolean vb(String title, String text, int type, a0 icon, String okText, String cancelText) {
        MESSAGES.add(new String[] {title, text, okText, cancelText});
        Boolean answer = ANSWERS.poll();
        return answer == null || answer;
    }

    /** Test entry: the answers the next message boxes get, in order (true = OK, false = Cancel). */
    public static void answerNext(boolean... answers) {
        for (boolean answer : answers) {
            ANSWERS.add(answer);
        }
    }

    /** Test entry: every message box shown so far as {title, text, okText, cancelText}. */
    public static List<String[]> messages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }

    /** Test entry: the title of the last message box, or null. */
    public static String lastTitle() {
        String[] last = last();
        return last == null ? null : last[0];
    }

    /** Test entry: the text of the last message box, or null. */
    public static String lastText() {
        String[] last = last();
        return last == null ? null : last[1];
    }

    /** Test entry: forget the messages and the queued answers. */
    public static void clearMessages() {
        MESSAGES.clear();
        ANSWERS.clear();
    }

    private static String[] last() {
        synchronized (MESSAGES) {
            return MESSAGES.isEmpty() ? null : MESSAGES.get(MESSAGES.size() - 1);
        }
    }

    // ---- the modal dialog ----

    @Override
    void showNow(boolean back) {
        if (open) {
            return;
        }
        s display = s.e0();
        open = true;
        previous = display.O();
        display.setCurrent(this);
        N9();
        if (timeout > 0) {
            int ms = timeout;
            Thread timer = new Thread(() -> {
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException ex) {
                    return;
                }
                display.o(this::A8);
            }, "dialog-timeout");
            timer.setDaemon(true);
            timer.start();
        }
        display.runUntil(() -> !open);
        if (display.O() == this) {
            display.setCurrent(previous);
        }
    }

    /** dispose(): ends the modal show. A dialog that is not showing ignores it. */
    public void A8() {
        if (open) {
            open = false;
            s.e0().wake();
        }
    }

    public boolean isShowing() {
        return open;
    }

    /** showPopupDialog(Component): shown modally, pointing at the component. */
    public void Db(m target) {
        popupTarget = target;
        za();
    }

    public m getPopupTarget() {
        return popupTarget;
    }

    /** add(constraint, Component) */
    public void h6(Object constraint, m component) {
        k6(constraint, component);
    }

    /** setTimeout(ms) */
    public void lb(int ms) {
        timeout = ms;
    }

    /** setDisposeWhenPointerOutOfBounds(boolean) */
    public void db(boolean dispose) {
        disposeWhenPointerOutOfBounds = dispose;
    }

    public boolean isDisposeWhenPointerOutOfBounds() {
        return disposeWhenPointerOutOfBounds;
    }
}
