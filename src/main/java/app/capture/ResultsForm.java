package app.capture;

import app.ui.ButtonBar;
import app.ui.LabeledItem;
import app.ui.PlatformDialog;
import app.ui.ThumbScrollPane;
import b.a.r.w0;

/**
 * Main form listing the results.
 */
public class ResultsForm extends b.a.r.x implements b.a.r.b1.b_2 {
	protected b.a.r.h0 resultsGrid;
	protected b.a.r.f1.b_2 rowModel;
	protected KeyedItemList data;
	protected b.a.r.p letterPanel;
	protected b.a.r.e dbButtonPanel;
	protected b.a.r.l dbButton;
	protected b.a.r.e wlButtonPanel;
	protected b.a.r.l wlButton;
	protected int viewMode;
	private DatabaseController owner;
	protected b.a.r.x previousForm;
	protected boolean allowNavigation;

	class LetterButton extends b.a.r.e {
		public LetterButton(String l) {
			super(l);
		}

		@Override
		public void c7() {
		}

		/**
		 * Scrolls to the first row whose key matches this button's text; -1 means no match and the
		 * grid stays put.
		 */
		@Override
		public void b7() {
			if (data == null)
				return;
			int in = data.indexOfKey(j6());

			if (in != -1)
			{
				resultsGrid.Z6(in, true);
			}
			// The refresh waits 500 ms on its own thread so the scroll motion is seen first; an
			// interrupt only shortens the wait.
			new Thread() {
				@Override
				public void run() {
					// delay for a period of time to see the motion
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					resultsGrid.z4();
				}
			}.start();
		}
	}

	public ResultsForm(DatabaseController owner, boolean nav) {
		super(AppConfig.getText("rw.msg.appname"));
		this.owner = owner;
		// Captured at construction, before this form is shown.
		previousForm = b.a.r.s.e0().O();
		allowNavigation = nav;
		buildUi();
	}

	private void buildUi() {

		f5("ListResultsForm");

		// 0 builds the grid with the letter index, 1 the ThumbScrollPane list; any other value
		// builds the grid without letters.
		viewMode = AppConfig.getInt("pf.fs", 0); //"pf.fs"

		R7(new b.a.r.e1.a_2());

		ra(0x80808080);

		// setup Title Panel
		V7(false);
		new LabeledItem(this, AppConfig.getText("rw.msg.appname"));

		b.a.r.p bottomBar = new b.a.r.p(new b.a.r.e1.c(4));

		if (allowNavigation) {
			// Do Menu
			PlatformDialog cap;
			b.a.r.l nb;

			if( !Platform.isIosPlatform() )
            {
				nb = new b.a.r.l(AppConfig.getText("rw.menu.hm"), 1);
				r9().P8(nb, w0.d.NEVER);
			}
			cap = new PlatformDialog(AppConfig.getText("rw.menu.srch"),
                    AppConfig.getImage("xw_search.png"), 2); //"rw.menu.srch" "xw_search.png"

			if (Platform.isIosPlatform()) {
				r9().v8(cap);
			} else
			{
				r9().u8(cap);
			}
		} else { // Opened from another form: the back command returns to it
			b.a.r.l listButton;
			b.a.r.l searchButton = new b.a.r.l(AppConfig.getText("rw.msg.nv.sr"),
					1);
			b.a.r.f0 l;

			// The list title is used only when returning to another ResultsForm; otherwise the
			// search button is reused. Both carry id 1, which v() handles as going back.
			if (previousForm instanceof ResultsForm) {
				listButton = new b.a.r.l(AppConfig.getText("rw.msg.nv.lst"),
                        1);
			} else
				listButton = searchButton;

			r9().P8(listButton, w0.d.WHEN_USES_TITLE_OTHERWISE_ARROW);
			l = q9();

			l.x6(true);
			b.a.r.g1.g g = l.T1();

			b.a.r.v i = g.w();
			i = b.a.r.v.v(i.E(), i.J(), 0);
			g.P0(i);
		}

		dbButton = new PlatformDialog(AppConfig.getText("rw.menu.db"), AppConfig.getImage("xw_db.png"), 3); //"rw.menu.db" "xw_db.png"
		wlButton = new PlatformDialog(AppConfig.getText("rw.menu.wl"), AppConfig.getImage("xw_wl.png"), 6); //"rw.menu.wl" "xw_wl.png"
		PlatformDialog capButton = new PlatformDialog(AppConfig.getText("rw.menu.cap"), AppConfig.getImage("xw_capture.png"), 4); //"rw.menu.cap" "xw_capture.png"
		PlatformDialog prefsButton = new PlatformDialog(AppConfig.getText("rw.menu.pref"), AppConfig.getImage("xw_prefs.png"), 5); //"rw.menu.pref" "xw_prefs.png"

		dbButtonPanel = new ButtonBar(dbButton);
		bottomBar.j6(dbButtonPanel);
		wlButtonPanel = new ButtonBar(wlButton);
		bottomBar.j6(wlButtonPanel);
		bottomBar.j6(new ButtonBar(capButton));
		bottomBar.j6(new ButtonBar(prefsButton));

		// Setup the header row template
		rowModel = new b.a.r.f1.b_2();
		// Header template: ids -2, -3 and -1; index 2 is the -1 item whose tags setHeaderText
		// replaces.
		rowModel.f(new MediaItem(-2));
		rowModel.f(new MediaItem(-3));
		rowModel.f(new MediaItem(-1, null, "", null, AppConfig.getImage("icon.png")));

		// The list starts inactive; setCurrentData activates it once data arrives.
		if (viewMode == 1) {
			resultsGrid = new ResultsListGrid();
			((ThumbScrollPane) resultsGrid).setActive(false);
		} else {
			resultsGrid = new ResultsGrid();
			resultsGrid.r5(false);
		}

		resultsGrid.Z5(this);
		resultsGrid.W6(new ResultsRowPanel());
		resultsGrid.U6(false);
		
		if (allowNavigation) {
			setHeaderText(AppConfig.getText("rw.msg.dh.op"));
		}

		k6("Center", resultsGrid);
		
		if (allowNavigation) {
			// The bottom bar is added only on iOS; Android and Windows put the same four buttons
			// in the title bar instead, and other platforms get neither.
			if( Platform.isIosPlatform() )
				k6( "South", bottomBar);
			if( Platform.isAndroidPlatform())
            {
				LabeledItem title = (LabeledItem) r9(); //TitleBar
				if (title != null) {
					title.u8(dbButton);
					title.u8(wlButton);
					title.u8(capButton);
					title.u8(prefsButton);
				}
			}
			if( Platform.isWindowsPlatform() )
            {
				LabeledItem title = (LabeledItem) r9(); //TitleBar.
				if (r9() != null) {
					title.u8(dbButton);
					title.u8(wlButton);
					title.u8(capButton);
					title.u8(prefsButton);
				}
			}
		}

		// letterPanel exists only in mode 0; refreshLetters relies on that guard.
		if (viewMode == 0) {
			letterPanel = new b.a.r.p(new b.a.r.e1.b_2(2));
			letterPanel.X7(false);

			b.a.r.g1.g c = letterPanel.T1();
			c.H0(b.a.r.g1.a_2.j());

			char[] ch = new char[] { 'A' };
			// ch[0]++ steps the single char from 'A' through 'Z', 26 buttons.
			for (int i = 0; i < 26; i++, ch[0]++) {
				LetterButton b2 = new LetterButton(new String(ch));
				b2.A6(0);

				b.a.r.g1.g com = b2.T1();
				com.i0(4);
				com.H0(b.a.r.g1.a_2.j());

				if( Platform.isIosPlatform())
				{
					com.a1(0, 0, 0, 0);
					com.p1(1, 0, 1, 1);
					com.N0(com.o());
				}
				else if( Platform.isAndroidPlatform())
				{
					com.a1(0, 0, 0, 0);
					com.p1(0, 0, 1, 1);
					// Same 0x777777 threshold as ResultsRowPanel: black text on light backgrounds,
					// white on dark.
					if( c.o() >= 0x777777 )
						com.N0(0x000000);
					else
						com.N0(0xffffff);
				}
				b2.v5(com);
				b2.o5(com);
				letterPanel.j6(b2);
			}

			b.a.r.e1.c sp = new b.a.r.e1.c(4);
			sp.p(4);
			sp.o(true);
			b.a.r.p letterContainer = new b.a.r.p(sp);
			letterContainer.X7(true);
			letterContainer.r5(false);
			letterContainer.j6(letterPanel);
			k6("East", letterContainer);
		}
		j8(this);
		
		o8( new b.a.r.b1.b_2() 
		{
						
			@Override
			public void v(b.a.r.b1.a_2 me) {
				// Ignored until a database is open; then the list drag is reset and the grid
				// refreshed after 500 ms.
				Database likeCrazy=owner.getDatabase();
				   if( likeCrazy ==null) return;
					if( !likeCrazy.isReady() ) return;
					AppLog.logDebug("Orientation Change");
					refreshOrientation();
					new Thread(){
						@Override
						public void run() { 
							//delay for a period of time to see the motion
							try
							{
								Thread.sleep(500);
							}
							catch (InterruptedException ex){}
							resultsGrid.z4();
						}
					}.start();

			}
		});		
	}

	public void refreshLetters() {
		// Required: letterPanel is null in any other mode.
		if (viewMode != 0)
			return;

		letterPanel.y7();
		b.a.r.g1.g c = letterPanel.T1();

		KeyedItemList model = (KeyedItemList) resultsGrid.n6();
		String[] uniqueLetters = model.getUniqueKeys();

		for (int i = 0; i < uniqueLetters.length; i++) {
			LetterButton b2 = new LetterButton(uniqueLetters[i]);
			b2.A6(0);
			b2.J6(2);
			b.a.r.g1.g com = b2.T1();
			com.i0(4);
			com.H0(b.a.r.g1.a_2.j());

			if( Platform.isIosPlatform())
            {
				com.a1(0, 0, 0, 0);
                com.p1(1, 0, 1, 1);
            }
			else if( Platform.isAndroidPlatform())
			{
				com.a1(0, 0, 0, 0);
				com.p1(0, 0, 1, 1);
				if( c.o() >= 0x777777 )
					com.N0(0x000000);
				else
					com.N0(0xffffff);
			}
			b2.v5(com);
			b2.o5(com);
			letterPanel.j6(b2);
		}
		I7();
	}

	public class ResultsGrid extends b.a.r.h0{
		public ResultsGrid()
		{
			super();
		}
		
		@Override
		public void l4(int x, int y) {
			super.l4(x, y);
			n6().i(-1);
		}
		
	}
	
	public class ResultsListGrid extends ThumbScrollPane {
		public ResultsListGrid(){
			super();
		}
		@Override
		public void l4(int i, int j) {
			super.l4(i, j);
			n6().i(-1);
		}
	}

	public void refreshOrientation() {
		// Only mode 1 builds a ThumbScrollPane, so the cast below is valid only there.
		if (viewMode != 1)
			return;

		((ThumbScrollPane) resultsGrid).resetDrag();
	}

	public void setButtonsEnabled(boolean val) {
		dbButtonPanel.S4(val);
		wlButtonPanel.S4(val);
		dbButton.n("RW_STATUS", new Boolean(val));
		wlButton.n("RW_STATUS", new Boolean(val));
	}

	public void forwardSession(Database s) {
		((ResultsRowPanel) resultsGrid.p6()).bindSession(s);
	}

	/**
	 * Swaps the grid to the header template with row 2 set, and deactivates list mode until new
	 * data arrives.
	 */
	public void setHeaderText(String text) {
		MediaItem item=(MediaItem) rowModel.c(2);
		item.setTags(text);
		resultsGrid.T6(rowModel);
		rowModel.i(2);
		resultsGrid.S4(false);
		if (viewMode == 1)
			((ThumbScrollPane) resultsGrid).setActive(false);
	}

	public void setCurrentData(KeyedItemList dm) {
		data = dm;
		// A null model leaves the previous model in the grid.
		if (data != null) {
			resultsGrid.T6(dm);
			resultsGrid.S4(true);
			if (viewMode == 1)
				((ThumbScrollPane) resultsGrid).setActive(true);
		} else {
			resultsGrid.S4(false);
		}
	}

	public void selectRow(int row) {
		resultsGrid.n6().i(row);
	}

	public void setRowSelected(int row, boolean val) {
		resultsGrid.Z6(row, val);
	}

	/**
	 * Handles the back command and the selection of the results grid rows.
	 */
	@Override
	public void v(b.a.r.b1.a_2 me) {
		// Any command event ends here; only the id 1 command, when navigation is off, shows the
		// previous form.
		b.a.r.l b=me.b();
		if( b!= null){
			if(!allowNavigation && b.g() == 1)
				previousForm.Ba();
			return;
		}

		if ((b.a.r.m) me.e() == resultsGrid) {
			// Rows open a screen only while the grid shows the data model, not the header
			// template; the log is one-based and the selection is reset afterwards.
			if (resultsGrid.n6() == data) {
				int row = data.e();
				if (row != -1) {
					AppLog.logDebug("Displaying row " + (row + 1));
					owner.createScreen(data, row);
					selectRow(-1);
				}
			}
		}
	}

	/**
	 * Previous form is given explicitly and navigation is always off.
	 */
	public ResultsForm(DatabaseController owner, b.a.r.x nav) {
		super(AppConfig.getText("rw.msg.appname"));
		this.owner = owner;
		previousForm = nav;
		allowNavigation = false;
		buildUi();
	}

}
