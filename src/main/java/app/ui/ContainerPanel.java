package app.ui;

import b.a.r.v0;
import app.capture.Platform;

/**
 * A panel that repaints itself on iOS before passing on g6.
 */
public class ContainerPanel extends v0 {
    
    /**
     * Creates a new instance of ContainerPanel.
     */
    public ContainerPanel() {
        initComponents();
    }
    
    /**
     * On iOS only, z4 runs first. The superclass g6 then always gets the same arguments.
     */
    public void g6(int direction, int src2dst) {
        if (Platform.isIosPlatform()) {
            z4();
        }
        super.g6(direction, src2dst);
    }
    
    private void initComponents() {
    }
    
    
}
