// Stand-in for the framework's Form (com.codename1.ui.Form): a top-level screen with a title, an
// optional toolbar, transitions and command listeners. show() (za) and showBack() (Ba) make it
// the current form of the display (b.a.r.s.O()); off the event thread the switch is posted to it.
//
// Commands: a button built from a command hands it to its form, which calls d8(command); the
// default d8 tells the command listeners (j8) with an event whose b() is the command. Tests can
// hand a command to the form directly with dispatchCommand(command) (on the event thread).
package com.codename1.ui;

import com.codename1.ui.animations.Transition;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.FlowLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Form extends Container {
    private final Label titleLabel;
    private Toolbar toolbar;
    private Transition transitionOut;
    private ActionEvent pendingEvent;
    private final List<ActionListener> commandListeners = new CopyOnWriteArrayList<>();

    public Form(String title) {
        this(title, true);
    }

    Form(String title, boolean mayHaveToolbar) {
        super(new FlowLayout());
        titleLabel = new Label(title == null ? "" : title);
        titleLabel.setUIID("Title");
        setUIID("Form");
        if (mayHaveToolbar && Toolbar.isGlobalToolbar()) {
            setToolbar(new Toolbar());
        }
    }

    // ---- showing ----

    /** show() */
    public void show() {
        show(false);
    }

    /** showBack() */
    public void showBack() {
        show(true);
    }

    private void show(boolean back) {
        Display display = Display.getInstance();
        if (display.isEdt()) {
            showNow(back);
        } else {
            display.callSerially(() -> showNow(back));
        }
    }

    /** Makes this form current; runs on the event thread. */
    void showNow(boolean back) {
        Display.getInstance().setCurrent(this);
        onShowCompleted();
    }

    /** onShowCompleted() */
    public void onShowCompleted() {
    }

    // ---- title and toolbar ----

    /** setTitle(String) */
    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public String getTitle() {
        return titleLabel.getText();
    }

    /** getTitleComponent() */
    public Label getTitleComponent() {
        return titleLabel;
    }

    /** getToolbar(): null unless a toolbar was set or toolbars are global. */
    public Toolbar getToolbar() {
        return toolbar;
    }

    /** setToolbar(Toolbar) */
    public void setToolbar(Toolbar toolbar) {
        if (this.toolbar != null) {
            this.toolbar.deinitTree();
        }
        this.toolbar = toolbar;
        toolbar.attach(this);
        if (isInitialized()) {
            toolbar.initTree();
        }
    }

    /** setTintColor(int) */
    public void setTintColor(int color) {
    }

    // ---- transitions ----

    /** setTransitionInAnimator(Transition) */
    public void setTransitionInAnimator(Transition transition) {
    }

    /** setTransitionOutAnimator(Transition) */
    public void setTransitionOutAnimator(Transition transition) {
        transitionOut = transition;
    }

    /** getTransitionOutAnimator() */
    public Transition getTransitionOutAnimator() {
        return transitionOut;
    }

    // ---- commands and listeners ----

    /** addCommandListener(ActionListener) */
    public void addCommandListener(ActionListener listener) {
        commandListeners.add(listener);
    }

    /** addOrientationListener(ActionListener) */
    public void addOrientationListener(ActionListener listener) {
    }

    /** actionCommand(Command): tells the command listeners. */
    public void actionCommand(Command command) {
        ActionEvent event = pendingEvent != null && pendingEvent.getCommand() == command
                ? pendingEvent : new ActionEvent(command, null, command, ActionEvent.Type.Other);
        for (ActionListener listener : commandListeners) {
            listener.actionPerformed(event);
            if (event.isConsumed()) {
                return;
            }
        }
    }

    /** Test entry: the user invokes command on this form (as its button or the back key would). */
    public void dispatchCommand(Command command) {
        dispatchCommand(command, new ActionEvent(command, null, command, ActionEvent.Type.Other));
    }

    void dispatchCommand(Command command, ActionEvent event) {
        ActionEvent outer = pendingEvent;
        pendingEvent = event;
        try {
            actionCommand(command);
        } finally {
            pendingEvent = outer;
        }
    }

    // ---- animations ----

    /** registerAnimated(Animation) */
    public void registerAnimated(Component animation) {
    }

    /** deregisterAnimated(Animation) */
    public void deregisterAnimated(Component animation) {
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
