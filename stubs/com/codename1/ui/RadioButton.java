// Stand-in for the framework's RadioButton (com.codename1.ui.RadioButton). Selecting one button of
// a ButtonGroup (b.a.r.f) unselects the others; releasing an unselected one selects it.
package com.codename1.ui;

public class RadioButton extends Button {
    private boolean selected;
    private boolean unselectAllowed;
    private ButtonGroup group;

    public RadioButton() {
        this("");
    }

    public RadioButton(String text) {
        super(text);
        setUIID("RadioButton");
    }

    /** isSelected() */
    public boolean isSelected() {
        return selected;
    }

    /** setUnselectAllowed(boolean) */
    public void setUnselectAllowed(boolean allowed) {
        unselectAllowed = allowed;
    }

    /** setSelected(boolean) */
    public void setSelected(boolean selected) {
        if (selected && group != null) {
            group.setSelected(this);
        } else {
            this.selected = selected;
        }
    }

    void setGroup(ButtonGroup group) {
        this.group = group;
    }

    void setSelectedState(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void released() {
        if (unselectAllowed) {
            setSelected(!selected);
        } else if (!selected) {
            setSelected(true);
        }
        super.released();
    }
}
