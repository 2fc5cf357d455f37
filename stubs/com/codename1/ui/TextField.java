// Stand-in for the framework's TextField (com.codename1.ui.TextField). Tests type into it with
// submit(text): the text is set and the action listeners hear that editing is done (the Enter /
// Done key); on the event thread.
package com.codename1.ui;

import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TextField extends TextArea {
    private final List<ActionListener> actionListeners = new CopyOnWriteArrayList<>();

    public TextField() {
        super("", 1, 20);
        setUIID("TextField");
    }

    /** setMaxSize(int) */
    public void setMaxSize(int maxSize) {
    }

    /** setConstraint(int): 0 ANY, 2 NUMERIC, 524288 NON_PREDICTIVE, ... */
    public void setConstraint(int constraint) {
    }

    /** setHint(String) */
    public void setHint(String hint) {
    }

    /** addActionListener(ActionListener) */
    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    /** startEditingAsync(): the field takes the focus. */
    public void startEditingAsync() {
        requestFocus();
    }

    /** A key/editing hook of the field (overridden by the project, called by nobody here). */
    public void fireDataChanged(int a, int b) {
    }

    /** Test entry: the user types text into the field and ends editing. Ignored when disabled. */
    public void submit(String text) {
        if (!isEnabled() || !isVisible()) {
            return;
        }
        setText(text);
        ActionEvent event = new ActionEvent(this, this, null, ActionEvent.Type.Other);
        for (ActionListener listener : actionListeners) {
            listener.actionPerformed(event);
            if (event.isConsumed()) {
                return;
            }
        }
    }
}
