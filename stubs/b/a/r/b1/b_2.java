// Stand-in for the framework's ActionListener (com.codename1.ui.events.ActionListener).
package b.a.r.b1;

@FunctionalInterface
public interface b_2 {
    /** actionPerformed(ActionEvent) */
    void v(a_2 event);
}
