package com.cynedor.xware.rware;

import app.capture.AppConfig;
import app.capture.AppLog;
import app.capture.Database;
import app.capture.DatabaseController;
import app.capture.KeyedItemList;
import b.a.r.g1.j;
import b.a.r.l1.d;
import b.a.r.w0;

import java.io.IOException;

public class CynedorMain extends DatabaseController {
	@Override
	protected Database openDatabase(String name) {
		return new BookSummaryFormat(name);
	}

	@Override
	protected void createScreen(KeyedItemList items, int selectedIndex) {
		// helper is cleared after open, so every call starts with a new TemplateExpander.
		if (helper == null) {
			helper = new TemplateExpander();
		}
		helper.open(database, items, selectedIndex);
		
		helper = null;
	}
	
	@Override
	public void resume() {
		AppLog.logDebug("RWMain - start");
		super.resume();
	}
	
	@Override
	public void onResume() {
		AppLog.logDebug("RWMain - destroy");
		super.onResume();
	}

	@Override
	public void prepareExit() {
		AppLog.logDebug("RWMain - stop");
		super.prepareExit();
	}

	public void initialize(Object opaque) {
    // The AppLog instance is created before the first logDebug call.
    new AppLog();
    AppLog.logDebug("RWMain - init");

    try {
	    d baseLoader = d.E("/rwtheme");
	    d platformLoader = d.E("/xwtheme");

      j.j().B(baseLoader.q(baseLoader.r()[0]));

      // set up prefs
      String prefsLocation = "rwPrefs.prefs";
      // The prefs key is set before init and loadPrefs. An IOException is only printed, and
      // startup continues.
      AppConfig.setPrefsKey(prefsLocation);
      AppConfig.init(baseLoader, platformLoader);
      AppConfig.loadPrefs();
    } catch(IOException e) {
      e.printStackTrace();
    }

    w0.R8(true);

		super.startApp(opaque, 2);
	}

}
