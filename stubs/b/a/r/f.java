// Stand-in for the framework's ButtonGroup (com.codename1.ui.ButtonGroup): at most one of its
// radio buttons is selected.
package b.a.r;

import java.util.ArrayList;
import java.util.List;

public class f {
    private final List<o0> buttons = new ArrayList<>();

    /** add(RadioButton) */
    public void a(o0 button) {
        buttons.add(button);
        button.setGroup(this);
        if (button.Z6()) {
            f(button);
        }
    }

    /** getSelectedIndex(): -1 when none is selected. */
    public int d() {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).Z6()) {
                return i;
            }
        }
        return -1;
    }

    /** setSelected(index); -1 clears the selection. */
    public void e(int index) {
        if (index == -1) {
            buttons.forEach(b -> b.setSelectedState(false));
            return;
        }
        if (index < 0 || index >= buttons.size()) {
            throw new IllegalArgumentException("Index out of bounds: " + index);
        }
        f(buttons.get(index));
    }

    /** setSelected(RadioButton) */
    public void f(o0 button) {
        for (o0 b : buttons) {
            b.setSelectedState(b == button);
        }
        if (!buttons.contains(button)) {
            button.setSelectedState(true);
        }
    }
}
