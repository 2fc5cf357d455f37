// Stand-in for the framework's Graphics (com.codename1.ui.Graphics). Nothing is drawn; only the
// translation set on it is kept.
package b.a.r;

public class y {
    private int translateX;
    private int translateY;

    /** fillRoundRect(x, y, w, h, arcW, arcH) */
    public void A(int x, int y, int w, int h, int arcW, int arcH) {
    }

    /** getTranslateX() */
    public int N() {
        return translateX;
    }

    /** getTranslateY() */
    public int O() {
        return translateY;
    }

    /** setColor(int) */
    public void e0(int color) {
    }

    /** drawChar(ch, x, y) */
    public void f(char ch, int x, int y) {
    }

    /** setFont(Font) */
    public void f0(v font) {
    }

    /** drawImage(Image, x, y) */
    public void g(a0 image, int x, int y) {
    }

    /** translate(x, y) */
    public void k0(int x, int y) {
        translateX += x;
        translateY += y;
    }

    /** drawString(text, x, y) */
    public void t(String text, int x, int y) {
    }

    /** fillRect(x, y, w, h) */
    public void y(int x, int y, int w, int h) {
    }
}
