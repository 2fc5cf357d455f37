// Stand-in for the framework's TextField (com.codename1.ui.TextField). Tests type into it with
// submit(text): the text is set and the action listeners hear that editing is done (the Enter /
// Done key); on the event thread.
package b.a.r;

import b.a.r.b1.a_2;
import b.a.r.b1.b_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class v0 extends u0 {
    private final List<b_2> actionListeners = new CopyOnWriteArrayList<>();

    public v0() {
        super("", 1, 20);
        F5("TextField");
    }

    /** setMaxSize(int) */
    public void Z6(int maxSize) {
    }

    /** setConstraint(int): 0 ANY, 2 NUMERIC, 524288 NON_PREDICTIVE, ... */
    public void a7(int constraint) {
    }

    /** setHint(String) */
    public void g7(String hint) {
    }

    /** addActionListener(ActionListener) */
    public void d7(b_2 listener) {
        actionListeners.add(listener);
    }

    /** startEditingAsync(): the field takes the focus. */
    public void n7() {
        C4();
    }

    /** A key/editing hook of the field (overridden by the project, called by nobody here). */
    public void g6(int a, int b) {
    }

    /** Test entry: the user types text into the field and ends editing. Ignored when disabled. */
    public void submit(String text) {
        if (!isEnabled() || !isVisible()) {
            return;
        }
        k7(text);
        a_2 event = new a_2(this, this, null, a_2.a_3.Other);
        for (b_2 listener : actionListeners) {
            listener.v(event);
            if (event.isConsumed()) {
                return;
            }
        }
    }
}
