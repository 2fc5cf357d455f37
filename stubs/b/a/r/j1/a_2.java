// Stand-in for the framework's TableLayout (com.codename1.ui.table.TableLayout).
package b.a.r.j1;

public class a_2 extends b.a.r.e1.j {
    private final int rows;
    private final int columns;

    /** Stand-in for TableLayout.Constraint: the cell a component goes into. */
    public static class a_3 {
        private final int row;
        private final int column;
        private int widthPercentage = -1;

        a_3(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /** widthPercentage(int) */
        public a_3 s(int percentage) {
            widthPercentage = percentage;
            return this;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public int getWidthPercentage() {
            return widthPercentage;
        }
    }

    public a_2(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    /** createConstraint(row, column) */
    public a_3 q(int row, int column) {
        return new a_3(row, column);
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }
}
