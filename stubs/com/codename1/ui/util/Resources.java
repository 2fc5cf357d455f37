// Stand-in for the framework's Resources (com.codename1.ui.util.Resources).
package com.codename1.ui.util;

import com.codename1.ui.Image;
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
public class Resources {

  private static final String THEME = "theme";
  private final String folder;

  private Resources(String folder) {
    this.folder = folder.endsWith("/") ? folder.substring(0, folder.length() - 1) : folder;
  }

  /** openLayered(name) */
  public static Resources openLayered(String name) throws IOException {
    String folder = name.startsWith("/") ? name : "/" + name;
    if (Resources.class.getResource(folder) == null && Resources.class.getResource(folder + "/") == null)
      throw new IOException("Resource not found: " + name);
    return new Resources(folder);
  }

  /** getData(key) */
  public InputStream getData(String key) {
    return Resources.class.getResourceAsStream(folder + "/" + key);
  }

  /** getImage(key) */
  public Image getImage(String key) {
    try (InputStream in = getData(key)) {
      if (in == null)
        return null;
      byte[] bytes = in.readAllBytes();
      return Image.createImage(bytes, 0, bytes.length);
    } catch (IOException e) {
      return null;
    }
  }

  /** getL10N(id, locale) */
  public Hashtable<String, String> getL10N(String id, String locale) {
    return table(id + "_" + locale);
  }

  /** getTheme(name) */
  public Hashtable<String, String> getTheme(String name) {
    return table(name);
  }

  /** getThemeResourceNames */
  public String[] getThemeResourceNames() {
    return Resources.class.getResource(folder + "/" + THEME + ".properties") != null ? new String[] {THEME} : new String[0];
  }

  private Hashtable<String, String> table(String name) {
    try (InputStream in = getData(name + ".properties")) {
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
