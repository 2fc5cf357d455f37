// Stand-in for the framework's Log (com.codename1.io.Log).
package b.a.j;

/** The device log is standard output. */
public class o {

  public static final int DEBUG = 1, ERROR = 4;
  /** Log.DEBUG */
  public static int j_2 = DEBUG;

  private static volatile int level = DEBUG;

  /** bindCrashProtection: uncaught exceptions of any thread are written to the log. */
  public static void a(boolean consumeError) {
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> c(e));
  }

  /** e(Throwable): the stack trace goes to the log. */
  public static void c(Throwable t) {
    if (level <= ERROR) {
      synchronized (System.out) {
        t.printStackTrace(System.out);
      }
    }
  }

  /** p(String): a line at DEBUG level. */
  public static void k(String text) {
    if (level <= DEBUG)
      System.out.println(text);
  }

  /** sendLog: there is no log server; the log is flushed. */
  public static void n() {
    System.out.flush();
  }

  /** setLevel */
  public static void q(int l) {
    level = l;
  }

  /** setReportingLevel */
  public static void r(int l) {
  }
}
