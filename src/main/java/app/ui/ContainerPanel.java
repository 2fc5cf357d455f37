package app.ui;

import com.codename1.ui.TextField;
import app.capture.Platform;

/**
 * A panel that repaints itself on iOS before passing on fireDataChanged.
 */
public class ContainerPanel extends TextField {
    
    /**
     * Creates a new instance of ContainerPanel.
     */
    public ContainerPanel() {
        initComponents();
    }
    
    /**
     * On iOS only, repaint runs first. The superclass fireDataChanged then always gets the same arguments.
     */
    public void fireDataChanged(int direction, int src2dst) {
        if (Platform.isIosPlatform()) {
            repaint();
        }
        super.fireDataChanged(direction, src2dst);
    }
    
    private void initComponents() {
    }
    
    
}
