// Stand-in for the framework's List (com.codename1.ui.List): a model, a renderer, and action
// listeners that hear a tap on a row. The selection lives in the model.
//
// Tests tap row i with tap(i): the row becomes selected (as the framework does on a pointer
// release over it) and the action listeners hear an event whose source is the list; on the event
// thread. renderRow(i) returns what the renderer shows for row i.
package com.codename1.ui;

import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.list.DefaultListCellRenderer;
import com.codename1.ui.list.DefaultListModel;
import com.codename1.ui.list.ListCellRenderer;
import com.codename1.ui.list.ListModel;

import java.util.concurrent.CopyOnWriteArrayList;

public class List extends Component {
    private ListModel model;
    private ListCellRenderer renderer = new DefaultListCellRenderer();
    private int tappedRow = -1;
    private int scrolledRow = -1;
    private final java.util.List<ActionListener> actionListeners = new CopyOnWriteArrayList<>();

    public List() {
        this(new DefaultListModel());
    }

    public List(ListModel model) {
        this.model = model;
        setUIID("List");
    }

    /** getModel() */
    public ListModel getModel() {
        return model;
    }

    /** setModel(ListModel) */
    public void setModel(ListModel model) {
        this.model = model;
    }

    /** getRenderer() */
    public ListCellRenderer getRenderer() {
        return renderer;
    }

    /** setRenderer(ListCellRenderer) */
    public void setRenderer(ListCellRenderer renderer) {
        this.renderer = renderer;
    }

    /** setFixedSelection(int) */
    public void setFixedSelection(int mode) {
    }

    /** setCommandList(boolean) */
    public void setCommandList(boolean value) {
    }

    /** getSelectedIndex() */
    public int getSelectedIndex() {
        return model.getSelectedIndex();
    }

    /** setSelectedIndex(int): as in the framework, the list also scrolls to show the row. */
    public void setSelectedIndex(int index) {
        setSelectedIndex(index, true);
    }

    /** setSelectedIndex(int, scrollToSelection) */
    public void setSelectedIndex(int index, boolean scroll) {
        model.setSelectedIndex(index);
        if (scroll && index >= 0) {
            scrolledRow = index;
        }
    }

    /** The row the list last scrolled to show (-1 before any). */
    public int getScrolledRow() {
        return scrolledRow;
    }

    /** getSelectedItem(): null without a selection. */
    public Object getSelectedItem() {
        int index = model.getSelectedIndex();
        return index < 0 || index >= model.getSize() ? null : model.getItemAt(index);
    }

    /** addActionListener(ActionListener) */
    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    /** pointerReleased(x, y): a release over a row selects it and tells the action listeners. */
    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        int row = tappedRow;
        if (row >= 0 && row < model.getSize()) {
            model.setSelectedIndex(row);
            fireActionEvent();
        }
    }

    /** Tells the action listeners that the selected row was chosen. */
    protected void fireActionEvent() {
        ActionEvent event = new ActionEvent(this, this, null, ActionEvent.Type.PointerReleased);
        for (ActionListener listener : actionListeners) {
            listener.actionPerformed(event);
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
            pointerReleased(getAbsoluteX(), getAbsoluteY());
        } finally {
            tappedRow = -1;
        }
    }

    /** What the renderer shows for row index (as drawn, selected when it is the selection). */
    public Component renderRow(int index) {
        return renderer.getListCellRendererComponent(this, model.getItemAt(index), index, index == model.getSelectedIndex());
    }
}
