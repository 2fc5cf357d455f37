// Stand-in for the framework's RadioButton (com.codename1.ui.RadioButton). Selecting one button of
// a ButtonGroup (b.a.r.f) unselects the others; releasing an unselected one selects it.
package b.a.r;

public class o0 extends e {
    private boolean selected;
    private boolean unselectAllowed;
    private f group;

    public o0() {
        this("");
    }

    public o0(String text) {
        super(text);
        F5("RadioButton");
    }

    /** isSelected() */
    public boolean Z6() {
        return selected;
    }

    /** setUnselectAllowed(boolean) */
    public void q7(boolean allowed) {
        unselectAllowed = allowed;
    }

    /** setSelected(boolean) */
    public void r7(boolean selected) {
        if (selected && group != null) {
            group.f(this);
        } else {
            this.selected = selected;
        }
    }

    void setGroup(f group) {
        this.group = group;
    }

    void setSelectedState(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void b7() {
        if (unselectAllowed) {
            r7(!selected);
        } else if (!selected) {
            r7(true);
        }
        super.b7();
    }
}
