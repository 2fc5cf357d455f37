/*
 * Application entry point that wires the book store into the generic controller. Each opened store
 * becomes a BookSummaryFormat, and each detail screen is shown by a new TemplateExpander. init
 * sets up logging, theme and preferences before handing control to the base class's startApp.
 */
package com.cynedor.xware.rware;

import com.codename1.ui.Toolbar;
import com.codename1.ui.plaf.UIManager;
import com.codename1.ui.util.Resources;
import app.capture.AppConfig;
import app.capture.AppLog;
import app.capture.Database;
import app.capture.DatabaseController;
import app.capture.KeyedItemList;

import java.io.IOException;

public class CynedorMain extends DatabaseController {
	@Override
	protected Database openDatabase(String name) {
		return new BookSummaryFormat(name);
	}

	@Override
	protected void createScreen(KeyedItemList items, int selectedIndex) {
		// detailForm is cleared after open, so every call starts with a new TemplateExpander.
		if (detailForm == null) {
			detailForm = new TemplateExpander();
		}
		detailForm.open(database, items, selectedIndex);
		
		detailForm = null;
	}
	
	@Override
	public void start() {
		AppLog.logDebug("RWMain - start");
		super.start();
	}
	
	@Override
	public void destroy() {
		AppLog.logDebug("RWMain - destroy");
		super.destroy();
	}

	@Override
	public void stop() {
		AppLog.logDebug("RWMain - stop");
		super.stop();
	}

	/**
	 * The logger is created before the first log call, and the prefs key is set before AppConfig
	 * is initialised and loaded. If a resource bundle fails to open, the error is printed, the
	 * rest of that block is skipped, and startup continues.
	 */
	public void init(Object opaque) {
    new AppLog();
    AppLog.logDebug("RWMain - init");

    try {
	    Resources baseLoader = Resources.openLayered("/rwtheme");
	    Resources platformLoader = Resources.openLayered("/xwtheme");

      UIManager.getInstance().setThemeProps(baseLoader.getTheme(baseLoader.getThemeResourceNames()[0]));

      // set up prefs
      String prefsLocation = "rwPrefs.prefs";
      AppConfig.setPrefsKey(prefsLocation);
      AppConfig.init(baseLoader, platformLoader);
      AppConfig.loadPrefs();
    } catch(IOException e) {
      e.printStackTrace();
    }

    Toolbar.setGlobalToolbar(true);

		super.startApp(opaque, 2);
	}

}
