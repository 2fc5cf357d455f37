/*
 * Main screen that shows a database's items in a grid and opens a detail screen for a tapped row.
 * The "pf.fs" preference picks the view: 0 gives a plain list with an alphabet jump bar on the
 * east, and 1 gives a thumbnail scroll pane. Until setCurrentData() installs a KeyedItemList,
 * setHeaderText() shows a three-row placeholder model with the grid disabled. Row taps reach
 * actionPerformed(), which passes the data and the row index to the owning DatabaseController.
 * With navigation off, the command with id 1 returns to the form that was current, or was passed
 * in, when this form was built.
 */
package app.capture;

import com.codename1.ui.Button;
import com.codename1.ui.Command;
import com.codename1.ui.Component;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Font;
import com.codename1.ui.Form;
import com.codename1.ui.Label;
import com.codename1.ui.List;
import com.codename1.ui.Toolbar;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.layouts.FlowLayout;
import com.codename1.ui.list.DefaultListModel;
import com.codename1.ui.plaf.Border;
import com.codename1.ui.plaf.Style;
import app.ui.ButtonBar;
import app.ui.LabeledItem;
import app.ui.PlatformDialog;
import app.ui.ThumbScrollPane;

/**
 * Main form listing the results.
 */
public class ResultsForm extends Form implements ActionListener {
	protected List resultsGrid;
	protected DefaultListModel rowModel;
	protected KeyedItemList data;
	protected Container letterPanel;
	protected Button dbButtonPanel;
	protected Command dbButton;
	protected Button wlButtonPanel;
	protected Command wlButton;
	/**
	 * Read once from "pf.fs" in buildUi(). Values 0 and 1 select the view and control the letter
	 * bar, thumbnail activation and orientation handling.
	 */
	protected int viewMode;
	private DatabaseController owner;
	protected Form previousForm;
	/**
	 * When true the form gets the full menu. When false the back command returns to previousForm.
	 */
	protected boolean allowNavigation;

	/**
	 * Jump-bar button whose text is a key of the current KeyedItemList. pressed() does nothing, so
	 * all the work happens on release.
	 */
	class LetterButton extends Button {
		public LetterButton(String l) {
			super(l);
		}

		@Override
		public void pressed() {
		}

		@Override
		public void released() {
			if (data == null)
				return;
			// indexOfKey gives the row for this letter. A result of -1 means no row has the key,
			// and the selection is left unchanged. The true argument asks the list to scroll the
			// row into view.
			int in = data.indexOfKey(getText());

			if (in != -1)
			{
				resultsGrid.setSelectedIndex(in, true);
			}
			// The repaint runs half a second later on a separate thread, after the scroll has had
			// time to move.
			new Thread() {
				@Override
				public void run() {
					// delay for a period of time to see the motion
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					resultsGrid.repaint();
				}
			}.start();
		}
	}

	public ResultsForm(DatabaseController owner, boolean nav) {
		super(AppConfig.getText("rw.msg.appname"));
		this.owner = owner;
		// The form that is current when this one is constructed becomes the back target used by
		// actionPerformed().
		previousForm = Display.getInstance().getCurrent();
		allowNavigation = nav;
		buildUi();
	}

	private void buildUi() {

		setUIID("ListResultsForm");

		viewMode = AppConfig.getInt("pf.fs", 0); //"pf.fs"

		setLayout(new BorderLayout());

		// Tint drawn behind dialogs shown over this form. ARGB 0x80808080 is mid grey at about
		// half opacity.
		setTintColor(0x80808080);

		// setup Title Panel
		setScrollable(false);
		new LabeledItem(this, AppConfig.getText("rw.msg.appname"));

		Container bottomBar = new Container(new FlowLayout(Component.CENTER));

		// With navigation on, non-iOS platforms get a back command with id 1, which
		// actionPerformed() ignores because navigation is on. The search command goes to the right
		// bar on iOS and to the overflow menu elsewhere.
		if (allowNavigation) {
			// Do Menu
			PlatformDialog cap;
			Command nb;

			if( !Platform.isIosPlatform() )
            {
				nb = new Command(AppConfig.getText("rw.menu.hm"), 1);
				getToolbar().setBackCommand(nb, Toolbar.BackCommandPolicy.NEVER);
			}
			cap = new PlatformDialog(AppConfig.getText("rw.menu.srch"),
                    AppConfig.getImage("xw_search.png"), 2); //"rw.menu.srch" "xw_search.png"

			if (Platform.isIosPlatform()) {
				getToolbar().addCommandToRightBar(cap);
			} else
			{
				getToolbar().addCommandToOverflowMenu(cap);
			}
		} else { // Opened from another form: the back command returns to it
			Command listButton;
			Command searchButton = new Command(AppConfig.getText("rw.msg.nv.sr"),
					1);
			Label l;

			// The list title is used only when returning to another ResultsForm; otherwise the
			// search button is reused. Both carry id 1, which actionPerformed() handles as going back.
			if (previousForm instanceof ResultsForm) {
				listButton = new Command(AppConfig.getText("rw.msg.nv.lst"),
                        1);
			} else
				listButton = searchButton;

			getToolbar().setBackCommand(listButton, Toolbar.BackCommandPolicy.WHEN_USES_TITLE_OTHERWISE_ARROW);
			// The title scrolls as a ticker when it is too long. It is set to a medium system font
			// that keeps the theme font's face and style.
			l = getTitleComponent();

			l.setTickerEnabled(true);
			Style g = l.getUnselectedStyle();

			Font i = g.getFont();
			i = Font.createSystemFont(i.getFace(), i.getStyle(), Font.SIZE_MEDIUM);
			g.setFont(i);
		}

		// Command ids are 3 for databases, 6 for wl, 4 for capture and 5 for preferences. All four
		// are wrapped in bottom-bar buttons here, but the bar is added to the form only on iOS.
		dbButton = new PlatformDialog(AppConfig.getText("rw.menu.db"), AppConfig.getImage("xw_db.png"), 3); //"rw.menu.db" "xw_db.png"
		wlButton = new PlatformDialog(AppConfig.getText("rw.menu.wl"), AppConfig.getImage("xw_wl.png"), 6); //"rw.menu.wl" "xw_wl.png"
		PlatformDialog capButton = new PlatformDialog(AppConfig.getText("rw.menu.cap"), AppConfig.getImage("xw_capture.png"), 4); //"rw.menu.cap" "xw_capture.png"
		PlatformDialog prefsButton = new PlatformDialog(AppConfig.getText("rw.menu.pref"), AppConfig.getImage("xw_prefs.png"), 5); //"rw.menu.pref" "xw_prefs.png"

		dbButtonPanel = new ButtonBar(dbButton);
		bottomBar.addComponent(dbButtonPanel);
		wlButtonPanel = new ButtonBar(wlButton);
		bottomBar.addComponent(wlButtonPanel);
		bottomBar.addComponent(new ButtonBar(capButton));
		bottomBar.addComponent(new ButtonBar(prefsButton));

		// Setup the header row template
		rowModel = new DefaultListModel();
		// Placeholder model: two rows with ids -2 and -3, and a third with id -1 that carries the
		// app icon. setHeaderText() writes its message into the third row. Negative ids make
		// ResultsRowPanel draw these rows transparent.
		rowModel.addItem(new MediaItem(-2));
		rowModel.addItem(new MediaItem(-3));
		rowModel.addItem(new MediaItem(-1, null, "", null, AppConfig.getImage("icon.png")));

		// The thumbnail pane starts inactive and is activated only when setCurrentData() supplies
		// data. The plain list is made unfocusable.
		if (viewMode == 1) {
			resultsGrid = new ResultsListGrid();
			((ThumbScrollPane) resultsGrid).setActive(false);
		} else {
			resultsGrid = new ResultsGrid();
			resultsGrid.setFocusable(false);
		}

		resultsGrid.addActionListener(this);
		// One ResultsRowPanel renders every row; forwardSession() later binds the database to it.
		resultsGrid.setRenderer(new ResultsRowPanel());
		resultsGrid.setCommandList(false);
		
		if (allowNavigation) {
			setHeaderText(AppConfig.getText("rw.msg.dh.op"));
		}

		addComponent("Center", resultsGrid);
		
		// iOS shows the bottom bar. Android and Windows instead add the same four commands to the
		// toolbar's overflow menu.
		if (allowNavigation) {
			if( Platform.isIosPlatform() )
				addComponent( "South", bottomBar);
			if( Platform.isAndroidPlatform())
            {
				LabeledItem title = (LabeledItem) getToolbar(); //TitleBar
				if (title != null) {
					title.addCommandToOverflowMenu(dbButton);
					title.addCommandToOverflowMenu(wlButton);
					title.addCommandToOverflowMenu(capButton);
					title.addCommandToOverflowMenu(prefsButton);
				}
			}
			if( Platform.isWindowsPlatform() )
            {
				LabeledItem title = (LabeledItem) getToolbar(); //TitleBar.
				if (getToolbar() != null) {
					title.addCommandToOverflowMenu(dbButton);
					title.addCommandToOverflowMenu(wlButton);
					title.addCommandToOverflowMenu(capButton);
					title.addCommandToOverflowMenu(prefsButton);
				}
			}
		}

		if (viewMode == 0) {
			letterPanel = new Container(new BoxLayout(BoxLayout.Y_AXIS));
			letterPanel.setScrollableY(false);

			Style c = letterPanel.getUnselectedStyle();
			c.setBorder(Border.getEmpty());

			// The char is incremented after each button, so the 26 passes produce "A" through "Z".
			// refreshLetters() later replaces these with the keys that are actually present.
			char[] ch = new char[] { 'A' };
			for (int i = 0; i < 26; i++, ch[0]++) {
				LetterButton b2 = new LetterButton(new String(ch));
				b2.setAlignment(0);

				Style com = b2.getUnselectedStyle();
				com.setAlignment(Component.CENTER);
				com.setBorder(Border.getEmpty());

				if( Platform.isIosPlatform())
				{
					com.setMargin(0, 0, 0, 0);
					com.setPadding(1, 0, 1, 1);
					com.setFgColor(com.getBgColor());
				}
				else if( Platform.isAndroidPlatform())
				{
					com.setMargin(0, 0, 0, 0);
					com.setPadding(0, 0, 1, 1);
					// On Android the text is black when the panel background int is at least
					// 0x777777 and white otherwise. For example, 0xFFFFFF gives black and 0x333333
					// gives white.
					if( c.getBgColor() >= 0x777777 )
						com.setFgColor(0x000000);
					else
						com.setFgColor(0xffffff);
				}
				b2.setUnselectedStyle(com);
				b2.setPressedStyle(com);
				letterPanel.addComponent(b2);
			}

			// The letter column sits in a centred container that scrolls vertically, so the column
			// can scroll when it is taller than the screen.
			FlowLayout sp = new FlowLayout(Component.CENTER);
			sp.setValign(Component.CENTER);
			sp.setFillRows(true);
			Container letterContainer = new Container(sp);
			letterContainer.setScrollableY(true);
			letterContainer.setFocusable(false);
			letterContainer.addComponent(letterPanel);
			addComponent("East", letterContainer);
		}
		addCommandListener(this);
		
		// Orientation changes are ignored until the owner has a database that reports ready. After
		// that, the thumbnail drag state is reset and the grid is repainted half a second later.
		addOrientationListener( new ActionListener() 
		{
						
			@Override
			public void actionPerformed(ActionEvent me) {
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
							resultsGrid.repaint();
						}
					}.start();

			}
		});		
	}

	/**
	 * Precondition: the grid's model must be a KeyedItemList, meaning setCurrentData() has
	 * installed data; while the placeholder DefaultListModel is shown, the cast fails. The buttons
	 * are rebuilt from getUniqueKeys() and the form is revalidated to lay them out.
	 */
	public void refreshLetters() {
		if (viewMode != 0)
			return;

		letterPanel.removeAll();
		Style c = letterPanel.getUnselectedStyle();

		KeyedItemList model = (KeyedItemList) resultsGrid.getModel();
		String[] uniqueLetters = model.getUniqueKeys();

		for (int i = 0; i < uniqueLetters.length; i++) {
			LetterButton b2 = new LetterButton(uniqueLetters[i]);
			b2.setAlignment(0);
			b2.setTextPosition(Component.BOTTOM);
			Style com = b2.getUnselectedStyle();
			com.setAlignment(Component.CENTER);
			com.setBorder(Border.getEmpty());

			if( Platform.isIosPlatform())
            {
				com.setMargin(0, 0, 0, 0);
                com.setPadding(1, 0, 1, 1);
            }
			else if( Platform.isAndroidPlatform())
			{
				com.setMargin(0, 0, 0, 0);
				com.setPadding(0, 0, 1, 1);
				if( c.getBgColor() >= 0x777777 )
					com.setFgColor(0x000000);
				else
					com.setFgColor(0xffffff);
			}
			b2.setUnselectedStyle(com);
			b2.setPressedStyle(com);
			letterPanel.addComponent(b2);
		}
		revalidate();
	}

	public class ResultsGrid extends List{
		public ResultsGrid()
		{
			super();
		}
		
		/**
		 * After the base class handles the release, the model's selection is cleared to -1 so that
		 * no row stays highlighted. ResultsRowPanel highlights a row only while the list has a
		 * selected index.
		 */
		@Override
		public void pointerReleased(int x, int y) {
			super.pointerReleased(x, y);
			getModel().setSelectedIndex(-1);
		}
		
	}
	
	public class ResultsListGrid extends ThumbScrollPane {
		public ResultsListGrid(){
			super();
		}
		/**
		 * Clears the selection the same way for the thumbnail view.
		 */
		@Override
		public void pointerReleased(int i, int j) {
			super.pointerReleased(i, j);
			getModel().setSelectedIndex(-1);
		}
	}

	/**
	 * Only the thumbnail view keeps drag state that needs resetting after a rotation.
	 */
	public void refreshOrientation() {
		if (viewMode != 1)
			return;

		((ThumbScrollPane) resultsGrid).resetDrag();
	}

	/**
	 * Enables or disables the database and wl bar buttons, and records the same flag as a Boolean
	 * "RW_STATUS" client property on their commands.
	 */
	public void setButtonsEnabled(boolean val) {
		dbButtonPanel.setEnabled(val);
		wlButtonPanel.setEnabled(val);
		dbButton.putClientProperty("RW_STATUS", new Boolean(val));
		wlButton.putClientProperty("RW_STATUS", new Boolean(val));
	}

	public void forwardSession(Database s) {
		((ResultsRowPanel) resultsGrid.getRenderer()).bindSession(s);
	}

	/**
	 * Switches the grid to the placeholder model, puts the text into its third row and selects
	 * that row. It then disables the grid, and deactivates the thumbnail pane, so nothing can be
	 * opened until setCurrentData() enables it again.
	 */
	public void setHeaderText(String text) {
		MediaItem item=(MediaItem) rowModel.getItemAt(2);
		item.setTags(text);
		resultsGrid.setModel(rowModel);
		rowModel.setSelectedIndex(2);
		resultsGrid.setEnabled(false);
		if (viewMode == 1)
			((ThumbScrollPane) resultsGrid).setActive(false);
	}

	/**
	 * A null argument keeps whatever model is showing but disables the grid. A non-null one is
	 * installed and enabled.
	 */
	public void setCurrentData(KeyedItemList dm) {
		data = dm;
		if (data != null) {
			resultsGrid.setModel(dm);
			resultsGrid.setEnabled(true);
			if (viewMode == 1)
				((ThumbScrollPane) resultsGrid).setActive(true);
		} else {
			resultsGrid.setEnabled(false);
		}
	}

	public void selectRow(int row) {
		resultsGrid.getModel().setSelectedIndex(row);
	}

	public void setRowSelected(int row, boolean val) {
		resultsGrid.setSelectedIndex(row, val);
	}

	/**
	 * Handles the back command and the selection of the results grid rows.
	 */
	@Override
	public void actionPerformed(ActionEvent me) {
		// Every command event ends here. Only id 1 with navigation off goes back to previousForm;
		// this form ignores all other commands.
		Command b=me.getCommand();
		if( b!= null){
			if(!allowNavigation && b.getId() == 1)
				previousForm.showBack();
			return;
		}

		// Grid taps count only while the real data model is installed, not the placeholder. Row 0
		// logs "Displaying row 1". After the owner builds its screen, the selection is cleared so
		// that the row no longer shows as selected.
		if ((Component) me.getSource() == resultsGrid) {
			if (resultsGrid.getModel() == data) {
				int row = data.getSelectedIndex();
				if (row != -1) {
					AppLog.logDebug("Displaying row " + (row + 1));
					owner.createScreen(data, row);
					selectRow(-1);
				}
			}
		}
	}

	/**
	 * Used when the form is opened from a given form. Navigation is always off here, so the back
	 * command returns to nav.
	 */
	public ResultsForm(DatabaseController owner, Form nav) {
		super(AppConfig.getText("rw.msg.appname"));
		this.owner = owner;
		previousForm = nav;
		allowNavigation = false;
		buildUi();
	}

}
