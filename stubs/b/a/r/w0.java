// Stand-in for the framework's Toolbar (com.codename1.ui.Toolbar): the title bar of a form. It
// keeps the commands put on it (right bar, overflow menu, back command) and a button for each
// command (F8), whose press hands the command to the form. Its title is the form's.
package b.a.r;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class w0 extends p {
    private static boolean globalToolbar;

    /** Stand-in for Toolbar.BackCommandPolicy. */
    public enum d {
        WHEN_USES_TITLE_OTHERWISE_ARROW, NEVER
    }

    private x form;
    private l backCommand;
    private final List<l> rightBar = new ArrayList<>();
    private final List<l> overflow = new ArrayList<>();
    private final Map<l, e> buttons = new IdentityHashMap<>();

    public w0() {
        F5("Toolbar");
    }

    /** setGlobalToolbar(boolean): every form made afterwards gets a toolbar. */
    public static void R8(boolean global) {
        globalToolbar = global;
    }

    static boolean isGlobalToolbar() {
        return globalToolbar;
    }

    void attach(x form) {
        this.form = form;
        setParent(form);
    }

    /** setTitle(String): also the title of the form. */
    public void S8(String title) {
        if (form != null) {
            form.q9().I6(title);
        }
    }

    /** addCommandToRightBar(Command) */
    public void v8(l command) {
        rightBar.add(command);
        addButton(command);
    }

    /** addCommandToOverflowMenu(Command) */
    public void u8(l command) {
        overflow.add(command);
        addButton(command);
    }

    /** setBackCommand(Command, BackCommandPolicy) */
    public void P8(l command, d policy) {
        if (backCommand != null) {
            z7(buttons.remove(backCommand));
        }
        backCommand = command;
        addButton(command);
    }

    /** findCommandComponent(Command): the button of the command, or null. */
    public e F8(l command) {
        return buttons.get(command);
    }

    public l getBackCommand() {
        return backCommand;
    }

    public List<l> getRightBarCommands() {
        return Collections.unmodifiableList(new ArrayList<>(rightBar));
    }

    public List<l> getOverflowCommands() {
        return Collections.unmodifiableList(new ArrayList<>(overflow));
    }

    private void addButton(l command) {
        if (!buttons.containsKey(command)) {
            e button = new e(command);
            buttons.put(command, button);
            j6(button);
        }
    }
}
