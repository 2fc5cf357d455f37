// Stand-in for the framework's Row (com.codename1.db.Row), under the project's plain name.
package com.codename1.db;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

/** The cursor's current row; column indexes start at 0. */
public class Row {

  private final ResultSet rows;

  Row(ResultSet rows) {
    this.rows = rows;
  }

  public String getString(int column) throws IOException {
    try {
      return rows.getString(column + 1);
    } catch (SQLException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /** getInteger */
  public int getInteger(int column) throws IOException {
    try {
      return rows.getInt(column + 1);
    } catch (SQLException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  public long getLong(int column) throws IOException {
    try {
      return rows.getLong(column + 1);
    } catch (SQLException e) {
      throw new IOException(e.getMessage(), e);
    }
  }
}
