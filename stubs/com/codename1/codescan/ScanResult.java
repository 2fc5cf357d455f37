// Stand-in for the framework's ScanResult (com.codename1.ext.codescan.ScanResult).
package com.codename1.codescan;

/** What the scanner reports back. */
public interface ScanResult {

  /** scanCanceled */
  void scanCanceled();

  /** scanCompleted(contents, formatName, rawBytes) */
  void scanCompleted(String contents, String formatName, byte[] rawBytes);

  /** scanError(code, message) */
  void scanError(int errorCode, String message);
}
