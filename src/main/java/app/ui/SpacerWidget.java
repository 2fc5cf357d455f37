package app.ui;

import com.codename1.ui.BrowserComponent;

/**
 * A blank widget.
 */
public class SpacerWidget extends BrowserComponent {
    
    /**
     * Creates a new instance of SpacerWidget.
     */
    public SpacerWidget() {
        // Adds no state or behavior beyond the BrowserComponent superclass.
        super();
    }
    
}
