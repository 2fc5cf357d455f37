// Stand-in for the framework's ScanResult (com.codename1.ext.codescan.ScanResult).
package b.a.h.a;

/** What the scanner reports back. */
public interface e {

  /** scanCanceled */
  void b();

  /** scanCompleted(contents, formatName, rawBytes) */
  void m(String contents, String formatName, byte[] rawBytes);

  /** scanError(code, message) */
  void o(int errorCode, String message);
}
