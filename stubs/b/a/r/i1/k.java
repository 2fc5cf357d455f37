// Stand-in for the framework's Picker (com.codename1.ui.spinner.Picker) of strings: a button that
// shows the selected string. The user picks with choose(index) (test entry, on the event
// thread): the string is selected and the action listeners are told.
package b.a.r.i1;

import b.a.r.b1.a_2;

public class k extends b.a.r.e {
    private String[] strings = new String[0];
    private int selectedIndex = -1;

    public k() {
        super("");
        F5("Picker");
    }

    /** setStrings(String...): nothing is selected until a string is picked. */
    public void W7(String[] strings) {
        this.strings = strings == null ? new String[0] : strings.clone();
        selectedIndex = -1;
        I6("");
    }

    /** setSelectedStringIndex(int): IllegalArgumentException when there is no such string. */
    public void V7(int index) {
        if (index < 0 || index >= strings.length) {
            throw new IllegalArgumentException("No string at index " + index);
        }
        selectedIndex = index;
        I6(strings[index]);
    }

    /** getSelectedStringIndex(): -1 when nothing is selected. */
    public int N7() {
        return selectedIndex;
    }

    /** getSelectedString() */
    public String M7() {
        return selectedIndex < 0 ? null : strings[selectedIndex];
    }

    /** Test entry: the user picks the string at index. Ignored when disabled or hidden. */
    public void choose(int index) {
        if (!isEnabled() || !isVisible()) {
            return;
        }
        V7(index);
        fireActionEvent(new a_2(this, this, null, a_2.a_3.Other));
    }
}
