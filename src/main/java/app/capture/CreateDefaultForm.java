/*
 * Dialog that fills the database from a bundled default file on a background thread, showing
 * progress and allowing a cancel. Add starts a DatabaseImporter, and Cancel either flags a running
 * importer or closes the dialog. After a success doneButton is swapped onto Add, and after a
 * cancel onto Cancel, so that button then closes the dialog. The importer reads an optional
 * column-name line, a field line, data rows and an optional metadata line, then records the result
 * in preferences.
 */
package app.capture;

import com.codename1.components.InfiniteProgress;
import com.codename1.io.BufferedInputStream;
import com.codename1.ui.Button;
import com.codename1.ui.Command;
import com.codename1.ui.Component;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Label;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.FlowLayout;
import com.codename1.ui.layouts.GridBagConstraints;
import com.codename1.ui.layouts.GridBagLayout;
import com.codename1.ui.layouts.Insets;
import com.codename1.ui.plaf.Style;
import com.codename1.util.StringUtil;
import app.ui.ThemeDialog;
import app.ui.WrappedTextLabel;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dialog that imports the default database.
 */
public class CreateDefaultForm 
extends ThemeDialog implements ActionListener {
	/**
	 * Shared with the importer thread, which clears it, fills it and finally closes it.
	 */
	private Database database;
	private DatabaseImporter importer;
	private boolean importDone;
	
	private WrappedTextLabel rowTable;
	private InfiniteProgress busyBar;
	private Label statusLabel;
	
	private Command addButton;
	private Button addControl;
	private Command cancelButton;
	private Button cancelControl;
	private Command doneButton;
	
	public CreateDefaultForm(Database database) {
		super(AppConfig.getText("xw.msg.cd.tit"));
		
		setUIID("CreateDefaultForm");
		
		setDisposeWhenPointerOutOfBounds(false);
		
		this.database = database;
		
		GridBagLayout gridMgr = new GridBagLayout();
		GridBagConstraints gridC = new GridBagConstraints();
		setLayout(gridMgr);
		
		// description
		rowTable = new WrappedTextLabel(AppConfig.getText("rw.msg.cd.itr"));
		rowTable.setRows(7);
		rowTable.setGrowByContent(true);
		rowTable.setFocusable(false);
		Style config1 = rowTable.getUnselectedStyle();
		// Both styles take their foreground from the unselected style, and the selected style
		// copies its background and drops its border, so the label looks the same selected or not.
		config1.setFgColor(getBackgroundColor(config1));
		Style config2 = rowTable.getSelectedStyle();
		config2.setFgColor(getBackgroundColor(config1));
		config2.setBorder(null);
		config2.setBgColor(config1.getBgColor());

		// place label
		gridC.anchor = GridBagConstraints.NORTHWEST;
		// Only this row has nonzero weights, so it takes the spare space. The same constraints
		// object is reused for every row, so each placement resets every field it relies on.
		gridC.gridx = 0;
		gridC.gridy = 0;
		gridC.gridwidth = GridBagConstraints.REMAINDER;
		gridC.gridheight = 1;
		gridC.fill = GridBagConstraints.BOTH;
		gridC.weightx = 0.1;
		gridC.weighty = 0.1;
		gridC.insets = new Insets(5, 10, 0, 10);
		gridMgr.setConstraints(rowTable, gridC);
		addComponent(rowTable);
		
		// busy bar
		busyBar = new InfiniteProgress();
		busyBar.setVisible(false);
		Container tmpPanel = new Container(new FlowLayout());
		tmpPanel.addComponent(busyBar);

		// place busyBar
		gridC.anchor = GridBagConstraints.NORTH;
		gridC.gridx = 0;
		gridC.gridy = 1;
		gridC.gridwidth = GridBagConstraints.REMAINDER;
		gridC.gridheight = 1;
		gridC.fill = GridBagConstraints.NONE;
		gridC.weightx = 0;
		gridC.weighty = 0;
		gridC.insets = new Insets(0, 10, 0, 10);
		gridMgr.setConstraints(tmpPanel, gridC);
		addComponent(tmpPanel);
		
		statusLabel = new Label(" ");
		Style config3 = statusLabel.getUnselectedStyle();
		config3.setFgColor(getBackgroundColor(config3));
		config3.setAlignment(Component.CENTER);
		
		gridC.anchor = GridBagConstraints.NORTHWEST;
		gridC.gridx = 0;
		gridC.gridy = 2;
		gridC.gridwidth = GridBagConstraints.REMAINDER;
		gridC.gridheight = 1;
		gridC.fill = GridBagConstraints.HORIZONTAL;
		gridC.weightx = 0.0;
		gridC.weighty = 0.0;
		gridC.insets = new Insets(0, 10, 0, 10);
		
		gridMgr.setConstraints(statusLabel, gridC);
		addComponent(statusLabel);
		
		Container buttonPanel = new Container();
		buttonPanel.setLayout(new FlowLayout(Component.CENTER));

		// cancel
		cancelButton = new Command(AppConfig.getText("cancel"), AppConfig.getImage("xw_cancel.png"));
		cancelControl = new Button(cancelButton);
		cancelControl.setTextPosition(Component.BOTTOM);	
		buttonPanel.addComponent(cancelControl);	
		
		// add
		addButton = new Command(AppConfig.getText("xw.msg.im.cre"), AppConfig.getImage("xw_add.png"));
		// This command is never placed in the layout. It replaces the command on Add after a
		// successful import, or on Cancel after a cancel, and that button then closes the dialog.
		doneButton = new Command(AppConfig.getText("done"), AppConfig.getImage("xw_done.png"));
		addControl = new Button(addButton);
		addControl.setTextPosition(Component.BOTTOM);	
		buttonPanel.addComponent(addControl);	
		
		// place buttons
		gridC.anchor = GridBagConstraints.NORTHWEST;
		gridC.gridx = 0;
		gridC.gridy = 3;
		gridC.gridwidth = GridBagConstraints.REMAINDER;
		gridC.gridheight = 1;
		gridC.fill = GridBagConstraints.HORIZONTAL;
		gridC.weightx = 0.0;
		gridC.weighty = 0.0;
		gridC.insets = new Insets(0, 10, 10, 10);
		gridMgr.setConstraints(buttonPanel, gridC);
		addComponent(buttonPanel);

		importer = null;
	}

	@Override
	public void actionCommand(Command cmd) {
		if (cmd == addButton) {
			// start importer thread
			busyBar.setVisible(true);
			statusLabel.setText(AppConfig.getText("xw.msg.cd.s1"));
			
			// Add stays disabled while an import runs so a second importer cannot start; it is
			// re-enabled on finish, cancel or a missing or unreadable default file.
			addControl.setEnabled(false);
			importer = new DatabaseImporter();
			importer.start();
		} else if (cmd == cancelButton) {
			// importer is null before the first Add and no longer alive once run returns, so in
			// both cases Cancel closes the dialog.
			if (importer != null && importer.isAlive()) {
				// cancel
				statusLabel.setText(AppConfig.getText("rw.msg.cl"));
				// This only sets a flag. The worker sees it at its next isCancelled check, so rows
				// already appended stay.
				importer.cancel();
			} else {
				dispose();
			}
		} else if (cmd == doneButton) {
			dispose();
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only logs the event's source, name and command; a source that is not a Component fails
		// the cast and is logged.
		try {
			Component component = (Component)e.getSource();
			String name = component.getName();
			Command cmd = e.getCommand();
			
			AppLog.logDebug("source=" + component);
			AppLog.logDebug("name=" + name);
			AppLog.logDebug("cmd=" + cmd);
			
		} catch (Exception ex) {
			AppLog.logException(ex);
		}
	}

	/**
	 * Runs the import off the event loop; every UI change it makes is wrapped in a Runnable handed
	 * to getInstance().invokeAndBlock.
	 */
	private class DatabaseImporter extends Thread {
		/**
		 * Set by cancel() and polled by isCancelled() between import steps; each importer starts
		 * with it false, so a cancel pressed before run() starts is kept.
		 */
		private volatile boolean cancelled = false;
		
		public void cancel() {
			cancelled = true;
		}
		
		public boolean isCancelled() {
			if (cancelled) {
				// Restores the idle state in one blocking call on the UI thread: Add is re-enabled
				// and Cancel turns into Done, and then the caller returns from run.
				Display.getInstance().invokeAndBlock(new Runnable() {
						public void run() {
							busyBar.setVisible(false);
							statusLabel.setText(AppConfig.getText("rw.msg.oc"));
							addControl.setEnabled(true);
							cancelControl.setCommand(doneButton);
						}
					});
				return true;
			}
			return false;
		}
		
		// update status and enable buttons on completion
		public void showStatus(final String status, final boolean done) {
			Display.getInstance().invokeAndBlock(new Runnable() {
				public void run() {
					// done is true only on the failure paths, which hide the busy bar and let the
					// user retry with Add.
					if (done) {
						busyBar.setVisible(false);
						addControl.setEnabled(true);
					}
					statusLabel.setText(status);
				}
			});
		}
		
		public void run() {
			AppLog.logDebug("Importing database");
			try {
				if (isCancelled()) {
					return;
				}
				
				//
				// get database name and table
				//
				
				InputStream in = AppConfig.openStream(AppConfig.getString("pf.db.def", null));
				if (in == null) {
					AppLog.logDebug("No default database");
					showStatus(AppConfig.getText("rw.msg.cd.s2"), true);
					return;
				}
				// The same preference names the file opened above and the table, and it is stored
				// as the current database name on success.
				String dbName = AppConfig.getString("pf.db.def", null);
				AppLog.logDebug("dbName=" + dbName);
				BufferedInputStream reader = new BufferedInputStream(in);
				DocumentFiles.resetReadBuffer();
				
				showStatus(AppConfig.getTextWithArg("xw.msg.cd.s3", dbName), false);
				
				if (isCancelled()) {
					reader.close();
					return;
				}
				String names[] = null;
				String fields[] =DocumentFiles.readTokens(reader, "UTF-8");
				// If the first line starts with the token "TITLE,", it is the field line itself.
				// Any other first line is a column-name header passed to setOptions, and the field
				// line follows it. readTokens returns null at end of stream, so an empty file
				// fails here and ends in the generic catch.
				if (!fields[0].equals("TITLE,")) {
					names = Database.setOptions(fields);
					fields = DocumentFiles.readTokens(reader, "UTF-8");
				}

				database.removeAll(fields);
				
				database.readIntRow(AppConfig.getInt("pf.sr.ob", 0));
	
				// set current table
				database.selectTable(dbName);								

				if (isCancelled()) {
					reader.close();
					return;
				}				
								
				// These are the positions of the columns that may hold escaped line breaks. The
				// bounds checks below skip an index below zero or past the end of a short row.
				int commentsIndex = Database.countRows("MY_COMMENTS");
				int productIndex = Database.countRows("PRODUCT_INFO");
				int extrasIndex = Database.countRows("EXTRAS_INFO");
				int rowKey = 0;
				// The flag stays true while rows load and is cleared only after a complete import.
				AppConfig.putBoolean("pf.db.load", true);
				String metaText = null;
				while (true) {
					String rowData[] = DocumentFiles.readTokens(reader, "UTF-8");
					if (rowData == null) {
						break;
					}

					// meta data?
					if (rowData.length == 1) {
						// A one-token line ends the rows, and no later line is read: "SIZE=42"
						// becomes "42", and other text is kept as is.
						metaText = rowData[0];
						if (metaText.startsWith("SIZE=")) {
							metaText = metaText.substring(5);
						}
						break;
					}
					
					++rowKey;
					
					if (isCancelled()) {
						reader.close();
						return;
					}
					
					// Progress is reported every 100 rows (100, 200, ...), which limits the
					// blocking calls to the UI thread.
					if (rowKey % 100 == 0) {
						showStatus(
								AppConfig.getTextWithArg(
								"xw.msg.cd.s4", "" + rowKey), false);
						AppLog.logDebug("Adding rowKey=" + rowKey);
					}
					
					// convert escaped new lines to real new lines
					if (commentsIndex >= 0 && commentsIndex < rowData.length) {
						// Replaces the two characters backslash and n with a real newline.
						rowData[commentsIndex] = StringUtil.replaceAll(rowData[commentsIndex], "\\n", "\n");
					}
					if (productIndex >= 0 && productIndex < rowData.length) {
						rowData[productIndex] = StringUtil.replaceAll(rowData[productIndex], "\\n", "\n");
					}
					if (extrasIndex >= 0 && extrasIndex < rowData.length) {
						rowData[extrasIndex] = StringUtil.replaceAll(rowData[extrasIndex], "\\n", "\n");
					}
					database.appendRows(rowData);									
				}
				reader.close();

				// update metadata
				final String SDF_DATE = "yyyy-MM-dd";
				SimpleDateFormat sdf = new SimpleDateFormat(SDF_DATE);				
				// Stores today's date, as yyyy-MM-dd, with the metadata text; that text stays null
				// if the file had no metadata line.
				database.putValue(sdf.format(new Date()), metaText);
				database.close();
				
				// Reached only after a full import. Column names are stored per database name, and
				// the key is removed when there was no header, so names from an earlier import
				// under that name do not remain.
				AppConfig.putString("pf.db.name", dbName);
				AppConfig.addToList("pf.db.list", dbName);
				AppConfig.putBoolean("pf.db.load", false);
				
				// store or clear the column names
				if (names != null) {
					AppConfig.putStringArray("pf.db.ucol." + dbName, names);
				} else {
					AppConfig.removePref("pf.db.ucol." + dbName);
				}
				
				AppConfig.savePrefs();
				
				AppLog.logDebug("Import complete");
				Display.getInstance().invokeAndBlock(new Runnable() {
					public void run() {
						statusLabel.setText(AppConfig.getTextWithArg("rw.msg.co.dn", dbName));
						busyBar.setVisible(false);
						// After this, Add carries the Done command, so the next tap on it closes
						// the dialog.
						addControl.setCommand(doneButton);
						revalidate();
					}
				});
				importDone = true;

			} catch (IOException ie) {
				AppLog.logException(ie);
				showStatus(AppConfig.getText("rw.msg.cd.s2"), true);
			} catch (Exception e) {
				AppLog.logException(e);
				showStatus(AppConfig.getText("rw.msg.cd.s2"), true);
			}
		}
	}
}
