package app.capture;

import com.codename1.io.Util;
import com.codename1.ui.Command;
import com.codename1.ui.Component;
import com.codename1.ui.Dialog;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.animations.CommonTransitions;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import java.io.IOException;

/**
 * Base controller for the results screen. It opens the configured database on start or resume and
 * handles the screen's buttons and the database menu. Subclasses supply openDatabase and
 * createScreen.
 */
public abstract class DatabaseController implements ActionListener,
    ScanListener {
    //------------------------------------------------------------------------------
    // Protected Data Member(s)
    //------------------------------------------------------------------------------

    protected Database database;
    protected ResultsForm screen;
    protected int mode;
    protected KeyedItemList dataModel;
    /**
     * Reset to null wherever the database is closed, so the next sync builds a SearchForm for
     * whichever database is open then.
     */
    protected SearchForm searchForm;
    protected DetailForm detailForm;

    //------------------------------------------------------------------------------
    // Private Data Member(s)
    //------------------------------------------------------------------------------

    private Form savedScreen;


    //------------------------------------------------------------------------------
    // Public Method(s)
    //------------------------------------------------------------------------------


    public ResultsForm getScreen() {
        return screen;
    }

    public Database getDatabase() {
        return database;
    }

    public int getMode() {
        return mode;
    }

    /**
     * On a later start the remembered screen is shown again with its model items cleared. Only
     * the first call initializes the platform and builds a new screen.
     */
    public void start() {
        // Restore toolbar...
        Display.getInstance().setCommandBehavior(Display.COMMAND_BEHAVIOR_TOUCH_MENU);
        Display.getInstance().setProperty("WebLoadingHidden", "true");
        // If we have a screen from the past, re-add it...
        if (savedScreen != null) {
            // And then ensure data is refreshed if we have data...
            if (dataModel != null) {
                dataModel.clearItems();
            }
            savedScreen.show();
            return;
        }
        // Screen is not around (first time), initialize the app...
        Platform.initPlatform();
        // Setup the directory for the application...
        try {
            // A failure here is only logged; startup still goes on.
            DocumentFiles.createDataFolder();
        } catch (IOException e) {
            AppLog.logException(e);
        }
        // Create the form for this mode...
        screen = new ResultsForm(this, true);
        screen.addCommandListener(this);
        screen.show();
        // Open the configured database...
        openCurrentDatabase(true);
    }

    public void destroy() {}

    public void startApp(Object context, int mode) {
        // Keep track of our startup mode...
        this.mode = mode;
        // Log some initial information about our app...
        AppLog.logDebug(AppConfig.getText("rw.msg.appname") + " " + AppConfig.getText("xw.msg.appver"));
        // Maybe we should lock orientation (always portrait, etc.)
        Display app = Display.getInstance();
        if (app.canForceOrientation()) {
            AppLog.logDebug("orientation lock supported");
            // Lock the orientation to what the user selected...
            int locked = AppConfig.getInt("pf.or", 0);
            // 0 leaves orientation free, 1 locks portrait and 2 locks landscape; any other value
            // is treated like 0.
            if (locked == 1) {
                AppLog.logDebug("Locked in PORTRAIT mode");
                app.lockOrientation(true);
            }
            else if (locked == 2) {
                AppLog.logDebug("Locked in LANDSCAPE mode");
                app.lockOrientation(false);
            }
        }
        else {
            AppLog.logDebug("orientation lock NOT supported");
        }
        // Register our custom media type for serialization...
        Util.register("MediaObject", MediaItem.class);

    }

    /**
     * With pf.db.load off, the app saves preferences and exits whenever no database is open.
     * Otherwise the current screen is kept for the next start and preferences are saved.
     */
    public void stop() {
        // Unless configured otherwise, exit when no database is open...
        if (!AppConfig.getBoolean("pf.db.load", false)) {
            if (database == null || !database.isReady()) {
                savedScreen = null;
                AppLog.logDebug("Exiting...");
                Display.getInstance().exitApplication();
                AppConfig.savePrefs();
                return;
            }
        }
        // Remember the current screen so we can return to it on the next start...
        savedScreen = Display.getInstance().getCurrent();
        AppConfig.savePrefs();
    }

    protected void openCurrentDatabase(boolean fromStart) {
        String dbName = AppConfig.getString("pf.db.name", null);
        // A saved name whose table no longer exists is treated as no saved name.
        if (dbName != null && !Database.tableExists(dbName)) {
            AppLog.logDebug("Database open failure: " + dbName + " not found");
            dbName = null;
        }
        // With fromStart set, showDatabaseMenu only changes the header text, so no menu appears at
        // launch.
        if (dbName == null) {
            // No current database exists -- select from menu...
            showDatabaseMenu(fromStart);
            return;
        }
        AppLog.logDebug("Loading database " + dbName);
        // Buttons stay disabled until OpenDatabaseThread re-enables them on the UI thread, whether
        // the load succeeds or not.
        screen.setButtonsEnabled(false);
        // Open the database and create the associated model for display...
        database = openDatabase(dbName);
        // Point the data model to our database, now that we have it opened
        dataModel = database.getCollection();
        // Update the screen with our model...
        screen.setCurrentData(dataModel);
        // Let's load our data using a worker thread...
        try {
            // The try covers only creating and starting the thread; errors raised inside run()
            // don't come back here.
            OpenDatabaseThread opener = new OpenDatabaseThread();
            opener.start();
        } catch (Exception e) {
            // Something went wrong!
            if (database != null) {
                database.close();
                database = null;
                searchForm = null;
            }
            AppLog.logException(e);
            screen.setButtonsEnabled(true);
            showDatabaseMenu(fromStart);
        }
    }

    /**
     * Like startConnect, startDatabaseList and startImport, this returns true, so showDatabaseMenu
     * reopens the configured database afterwards.
     */
    protected boolean startCreateDefault() {
        // Important, so we don't accidentally corrupt database...
        screen.setHeaderText(AppConfig.getText("rw.msg.dh.na"));
        if (database != null) {
            database.close();
            database = null;
            searchForm = null;
        }
        // To fix issues with screen changes...
        screen.refreshOrientation();
        CreateDefaultForm helper = new CreateDefaultForm(openDatabase(null));
        helper.show();
        return true;
    }

    protected boolean startConnect() {
        // Important, so we don't accidentally corrupt database...
        screen.setHeaderText(AppConfig.getText("rw.msg.dh.na"));
        if (database != null) {
            database.close();
            database = null;
            searchForm = null;
        }
        // To fix issues with screen changes...
        screen.refreshOrientation();
        ConnectDialog helper = new ConnectDialog(openDatabase(null));
        helper.show();
        return true;
    }

    /**
     * Does nothing without an open database. The form receives the open database itself, which
     * stays open.
     */
    protected boolean startExport() {
        // You must have a database opened for this to work...
        if (database != null) {
            screen.refreshOrientation();
            ExportForm helper = new ExportForm(database);
            helper.show();
        }
        // NOTE: always return false, since we do not want to re-open database...
        return false;
    }

    /**
     * fromStart only sets the header text. Otherwise the choice is read after the chooser's show()
     * returns; -1, or any value outside 1 to 5, leaves things as they are.
     */
    public void showDatabaseMenu(boolean fromStart) {
        // We tell user to define or set as active database...
        if (fromStart) {
            screen.setHeaderText(AppConfig.getText("rw.msg.dh.st"));
            return;
        }
        // To fix issues with screen changes...
        screen.refreshOrientation();
        // Ok, db missing, show chooser menu...
        DatabaseChooserForm helper = new DatabaseChooserForm();
        helper.show();
        int result = helper.getChoice();
        helper.dispose();
        if (result == -1)
            return;
        boolean show = false;
        switch (result) {
            case 1:
                show = startCreateDefault();
                break;
            case 2:
                show = startImport();
                break;
            case 3:
                show = startDatabaseList();
                break;
            case 4:
                show = startExport();
                break;
            case 5:
                show = startConnect();
                break;
        }
        // Only the actions that closed the database return true, so the import choice keeps the
        // current one open.
        if (show)
            openCurrentDatabase(false);
    }

    /**
     * Shares one SearchForm with showSearch; this starts a search without showing the form.
     */
    public void startWantListSearch() {
        // You must have a database open to do this...
        if (database != null && database.isReady()) {
            // To fix issues with screen changes...
            screen.refreshOrientation();
            if (searchForm == null) {
                searchForm = new SearchForm(this);
            }
            searchForm.startWantedSearch();
        }
    }

    public void showSearch() {
        // You must have a database open to do this...
        if (database != null && database.isReady()) {
            // To fix issues with screen changes...
            screen.refreshOrientation();
            if (searchForm == null) {
                searchForm = new SearchForm(this);
            }
            searchForm.show();
        }
    }

    protected boolean startDatabaseList() {
        // Important, so we don't accidentally corrupt database...
        screen.setHeaderText(AppConfig.getText("rw.msg.dh.na"));
        if (database != null) {
            database.close();
            database = null;
            searchForm = null;
        }
        // To fix issues with screen changes...
        screen.refreshOrientation();
        DatabaseListForm helper = new DatabaseListForm();
        helper.show();
        return true;
    }

    protected boolean startImport() {
        // Important, so we don't accidentally corrupt database...
        screen.setHeaderText(AppConfig.getText("rw.msg.dh.na"));
        if (database != null) {
            database.close();
            database = null;
            searchForm = null;
        }
        // To fix issues with screen changes...
        screen.refreshOrientation();
        ImportForm helper = new ImportForm(openDatabase(null));
        helper.show();
        return true;
    }

    /**
     * Closes the database, then replaces the screen; the empty exit transition keeps the old
     * screen from animating out. Reopening uses fromStart false, so a missing database brings up
     * the chooser menu.
     */
    public void resetScreen() {
        // If current database exists, close it...
        if (database != null) {
            database.close();
            database = null;
            searchForm = null;
        }
        // Now create a new screen for results / data...
        if (screen != null)
            screen.setTransitionOutAnimator(CommonTransitions.createEmpty());
        screen = new ResultsForm(this, true);
        screen.addCommandListener(this);
        screen.show();
        // Open the configured database...
        openCurrentDatabase(false);
    }

    //------------------------------------------------------------------------------
    // Protected Method(s)
    //------------------------------------------------------------------------------


    protected abstract void createScreen(KeyedItemList model, int style);

    protected abstract Database openDatabase(String name);

    //------------------------------------------------------------------------------
    // Public Method(s)
    //------------------------------------------------------------------------------


    @Override
    public void actionPerformed(ActionEvent event) {
        Command btn = event.getCommand();
        if (btn != null) {
            int id = btn.getId();
            // Check whether this button may currently be used...
            Object o = btn.getClientProperty("RW_STATUS");
            // An RW_STATUS property must be a Boolean. False blocks the button with an error
            // message; no property means the button is always usable.
            if (o != null) {
                boolean clickable = (boolean) o;
                if (!clickable) {
                    Dialog.show(AppConfig.getText("rw.msg.error"),
                        AppConfig.getText("rw.msg.xw.ld"), Dialog.TYPE_ERROR, null, AppConfig.getText("ok"), null);
                    return;
                }
            }
            // Unknown ids are ignored.
            switch (id) {
                case 1:
                    // stop may already exit when no database is open; otherwise the exit
                    // follows here.
                    stop();
                    AppLog.logDebug("Exiting...");
                    Display.getInstance().exitApplication();
                    break;
                case 2:
                    showSearch();
                    break;
                case 3:
                    showDatabaseMenu(false);
                    break;
                case 4:
                    Form w = new CaptureForm(mode);
                    screen.refreshOrientation();
                    w.show();
                    break;
                case 5:
                    Form p = new PrefsForm(this, database);
                    screen.refreshOrientation();
                    p.show();
                    break;
                case 6:
                    startWantListSearch();
                    break;
            }
        }
    }

    @Override
    public void onEvent(ActionEvent event) {
        Component src = (Component) event.getSource();
        // Closing the preferences form rebuilds the screen and reopens the configured database.
        if (src instanceof PrefsForm) {
            resetScreen();
        }
    }

    //------------------------------------------------------------------------------
    // Private Class(es)
    //------------------------------------------------------------------------------

    private class OpenDatabaseThread extends Thread {
        //------------------------------------------------------------------------------
        // Public Constructors(s)
        //------------------------------------------------------------------------------

        public OpenDatabaseThread() {
        }

        /**
         * Runs loading and indexing off the UI thread. Both waiting calls block this thread until
         * the UI has been updated.
         */
        @Override
        public void run() {
            // Ensure the database we opened is still around...
            if (!database.hasNext()) {
                // Cleared so actions that need an open database skip it.
                database = null;
                // Reset the UI and let the user pick another database...
                Display.getInstance().callSeriallyAndWait(new Runnable() {
                    @Override
                    public void run() {
                        screen.setButtonsEnabled(true);
                        showDatabaseMenu(false);
                    }
                });
                return;
            }
            // Let's show user...
            Display.getInstance().callSerially(new Runnable() {
                @Override
                public void run() {
                    screen.selectRow(-1);
                    screen.forwardSession(database);
                }
            });
            // Now, let's open this database for indexing / access...
            database.isOpen();
            // Show in logs we are loaded and ready...
            AppLog.logDebug("Database ready");
            // Save away the database name into preferences...
            AppConfig.putString("pf.db.name", database.getPath());
            // Add this database to our list of allowed databases...
            AppConfig.addToList("pf.db.list", database.getPath());
            // Persists both the active name and its entry in pf.db.list. Per-database options are
            // read from pf.db.ucol. plus the name, for example pf.db.ucol.inventory.
            AppConfig.savePrefs();
            // Apply the options saved for this database...
            Database.setOptions(AppConfig.getList("pf.db.ucol." + database.getPath(), null));
            // Database should now display properly, inform user we can scan...
            Display.getInstance().callSeriallyAndWait(new Runnable() {
                @Override
                public void run() {
                    screen.setButtonsEnabled(true);
                    // An empty database only gets the no-records header; row selection and letters
                    // are skipped.
                    if (database.getSize() == 0) {
                        screen.setHeaderText(AppConfig.getText("rw.msg.dh.nf"));
                        return;
                    }
                    screen.selectRow(-1);
                    screen.refreshLetters();
                    screen.revalidate();
                }
            });
        }
    }
}
