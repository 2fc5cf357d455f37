package app.ui;

import b.a.r.a0;
import app.capture.Platform;

public class FlatContainer extends b.a.r.e {
    
    public FlatContainer(a0 icon) {
        super(icon);
        applyBorders();
    }
    
    private void applyBorders() {
        if (Platform.isIosPlatform()) {
            // Only iOS before 7 changes these styles. T1 and G1 each get z1(null), p1(6, 6, 6, 6)
            // and their own H0 value.
            if (!Platform.isIos7Plus()) {
                
                b.a.r.g1.g style = T1();
                style.z1(null);
                style.p1(6, 6, 6, 6);
                style.H0(b.a.r.g1.a_2.d());
                
                style = G1();
                style.z1(null);
                style.H0(b.a.r.g1.a_2.b());
                style.p1(6, 6, 6, 6);
                
            }
        }
    }
    
    /**
     * Always returns false.
     */
    public boolean j() {
        return false;
    }
    
}
