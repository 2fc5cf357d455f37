package app.ui;

public class PlainPanel extends b.a.r.k {
    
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
