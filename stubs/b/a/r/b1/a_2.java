// Stand-in for the framework's ActionEvent (com.codename1.ui.events.ActionEvent).
package b.a.r.b1;

import b.a.r.l;
import b.a.r.m;

public class a_2 {

    /** Stand-in for ActionEvent.Type. Other is the type of events that are not pointer gestures. */
    public enum a_3 {
        Other, PointerReleased, LongPointerPress
    }

    private final Object source;
    private final m component;
    private final l command;
    private final a_3 type;
    private boolean consumed;

    public a_2(Object source) {
        this(source, a_3.Other);
    }

    public a_2(Object source, a_3 type) {
        this(source, source instanceof m ? (m) source : null, source instanceof l ? (l) source : null, type);
    }

    public a_2(Object source, m component, l command, a_3 type) {
        this.source = source;
        this.component = component;
        this.command = command;
        this.type = type;
    }

    /** consume() */
    public void a() {
        consumed = true;
    }

    /** isConsumed() */
    public boolean isConsumed() {
        return consumed;
    }

    /** getCommand(): the command behind the event, or null. */
    public l b() {
        return command;
    }

    /** getComponent() */
    public m c() {
        return component;
    }

    /** getEventType() */
    public a_3 d() {
        return type;
    }

    /** getSource() */
    public Object e() {
        return source;
    }
}
