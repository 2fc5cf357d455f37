// Stand-in for the framework's Style (com.codename1.ui.plaf.Style): the colours, font and
// padding of one state of a component. Sides: 0 top, 1 left, 2 bottom, 3 right.
// The "all styles" view of a component (b.a.r.m.Z1) is a Style that writes to every state style
// of the component and reads from the unselected one.
package b.a.r.g1;

import b.a.r.v;

import java.util.function.Consumer;

public class g {
    private final g[] all;
    private int fgColor = 0x000000;
    private int bgColor = 0xffffff;
    private int bgTransparency = 0xff;
    private v font = v.v(0, 0, 0);
    private final int[] padding = new int[4];

    public g() {
        all = new g[0];
    }

    /** The view that sets every one of the given styles and reads the first. */
    public g(g... styles) {
        all = styles;
    }

    private void set(Consumer<g> change) {
        if (all.length == 0) {
            change.accept(this);
        } else {
            for (g style : all) {
                change.accept(style);
            }
        }
    }

    private g read() {
        return all.length == 0 ? this : all[0];
    }

    /** getPadding(side) */
    public int A(int side) {
        return read().padding[side];
    }

    /** setBgTransparency(byte) */
    public void E0(byte transparency) {
        set(s -> s.bgTransparency = transparency & 0xff);
    }

    /** setBgTransparency(int) */
    public void F0(int transparency) {
        set(s -> s.bgTransparency = transparency & 0xff);
    }

    /** setBorder(Border) */
    public void H0(a_2 border) {
    }

    /** setFgColor(int) */
    public void N0(int color) {
        set(s -> s.fgColor = color);
    }

    /** setFont(Font) */
    public void P0(v font) {
        set(s -> s.font = font);
    }

    /** setPadding(side, pixels) */
    public void Z0(int side, int pixels) {
        set(s -> s.padding[side] = pixels);
    }

    /** setMargin(top, bottom, left, right) */
    public void a1(int top, int bottom, int left, int right) {
    }

    /** setAlignment(int): 1 LEFT, 3 RIGHT, 4 CENTER. */
    public void i0(int alignment) {
    }

    /** setBgPainter(Painter) */
    public void i1(Object painter) {
    }

    /** getBgColor() */
    public int o() {
        return read().bgColor;
    }

    /** setMargin(side, pixels) */
    public void o1(int side, int pixels) {
    }

    /** setPadding(top, bottom, left, right) */
    public void p1(int top, int bottom, int left, int right) {
        set(s -> four(s.padding, top, bottom, left, right));
    }

    /** getBgTransparency() */
    public byte r() {
        return (byte) read().bgTransparency;
    }

    /** setPaddingUnit(int) */
    public void s1(int unit) {
    }

    /** getFgColor() */
    public int v() {
        return read().fgColor;
    }

    /** getFont() */
    public v w() {
        return read().font;
    }

    /** setPaddingLeft(int) */
    public void w1(int pixels) {
        set(s -> s.padding[1] = pixels);
    }

    /** setPaddingTop(int) */
    public void y1(int pixels) {
        set(s -> s.padding[0] = pixels);
    }

    /** setBgColor(int) */
    public void z0(int color) {
        set(s -> s.bgColor = color);
    }

    /** setBgImage(Image) */
    public void z1(Object image) {
    }

    private static void four(int[] sides, int top, int bottom, int left, int right) {
        sides[0] = top;
        sides[1] = left;
        sides[2] = bottom;
        sides[3] = right;
    }
}
