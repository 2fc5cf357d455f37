// Stand-in for the framework's L10NManager (com.codename1.l10n.L10NManager).
package com.codename1.l10n;

import java.text.NumberFormat;
import java.util.Locale;

/** Number formatting in the device locale (the JVM's default format locale). */
public class L10NManager {

  private final Locale locale = Locale.getDefault(Locale.Category.FORMAT);

  public L10NManager() {
  }

  /** format(double) */
  public String format(double number) {
    return NumberFormat.getInstance(locale).format(number);
  }

  /** format(int) */
  public String format(int number) {
    return NumberFormat.getIntegerInstance(locale).format(number);
  }
}
