// Stand-in for the framework's Database (com.codename1.db.Database), under the project's plain name.
package com.codename1.db;

import com.codename1.io.FileSystemStorage;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/** An SQLite database (sqlite-jdbc): one file per name under <device.dir>/db/. */
public class Database {

  private final Connection connection;

  private Database(Connection connection) {
    this.connection = connection;
  }

  /** The file of a database: <device.dir>/db/<name>, or the name itself when it is an absolute path. */
  public static String getDatabasePath(String name) {
    if (new File(name).isAbsolute())
      return name;
    return new File(new File(FileSystemStorage.deviceFolder(), "db"), name).getPath();
  }

  public static boolean exists(String name) {
    return new File(getDatabasePath(name)).isFile();
  }

  public static void delete(String name) throws IOException {
    File file = new File(getDatabasePath(name));
    if (file.exists() && !file.delete())
      throw new IOException("Cannot delete database " + name);
  }

  /** openOrCreate */
  public static Database openOrCreate(String name) throws IOException {
    File file = new File(getDatabasePath(name));
    file.getParentFile().mkdirs();
    try {
      return new Database(DriverManager.getConnection("jdbc:sqlite:" + file.getPath()));
    } catch (SQLException e) {
      throw new IOException("Cannot open database " + name + ": " + e.getMessage(), e);
    }
  }

  /** execute(sql) */
  public void execute(String sql) throws IOException {
    try (Statement st = connection.createStatement()) {
      st.execute(sql);
    } catch (SQLException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /** executeQuery(sql) */
  public Cursor executeQuery(String sql) throws IOException {
    return executeQuery(sql, null);
  }

  /** executeQuery(sql, params): the params are bound to the statement's '?' in order. */
  public Cursor executeQuery(String sql, String[] params) throws IOException {
    try {
      PreparedStatement st = connection.prepareStatement(sql);
      try {
        if (params != null)
          for (int n = 0; n < params.length; n++)
            st.setString(n + 1, params[n]);
        return new Cursor(st, st.executeQuery());
      } catch (SQLException e) {
        st.close();
        throw e;
      }
    } catch (SQLException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  public void close() throws IOException {
    try {
      connection.close();
    } catch (SQLException e) {
      throw new IOException(e.getMessage(), e);
    }
  }
}
