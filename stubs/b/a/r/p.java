// Stand-in for the framework's Container (com.codename1.ui.Container): keeps its children in
// order, the constraint each was added with, and its layout. Nothing is laid out. As with the
// framework's BorderLayout, adding a child to a region that is taken replaces the old child.
package b.a.r;

import b.a.r.e1.j;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class p extends m {
    private final List<m> children = new ArrayList<>();
    private final Map<m, Object> constraints = new IdentityHashMap<>();
    private j layout;

    public p() {
        this(new b.a.r.e1.c());
    }

    public p(j layout) {
        this.layout = layout;
    }

    /** setLayout(Layout) */
    public void R7(j layout) {
        this.layout = layout;
    }

    /** addComponent(Component) */
    public void j6(m component) {
        k6(null, component);
    }

    /** addComponent(constraint, Component) */
    public void k6(Object constraint, m component) {
        if (component.A1() != null) {
            component.A1().z7(component);
        }
        if (layout instanceof b.a.r.e1.a_2 && constraint != null) {
            for (m old : new ArrayList<>(children)) {
                if (constraint.equals(constraints.get(old))) {
                    z7(old);
                }
            }
        }
        children.add(component);
        if (constraint != null) {
            constraints.put(component, constraint);
        }
        component.setParent(this);
        if (isInitialized()) {
            component.initTree();
        }
    }

    /** removeComponent(Component) */
    public void z7(m component) {
        if (children.remove(component)) {
            constraints.remove(component);
            component.setParent(null);
            component.deinitTree();
        }
    }

    /** removeAll() */
    public void y7() {
        for (m c : new ArrayList<>(children)) {
            z7(c);
        }
    }

    /** contains(Component): true for this container and anything inside it. */
    public boolean B6(m component) {
        for (m c = component; c != null; c = c.A1()) {
            if (c == this) {
                return true;
            }
        }
        return false;
    }

    public List<m> getComponents() {
        return Collections.unmodifiableList(new ArrayList<>(children));
    }

    /** revalidate(): there is no layout to redo. */
    public void I7() {
    }

    /** scrollComponentToVisible(Component): nothing scrolls. */
    public void N7(m component) {
    }

    /** setScrollable(boolean) */
    public void V7(boolean scrollable) {
    }

    /** setScrollableY(boolean) */
    public void X7(boolean scrollable) {
    }

    @Override
    void initTree() {
        super.initTree();
        for (m c : new ArrayList<>(children)) {
            c.initTree();
        }
    }

    @Override
    void deinitTree() {
        super.deinitTree();
        for (m c : new ArrayList<>(children)) {
            c.deinitTree();
        }
    }
}
