// Stand-in for the framework's StringUtil (com.codename1.util.StringUtil).
package com.codename1.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

  /** replaceAll: every occurrence of the literal pattern is replaced. */
  public static String replaceAll(String source, String pattern, String replace) {
    int at = source.indexOf(pattern);
    if (at < 0 || pattern.isEmpty())
      return source;
    StringBuilder sb = new StringBuilder();
    int from = 0;
    for (; at >= 0; at = source.indexOf(pattern, from)) {
      sb.append(source, from, at).append(replace);
      from = at + pattern.length();
    }
    return sb.append(source.substring(from)).toString();
  }

  /** tokenize: the pieces between separators; empty pieces are left out. */
  public static List<String> tokenize(String source, char separator) {
    List<String> tokens = new ArrayList<>();
    int from = 0;
    for (int n = 0; n <= source.length(); n++) {
      if (n == source.length() || source.charAt(n) == separator) {
        if (n > from)
          tokens.add(source.substring(from, n));
        from = n + 1;
      }
    }
    return tokens;
  }
}
