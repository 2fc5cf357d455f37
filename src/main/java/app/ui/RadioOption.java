package app.ui;

import com.codename1.charts.util.ColorUtil;
import com.codename1.ui.ButtonGroup;
import com.codename1.ui.Component;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Label;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.GridBagConstraints;
import com.codename1.ui.layouts.GridBagLayout;
import com.codename1.ui.layouts.Insets;
import com.codename1.ui.plaf.Style;
import app.capture.AppConfig;

/**
 * An option that can be chosen, shown as a label with a radio image beside it.
 */
public class RadioOption extends Container implements ActionListener {
    
    /**
     * The radio image of the option. It also keeps the label's original
     * style values so they can be restored after a tap.
     */
    public class RadioButton extends com.codename1.ui.RadioButton {
        
        /**
         * These hold the label style's getBgTransparency() and getBgColor() values from construction, which are written
         * back through setBgTransparency and setBgColor after each tap flash.
         */
        private byte tag;
        private int index;
        
        public int getIndex() {
            return index;
        }
        
        public byte getTag() {
            return tag;
        }
        
        public void setIndex(int value) {
            index = value;
        }
        
        public void setTag(byte value) {
            tag = value;
        }
        
    }
    
    private ButtonGroup parentForm;
    private Label label;
    private RadioOption.RadioButton radioButton;
    
    /**
     * Creates a new instance of RadioOption.
     */
    public RadioOption(ButtonGroup parent, String caption) {
        parentForm = parent;
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gridValues = new GridBagConstraints();
        setLayout(layout);
        
        radioButton = new RadioButton();
        radioButton.setUIID("Label");
        radioButton.setToggle(true);
        radioButton.setIcon(AppConfig.getImage("xw_rb.png"));
        radioButton.setPressedIcon(AppConfig.getImage("xw_rb_sel.png"));
        radioButton.setTextPosition(Component.LEFT);
        
        label = new Label(caption);
        
        // The same gridValues object is used for both cells, so every field is set again before
        // the second layout.setConstraints call. Otherwise the label's values would carry over.
        gridValues.anchor = GridBagConstraints.WEST;
        gridValues.gridx = 0;
        gridValues.gridy = 0;
        gridValues.gridwidth = 1;
        gridValues.gridheight = 1;
        gridValues.fill = GridBagConstraints.BOTH;
        gridValues.weightx = 0.1;
        gridValues.weighty = 0.0;
        gridValues.insets = new Insets(0, 10, 0, 0);
        layout.setConstraints(label, gridValues);
        addComponent(label);
        
        gridValues.anchor = GridBagConstraints.WEST;
        gridValues.gridx = 1;
        gridValues.gridy = 0;
        gridValues.gridwidth = 1;
        gridValues.gridheight = 1;
        gridValues.fill = GridBagConstraints.NONE;
        gridValues.weightx = 0.0;
        gridValues.weighty = 0.0;
        gridValues.insets = new Insets(0, 0, 0, 10);
        layout.setConstraints(radioButton, gridValues);
        addComponent(radioButton);
        
        // Both children report to this option, so a tap on either one reaches actionPerformed.
        label.addPointerReleasedListener(this);
        radioButton.addPointerReleasedListener(this);
        
        // remember the label's original style values for restoring after a tap
        
        Style style = label.getAllStyles();
        radioButton.setTag(style.getBgTransparency());
        radioButton.setIndex(style.getBgColor());
    }
    
    public com.codename1.ui.RadioButton f8() {
        return radioButton;
    }
    
    /**
     * Only PointerReleased events are handled. Each such event flashes the label, schedules a
     * restore and selects the radio button.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getEventType() == ActionEvent.Type.PointerReleased) {
            
            // flash the label to acknowledge the tap
            
            Style style = label.getAllStyles();
            style.setBgTransparency(100);
            style.setBgColor(ColorUtil.BLUE);
            label.repaint();
            
            Runnable action = new Runnable() {
                public void run() {
                    
                    // restore the label's original style values
                    
                    Style style = label.getAllStyles();
                    style.setBgTransparency(radioButton.getTag());
                    style.setBgColor(radioButton.getIndex());
                    RadioOption.this.repaint();
                }
            };
            
            // Each tap starts its own thread. It waits 100 ms and then passes the restore to
            // Display.getInstance().invokeAndBlock. An interrupt only cuts the wait short; the restore still runs.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                    }
                    Display.getInstance().invokeAndBlock(action);
                }
            }.start();
            
            // select the radio button in the parent form unless it was
            // the source of the event itself

            Component source = evt.getComponent();
            if (source != radioButton) {
                parentForm.setSelected(radioButton);
            }
        }
    }
    
}
