// Stand-in for the framework's GridBagLayout (com.codename1.ui.layouts.GridBagLayout). It keeps
// a copy of the constraints given for each component.
package b.a.r.e1;

import b.a.r.m;

import java.util.IdentityHashMap;
import java.util.Map;

public class e extends j {
    private final Map<m, d> constraints = new IdentityHashMap<>();

    /** setConstraints(Component, GridBagConstraints) */
    public void y(m component, d constraint) {
        constraints.put(component, constraint.copy());
    }

    public d getConstraints(m component) {
        return constraints.get(component);
    }
}
