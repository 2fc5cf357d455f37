// Stand-in for the framework's Dimension (com.codename1.ui.geom.Dimension).
package com.codename1.ui.geom;

public class Dimension {
    private int width;
    private int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getHeight() */
    public int getHeight() {
        return height;
    }

    /** getWidth() */
    public int getWidth() {
        return width;
    }

    /** setHeight(int) */
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "width = " + width + " height = " + height;
    }
}
