// Stand-in for the framework's Resources (com.codename1.ui.util.Resources).
package b.a.r.l1;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A resource set is a classpath folder (e.g. /rwtheme). In it: L10N tables as
 * "<Table>_<locale>.properties" (UTF-8), the theme as "theme.properties" (UTF-8), and every image
 * or data file under its own key. A missing key gives null.
 */
public class d {

  private static final String THEME = "theme";
  private final String folder;

  private d(String folder) {
    this.folder = folder.endsWith("/") ? folder.substring(0, folder.length() - 1) : folder;
  }

  /** openLayered(name) */
  public static d E(String name) throws IOException {
    String folder = name.startsWith("/") ? name : "/" + name;
    if (d.class.getResource(folder) == null && d.class.getResource(folder + "/") == null)
      throw new IOException("Resource not found: " + name);
    return new d(folder);
  }

  /** getData(key) */
  public InputStream m(String key) {
    return d.class.getResourceAsStream(folder + "/" + key);
  }

  /** getImage(key) */
  public b.a.r.a0 n(String key) {
    try (InputStream in = m(key)) {
      if (in == null)
        return null;
      byte[] bytes = in.readAllBytes();
      return b.a.r.a0.l(bytes, 0, bytes.length);
    } catch (IOException e) {
      return null;
    }
  }

  /** getL10N(id, locale) */
  public Hashtable<String, String> o(String id, String locale) {
    return table(id + "_" + locale);
  }

  /** getTheme(name) */
  public Hashtable<String, String> q(String name) {
    return table(name);
  }

  /** getThemeResourceNames */
  public String[] r() {
    return d.class.getResource(folder + "/" + THEME + ".properties") != null ? new String[] {THEME} : new String[0];
  }

  private Hashtable<String, String> table(String name) {
    try (InputStream in = m(name + ".properties")) {
      if (in == null)
        return null;
      Properties p = new Properties();
      p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
      Hashtable<String, String> h = new Hashtable<>();
      for (String k : p.stringPropertyNames())
        h.put(k, p.getProperty(k));
      return h;
    } catch (IOException e) {
      return null;
    }
  }
}
