// Stand-in for the framework's TextArea (com.codename1.ui.TextArea): keeps its text, rows,
// columns and editing flags.
package b.a.r;

public class u0 extends m {
    private String text = "";
    private int rows = 1;
    private int columns = 1;
    private boolean editable = true;
    private boolean growByContent = true;
    private boolean singleLine;

    public u0() {
        this("", 1, 1);
    }

    public u0(String text, int rows, int columns) {
        this.text = text == null ? "" : text;
        this.rows = rows;
        this.columns = columns;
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
        this.rows = rows;
    }

    public int getRows() {
        return rows;
    }

    /** setColumns(int) */
    public void l7(int columns) {
        this.columns = columns;
    }

    public int getColumns() {
        return columns;
    }

    /** setEditable(boolean) */
    public void e7(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    /** setGrowByContent(boolean) */
    public void f7(boolean grow) {
        growByContent = grow;
    }

    public boolean isGrowByContent() {
        return growByContent;
    }

    /** setSingleLineTextArea-like flag. */
    public void X6(boolean value) {
        singleLine = value;
    }

    public boolean isSingleLine() {
        return singleLine;
    }
}
