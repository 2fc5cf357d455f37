package app.ui;

import app.capture.AppConfig;
import b.a.r.f0;
import b.a.r.o0;

/**
 * An option that can be chosen, shown as a label with a radio image beside it.
 */
public class RadioOption extends b.a.r.p implements b.a.r.b1.b_2 {
    
    /**
     * The radio image of the option. It also keeps the label's original
     * style values so they can be restored after a tap.
     */
    public class RadioButton extends o0 {
        
        /**
         * These hold the label style's r() and o() values from construction, which are written
         * back through E0 and z0 after each tap flash.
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
    
    private b.a.r.f parentForm;
    private f0 label;
    private RadioOption.RadioButton radioButton;
    
    /**
     * Creates a new instance of RadioOption.
     */
    public RadioOption(b.a.r.f parent, String caption) {
        parentForm = parent;
        b.a.r.e1.e layout = new b.a.r.e1.e();
        b.a.r.e1.d gridValues = new b.a.r.e1.d();
        R7(layout);
        
        radioButton = new RadioButton();
        radioButton.F5("Label");
        radioButton.k7(true);
        radioButton.k(AppConfig.getImage("xw_rb.png"));
        radioButton.u(AppConfig.getImage("xw_rb_sel.png"));
        radioButton.J6(1);
        
        label = new f0(caption);
        
        // The same gridValues object is used for both cells, so every field is set again before
        // the second layout.y call. Otherwise the label's values would carry over.
        gridValues.g = 17;
        gridValues.a = 0;
        gridValues.b = 0;
        gridValues.c = 1;
        gridValues.d = 1;
        gridValues.h = 1;
        gridValues.e = 0.1;
        gridValues.f = 0.0;
        gridValues.i = new b.a.r.e1.h(0, 10, 0, 0);
        layout.y(label, gridValues);
        j6(label);
        
        gridValues.g = 17;
        gridValues.a = 1;
        gridValues.b = 0;
        gridValues.c = 1;
        gridValues.d = 1;
        gridValues.h = 0;
        gridValues.e = 0.0;
        gridValues.f = 0.0;
        gridValues.i = new b.a.r.e1.h(0, 0, 0, 10);
        layout.y(radioButton, gridValues);
        j6(radioButton);
        
        // Both children report to this option, so a tap on either one reaches v.
        label.Q(this);
        radioButton.Q(this);
        
        // remember the label's original style values for restoring after a tap
        
        b.a.r.g1.g style = label.Z1();
        radioButton.setTag(style.r());
        radioButton.setIndex(style.o());
    }
    
    public o0 f8() {
        return radioButton;
    }
    
    /**
     * Only PointerReleased events are handled. Each such event flashes the label, schedules a
     * restore and selects the radio button.
     */
    public void v(b.a.r.b1.a_2 evt) {
        if (evt.d() == b.a.r.b1.a_2.a_3.PointerReleased) {
            
            // flash the label to acknowledge the tap
            
            b.a.r.g1.g style = label.Z1();
            style.F0(100);
            style.z0(b.a.c.a.a_2.a);
            label.z4();
            
            Runnable action = new Runnable() {
                public void run() {
                    
                    // restore the label's original style values
                    
                    b.a.r.g1.g style = label.Z1();
                    style.E0(radioButton.getTag());
                    style.z0(radioButton.getIndex());
                    RadioOption.this.z4();
                }
            };
            
            // Each tap starts its own thread. It waits 100 ms and then passes the restore to
            // b.a.r.s.e0().n. An interrupt only cuts the wait short; the restore still runs.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                    }
                    b.a.r.s.e0().n(action);
                }
            }.start();
            
            // select the radio button in the parent form unless it was
            // the source of the event itself

            b.a.r.m source = evt.c();
            if (source != radioButton) {
                parentForm.f(radioButton);
            }
        }
    }
    
}
