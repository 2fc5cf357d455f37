package app.ui;

/**
 * A blank widget.
 */
public class SpacerWidget extends b.a.r.d {
    
    /**
     * Creates a new instance of SpacerWidget.
     */
    public SpacerWidget() {
        // Adds no state or behavior beyond the b.a.r.d superclass.
        super();
    }
    
}
