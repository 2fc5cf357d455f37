// Stand-in for the framework's Form (com.codename1.ui.Form): a top-level screen with a title, an
// optional toolbar, transitions and command listeners. show() (za) and showBack() (Ba) make it
// the current form of the display (b.a.r.s.O()); off the event thread the switch is posted to it.
//
// Commands: a button built from a command hands it to its form, which calls d8(command); the
// default d8 tells the command listeners (j8) with an event whose b() is the command. Tests can
// hand a command to the form directly with dispatchCommand(command) (on the event thread).
package b.a.r;

import b.a.r.a1.h;
import b.a.r.b1.a_2;
import b.a.r.b1.b_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class x extends p {
    private final f0 titleLabel;
    private w0 toolbar;
    private h transitionOut;
    private a_2 pendingEvent;
    private final List<b_2> commandListeners = new CopyOnWriteArrayList<>();

    public x(String title) {
        this(title, true);
    }

    x(String title, boolean mayHaveToolbar) {
        super(new b.a.r.e1.c());
        titleLabel = new f0(title == null ? "" : title);
        titleLabel.F5("Title");
        F5("Form");
        if (mayHaveToolbar && w0.isGlobalToolbar()) {
            ua(new w0());
        }
    }

    // ---- showing ----

    /** show() */
    public void za() {
        show(false);
    }

    /** showBack() */
    public void Ba() {
        show(true);
    }

    private void show(boolean back) {
        s display = s.e0();
        if (display.isEdt()) {
            showNow(back);
        } else {
            display.o(() -> showNow(back));
        }
    }

    /** Makes this form current; runs on the event thread. */
    void showNow(boolean back) {
        s.e0().setCurrent(this);
        N9();
    }

    /** onShowCompleted() */
    public void N9() {
    }

    // ---- title and toolbar ----

    /** setTitle(String) */
    public void sa(String title) {
        titleLabel.I6(title);
    }

    public String getTitle() {
        return titleLabel.j6();
    }

    /** getTitleComponent() */
    public f0 q9() {
        return titleLabel;
    }

    /** getToolbar(): null unless a toolbar was set or toolbars are global. */
    public w0 r9() {
        return toolbar;
    }

    /** setToolbar(Toolbar) */
    public void ua(w0 toolbar) {
        if (this.toolbar != null) {
            this.toolbar.deinitTree();
        }
        this.toolbar = toolbar;
        toolbar.attach(this);
        if (isInitialized()) {
            toolbar.initTree();
        }
    }

    /** setUIID(String) of the form. */
    public void f5(String uiid) {
        F5(uiid);
    }

    /** setTintColor(int) */
    public void ra(int color) {
    }

    // ---- transitions ----

    /** setTransitionInAnimator(Transition) */
    public void va(h transition) {
    }

    /** setTransitionOutAnimator(Transition) */
    public void wa(h transition) {
        transitionOut = transition;
    }

    /** getTransitionOutAnimator() */
    public h t9() {
        return transitionOut;
    }

    // ---- commands and listeners ----

    /** addCommandListener(ActionListener) */
    public void j8(b_2 listener) {
        commandListeners.add(listener);
    }

    /** addOrientationListener(ActionListener) */
    public void o8(b_2 listener) {
    }

    /** actionCommand(Command): tells the command listeners. */
    public void d8(l command) {
        a_2 event = pendingEvent != null && pendingEvent.b() == command
                ? pendingEvent : new a_2(command, null, command, a_2.a_3.Other);
        for (b_2 listener : commandListeners) {
            listener.v(event);
            if (event.isConsumed()) {
                return;
            }
        }
    }

    /** Test entry: the user invokes command on this form (as its button or the back key would). */
    public void dispatchCommand(l command) {
        dispatchCommand(command, new a_2(command, null, command, a_2.a_3.Other));
    }

    void dispatchCommand(l command, a_2 event) {
        a_2 outer = pendingEvent;
        pendingEvent = event;
        try {
            d8(command);
        } finally {
            pendingEvent = outer;
        }
    }

    // ---- animations ----

    /** registerAnimated(Animation) */
    public void x8(m animation) {
    }

    /** deregisterAnimated(Animation) */
    public void P9(m animation) {
    }

    @Override
    void initTree() {
        super.initTree();
        if (toolbar != null) {
            toolbar.initTree();
        }
    }

    @Override
    void deinitTree() {
        super.deinitTree();
        if (toolbar != null) {
            toolbar.deinitTree();
        }
    }
}
