// Stand-in for the phone's barcode scanner device, which the framework's desktop port lacks
// (its getCodeScanner() is null). The Launcher plugs it into the port as a phone's host would.
package host;

import com.codename1.codescan.CodeScanner;
import com.codename1.codescan.ScanResult;
import com.codename1.ui.Display;
import java.nio.charset.StandardCharsets;

/**
 * scanBarCode(callback) starts a scan and keeps the callback until the device reports with
 * deliver(code) (a code was read), which answers on the event thread, once.
 */
public class DeviceScanner extends CodeScanner {

  private static ScanResult pending;

  @Override
  public void scanBarCode(ScanResult callback) {
    synchronized (DeviceScanner.class) {
      pending = callback;
    }
  }

  @Override
  public void scanQRCode(ScanResult callback) {
    scanBarCode(callback);
  }

  private static synchronized ScanResult take() {
    ScanResult callback = pending;
    pending = null;
    return callback;
  }

  /** The device read a code: scanCompleted(code, format, bytes) on the event thread. False if no scan was waiting. */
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
