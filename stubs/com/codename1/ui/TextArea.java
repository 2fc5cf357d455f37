// Stand-in for the framework's TextArea (com.codename1.ui.TextArea): keeps its text.
package com.codename1.ui;

public class TextArea extends Component {
    private String text = "";

    public TextArea() {
        this("", 1, 1);
    }

    public TextArea(String text, int rows, int columns) {
        this.text = text == null ? "" : text;
        setUIID("TextArea");
    }

    /** setText(String) */
    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /** getText() */
    public String getText() {
        return text;
    }

    /** setRows(int) */
    public void setRows(int rows) {
    }

    /** setColumns(int) */
    public void setColumns(int columns) {
    }

    /** setEditable(boolean) */
    public void setEditable(boolean editable) {
    }

    /** setGrowByContent(boolean) */
    public void setGrowByContent(boolean grow) {
    }

    /** setSingleLineTextArea-like flag. */
    public void setActAsLabel(boolean value) {
    }
}
