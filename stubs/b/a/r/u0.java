// Stand-in for the framework's TextArea (com.codename1.ui.TextArea): keeps its text.
package b.a.r;

public class u0 extends m {
    private String text = "";

    public u0() {
        this("", 1, 1);
    }

    public u0(String text, int rows, int columns) {
        this.text = text == null ? "" : text;
        F5("TextArea");
    }

    /** setText(String) */
    public void k7(String text) {
        this.text = text == null ? "" : text;
    }

    /** getText() */
    public String y6() {
        return text;
    }

    /** setRows(int) */
    public void h7(int rows) {
    }

    /** setColumns(int) */
    public void l7(int columns) {
    }

    /** setEditable(boolean) */
    public void e7(boolean editable) {
    }

    /** setGrowByContent(boolean) */
    public void f7(boolean grow) {
    }

    /** setSingleLineTextArea-like flag. */
    public void X6(boolean value) {
    }
}
