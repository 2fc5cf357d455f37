// Stand-in for the framework's Button (com.codename1.ui.Button). Pressing it (pointer press,
// then release: c7() then b7()) tells its action listeners and, when it was built from a command,
// hands that command to its form (b.a.r.x.d8 and the form's command listeners).
// k7 sets the toggle state that a7 reads; releasing does not flip it (the project flips it itself).
//
// Tests press it with tap(), on the event thread.
package b.a.r;

import b.a.r.b1.a_2;
import b.a.r.b1.b_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class e extends f0 {
    private l command;
    private boolean toggle;
    private final List<b_2> actionListeners = new CopyOnWriteArrayList<>();

    public e(String text) {
        super(text);
        F5("Button");
    }

    public e(a0 icon) {
        this("");
        k(icon);
    }

    public e(String text, a0 icon) {
        this(text);
        k(icon);
    }

    public e(l command) {
        this("");
        i7(command);
    }

    /** setCapsTextDefault(boolean) */
    public static void h7(boolean caps) {
    }

    /**
     * setCommand(Command): the button shows the command's name and icon from now on and, as in
     * the framework, takes the command's enabled state (commands here are always enabled).
     */
    public void i7(l command) {
        this.command = command;
        if (command != null) {
            I6(command.getCommandName());
            k(command.getIcon());
            S4(true);
        }
    }

    public l getCommand() {
        return command;
    }

    /** setAlignment(int) */
    public void A6(int alignment) {
        Z1().i0(alignment);
    }

    /** addActionListener(ActionListener) */
    public void O6(b_2 listener) {
        actionListeners.add(listener);
    }

    /** addLongPressListener(ActionListener) */
    public void N(b_2 listener) {
    }

    /** setToggle(boolean) */
    public void k7(boolean toggle) {
        this.toggle = toggle;
    }

    /** isSelected(): the toggle state. */
    public boolean a7() {
        return toggle;
    }

    /** setPressedIcon(Image) */
    public void u(a0 icon) {
    }

    /** pressed() */
    public void c7() {
    }

    /** released(): fires the action event. */
    public void b7() {
        fireActionEvent(new a_2(command != null ? command : this, this, command, a_2.a_3.PointerReleased));
    }

    @Override
    public void g4(int x, int y) {
        super.g4(x, y);
        c7();
    }

    @Override
    public void l4(int x, int y) {
        super.l4(x, y);
        b7();
    }

    /** Tells the action listeners, then hands the command (if any) to the form. */
    protected void fireActionEvent(a_2 event) {
        for (b_2 listener : actionListeners) {
            listener.v(event);
            if (event.isConsumed()) {
                return;
            }
        }
        if (command != null) {
            x form = W0();
            if (form != null) {
                form.dispatchCommand(command, event);
            }
        }
    }
}
