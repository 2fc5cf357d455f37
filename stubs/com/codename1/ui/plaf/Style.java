// Stand-in for the framework's Style (com.codename1.ui.plaf.Style): the colours, font and
// padding of one state of a component. Sides: 0 top, 1 left, 2 bottom, 3 right.
// The "all styles" view of a component (b.a.r.m.Z1) is a Style that writes to every state style
// of the component and reads from the unselected one.
package com.codename1.ui.plaf;

import com.codename1.ui.Font;

import java.util.function.Consumer;

public class Style {
    private final Style[] all;
    private int fgColor = 0x000000;
    private int bgColor = 0xffffff;
    private int bgTransparency = 0xff;
    private Font font = Font.createSystemFont(0, 0, 0);
    private final int[] padding = new int[4];

    public Style() {
        all = new Style[0];
    }

    /** The view that sets every one of the given styles and reads the first. */
    public Style(Style... styles) {
        all = styles;
    }

    private void set(Consumer<Style> change) {
        if (all.length == 0) {
            change.accept(this);
        } else {
            for (Style style : all) {
                change.accept(style);
            }
        }
    }

    private Style read() {
        return all.length == 0 ? this : all[0];
    }

    /** getPadding(side) */
    public int getPadding(int side) {
        return read().padding[side];
    }

    /** setBgTransparency(byte) */
    public void setBgTransparency(byte transparency) {
        set(s -> s.bgTransparency = transparency & 0xff);
    }

    /** setBgTransparency(int) */
    public void setBgTransparency(int transparency) {
        set(s -> s.bgTransparency = transparency & 0xff);
    }

    /** setBorder(Border) */
    public void setBorder(Border border) {
    }

    /** setFgColor(int) */
    public void setFgColor(int color) {
        set(s -> s.fgColor = color);
    }

    /** setFont(Font) */
    public void setFont(Font font) {
        set(s -> s.font = font);
    }

    /** setPadding(side, pixels) */
    public void setPadding(int side, int pixels) {
        set(s -> s.padding[side] = pixels);
    }

    /** setMargin(top, bottom, left, right) */
    public void setMargin(int top, int bottom, int left, int right) {
    }

    /** setAlignment(int): 1 LEFT, 3 RIGHT, 4 CENTER. */
    public void setAlignment(int alignment) {
    }

    /** setBgPainter(Painter) */
    public void setBgPainter(Object painter) {
    }

    /** getBgColor() */
    public int getBgColor() {
        return read().bgColor;
    }

    /** setMargin(side, pixels) */
    public void setMargin(int side, int pixels) {
    }

    /** setPadding(top, bottom, left, right) */
    public void setPadding(int top, int bottom, int left, int right) {
        set(s -> four(s.padding, top, bottom, left, right));
    }

    /** getBgTransparency() */
    public byte getBgTransparency() {
        return (byte) read().bgTransparency;
    }

    /** setPaddingUnit(int) */
    public void setPaddingUnit(int unit) {
    }

    /** getFgColor() */
    public int getFgColor() {
        return read().fgColor;
    }

    /** getFont() */
    public Font getFont() {
        return read().font;
    }

    /** setPaddingLeft(int) */
    public void setPaddingLeft(int pixels) {
        set(s -> s.padding[1] = pixels);
    }

    /** setPaddingTop(int) */
    public void setPaddingTop(int pixels) {
        set(s -> s.padding[0] = pixels);
    }

    /** setBgColor(int) */
    public void setBgColor(int color) {
        set(s -> s.bgColor = color);
    }

    /** setBgImage(Image) */
    public void setBgImage(Object image) {
    }

    private static void four(int[] sides, int top, int bottom, int left, int right) {
        sides[0] = top;
        sides[1] = left;
        sides[2] = bottom;
        sides[3] = right;
    }
}
