// Stand-in for the framework's CodeScanner (com.codename1.ext.codescan.CodeScanner): a barcode scanner device.
package b.a.h.a;

import java.nio.charset.StandardCharsets;

/**
 * The device has a scanner. d(callback) starts a scan and keeps the callback until the device
 * reports with deliver(code) (a code was read), which answers on the event thread, once.
 */
public class a_2 {

  private static final a_2 INSTANCE = new a_2();
  private static e pending;

  /** getInstance */
  public static a_2 c() {
    return INSTANCE;
  }

  /** scanBarCode */
  public void d(e callback) {
    synchronized (a_2.class) {
      pending = callback;
    }
  }

  private static synchronized e take() {
    e callback = pending;
    pending = null;
    return callback;
  }

  /** The device read a code: m(code, format, bytes) on the event thread. False if no scan was waiting. */
  public static boolean deliver(String code) {
    e callback = take();
    if (callback == null)
      return false;
    String digits = code.matches("\\d+") ? code : "";
    String format = digits.length() == 13 ? "EAN_13" : digits.length() == 12 ? "UPC_A"
        : digits.length() == 8 ? "EAN_8" : "CODE_128";
    byte[] raw = code.getBytes(StandardCharsets.US_ASCII);
    b.a.r.s.e0().o(() -> callback.m(code, format, raw));
    return true;
  }
}
