// Stand-in for the framework's ButtonGroup (com.codename1.ui.ButtonGroup): at most one of its
// radio buttons is selected.
package com.codename1.ui;

import java.util.ArrayList;
import java.util.List;

public class ButtonGroup {
    private final List<RadioButton> buttons = new ArrayList<>();

    /** add(RadioButton) */
    public void add(RadioButton button) {
        buttons.add(button);
        button.setGroup(this);
        if (button.isSelected()) {
            setSelected(button);
        }
    }

    /** getSelectedIndex(): -1 when none is selected. */
    public int getSelectedIndex() {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /** setSelected(index); -1 clears the selection. */
    public void setSelected(int index) {
        if (index == -1) {
            buttons.forEach(b -> b.setSelectedState(false));
            return;
        }
        if (index < 0 || index >= buttons.size()) {
            throw new IllegalArgumentException("Index out of bounds: " + index);
        }
        setSelected(buttons.get(index));
    }

    /** setSelected(RadioButton) */
    public void setSelected(RadioButton button) {
        for (RadioButton b : buttons) {
            b.setSelectedState(b == button);
        }
        if (!buttons.contains(button)) {
            button.setSelectedState(true);
        }
    }
}
