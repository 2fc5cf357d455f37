// Stand-in for the framework's Label (com.codename1.ui.Label): keeps its text and icon.
package com.codename1.ui;

public class Label extends Component {
    private String text = "";
    private Image icon;

    public Label() {
        this("");
    }

    public Label(String text) {
        this.text = text;
        setUIID("Label");
    }

    public Label(Image icon) {
        this("");
        this.icon = icon;
    }

    /** setText(String) */
    public void setText(String text) {
        this.text = text;
    }

    /** getText() */
    public String getText() {
        return text;
    }

    /** setIcon(Image) */
    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public Image getIcon() {
        return icon;
    }

    /** setTextPosition(int): 0 TOP, 1 LEFT, 2 BOTTOM, 3 RIGHT. */
    public void setTextPosition(int position) {
    }

    /** setTickerEnabled(boolean) */
    public void setTickerEnabled(boolean enabled) {
    }

    @Override
    public String toString() {
        return getClass().getName() + "[" + text + "]";
    }
}
