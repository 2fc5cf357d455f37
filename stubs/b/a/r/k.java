// Stand-in for the framework's ComboBox (com.codename1.ui.ComboBox): a list of choices with one
// selected; the user picks one with tap(i) (see b.a.r.h0).
package b.a.r;

public class k extends h0 {

    public k() {
        super();
        F5("ComboBox");
    }

    public k(Object[] items) {
        super(new b.a.r.f1.b_2(items));
        F5("ComboBox");
    }

    /** setSelectedItem(Object): selects the first row equal to it. */
    public void a7(Object item) {
        for (int i = 0; i < n6().h(); i++) {
            Object value = n6().c(i);
            if (value == null ? item == null : value.equals(item)) {
                Y6(i);
                return;
            }
        }
    }
}
