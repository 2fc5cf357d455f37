// Stand-in for the framework's TableLayout (com.codename1.ui.table.TableLayout). Nothing reads
// the table's shape or a cell back, so none is kept.
package com.codename1.ui.table;

import com.codename1.ui.layouts.Layout;

public class TableLayout extends Layout {

    /** Stand-in for TableLayout.Constraint: the cell a component goes into. */
    public static class Constraint {
        /** widthPercentage(int) */
        public TableLayout.Constraint widthPercentage(int percentage) {
            return this;
        }
    }

    public TableLayout(int rows, int columns) {
    }

    /** createConstraint(row, column) */
    public TableLayout.Constraint createConstraint(int row, int column) {
        return new TableLayout.Constraint();
    }
}
