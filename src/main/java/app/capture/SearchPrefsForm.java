/*
 * Builds a two-row search preferences panel. Tapping the first row opens a string list editor for
 * "pf.sr.sb", and tapping the second toggles "pf.sr.dk" together with its check mark. The title
 * command saves preferences and shows the previous screen.
 */
package app.capture;

import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import app.ui.ExpandablePanel;
import app.ui.StringListPanel;

public class SearchPrefsForm extends ExpandablePanel
implements ActionListener {

	// items in menu
	private final int SEARCH_PREFS_BREAKDOWN = 0;
	/**
	 * The second row maps to this constant, which is also that choice item's index in options; the
	 * toggle branch relies on the two matching.
	 */
	private final int SEARCH_PREFS_DEFAULT_KEY = 1;

	public SearchPrefsForm() {
		super(AppConfig.getText("rw.msg.pf.st"), AppConfig.getText("rw.msg.pf.sn"));
		
		setUIID("SearchPrefsFormForm");

		options = new Object[] {
			new ExpandablePanel.ChoiceItem(1, 
				AppConfig.getText("rw.msg.pf.s1"),
				AppConfig.getText("rw.msg.pf.sd1")),
			new ExpandablePanel.ChoiceItem(2, 
				AppConfig.getText("rw.msg.pf.s2"),
				AppConfig.getText("rw.msg.pf.sd2"),
				AppConfig.getBoolean("pf.sr.dk", true))
			};
		
		indexes = new int[2];
		indexes[0] = SEARCH_PREFS_BREAKDOWN;
		indexes[1] = SEARCH_PREFS_DEFAULT_KEY;

		setItems(options);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == scroller) {
			// selected row
			int row = scroller.getSelectedIndex();
			// indexes translates the tapped row into one of the two constants above.
			int cmd = indexes[row];
			switch (cmd) {
				case SEARCH_PREFS_BREAKDOWN:	{
					String choices[] = AppConfig.getStringArray("rw.msg.sr.sb");
					StringListPanel slp = new StringListPanel(						
						AppConfig.getText("rw.msg.pf.sb"), 
						"pf.sr.sb",
						AppConfig.getText("rw.msg.pf.scn"),
						choices);
					slp.show();
					break;
				}
				case SEARCH_PREFS_DEFAULT_KEY: {
					Object o = options[SEARCH_PREFS_DEFAULT_KEY];
					ChoiceItem item = (ChoiceItem)o;
					boolean modified;
					boolean value = item.isSelected();
					modified = !value;
					item.setSelected(modified);
					// Stores the flipped state under the key read in the constructor, so item and
					// preference agree; it is saved only when the title command fires.
					AppConfig.putBoolean("pf.sr.dk", modified);
				  }
				  break;
				}

			// The parent's handling runs after either branch.
			super.actionPerformed(e);
		}
		
		// save prefs when the title command is used
		if (e.getCommand() == titleLabel) {
			AppConfig.savePrefs();
			toolkit.showBack();
		}
	}
}
