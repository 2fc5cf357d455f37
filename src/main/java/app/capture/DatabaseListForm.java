/*
 * Shows a dialog listing the database names saved under the "pf.db.list" preference, sorted
 * alphabetically, with the open name from "pf.db.name" preselected. The constructor builds the
 * whole GridBag layout: instructions on row 0, the list and a trash button side by side on row 2,
 * a spacer on row 3 and the Done and Open buttons on row 4. The trash button reaches
 * deleteSelected() through actionPerformed(), which asks for confirmation before removing the name
 * from preferences, the list model and storage. Open and Done arrive through actionCommand(); Open
 * writes the selection back to preferences through openSelected() and closes the dialog only when
 * a name is selected.
 */
package app.capture;

import com.codename1.ui.Button;
import com.codename1.ui.Command;
import com.codename1.ui.Component;
import com.codename1.ui.Container;
import com.codename1.ui.Dialog;
import com.codename1.ui.Label;
import com.codename1.ui.List;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.FlowLayout;
import com.codename1.ui.layouts.GridBagConstraints;
import com.codename1.ui.layouts.GridBagLayout;
import com.codename1.ui.layouts.Insets;
import com.codename1.ui.list.ListCellRenderer;
import com.codename1.ui.plaf.Style;
import app.ui.FlatContainer;
import app.ui.PlainPanel;
import app.ui.ThemeDialog;
import app.ui.WrappedTextLabel;
import java.util.Arrays;

/**
 * List form class. Used to display a list of databases and open the selected
 * database.
 */
public class DatabaseListForm extends ThemeDialog implements ActionListener, ListCellRenderer {
	private PlainPanel databaseList;
	private Label filterField;
	private Command doneLabel;
	private Button doneButton;
	private Command openLabel;
	private Button openButton;
	private Button trashButton;
	private Label spacer;

	/**
	 * A single editor instance is reused for every row; getListCellRendererComponent() overwrites its text on each call.
	 */
	private Label nameEditor;

	public DatabaseListForm() {
        super(AppConfig.getText("rw.msg.ld.tit"));
        setUIID("ListDatabasesForm");

		 // Keeps the dialog open when the user taps outside it, so it closes only through Done or
		 // Open.
		 setDisposeWhenPointerOutOfBounds(false);
		
		// The shared row label gets a 10-unit left margin so names are inset from the list edge.
		nameEditor = new Label();
		Style g=nameEditor.getUnselectedStyle();
		g.setMargin( Component.LEFT,10);
		// Returned as the list's focus component for every row; its background is the int 255
		// (pure blue in RGB) at transparency 100 out of 255, so the focused row gets a partly
		// see-through overlay.
		filterField = new Label("");
		g = filterField.getUnselectedStyle();
		g.setBgTransparency(100);
		g.setBgColor(255);

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints i = new GridBagConstraints();
		 setLayout(layout);
		// Add the instruction label
		WrappedTextLabel instructionLabel = new WrappedTextLabel(AppConfig
                .getText("rw.msg.ld.itr"));
		instructionLabel.setRows(3);
		instructionLabel.setGrowByContent(false);
		instructionLabel.setFocusable(false);
		g = instructionLabel.getUnselectedStyle();
		// The text colour comes from getBackgroundColor for the unselected style in both states,
		// and the selected state copies the unselected background with no border, so focusing the
		// label does not change how it looks.
		g.setFgColor(getBackgroundColor(g));
		Style altStyle = instructionLabel.getSelectedStyle();
		altStyle.setFgColor(getBackgroundColor(g));
		altStyle.setBorder(null);
		altStyle.setBgColor(g.getBgColor());

		// One constraints object is reused for every component, so each field is set again before
		// every setConstraints call rather than relying on values left over from the previous
		// component; row 0 spans all columns.
		i.anchor = GridBagConstraints.NORTHWEST;
		i.gridx = 0;
		i.gridy = 0;
		i.gridwidth = GridBagConstraints.REMAINDER;
		i.gridheight = 1;
		i.fill = GridBagConstraints.BOTH;
		i.weightx = 0.1;
		i.weighty = 0.1;
		i.insets = new Insets(5, 10, 0, 10);
		layout.setConstraints(instructionLabel, i);
		addComponent(instructionLabel);

		// Create and populate the database list.
        String[] prefsList = AppConfig.getList("pf.db.list", null); //"pf.db.list"
		// A missing preference leaves an empty list. Otherwise the names are sorted in place
		// before the list is filled: {"work","Books"} becomes {"Books","work"}, because String
		// ordering puts uppercase letters first.
		if (prefsList == null) {
			databaseList = new PlainPanel();
		} else {
			Arrays.sort(prefsList);
			databaseList = new PlainPanel(prefsList);
		}
        String name = AppConfig.getString("pf.db.name", null); //"pf.db.name"
		// Preselection happens only for a non-blank saved name.
		if (!Platform.isBlank(name)){
			databaseList.setSelectedItem(name);
		}
		// Rows are drawn by this class's getListCellRendererComponent().
		databaseList.setRenderer(this);

		i.anchor = GridBagConstraints.NORTHWEST;
		i.gridx = 0;
		// Row 1 is never used. The list takes row 2, column 0, and stretches horizontally, while
		// the trash button sits beside it in column 1.
		i.gridy = 2;
		i.gridwidth = 1;
		i.gridheight = 1;
		i.fill = GridBagConstraints.HORIZONTAL;
		i.weightx = 0.1;
		i.weighty = 0.0;
		i.insets = new Insets(3, 10, 20, 5);
		layout.setConstraints(databaseList, i);
		addComponent(databaseList);

		trashButton = new FlatContainer(AppConfig.getImage("xw_trash.png")); //"xw_trash.png"
		trashButton.addActionListener(this);
		i.anchor = GridBagConstraints.NORTHWEST;
		i.gridx = 1;
		i.gridy = 2;
		i.gridwidth = 1;
		i.gridheight = 1;
		i.fill = GridBagConstraints.VERTICAL;
		i.weightx = 0.0;
		i.weighty = 0.0;
		i.insets = new Insets(3, 10, 100, 5);
		layout.setConstraints(trashButton, i);
		addComponent(trashButton);

		// Create a spacer label
		spacer = new Label(" ");
		// The spacer holds a single space drawn in the background colour, so it only adds room
		// between the list and the buttons.
		g = spacer.getUnselectedStyle();
		g.setFgColor(getBackgroundColor(g));
		g.setAlignment(Component.CENTER);
		i.anchor = GridBagConstraints.NORTHWEST;
		i.gridx = 0;
		i.gridy = 3;
		i.gridwidth = GridBagConstraints.REMAINDER;
		i.gridheight = 1;
		i.fill = GridBagConstraints.HORIZONTAL;
		i.weightx = 0.0;
		i.weighty = 0.0;
		i.insets = new Insets(0, 10, 0, 10);
		layout.setConstraints(spacer, i);
		addComponent(spacer);

		// Add the Done and Open buttons
		Container doneOpenPanel = new Container();
		doneOpenPanel.setLayout(new FlowLayout(Component.CENTER));
		// Each button is built from a Command that actionCommand() compares by identity, so these
		// exact objects must stay in the fields.
		doneLabel = new Command(AppConfig.getText("done"), AppConfig
                .getImage("xw_done.png")); //"xw_done.png"
		doneButton = new Button(doneLabel);
		doneButton.setTextPosition(Component.BOTTOM);
		doneOpenPanel.addComponent(doneButton);
		openLabel = new Command(AppConfig.getText("rw.msg.ld.op"), AppConfig
				.getImage("xw_ld_op.png")); //"xw_ld_op.png"
		openButton = new Button(openLabel);
		openButton.setTextPosition(Component.BOTTOM);
		doneOpenPanel.addComponent(openButton);

		i.anchor = GridBagConstraints.NORTHWEST;
		i.gridx = 0;
		i.gridy = 4;
		i.gridwidth = GridBagConstraints.REMAINDER;
		i.gridheight = 1;
		i.fill = GridBagConstraints.HORIZONTAL;
		i.weightx = 0.0;
		i.weighty = 0.0;
		i.insets = new Insets(0, 10, 10, 10);
		layout.setConstraints(doneOpenPanel, i);
		addComponent(doneOpenPanel);
	}

	public void deleteSelected(){
		// The index is read before the confirmation dialog so that the same row is removed
		// afterwards. A blank or missing selection does nothing.
		String curSel = (String) databaseList.getSelectedItem();
		int in = databaseList.getSelectedIndex();
		if (Platform.isBlank(curSel))
			return;

		// Dialog.show returns true only when OK is chosen. The empty statement lets execution fall
		// through to the deletion, while Cancel returns with nothing changed.
		if (Dialog.show(
                AppConfig.getText("rw.msg.ld.cl.wt"),
                AppConfig.getText("rw.msg.ld.cl.wm"),
				Dialog.TYPE_WARNING, null, AppConfig.getText("ok"),
                AppConfig.getText("cancel")))
			;
		else
			return;

		// The name leaves the saved list first, then the row leaves the model by its captured
		// index, then the stored database is dropped. Preferences are saved last so the removal
		// persists.
		AppConfig.removeFromList("pf.db.list", curSel);
		databaseList.getModel().removeItem(in);
		Database.dropDatabase(curSel);
		AppConfig.savePrefs();
	}

	public boolean openSelected() {
		// Returns false for a blank selection so the caller keeps the dialog open. Otherwise it
		// records the name as current and adds it to the saved list before returning true.
		String curSel = (String) databaseList.getSelectedItem();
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
	public void actionCommand(Command btn) {
		// Open closes the dialog only when openSelected() succeeded; Done always closes it.
		if (btn == openLabel) {
			if (!openSelected())
				return;
			dispose();
		} else if (btn == doneLabel) {
			dispose();
		}
	}

	@Override
	public Component getListFocusComponent(List compon) {
		return filterField;
	}

	@Override
	public Component getListCellRendererComponent(List compon, Object obj, int i, boolean flag) {
		// The row value must be a String. The single nameEditor is returned for every row, so the
		// list paints it once per row instead of keeping one component per name.
		String dbName = (String) obj;
		nameEditor.setText(dbName);
		return nameEditor;
	}

	/**
	 * Handles the trash button selection.
	 */
	@Override
	public void actionPerformed(ActionEvent me) {
		// Only the trash button registers this listener, and the identity check ignores any other
		// source.
		Component f = (Component) me.getSource();
		if (f == trashButton) {
			deleteSelected();
		}

	}

}
