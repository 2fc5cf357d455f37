/*
 * A preferences panel with two on/off items: whether the capture list is restored from its file
 * (pf.ca.ap) and whether duplicate codes are allowed (pf.ca.du). Each item starts from the stored
 * preference. Tapping a row flips that item and writes the new value at once, and the title
 * command saves the preferences and goes back.
 */
package app.capture;

import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import app.ui.ExpandablePanel;

public class CapturePrefsForm extends ExpandablePanel implements ActionListener {

    public CapturePrefsForm() {
        super(AppConfig.getText("rw.msg.pf.ct"), AppConfig.getText("rw.msg.pf.cn"));
        setUIID("CapturePrefsForm");

        options = new Object[] {

            new ChoiceItem(2,
                        AppConfig.getText("rw.msg.pf.c1"),
                        AppConfig.getText("rw.msg.pf.cd1"),
                        AppConfig.getBoolean("pf.ca.ap",true)),

            new ChoiceItem(2,
                        AppConfig.getText("rw.msg.pf.c2"),
                        AppConfig.getText("rw.msg.pf.cd2"),
                        AppConfig.getBoolean("pf.ca.du",true)),
        };

        indexes = new int[] {0,1};
        setItems(options);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == scroller) {
            // indexes maps the tapped row to a slot in options; here the two are in the same
            // order.
            int index = indexes[scroller.getSelectedIndex()];
            switch(index) {
                case 0:
                    ChoiceItem choice0 = (ChoiceItem)options[0];
                    boolean state = choice0.isSelected();
                    choice0.setSelected(!state);
                    AppConfig.putBoolean("pf.ca.ap",!state);
                    break;
                case 1:
                    ChoiceItem choice1 = (ChoiceItem)options[1];
                    state = choice1.isSelected();
                    choice1.setSelected(!state);
                    AppConfig.putBoolean("pf.ca.du",!state);
                    break;
            }
            // The inherited handler still runs for list taps, after the toggle has been applied.
            super.actionPerformed(e);
        }

        if (e.getCommand() == titleLabel) {
             // Per-tap writes go through putBoolean; savePrefs is called only here, when leaving
             // the panel.
             AppConfig.savePrefs();
             toolkit.showBack();
        }
    }
}
