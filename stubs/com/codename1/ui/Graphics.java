// Stand-in for the framework's Graphics (com.codename1.ui.Graphics). Nothing is drawn; only the
// translation set on it is kept.
package com.codename1.ui;

public class Graphics {
    private int translateX;
    private int translateY;

    /** fillRoundRect(x, y, w, h, arcW, arcH) */
    public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
    }

    /** getTranslateX() */
    public int getTranslateX() {
        return translateX;
    }

    /** getTranslateY() */
    public int getTranslateY() {
        return translateY;
    }

    /** setColor(int) */
    public void setColor(int color) {
    }

    /** drawChar(ch, x, y) */
    public void drawChar(char ch, int x, int y) {
    }

    /** setFont(Font) */
    public void setFont(Font font) {
    }

    /** drawImage(Image, x, y) */
    public void drawImage(Image image, int x, int y) {
    }

    /** translate(x, y) */
    public void translate(int x, int y) {
        translateX += x;
        translateY += y;
    }

    /** drawString(text, x, y) */
    public void drawString(String text, int x, int y) {
    }

    /** fillRect(x, y, w, h) */
    public void fillRect(int x, int y, int w, int h) {
    }
}
