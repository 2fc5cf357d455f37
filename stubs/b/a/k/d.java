// Stand-in for the framework's L10NManager (com.codename1.l10n.L10NManager).
package b.a.k;

import java.text.NumberFormat;
import java.util.Locale;

/** Number formatting in the device locale (the JVM's default format locale). */
public class d {

  private final Locale locale = Locale.getDefault(Locale.Category.FORMAT);

  public d() {
  }

  /** format(double) */
  public String a(double number) {
    return NumberFormat.getInstance(locale).format(number);
  }

  /** format(int) */
  public String b(int number) {
    return NumberFormat.getIntegerInstance(locale).format(number);
  }
}
