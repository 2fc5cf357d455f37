// Stand-in for the framework's Component (com.codename1.ui.Component). A component keeps what
// the code sets on it and reads back (the four state styles, enabled, visible, listeners) and its
// place in the tree. No drawing and no layout: position and size stay 0 unless the code sets them.
//
// Tests act as the user through tap() (pointer press and release on this component). Like every
// user action it must run on the event thread (b.a.r.s.e0().o(...)).
package com.codename1.ui;

import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.plaf.Style;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Component {
    private Container parent;
    private String name;
    private Style unselectedStyle = new Style();
    private Style selectedStyle = new Style();
    private Style pressedStyle = new Style();
    private Style disabledStyle = new Style();
    private boolean enabled = true;
    private boolean visible = true;
    private boolean initialized;
    private int posX;
    private int posY;
    private int width;
    private int height;
    private int scrollX;
    private int scrollY;
    private final List<ActionListener> pointerReleasedListeners = new CopyOnWriteArrayList<>();

    // ---- tree ----

    /** getParent() */
    public Container getParent() {
        return parent;
    }

    void setParent(Container parent) {
        this.parent = parent;
    }

    /** getComponentForm(): the form this component is on; a form on its own is its own form. */
    public Form getComponentForm() {
        for (Container c = parent; c != null; c = c.getParent()) {
            if (c instanceof Form) {
                return (Form) c;
            }
        }
        return this instanceof Form ? (Form) this : null;
    }

    /** Called when the form holding this component is shown (initComponent). */
    void initTree() {
        if (!initialized) {
            initialized = true;
            initComponent();
        }
    }

    /** Called when the form holding this component is replaced or the component removed. */
    void deinitTree() {
        if (initialized) {
            initialized = false;
            deinitialize();
        }
    }

    boolean isInitialized() {
        return initialized;
    }

    /** initComponent() */
    protected void initComponent() {
    }

    /** deinitialize() */
    protected void deinitialize() {
    }

    // ---- state ----

    /** setUIID(String) */
    public void setUIID(String uiid) {
    }

    /** getName() */
    public String getName() {
        return name;
    }

    /** setEnabled(boolean) */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** setVisible(boolean) */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /** setFocusable(boolean) */
    public void setFocusable(boolean focusable) {
    }

    /** requestFocus() */
    public void requestFocus() {
    }

    /** setCellRenderer(boolean) */
    public void setCellRenderer(boolean cellRenderer) {
    }

    /** putClientProperty(key, value) */
    public void putClientProperty(String key, Object value) {
    }

    // ---- styles ----

    /** getStyle(): the style of the current state. */
    public Style getStyle() {
        return enabled ? unselectedStyle : disabledStyle;
    }

    /** getUnselectedStyle() */
    public Style getUnselectedStyle() {
        return unselectedStyle;
    }

    /** getSelectedStyle() */
    public Style getSelectedStyle() {
        return selectedStyle;
    }

    /** getPressedStyle() */
    public Style getPressedStyle() {
        return pressedStyle;
    }

    /** getDisabledStyle() */
    public Style getDisabledStyle() {
        return disabledStyle;
    }

    /** getAllStyles(): sets all four state styles at once, reads the unselected one. */
    public Style getAllStyles() {
        return new Style(unselectedStyle, selectedStyle, pressedStyle, disabledStyle);
    }

    /** setUnselectedStyle(Style) */
    public void setUnselectedStyle(Style style) {
        unselectedStyle = style;
    }

    /** setPressedStyle(Style) */
    public void setPressedStyle(Style style) {
        pressedStyle = style;
    }

    // ---- geometry ----

    /** getX() */
    public int getX() {
        return posX;
    }

    /** getY() */
    public int getY() {
        return posY;
    }

    /** getWidth() */
    public int getWidth() {
        return width;
    }

    /** getHeight() */
    public int getHeight() {
        return height;
    }

    /** getAbsoluteX() */
    public int getAbsoluteX() {
        return parent == null ? posX : parent.getAbsoluteX() + posX;
    }

    /** getAbsoluteY() */
    public int getAbsoluteY() {
        return parent == null ? posY : parent.getAbsoluteY() + posY;
    }

    /** getScrollX() */
    public int getScrollX() {
        return scrollX;
    }

    /** getScrollY() */
    public int getScrollY() {
        return scrollY;
    }

    /** setScrollY(int) */
    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    /** getScrollDimension() */
    public Dimension getScrollDimension() {
        return new Dimension(width, height);
    }

    /** calcPreferredSize() */
    protected Dimension calcPreferredSize() {
        return new Dimension(0, 0);
    }

    // ---- painting and animation (nothing is drawn) ----

    /** paint(Graphics) */
    public void paint(Graphics graphics) {
    }

    /** paintScrollbars(Graphics) */
    protected void paintScrollbars(Graphics graphics) {
    }

    /** repaint() */
    public void repaint() {
    }

    /** animate(): true when the component wants to be drawn again. */
    public boolean animate() {
        return false;
    }

    // ---- pointer ----

    /** addPointerReleasedListener(ActionListener) */
    public void addPointerReleasedListener(ActionListener listener) {
        pointerReleasedListeners.add(listener);
    }

    /** pointerPressed(x, y) */
    public void pointerPressed(int x, int y) {
    }

    /** pointerDragged(x, y) */
    public void pointerDragged(int x, int y) {
    }

    /** pointerReleased(x, y): tells the pointer released listeners. */
    public void pointerReleased(int x, int y) {
        ActionEvent event = new ActionEvent(this, this, null, ActionEvent.Type.PointerReleased);
        for (ActionListener listener : pointerReleasedListeners) {
            listener.actionPerformed(event);
            if (event.isConsumed()) {
                break;
            }
        }
    }

    /**
     * Test entry: the user taps this component (press, then release at its position). A disabled
     * or hidden component cannot be tapped and ignores it.
     */
    public void tap() {
        if (!enabled || !visible) {
            return;
        }
        pointerPressed(getAbsoluteX(), getAbsoluteY());
        pointerReleased(getAbsoluteX(), getAbsoluteY());
    }
}
