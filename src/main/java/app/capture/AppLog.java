package app.capture;

/**
 * The logging class used by the program.
 */
public class AppLog {
	private static boolean	logEnabled	= true;

	private static boolean	debugMode;

	/**
	 * Instantiates a new app log.
	 */
	public AppLog() {
		b.a.j.o.r(b.a.j.o.j_2);
		b.a.j.o.q(1);
		b.a.j.o.a(true);
		if (debugMode)
			b.a.q.b_2.b(false, 1);

		// The global error handler writes version, OS, error, current form and stack trace to the
		// log before showing the error dialog.
		b.a.r.s.e0().f(new b.a.r.b1.b_2() {

			@Override
			public void v(b.a.r.b1.a_2 me) {
				me.a();
				b.a.j.o.k("Exception in AppName version " + b.a.r.s.e0().j0("AppVersion", "Unknown")); 
				b.a.j.o.k("OS " + b.a.r.s.e0().h0());
				b.a.j.o.k("Error " + me.e());
				b.a.j.o.k("Current Form " + b.a.r.s.e0().O().t1());
				Throwable e = (Throwable) me.e();
				b.a.j.o.c(e);
				b.a.j.o.n();
				b.a.r.r.vb("Booklist Error",
						"An internal application error occurred: " + e.toString(),
						3, null, "OK", null);
			}

		});

	}

	/**
	 * Log an exception to the logging stream.
	 * 
	 * @param e
	 *            the e
	 */
	public static void logException(Exception e) {
		// Always written; only logDebug checks logEnabled.
		b.a.j.o.k("Exception Caught");
		b.a.j.o.c(e);
	}

	/**
	 * Log debug information to the logging stream.
	 * 
	 * @param txt
	 *            the txt
	 */
	public static void logDebug(String txt) {
		if (logEnabled)
			b.a.j.o.k(txt);
	}
}
