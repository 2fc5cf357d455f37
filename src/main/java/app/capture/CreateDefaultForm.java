package app.capture;

import app.ui.ThemeDialog;
import app.ui.WrappedTextLabel;
import b.a.j.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dialog that imports the default database.
 */
public class CreateDefaultForm 
extends ThemeDialog implements b.a.r.b1.b_2 {
	private Database database;
	private DatabaseImporter importer;
	private boolean importDone;
	
	private WrappedTextLabel rowTable;
	private b.a.f.c busyBar;
	private b.a.r.f0 statusLabel;
	
	private b.a.r.l addButton;
	private b.a.r.e addControl;
	private b.a.r.l cancelButton;
	private b.a.r.e cancelControl;
	private b.a.r.l doneButton;
	
	public CreateDefaultForm(Database database) {
		super(AppConfig.getText("xw.msg.cd.tit"));
		
		f5("CreateDefaultForm");
		
		db(false);
		
		this.database = database;
		
		b.a.r.e1.e gridMgr = new b.a.r.e1.e();
		b.a.r.e1.d gridC = new b.a.r.e1.d();
		R7(gridMgr);
		
		// description
		rowTable = new WrappedTextLabel(AppConfig.getText("rw.msg.cd.itr"));
		rowTable.h7(7);
		rowTable.f7(true);
		rowTable.r5(false);
		b.a.r.g1.g config1 = rowTable.T1();
		config1.N0(getBackgroundColor(config1));
		b.a.r.g1.g config2 = rowTable.R1();
		config2.N0(getBackgroundColor(config1));
		config2.H0(null);
		config2.z0(config1.o());

		// place label
		gridC.g = 18;
		gridC.a = 0;
		gridC.b = 0;
		gridC.c = 0;
		gridC.d = 1;
		gridC.h = 1;
		gridC.e = 0.1;
		gridC.f = 0.1;
		gridC.i = new b.a.r.e1.h(5, 10, 0, 10);
		gridMgr.y(rowTable, gridC);
		j6(rowTable);
		
		// busy bar
		busyBar = new b.a.f.c();
		busyBar.I5(false);
		b.a.r.p tmpPanel = new b.a.r.p(new b.a.r.e1.c());
		tmpPanel.j6(busyBar);

		// place busyBar
		gridC.g = 11;
		gridC.a = 0;
		gridC.b = 1;
		gridC.c = 0;
		gridC.d = 1;
		gridC.h = 0;
		gridC.e = 0;
		gridC.f = 0;
		gridC.i = new b.a.r.e1.h(0, 10, 0, 10);
		gridMgr.y(tmpPanel, gridC);
		j6(tmpPanel);
		
		statusLabel = new b.a.r.f0(" ");
		b.a.r.g1.g config3 = statusLabel.T1();
		config3.N0(getBackgroundColor(config3));
		config3.i0(4);
		
		gridC.g = 18;
		gridC.a = 0;
		gridC.b = 2;
		gridC.c = 0;
		gridC.d = 1;
		gridC.h = 2;
		gridC.e = 0.0;
		gridC.f = 0.0;
		gridC.i = new b.a.r.e1.h(0, 10, 0, 10);
		
		gridMgr.y(statusLabel, gridC);
		j6(statusLabel);
		
		b.a.r.p buttonPanel = new b.a.r.p();
		buttonPanel.R7(new b.a.r.e1.c(4));

		// cancel
		cancelButton = new b.a.r.l(AppConfig.getText("cancel"), AppConfig.getImage("xw_cancel.png"));
		cancelControl = new b.a.r.e(cancelButton);
		cancelControl.J6(2);	
		buttonPanel.j6(cancelControl);	
		
		// add
		addButton = new b.a.r.l(AppConfig.getText("xw.msg.im.cre"), AppConfig.getImage("xw_add.png"));
		doneButton = new b.a.r.l(AppConfig.getText("done"), AppConfig.getImage("xw_done.png"));
		addControl = new b.a.r.e(addButton);
		addControl.J6(2);	
		buttonPanel.j6(addControl);	
		
		// place buttons
		gridC.g = 18;
		gridC.a = 0;
		gridC.b = 3;
		gridC.c = 0;
		gridC.d = 1;
		gridC.h = 2;
		gridC.e = 0.0;
		gridC.f = 0.0;
		gridC.i = new b.a.r.e1.h(0, 10, 10, 10);
		gridMgr.y(buttonPanel, gridC);
		j6(buttonPanel);

		importer = null;
	}

	@Override
	public void d8(b.a.r.l cmd) {
		if (cmd == addButton) {
			// start importer thread
			busyBar.I5(true);
			statusLabel.I6(AppConfig.getText("xw.msg.cd.s1"));
			
			// Add stays disabled while an import runs so a second importer cannot start; it is
			// re-enabled on finish, cancel or a missing or unreadable default file.
			addControl.S4(false);
			importer = new DatabaseImporter();
			importer.start();
		} else if (cmd == cancelButton) {
			// While the importer runs, cancel only asks it to stop and the dialog stays open;
			// otherwise cancel closes it.
			if (importer != null && importer.isAlive()) {
				// cancel
				statusLabel.I6(AppConfig.getText("rw.msg.cl"));
				importer.cancel();
			} else {
				A8();
			}
		} else if (cmd == doneButton) {
			A8();
		}
	}
	
	@Override
	public void v(b.a.r.b1.a_2 e) {
		try {
			b.a.r.m component = (b.a.r.m)e.e();
			String name = component.t1();
			b.a.r.l cmd = e.b();
			
			AppLog.logDebug("source=" + component);
			AppLog.logDebug("name=" + name);
			AppLog.logDebug("cmd=" + cmd);
			
		} catch (Exception ex) {
			AppLog.logException(ex);
		}
	}

	/**
	 * Runs the import off the event loop; every UI change it makes is wrapped in a Runnable handed
	 * to e0().n.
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
		
		/**
		 * A true result also schedules the UI reset: stop the bar, re-enable add and swap cancel
		 * for done. Callers return right after, closing the reader once it is open.
		 */
		public boolean isCancelled() {
			if (cancelled) {
				((b.a.r.s)null).e0().n(new Runnable() {
						public void run() {
							busyBar.I5(false);
							statusLabel.I6(AppConfig.getText("rw.msg.oc"));
							addControl.S4(true);
							cancelControl.i7(doneButton);
						}
					});
				return true;
			}
			return false;
		}
		
		// update status and enable buttons on completion
		public void showStatus(final String status, final boolean done) {
			((b.a.r.s)null).e0().n(new Runnable() {
				public void run() {
					if (done) {
						busyBar.I5(false);
						addControl.S4(true);
					}
					statusLabel.I6(status);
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
					// A missing default file is reported with done set, so the bar stops and add
					// is re-enabled.
					showStatus(AppConfig.getText("rw.msg.cd.s2"), true);
					return;
				}
				// The same preference value is both the stream path and the table name recorded
				// below.
				String dbName = AppConfig.getString("pf.db.def", null);
				AppLog.logDebug("dbName=" + dbName);
				a_2 reader = new a_2(in);
				((DocumentFiles)null).resetReadBuffer();
				
				showStatus(AppConfig.getTextWithArg("xw.msg.cd.s3", dbName), false);
				
				if (isCancelled()) {
					reader.close();
					return;
				}
				String names[] = null;
				String fields[] =((DocumentFiles)null).readTokens(reader, "UTF-8");
				// The header is one or two lines: if the first line does not start with "TITLE,"
				// it holds column names and the next line holds the fields.
				if (!fields[0].equals("TITLE,")) {
					names = Database.setOptions(fields);
					fields = ((DocumentFiles)null).readTokens(reader, "UTF-8");
				}

				database.removeAll(fields);
				
				database.readIntRow(AppConfig.getInt("pf.sr.ob", 0));
	
				// set current table
				database.selectTable(dbName);								

				if (isCancelled()) {
					reader.close();
					return;
				}				
								
				// Each index may fall outside a row; the bounds checks below skip the column then.
				int commentsIndex = Database.countRows("MY_COMMENTS");
				int productIndex = Database.countRows("PRODUCT_INFO");
				int extrasIndex = Database.countRows("EXTRAS_INFO");
				int rowKey = 0;
				// Stays true until the import completes; a cancel or exception leaves it set.
				AppConfig.putBoolean("pf.db.load", true);
				String metaText = null;
				while (true) {
					String rowData[] = ((DocumentFiles)null).readTokens(reader, "UTF-8");
					if (rowData == null) {
						break;
					}

					// meta data?
					if (rowData.length == 1) {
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
					
					// Progress is reported on every hundredth data row: 100, 200, 300.
					if (rowKey % 100 == 0) {
						showStatus(
								AppConfig.getTextWithArg(
								"xw.msg.cd.s4", "" + rowKey), false);
						AppLog.logDebug("Adding rowKey=" + rowKey);
					}
					
					// convert escaped new lines to real new lines
					if (commentsIndex >= 0 && commentsIndex < rowData.length) {
						rowData[commentsIndex] = ((b.a.s.k)null).a(rowData[commentsIndex], "\\n", "\n");
					}
					if (productIndex >= 0 && productIndex < rowData.length) {
						rowData[productIndex] = ((b.a.s.k)null).a(rowData[productIndex], "\\n", "\n");
					}
					if (extrasIndex >= 0 && extrasIndex < rowData.length) {
						rowData[extrasIndex] = ((b.a.s.k)null).a(rowData[extrasIndex], "\\n", "\n");
					}
					database.appendRows(rowData);									
				}
				reader.close();

				// update metadata
				final String SDF_DATE = "yyyy-MM-dd";
				SimpleDateFormat sdf = new SimpleDateFormat(SDF_DATE);				
				// metaText is still null when the file has no one-token line.
				database.putValue(sdf.format(new Date()), metaText);
				database.close();
				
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
				((b.a.r.s)null).e0().n(new Runnable() {
					public void run() {
						statusLabel.I6(AppConfig.getTextWithArg("rw.msg.co.dn", dbName));
						busyBar.I5(false);
						addControl.i7(doneButton);
						I7();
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
