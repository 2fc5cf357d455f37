// Stand-in for the framework's Font (com.codename1.ui.Font). There are no glyphs: every
// character is half the font height wide, and the height follows the size
// (8 SMALL 12 px, 0 MEDIUM 16 px, 16 LARGE 20 px).
package com.codename1.ui;

public class Font {
    private final int face;
    private final int style;
    private final int size;

    private Font(int face, int style, int size) {
        this.face = face;
        this.style = style;
        this.size = size;
    }

    /** createSystemFont(face, style, size) */
    public static Font createSystemFont(int face, int style, int size) {
        return new Font(face, style, size);
    }

    /** getFace() */
    public int getFace() {
        return face;
    }

    /** getHeight() */
    public int getHeight() {
        return size == 8 ? 12 : size == 16 ? 20 : 16;
    }

    /** getStyle(): 0 PLAIN, 1 BOLD, 2 ITALIC. */
    public int getStyle() {
        return style;
    }

    /** stringWidth(String) */
    public int stringWidth(String text) {
        return text == null ? 0 : text.length() * charWidth('W');
    }

    /** charWidth(char) */
    public int charWidth(char ch) {
        return getHeight() / 2;
    }
}
