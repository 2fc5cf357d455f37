// Stand-in for the framework's CodeScanner (com.codename1.ext.codescan.CodeScanner): a barcode scanner device.
package com.codename1.codescan;

import com.codename1.ui.Display;
import java.nio.charset.StandardCharsets;

/**
 * The device has a scanner. d(callback) starts a scan and keeps the callback until the device
 * reports with deliver(code) (a code was read), which answers on the event thread, once.
 */
public class CodeScanner {

  private static final CodeScanner INSTANCE = new CodeScanner();
  private static ScanResult pending;

  /** getInstance */
  public static CodeScanner getInstance() {
    return INSTANCE;
  }

  /** scanBarCode */
  public void scanBarCode(ScanResult callback) {
    synchronized (CodeScanner.class) {
      pending = callback;
    }
  }

  private static synchronized ScanResult take() {
    ScanResult callback = pending;
    pending = null;
    return callback;
  }

  /** The device read a code: m(code, format, bytes) on the event thread. False if no scan was waiting. */
  public static boolean deliver(String code) {
    ScanResult callback = take();
    if (callback == null)
      return false;
    String digits = code.matches("\\d+") ? code : "";
    String format = digits.length() == 13 ? "EAN_13" : digits.length() == 12 ? "UPC_A"
        : digits.length() == 8 ? "EAN_8" : "CODE_128";
    byte[] raw = code.getBytes(StandardCharsets.US_ASCII);
    Display.getInstance().callSerially(() -> callback.scanCompleted(code, format, raw));
    return true;
  }
}
