// Stand-in for the framework's Cursor (com.codename1.db.Cursor), under the project's plain name.
package com.codename1.db;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/** The rows of a query, read forward; column indexes start at 0. */
public class Cursor {

  private final Statement statement;
  private final ResultSet rows;

  Cursor(Statement statement, ResultSet rows) {
    this.statement = statement;
    this.rows = rows;
  }

  public boolean next() throws IOException {
    try {
      return rows.next();
    } catch (SQLException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /** The current row. */
  public Row getRow() throws IOException {
    return new Row(rows);
  }

  public int getColumnCount() throws IOException {
    try {
      return rows.getMetaData().getColumnCount();
    } catch (SQLException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  public String getColumnName(int column) throws IOException {
    try {
      return rows.getMetaData().getColumnName(column + 1);
    } catch (SQLException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /** The index of the named column (ignoring case), -1 if there is none. */
  public int getColumnIndex(String name) throws IOException {
    try {
      ResultSetMetaData meta = rows.getMetaData();
      for (int n = 1; n <= meta.getColumnCount(); n++)
        if (meta.getColumnName(n).equalsIgnoreCase(name))
          return n - 1;
      return -1;
    } catch (SQLException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  public void close() throws IOException {
    try {
      rows.close();
      statement.close();
    } catch (SQLException e) {
      throw new IOException(e.getMessage(), e);
    }
  }
}
