// Stand-in for the framework's Picker (com.codename1.ui.spinner.Picker) of strings: a button that
// shows the selected string. The user picks with choose(index) (test entry, on the event
// thread): the string is selected and the action listeners are told.
package com.codename1.ui.spinner;

import com.codename1.ui.Button;
import com.codename1.ui.events.ActionEvent;

public class Picker extends Button {
    private String[] strings = new String[0];
    private int selectedIndex = -1;

    public Picker() {
        super("");
        setUIID("Picker");
    }

    /** setStrings(String...): nothing is selected until a string is picked. */
    public void setStrings(String[] strings) {
        this.strings = strings == null ? new String[0] : strings.clone();
        selectedIndex = -1;
        setText("");
    }

    /** setSelectedStringIndex(int): IllegalArgumentException when there is no such string. */
    public void setSelectedStringIndex(int index) {
        if (index < 0 || index >= strings.length) {
            throw new IllegalArgumentException("No string at index " + index);
        }
        selectedIndex = index;
        setText(strings[index]);
    }

    /** getSelectedStringIndex(): -1 when nothing is selected. */
    public int getSelectedStringIndex() {
        return selectedIndex;
    }

    /** getSelectedString() */
    public String getSelectedString() {
        return selectedIndex < 0 ? null : strings[selectedIndex];
    }

    /** Test entry: the user picks the string at index. Ignored when disabled or hidden. */
    public void choose(int index) {
        if (!isEnabled() || !isVisible()) {
            return;
        }
        setSelectedStringIndex(index);
        fireActionEvent(new ActionEvent(this, this, null, ActionEvent.Type.Other));
    }
}
