// Stand-in for the framework's Component (com.codename1.ui.Component). A component keeps what
// the code sets on it and reads back (the four state styles, enabled, visible, listeners) and its
// place in the tree. No drawing and no layout: position and size stay 0 unless the code sets them.
//
// Tests act as the user through tap() (pointer press and release on this component). Like every
// user action it must run on the event thread (b.a.r.s.e0().o(...)).
package b.a.r;

import b.a.r.b1.a_2;
import b.a.r.b1.b_2;
import b.a.r.g1.g;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class m {
    private p parent;
    private String name;
    private g unselectedStyle = new g();
    private g selectedStyle = new g();
    private g pressedStyle = new g();
    private g disabledStyle = new g();
    private boolean enabled = true;
    private boolean visible = true;
    private boolean initialized;
    private int posX;
    private int posY;
    private int width;
    private int height;
    private int scrollX;
    private int scrollY;
    private final List<b_2> pointerReleasedListeners = new CopyOnWriteArrayList<>();

    // ---- tree ----

    /** getParent() */
    public p A1() {
        return parent;
    }

    void setParent(p parent) {
        this.parent = parent;
    }

    /** getComponentForm(): the form this component is on; a form on its own is its own form. */
    public x W0() {
        for (p c = parent; c != null; c = c.A1()) {
            if (c instanceof x) {
                return (x) c;
            }
        }
        return this instanceof x ? (x) this : null;
    }

    /** Called when the form holding this component is shown (initComponent). */
    void initTree() {
        if (!initialized) {
            initialized = true;
            j0();
        }
    }

    /** Called when the form holding this component is replaced or the component removed. */
    void deinitTree() {
        if (initialized) {
            initialized = false;
            p2();
        }
    }

    boolean isInitialized() {
        return initialized;
    }

    /** initComponent() */
    protected void j0() {
    }

    /** deinitialize() */
    protected void p2() {
    }

    // ---- state ----

    /** setUIID(String) */
    public void F5(String uiid) {
    }

    /** getName() */
    public String t1() {
        return name;
    }

    /** setEnabled(boolean) */
    public void S4(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** setVisible(boolean) */
    public void I5(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /** setFocusable(boolean) */
    public void r5(boolean focusable) {
    }

    /** requestFocus() */
    public void C4() {
    }

    /** setCellRenderer(boolean) */
    public void M4(boolean cellRenderer) {
    }

    /** putClientProperty(key, value) */
    public void p4(String key, Object value) {
    }

    // ---- styles ----

    /** getStyle(): the style of the current state. */
    public g P0() {
        return enabled ? unselectedStyle : disabledStyle;
    }

    /** getUnselectedStyle() */
    public g T1() {
        return unselectedStyle;
    }

    /** getSelectedStyle() */
    public g R1() {
        return selectedStyle;
    }

    /** getPressedStyle() */
    public g G1() {
        return pressedStyle;
    }

    /** getDisabledStyle() */
    public g Y0() {
        return disabledStyle;
    }

    /** getAllStyles(): sets all four state styles at once, reads the unselected one. */
    public g Z1() {
        return new g(unselectedStyle, selectedStyle, pressedStyle, disabledStyle);
    }

    /** setUnselectedStyle(Style) */
    public void v5(g style) {
        unselectedStyle = style;
    }

    /** setPressedStyle(Style) */
    public void o5(g style) {
        pressedStyle = style;
    }

    // ---- geometry ----

    /** getX() */
    public int d2() {
        return posX;
    }

    /** getY() */
    public int e2() {
        return posY;
    }

    /** getWidth() */
    public int c2() {
        return width;
    }

    /** getHeight() */
    public int e1() {
        return height;
    }

    /** getAbsoluteX() */
    public int N0() {
        return parent == null ? posX : parent.N0() + posX;
    }

    /** getAbsoluteY() */
    public int O0() {
        return parent == null ? posY : parent.O0() + posY;
    }

    /** getScrollX() */
    public int M1() {
        return scrollX;
    }

    /** getScrollY() */
    public int N1() {
        return scrollY;
    }

    /** setScrollY(int) */
    public void t5(int scrollY) {
        this.scrollY = scrollY;
    }

    /** getScrollDimension() */
    public b.a.r.c1.b_2 K1() {
        return new b.a.r.c1.b_2(width, height);
    }

    /** calcPreferredSize() */
    protected b.a.r.c1.b_2 S() {
        return new b.a.r.c1.b_2(0, 0);
    }

    // ---- painting and animation (nothing is drawn) ----

    /** paint(Graphics) */
    public void i(y graphics) {
    }

    /** paintScrollbars(Graphics) */
    protected void R3(y graphics) {
    }

    /** repaint() */
    public void z4() {
    }

    /** animate(): true when the component wants to be drawn again. */
    public boolean j() {
        return false;
    }

    // ---- pointer ----

    /** addPointerReleasedListener(ActionListener) */
    public void Q(b_2 listener) {
        pointerReleasedListeners.add(listener);
    }

    /** pointerPressed(x, y) */
    public void g4(int x, int y) {
    }

    /** pointerDragged(x, y) */
    public void Z3(int x, int y) {
    }

    /** pointerReleased(x, y): tells the pointer released listeners. */
    public void l4(int x, int y) {
        a_2 event = new a_2(this, this, null, a_2.a_3.PointerReleased);
        for (b_2 listener : pointerReleasedListeners) {
            listener.v(event);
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
        g4(N0(), O0());
        l4(N0(), O0());
    }
}
