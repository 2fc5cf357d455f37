// Stand-in for the framework's Container (com.codename1.ui.Container): keeps its children in
// order, the constraint each was added with, and its layout. Nothing is laid out. As with the
// framework's BorderLayout, adding a child to a region that is taken replaces the old child.
package com.codename1.ui;

import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.FlowLayout;
import com.codename1.ui.layouts.Layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Container extends Component {
    private final List<Component> children = new ArrayList<>();
    private final Map<Component, Object> constraints = new IdentityHashMap<>();
    private Layout layout;

    public Container() {
        this(new FlowLayout());
    }

    public Container(Layout layout) {
        this.layout = layout;
    }

    /** setLayout(Layout) */
    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    /** addComponent(Component) */
    public void addComponent(Component component) {
        addComponent(null, component);
    }

    /** addComponent(constraint, Component) */
    public void addComponent(Object constraint, Component component) {
        if (component.getParent() != null) {
            component.getParent().removeComponent(component);
        }
        if (layout instanceof BorderLayout && constraint != null) {
            for (Component old : new ArrayList<>(children)) {
                if (constraint.equals(constraints.get(old))) {
                    removeComponent(old);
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
    public void removeComponent(Component component) {
        if (children.remove(component)) {
            constraints.remove(component);
            component.setParent(null);
            component.deinitTree();
        }
    }

    /** removeAll() */
    public void removeAll() {
        for (Component c : new ArrayList<>(children)) {
            removeComponent(c);
        }
    }

    /** contains(Component): true for this container and anything inside it. */
    public boolean contains(Component component) {
        for (Component c = component; c != null; c = c.getParent()) {
            if (c == this) {
                return true;
            }
        }
        return false;
    }

    public List<Component> getComponents() {
        return Collections.unmodifiableList(new ArrayList<>(children));
    }

    /** revalidate(): there is no layout to redo. */
    public void revalidate() {
    }

    /** scrollComponentToVisible(Component): nothing scrolls. */
    public void scrollComponentToVisible(Component component) {
    }

    /** setScrollable(boolean) */
    public void setScrollable(boolean scrollable) {
    }

    /** setScrollableY(boolean) */
    public void setScrollableY(boolean scrollable) {
    }

    @Override
    void initTree() {
        super.initTree();
        for (Component c : new ArrayList<>(children)) {
            c.initTree();
        }
    }

    @Override
    void deinitTree() {
        super.deinitTree();
        for (Component c : new ArrayList<>(children)) {
            c.deinitTree();
        }
    }
}
