// Stand-in for the framework's CSVParser (com.codename1.io.CSVParser).
package com.codename1.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Comma separated values: fields split on ',', a field may be quoted with '"' (a doubled quote
 * inside stands for one quote; separators and line breaks inside quotes belong to the field),
 * rows end with LF or CRLF. A row is the array of its fields; an empty last line makes no row.
 */
public class CSVParser {

  public CSVParser() {
  }

  /** parse(InputStream): the stream is read as UTF-8. */
  public String[][] parse(InputStream in) throws IOException {
    return parse(new InputStreamReader(in, StandardCharsets.UTF_8));
  }

  public String[][] parse(Reader reader) throws IOException {
    PushbackReader r = new PushbackReader(reader, 1);
    List<String[]> rows = new ArrayList<>();
    List<String> row = new ArrayList<>();
    StringBuilder field = new StringBuilder();
    boolean quoted = false, inRow = false;
    int ch;
    while ((ch = r.read()) != -1) {
      if (quoted) {
        if (ch != '"') {
          field.append((char) ch);
        } else if ((ch = r.read()) == '"') {
          field.append('"');
        } else {
          quoted = false;
          if (ch != -1)
            r.unread(ch);
        }
        continue;
      }
      if (ch == '\r') {
        int next = r.read();
        if (next != '\n') {
          field.append('\r');
          inRow = true;
        }
        if (next != -1)
          r.unread(next);
      } else if (ch == '\n') {
        row.add(field.toString());
        rows.add(row.toArray(new String[0]));
        row.clear();
        field.setLength(0);
        inRow = false;
      } else if (ch == ',') {
        row.add(field.toString());
        field.setLength(0);
        inRow = true;
      } else if (ch == '"' && field.length() == 0) {
        quoted = true;
        inRow = true;
      } else {
        field.append((char) ch);
        inRow = true;
      }
    }
    if (inRow) {
      row.add(field.toString());
      rows.add(row.toArray(new String[0]));
    }
    return rows.toArray(new String[0][]);
  }
}
