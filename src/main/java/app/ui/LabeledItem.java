package app.ui;

import b.a.r.w0;
import b.a.r.x;
import app.capture.Platform;

/**
 * An item that adds itself to a container and shows an optional caption.
 */
public class LabeledItem extends w0 {
    
    protected x container;
    protected String caption;
    
    /**
     * Creates a new instance of LabeledItem.
     */
    public LabeledItem(x container, String caption) {
        super();
        this.container = container;
        this.caption = caption;
        attach();
    }
    
    /**
     * Adds the item to its container and sets the caption if one is given.
     */
    private void attach() {
        // Constructing the item is enough to place it in its container. A blank caption skips S8.
        container.ua(this);
        if (!Platform.isBlank(caption)) {
            S8(caption);
        }
    }

    
}
