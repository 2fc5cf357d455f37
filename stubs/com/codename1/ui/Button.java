// Stand-in for the framework's Button (com.codename1.ui.Button). Pressing it (pointer press,
// then release: c7() then b7()) tells its action listeners and, when it was built from a command,
// hands that command to its form (b.a.r.x.d8 and the form's command listeners).
// k7 sets the toggle state that a7 reads; releasing does not flip it (the project flips it itself).
//
// Tests press it with tap(), on the event thread.
package com.codename1.ui;

import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Button extends Label {
    private Command command;
    private boolean toggle;
    private final List<ActionListener> actionListeners = new CopyOnWriteArrayList<>();

    public Button(String text) {
        super(text);
        setUIID("Button");
    }

    public Button(Image icon) {
        this("");
        setIcon(icon);
    }

    public Button(String text, Image icon) {
        this(text);
        setIcon(icon);
    }

    public Button(Command command) {
        this("");
        setCommand(command);
    }

    /** setCapsTextDefault(boolean) */
    public static void setCapsTextDefault(boolean caps) {
    }

    /**
     * setCommand(Command): the button shows the command's name and icon from now on and, as in
     * the framework, takes the command's enabled state (commands here are always enabled).
     */
    public void setCommand(Command command) {
        this.command = command;
        if (command != null) {
            setText(command.getCommandName());
            setIcon(command.getIcon());
            setEnabled(true);
        }
    }

    public Command getCommand() {
        return command;
    }

    /** setAlignment(int) */
    public void setAlignment(int alignment) {
        getAllStyles().setAlignment(alignment);
    }

    /** addActionListener(ActionListener) */
    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    /** addLongPressListener(ActionListener) */
    public void addLongPressListener(ActionListener listener) {
    }

    /** setToggle(boolean) */
    public void setToggle(boolean toggle) {
        this.toggle = toggle;
    }

    /** isSelected(): the toggle state. */
    public boolean isSelected() {
        return toggle;
    }

    /** setPressedIcon(Image) */
    public void setPressedIcon(Image icon) {
    }

    /** pressed() */
    public void pressed() {
    }

    /** released(): fires the action event. */
    public void released() {
        fireActionEvent(new ActionEvent(command != null ? command : this, this, command, ActionEvent.Type.PointerReleased));
    }

    @Override
    public void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        pressed();
    }

    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        released();
    }

    /** Tells the action listeners, then hands the command (if any) to the form. */
    protected void fireActionEvent(ActionEvent event) {
        for (ActionListener listener : actionListeners) {
            listener.actionPerformed(event);
            if (event.isConsumed()) {
                return;
            }
        }
        if (command != null) {
            Form form = getComponentForm();
            if (form != null) {
                form.dispatchCommand(command, event);
            }
        }
    }
}
