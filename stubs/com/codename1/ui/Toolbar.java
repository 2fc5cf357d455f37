// Stand-in for the framework's Toolbar (com.codename1.ui.Toolbar): the title bar of a form. It
// keeps the commands put on it (right bar, overflow menu, back command) and a button for each
// command (F8), whose press hands the command to the form. Its title is the form's.
package com.codename1.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Toolbar extends Container {
    private static boolean globalToolbar;

    /** Stand-in for Toolbar.BackCommandPolicy. */
    public enum BackCommandPolicy {
        WHEN_USES_TITLE_OTHERWISE_ARROW, NEVER
    }

    private Form form;
    private Command backCommand;
    private final List<Command> rightBar = new ArrayList<>();
    private final List<Command> overflow = new ArrayList<>();
    private final Map<Command, Button> buttons = new IdentityHashMap<>();

    public Toolbar() {
        setUIID("Toolbar");
    }

    /** setGlobalToolbar(boolean): every form made afterwards gets a toolbar. */
    public static void setGlobalToolbar(boolean global) {
        globalToolbar = global;
    }

    static boolean isGlobalToolbar() {
        return globalToolbar;
    }

    void attach(Form form) {
        this.form = form;
        setParent(form);
    }

    /** setTitle(String): also the title of the form. */
    public void setTitle(String title) {
        if (form != null) {
            form.getTitleComponent().setText(title);
        }
    }

    /** addCommandToRightBar(Command) */
    public void addCommandToRightBar(Command command) {
        rightBar.add(command);
        addButton(command);
    }

    /** addCommandToOverflowMenu(Command) */
    public void addCommandToOverflowMenu(Command command) {
        overflow.add(command);
        addButton(command);
    }

    /** setBackCommand(Command, BackCommandPolicy) */
    public void setBackCommand(Command command, Toolbar.BackCommandPolicy policy) {
        if (backCommand != null) {
            removeComponent(buttons.remove(backCommand));
        }
        backCommand = command;
        addButton(command);
    }

    /** findCommandComponent(Command): the button of the command, or null. */
    public Button findCommandComponent(Command command) {
        return buttons.get(command);
    }

    public Command getBackCommand() {
        return backCommand;
    }

    public List<Command> getRightBarCommands() {
        return Collections.unmodifiableList(new ArrayList<>(rightBar));
    }

    public List<Command> getOverflowCommands() {
        return Collections.unmodifiableList(new ArrayList<>(overflow));
    }

    private void addButton(Command command) {
        if (!buttons.containsKey(command)) {
            Button button = new Button(command);
            buttons.put(command, button);
            addComponent(button);
        }
    }
}
