// Stand-in for the framework's Switch (com.codename1.components.Switch): an on/off toggle.
package b.a.f;

public class g extends b.a.r.m {
    public g() {
        F5("Switch");
    }

    /** setValue(boolean) */
    public void a7(boolean value) {
    }
}
