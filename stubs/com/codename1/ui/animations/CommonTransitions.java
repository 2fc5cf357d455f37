// Stand-in for the framework's CommonTransitions (com.codename1.ui.animations.CommonTransitions).
package com.codename1.ui.animations;

public class CommonTransitions extends Transition {
    private final String kind;

    private CommonTransitions(String kind) {
        this.kind = kind;
    }

    /** createEmpty(): a transition that shows the next form at once. */
    public static CommonTransitions createEmpty() {
        return new CommonTransitions("empty");
    }

    @Override
    public String toString() {
        return kind;
    }
}
