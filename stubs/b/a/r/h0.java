// Stand-in for the framework's List (com.codename1.ui.List): a model, a renderer, and action
// listeners that hear a tap on a row. The selection lives in the model.
//
// Tests tap row i with tap(i): the row becomes selected (as the framework does on a pointer
// release over it) and the action listeners hear an event whose source is the list; on the event
// thread. renderRow(i) returns what the renderer shows for row i.
package b.a.r;

import b.a.r.b1.a_2;
import b.a.r.b1.b_2;
import b.a.r.f1.c;
import b.a.r.f1.d;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class h0 extends m {
    private d model;
    private c renderer = new b.a.r.f1.a_2();
    private int tappedRow = -1;
    private int scrolledRow = -1;
    private final List<b_2> actionListeners = new CopyOnWriteArrayList<>();

    public h0() {
        this(new b.a.r.f1.b_2());
    }

    public h0(d model) {
        this.model = model;
        F5("List");
    }

    /** getModel() */
    public d n6() {
        return model;
    }

    /** setModel(ListModel) */
    public void T6(d model) {
        this.model = model;
    }

    /** getRenderer() */
    public c p6() {
        return renderer;
    }

    /** setRenderer(ListCellRenderer) */
    public void W6(c renderer) {
        this.renderer = renderer;
    }

    /** setFixedSelection(int) */
    public void P6(int mode) {
    }

    /** setCommandList(boolean) */
    public void U6(boolean value) {
    }

    /** getSelectedIndex() */
    public int r6() {
        return model.e();
    }

    /** setSelectedIndex(int): as in the framework, the list also scrolls to show the row. */
    public void Y6(int index) {
        Z6(index, true);
    }

    /** setSelectedIndex(int, scrollToSelection) */
    public void Z6(int index, boolean scroll) {
        model.i(index);
        if (scroll && index >= 0) {
            scrolledRow = index;
        }
    }

    /** The row the list last scrolled to show (-1 before any). */
    public int getScrolledRow() {
        return scrolledRow;
    }

    /** getSelectedItem(): null without a selection. */
    public Object s6() {
        int index = model.e();
        return index < 0 || index >= model.h() ? null : model.c(index);
    }

    /** addActionListener(ActionListener) */
    public void Z5(b_2 listener) {
        actionListeners.add(listener);
    }

    /** pointerReleased(x, y): a release over a row selects it and tells the action listeners. */
    @Override
    public void l4(int x, int y) {
        super.l4(x, y);
        int row = tappedRow;
        if (row >= 0 && row < model.h()) {
            model.i(row);
            fireActionEvent();
        }
    }

    /** Tells the action listeners that the selected row was chosen. */
    protected void fireActionEvent() {
        a_2 event = new a_2(this, this, null, a_2.a_3.PointerReleased);
        for (b_2 listener : actionListeners) {
            listener.v(event);
            if (event.isConsumed()) {
                return;
            }
        }
    }

    /** Test entry: the user taps row index. Ignored when the list is disabled or hidden. */
    public void tap(int index) {
        if (!isEnabled() || !isVisible()) {
            return;
        }
        tappedRow = index;
        try {
            l4(N0(), O0());
        } finally {
            tappedRow = -1;
        }
    }

    /** What the renderer shows for row index (as drawn, selected when it is the selection). */
    public m renderRow(int index) {
        return renderer.t(this, model.c(index), index, index == model.e());
    }
}
