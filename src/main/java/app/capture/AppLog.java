package app.capture;

import com.codename1.io.Log;
import com.codename1.system.DefaultCrashReporter;
import com.codename1.ui.Dialog;
import com.codename1.ui.Display;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;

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
		Log.setReportingLevel(Log.DEBUG);
		Log.setLevel(Log.DEBUG);
		Log.bindCrashProtection(true);
		if (debugMode)
			DefaultCrashReporter.init(false, 1);

		// The global error handler writes version, OS, error, current form and stack trace to the
		// log before showing the error dialog.
		Display.getInstance().addEdtErrorHandler(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent me) {
				me.consume();
				Log.p("Exception in AppName version " + Display.getInstance().getProperty("AppVersion", "Unknown")); 
				Log.p("OS " + Display.getInstance().getPlatformName());
				Log.p("Error " + me.getSource());
				Log.p("Current Form " + Display.getInstance().getCurrent().getName());
				Throwable e = (Throwable) me.getSource();
				Log.e(e);
				Log.sendLog();
				Dialog.show("Booklist Error",
						"An internal application error occurred: " + e.toString(),
						Dialog.TYPE_ERROR, null, "OK", null);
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
		Log.p("Exception Caught");
		Log.e(e);
	}

	/**
	 * Log debug information to the logging stream.
	 * 
	 * @param txt
	 *            the txt
	 */
	public static void logDebug(String txt) {
		if (logEnabled)
			Log.p(txt);
	}
}
