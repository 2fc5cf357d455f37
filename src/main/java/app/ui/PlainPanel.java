package app.ui;

import com.codename1.ui.ComboBox;

public class PlainPanel extends ComboBox {
    
    /**
     * Creates a new instance of PlainPanel
     */
    public PlainPanel() {
        initLayout();
    }
    
    /**
     * Creates a new instance of PlainPanel
     */
    public PlainPanel(String[] grid) {
        super(grid);
        initLayout();
    }
    
    /**
     * Empty hook that both constructors call after the superclass setup.
     */
    private void initLayout() {
    }
}
