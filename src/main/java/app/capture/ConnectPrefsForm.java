/*
 * Builds a two-row connection preferences panel and handles row taps: the first row opens a string
 * list editor for one preference, and the second flips a stored boolean and its check mark
 * together. The title command saves preferences and returns to the previous screen.
 */
package app.capture;

import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import app.ui.ExpandablePanel;
import app.ui.StringListPanel;

public class ConnectPrefsForm extends ExpandablePanel
implements ActionListener {

	// items in menu
	private final int CONN_PREFS_CONNECTION = 0;
	/**
	 * Row 1 maps to this constant, which is also that choice item's position in options, so the
	 * toggle branch can use it to look the item up.
	 */
	private final int CONN_PREFS_WIFI_ONLY = 1;

	public ConnectPrefsForm() {
		super(AppConfig.getText("rw.msg.pf.cst"), AppConfig.getText("rw.msg.pf.csn"));
		
		setUIID("ConnectPrefsFormForm");

		options = new Object[] {
			new ExpandablePanel.ChoiceItem(1, 
				AppConfig.getText("rw.msg.pf.cs1"), 
				AppConfig.getText("rw.msg.pf.csd1")),
			new ExpandablePanel.ChoiceItem(2, 
				AppConfig.getText("rw.msg.pf.cs2"), 
				AppConfig.getText("rw.msg.pf.csd2"),
				AppConfig.getBoolean("pf.cn.di", true)),
			};
		
		indexes = new int[3];
		indexes[0] = CONN_PREFS_CONNECTION;
		indexes[1] = CONN_PREFS_WIFI_ONLY;

		setItems(options);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == scroller) {
			// connections
			int row = scroller.getSelectedIndex();
			int cmd = indexes[row];
			switch (cmd) {
				case CONN_PREFS_CONNECTION:	{
					String choices[] = AppConfig.getStringArray("xw.msg.cn.is");
					StringListPanel slp = new StringListPanel(
						AppConfig.getText("xw.msg.pf.is"),
						"pf.cn.is",
						AppConfig.getText("xw.msg.pf.ccn"),
						choices);
					slp.show();
					break;
				}
				case CONN_PREFS_WIFI_ONLY: {
					Object o = options[CONN_PREFS_WIFI_ONLY];
					ChoiceItem item = (ChoiceItem)o;
					boolean modified;
					boolean value = item.isSelected();
					modified = !value;
					item.setSelected(modified);
					// Writes the new state under the key the constructor reads, so the check mark
					// and the preference stay in step; savePrefs runs only on the title command.
					AppConfig.putBoolean("pf.cn.di", modified);
				  }
				  break;
				}

			super.actionPerformed(e);
		}
		
		// save prefs when the title command is used
		if (e.getCommand() == titleLabel) {
			AppConfig.savePrefs();
			toolkit.showBack();
		}
	}
}
