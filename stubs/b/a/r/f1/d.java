// Stand-in for the framework's ListModel (com.codename1.ui.list.ListModel).
package b.a.r.f1;

public interface d {
    /** getItemAt(int): null outside the list. */
    Object c(int index);

    /** addItem(Object) */
    void f(Object item);

    /** getSize() */
    int h();

    /** setSelectedIndex(int); -1 clears the selection. */
    void i(int index);

    /** getSelectedIndex() */
    int e();

    void removeItem(int index);
}
