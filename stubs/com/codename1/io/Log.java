// Stand-in for the framework's Log (com.codename1.io.Log).
package com.codename1.io;

/** The device log is standard output. */
public class Log {

  public static final int DEBUG = 1, ERROR = 4;

  private static volatile int level = DEBUG;

  /** bindCrashProtection: uncaught exceptions of any thread are written to the log. */
  public static void bindCrashProtection(boolean consumeError) {
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> e(e));
  }

  /** e(Throwable): the stack trace goes to the log. */
  public static void e(Throwable t) {
    if (level <= ERROR) {
      synchronized (System.out) {
        t.printStackTrace(System.out);
      }
    }
  }

  /** p(String): a line at DEBUG level. */
  public static void p(String text) {
    if (level <= DEBUG)
      System.out.println(text);
  }

  /** sendLog: there is no log server; the log is flushed. */
  public static void sendLog() {
    System.out.flush();
  }

  /** setLevel */
  public static void setLevel(int l) {
    level = l;
  }

  /** setReportingLevel */
  public static void setReportingLevel(int l) {
  }
}
