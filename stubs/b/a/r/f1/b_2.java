// Stand-in for the framework's DefaultListModel (com.codename1.ui.list.DefaultListModel). Like
// the framework's, a model built on a Vector works on that Vector, and the first row starts
// selected.
package b.a.r.f1;

import java.util.Arrays;
import java.util.Vector;

public class b_2 implements d {
    private final Vector<Object> items;
    private int selectedIndex;

    public b_2() {
        this(new Vector<>());
    }

    @SuppressWarnings("unchecked")
    public b_2(Vector items) {
        this.items = items;
    }

    public b_2(Object[] items) {
        this(new Vector<>(Arrays.asList(items)));
    }

    @Override
    public Object c(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.elementAt(index);
    }

    @Override
    public int e() {
        return selectedIndex;
    }

    @Override
    public void f(Object item) {
        items.addElement(item);
    }

    @Override
    public int h() {
        return items.size();
    }

    @Override
    public void i(int index) {
        selectedIndex = index;
    }

    /** removeAll() */
    public void n() {
        items.removeAllElements();
        selectedIndex = -1;
    }

    @Override
    public void removeItem(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        items.removeElementAt(index);
        if (selectedIndex >= items.size()) {
            selectedIndex = items.size() - 1;
        }
    }
}
