package app.ui;

public class ThemedForm extends b.a.f.g {
    
    public ThemedForm() {
        super();
        b.a.r.g1.g g1 = P0();
        g1.N0(b.a.c.a.a_2.f(61, 119, 178));
        g1.z0(b.a.c.a.a_2.f(225, 225, 225));
    }
    
    /**
     * Empty override, so calls to l4 do nothing here.
     */
    public void l4(int direction, int src2dst) {
    }
    
    
}
