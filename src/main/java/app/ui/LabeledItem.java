package app.ui;

import com.codename1.ui.Form;
import com.codename1.ui.Toolbar;
import app.capture.Platform;

/**
 * An item that adds itself to a container and shows an optional caption.
 */
public class LabeledItem extends Toolbar {
    
    protected Form container;
    protected String caption;
    
    /**
     * Creates a new instance of LabeledItem.
     */
    public LabeledItem(Form container, String caption) {
        super();
        this.container = container;
        this.caption = caption;
        attach();
    }
    
    /**
     * Adds the item to its container and sets the caption if one is given.
     */
    private void attach() {
        // Constructing the item is enough to place it in its container. A blank caption skips setTitle.
        container.setToolbar(this);
        if (!Platform.isBlank(caption)) {
            setTitle(caption);
        }
    }

    
}
