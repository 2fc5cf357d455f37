// Stand-in for the framework's TableLayout (com.codename1.ui.table.TableLayout). Nothing reads
// the table's shape or a cell back, so none is kept.
package b.a.r.j1;

public class a_2 extends b.a.r.e1.j {

    /** Stand-in for TableLayout.Constraint: the cell a component goes into. */
    public static class a_3 {
        /** widthPercentage(int) */
        public a_3 s(int percentage) {
            return this;
        }
    }

    public a_2(int rows, int columns) {
    }

    /** createConstraint(row, column) */
    public a_3 q(int row, int column) {
        return new a_3();
    }
}
