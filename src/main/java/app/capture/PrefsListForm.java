/*
 * Preferences panel with two entries: a sort-order choice and an alternate-row-colour toggle.
 * Selecting an entry in the inherited scroller runs the matching action, and the title command
 * saves preferences and returns to the previous screen.
 */
package app.capture;

import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import app.ui.ExpandablePanel;
import app.ui.StringListPanel;

public class PrefsListForm extends ExpandablePanel implements
		ActionListener {

	public PrefsListForm() {
		super(AppConfig.getText("rw.msg.pf.lt"), AppConfig.getText("rw.msg.pf.sn"));
		setUIID("ListPrefsForm");
		options = new Object[] {
				new ChoiceItem(1, AppConfig.getText("rw.msg.pf.l1"), AppConfig.getText("rw.msg.pf.ld1")),
				new ChoiceItem(2, AppConfig.getText("rw.msg.pf.l2"), AppConfig.getText("rw.msg.pf.ld2"), AppConfig
                        .getBoolean("pf.ls.ar", false)) }; //"pf.ls.ar"
		// indexes maps each displayed position to a case in actionPerformed(); here position 0
		// runs case 0 and position 1 runs case 1.
		indexes = new int[2];
		indexes[0] = 0;
		indexes[1] = 1;
		setItems(options);
	}

	@Override
	public void actionPerformed(ActionEvent me) {
		if (me.getSource() == scroller) {
			int in = scroller.getSelectedIndex();
			switch (indexes[in]) {
				case 0: // Sort Order
                    String[] elementList = AppConfig.getStringArray("rw.msg.sr.ob"); //"rw.msg.sr.ob"
                    StringListPanel slp = new StringListPanel(AppConfig
                            .getText("rw.msg.pf.ob"),
                            "pf.sr.ob", AppConfig.getText("rw.msg.pf.mn"), elementList); //"pf.sr.ob"
					slp.show();
					break;
				// Flips the checkbox state and stores it under "pf.ls.ar", which ResultsRowPanel
				// reads on every row to decide on striping.
				case 1: // Alternate Rows
					ChoiceItem b1 = (ChoiceItem) options[1];
					boolean val = !b1.isSelected();
					b1.setSelected(val);
                    AppConfig.putBoolean("pf.ls.ar", val); //"pf.ls.ar"
					break;
			}

			super.actionPerformed(me);
		}
		
		// Preferences are saved only here, when the title command is used, so the values changed
		// above are written out when leaving.
		if( me.getCommand() == titleLabel)
        {
			AppConfig.savePrefs();
			toolkit.showBack();
        }
	}

}
