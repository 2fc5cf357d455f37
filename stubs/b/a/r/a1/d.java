// Stand-in for the framework's CommonTransitions (com.codename1.ui.animations.CommonTransitions).
package b.a.r.a1;

public class d extends h {
    private final String kind;

    private d(String kind) {
        this.kind = kind;
    }

    /** createEmpty(): a transition that shows the next form at once. */
    public static d n() {
        return new d("empty");
    }

    @Override
    public String toString() {
        return kind;
    }
}
