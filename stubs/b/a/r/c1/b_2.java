// Stand-in for the framework's Dimension (com.codename1.ui.geom.Dimension).
package b.a.r.c1;

public class b_2 {
    private int width;
    private int height;

    public b_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getHeight() */
    public int a() {
        return height;
    }

    /** getWidth() */
    public int b() {
        return width;
    }

    /** setHeight(int) */
    public void d(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "width = " + width + " height = " + height;
    }
}
