// Stand-in for the framework's GridBagLayout (com.codename1.ui.layouts.GridBagLayout). Nothing
// reads the constraints back, so none are kept.
package b.a.r.e1;

import b.a.r.m;

public class e extends j {
    /** setConstraints(Component, GridBagConstraints) */
    public void y(m component, d constraint) {
    }
}
