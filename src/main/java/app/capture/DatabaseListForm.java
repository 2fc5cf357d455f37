package app.capture;

import app.ui.FlatContainer;
import app.ui.PlainPanel;
import app.ui.ThemeDialog;
import app.ui.WrappedTextLabel;
import java.util.Arrays;

/**
 * List form class. Used to display a list of databases and open the selected
 * database.
 */
public class DatabaseListForm extends ThemeDialog implements b.a.r.b1.b_2, b.a.r.f1.c {
	/**
	 * Starts empty or holds the stored names sorted; deleteSelected removes rows from it by index
	 * and openSelected reads the current entry.
	 */
	private PlainPanel databaseList;
	private b.a.r.f0 filterField;
	private b.a.r.l doneLabel;
	private b.a.r.e doneButton;
	private b.a.r.l openLabel;
	private b.a.r.e openButton;
	private b.a.r.e trashButton;
	private b.a.r.f0 spacer;

	/**
	 * A single editor instance is reused for every row; t() overwrites its text on each call.
	 */
	private b.a.r.f0 nameEditor;

	public DatabaseListForm() {
        super(AppConfig.getText("rw.msg.ld.tit"));
        f5("ListDatabasesForm");

		 db(false);
		
		nameEditor = new b.a.r.f0();
		b.a.r.g1.g g=nameEditor.T1();
		g.o1( 1,10);
		filterField = new b.a.r.f0("");
		g = filterField.T1();
		g.F0(100);
		g.z0(255);

		b.a.r.e1.e layout = new b.a.r.e1.e();
		b.a.r.e1.d i = new b.a.r.e1.d();
		 R7(layout);
		// Add the instruction label
		WrappedTextLabel instructionLabel = new WrappedTextLabel(AppConfig
                .getText("rw.msg.ld.itr"));
		instructionLabel.h7(3);
		instructionLabel.f7(false);
		instructionLabel.r5(false);
		g = instructionLabel.T1();
		g.N0(getBackgroundColor(g));
		b.a.r.g1.g altStyle = instructionLabel.R1();
		altStyle.N0(getBackgroundColor(g));
		altStyle.H0(null);
		altStyle.z0(g.o());

		i.g = 18;
		i.a = 0;
		i.b = 0;
		i.c = 0;
		i.d = 1;
		i.h = 1;
		i.e = 0.1;
		i.f = 0.1;
		i.i = new b.a.r.e1.h(5, 10, 0, 10);
		layout.y(instructionLabel, i);
		j6(instructionLabel);

		// Create and populate the database list.
        String[] prefsList = AppConfig.getList("pf.db.list", null); //"pf.db.list"
		// With no stored list the panel starts empty; otherwise names are shown in String natural
		// order, so uppercase sorts before lowercase.
		if (prefsList == null) {
			databaseList = new PlainPanel();
		} else {
			Arrays.sort(prefsList);
			databaseList = new PlainPanel(prefsList);
		}
        String name = AppConfig.getString("pf.db.name", null); //"pf.db.name"
		// A blank or missing stored name leaves the panel's initial selection unchanged.
		if (!Platform.isBlank(name)){
			databaseList.a7(name);
		}
		databaseList.W6(this);

		i.g = 18;
		i.a = 0;
		i.b = 2;
		i.c = 1;
		i.d = 1;
		i.h = 2;
		i.e = 0.1;
		i.f = 0.0;
		i.i = new b.a.r.e1.h(3, 10, 20, 5);
		layout.y(databaseList, i);
		j6(databaseList);

		trashButton = new FlatContainer(AppConfig.getImage("xw_trash.png")); //"xw_trash.png"
		trashButton.O6(this);
		i.g = 18;
		i.a = 1;
		i.b = 2;
		i.c = 1;
		i.d = 1;
		i.h = 3;
		i.e = 0.0;
		i.f = 0.0;
		i.i = new b.a.r.e1.h(3, 10, 100, 5);
		layout.y(trashButton, i);
		j6(trashButton);

		// Create a spacer label
		spacer = new b.a.r.f0(" ");
		g = spacer.T1();
		g.N0(getBackgroundColor(g));
		g.i0(4);
		i.g = 18;
		i.a = 0;
		i.b = 3;
		i.c = 0;
		i.d = 1;
		i.h = 2;
		i.e = 0.0;
		i.f = 0.0;
		i.i = new b.a.r.e1.h(0, 10, 0, 10);
		layout.y(spacer, i);
		j6(spacer);

		// Add the Done and Open buttons
		b.a.r.p doneOpenPanel = new b.a.r.p();
		doneOpenPanel.R7(new b.a.r.e1.c(4));
		doneLabel = new b.a.r.l(AppConfig.getText("done"), AppConfig
                .getImage("xw_done.png")); //"xw_done.png"
		doneButton = new b.a.r.e(doneLabel);
		doneButton.J6(2);
		doneOpenPanel.j6(doneButton);
		openLabel = new b.a.r.l(AppConfig.getText("rw.msg.ld.op"), AppConfig
				.getImage("xw_ld_op.png")); //"xw_ld_op.png"
		openButton = new b.a.r.e(openLabel);
		openButton.J6(2);
		doneOpenPanel.j6(openButton);

		i.g = 18;
		i.a = 0;
		i.b = 4;
		i.c = 0;
		i.d = 1;
		i.h = 2;
		i.e = 0.0;
		i.f = 0.0;
		i.i = new b.a.r.e1.h(0, 10, 10, 10);
		layout.y(doneOpenPanel, i);
		j6(doneOpenPanel);
	}

	public void deleteSelected(){
		String curSel = (String) databaseList.s6();
		// Index is captured with the name so the same row is removed from the model after
		// confirmation.
		int in = databaseList.r6();
		if (Platform.isBlank(curSel))
			return;

		// A false result returns before the stored list, the visible row or the database is
		// touched.
		if (b.a.r.r.vb(
                AppConfig.getText("rw.msg.ld.cl.wt"),
                AppConfig.getText("rw.msg.ld.cl.wm"),
				5, null, AppConfig.getText("ok"),
                AppConfig.getText("cancel")))
			;
		else
			return;

		// Stored list entry, visible row, then the database itself; prefs are saved last so the
		// removal is persisted.
		AppConfig.removeFromList("pf.db.list", curSel);
		databaseList.n6().removeItem(in);
		Database.dropDatabase(curSel);
		AppConfig.savePrefs();
	}

	/**
	 * Returns false on a blank selection so the caller does not continue; otherwise the name
	 * becomes the current database and is added to the list.
	 */
	public boolean openSelected() {
		String curSel = (String) databaseList.s6();
		if (Platform.isBlank(curSel))
			return false;
		AppLog.logDebug("Open=" + curSel);
        AppConfig.putString("pf.db.name", curSel); //"pf.db.name"
        AppConfig.addToList("pf.db.list", curSel); //"pf.db.list"
		return true;
	}

	/**
	 * Handles button clicks.
	 */
	@Override
	public void d8(b.a.r.l btn) {
		// Open continues only when a name was selected; Done always continues.
		if (btn == openLabel) {
			if (!openSelected())
				return;
			A8();
		} else if (btn == doneLabel) {
			A8();
		}
	}

	@Override
	public b.a.r.m e(b.a.r.h0 compon) {
		return filterField;
	}

	@Override
	public b.a.r.m t(b.a.r.h0 compon, Object obj, int i, boolean flag) {
		String dbName = (String) obj;
		nameEditor.I6(dbName);
		return nameEditor;
	}

	/**
	 * Handles the trash button selection.
	 */
	@Override
	public void v(b.a.r.b1.a_2 me) {
		b.a.r.m f = (b.a.r.m) me.e();
		// Only the trash button triggers deletion; events from other components are ignored.
		if (f == trashButton) {
			deleteSelected();
		}

	}

}
