// Stand-in for the framework's ActionEvent (com.codename1.ui.events.ActionEvent).
package com.codename1.ui.events;

import com.codename1.ui.Command;
import com.codename1.ui.Component;

public class ActionEvent {

    /** Stand-in for ActionEvent.Type. Other is the type of events that are not pointer gestures. */
    public enum Type {
        Other, PointerReleased, LongPointerPress
    }

    private final Object source;
    private final Component component;
    private final Command command;
    private final ActionEvent.Type type;
    private boolean consumed;

    public ActionEvent(Object source) {
        this(source, ActionEvent.Type.Other);
    }

    public ActionEvent(Object source, ActionEvent.Type type) {
        this(source, source instanceof Component ? (Component) source : null, source instanceof Command ? (Command) source : null, type);
    }

    public ActionEvent(Object source, Component component, Command command, ActionEvent.Type type) {
        this.source = source;
        this.component = component;
        this.command = command;
        this.type = type;
    }

    /** consume() */
    public void consume() {
        consumed = true;
    }

    /** isConsumed() */
    public boolean isConsumed() {
        return consumed;
    }

    /** getCommand(): the command behind the event, or null. */
    public Command getCommand() {
        return command;
    }

    /** getComponent() */
    public Component getComponent() {
        return component;
    }

    /** getEventType() */
    public ActionEvent.Type getEventType() {
        return type;
    }

    /** getSource() */
    public Object getSource() {
        return source;
    }
}
