/*
 * A chooser dialog that stacks an instruction text and up to six action buttons in a single-column
 * grid, one per row. Every button except cancel stores a code in choice and then disposes the
 * dialog. The caller shows the dialog and reads getChoice after it is dismissed. On Windows the
 * import button is left out of the layout, so its code never results there.
 */
package app.capture;

import com.codename1.ui.Button;
import com.codename1.ui.Component;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.GridBagConstraints;
import com.codename1.ui.layouts.GridBagLayout;
import com.codename1.ui.layouts.Insets;
import com.codename1.ui.plaf.Style;
import app.ui.ThemeDialog;
import app.ui.ThemedContainer;
import app.ui.WrappedTextLabel;

/**
 * Dialog offering database actions. The result is read with getChoice: 1 create default, 2 import,
 * 3 list import files, 4 export, 5 connect, and -1 when cancelled or closed without choosing.
 */
public class DatabaseChooserForm extends ThemeDialog implements ActionListener {

    private Button connectButton;
    private Button importButton;
    private Button createDefaultButton;
    private Button listButton;
    private Button exportButton;
    private Button cancelButton;
    /**
     * Holds the Java default of 0 until the end of the constructor sets it to -1; afterwards only
     * actionPerformed changes it.
     */
    private int choice;

    public DatabaseChooserForm() {
        super(AppConfig.getText("rw.msg.ch.tit"));
        setUIID("ChooserForm");
        // Touches outside the dialog do not dispose it.
        setDisposeWhenPointerOutOfBounds(false);
        // row is post-incremented for each added component, so each one gets the next grid row and
        // a skipped button leaves no gap; for example, on Windows cancel lands in row 5 instead of
        // 6.
        int row = 0;

        GridBagLayout glm = new GridBagLayout();
        GridBagConstraints gconst = new GridBagConstraints();
        setLayout(glm);

        WrappedTextLabel label = new WrappedTextLabel(AppConfig.getText("rw.msg.ch.itr"));
        // Four fixed rows that do not grow with the text.
        label.setRows(4);
        label.setGrowByContent(false);
        label.setFocusable(false);
        Style src = label.getUnselectedStyle();
        // Both styles take the same foreground from getBackgroundColor(src), and the selected
        // style copies the unselected background without a border, so the text looks the same in
        // either state.
        src.setFgColor(getBackgroundColor(src));

        Style conf = label.getSelectedStyle();
        conf.setFgColor(getBackgroundColor(src));
        conf.setBorder(null);
        conf.setBgColor(src.getBgColor());

        gconst.anchor = GridBagConstraints.NORTHWEST;
        gconst.gridx=0; // Column
        gconst.gridy=row++; // Row
        gconst.gridwidth=GridBagConstraints.REMAINDER;
        gconst.gridheight=1;
        gconst.fill=GridBagConstraints.HORIZONTAL;
        // The label is the only component with horizontal weight, so it takes any spare width.
        gconst.weightx=0.1;
        gconst.weighty=0;
        gconst.insets=new Insets(10,10,0,10); // insets - top,left,bottom,right

        glm.setConstraints(label,gconst);
        addComponent(label);


        // Connect button
        connectButton = new ThemedContainer(AppConfig.getText("rw.msg.ch.co"), AppConfig.getImage("xw_db_conn.png"));
        // Each button registers this dialog as its listener; actionPerformed tells the buttons
        // apart by identity.
        connectButton.addActionListener(this);
        gconst.anchor = GridBagConstraints.NORTHWEST;
        gconst.gridx=0; // Column
        gconst.gridy=row++; // Row
        gconst.gridwidth=GridBagConstraints.REMAINDER;
        gconst.gridheight=1;
        gconst.fill=GridBagConstraints.HORIZONTAL;
        gconst.weightx=0;
        gconst.weighty=0;
        gconst.insets=new Insets(0,20,0,20); // insets - top,left,bottom,right
        glm.setConstraints(connectButton,gconst);
        addComponent(connectButton);

        // Import button
        importButton = new ThemedContainer(AppConfig.getText("rw.msg.ch.im"), AppConfig.getImage("xw_db_imp.png"));
        importButton.addActionListener(this);
        // On Windows the button is built and given a listener but never added, so it cannot be
        // pressed and choice 2 cannot occur there.
        if (!Platform.isWindowsPlatform()) {
            gconst.anchor = GridBagConstraints.NORTHWEST;
            gconst.gridx=0; // Column
            gconst.gridy=row++; // Row
            gconst.gridwidth=GridBagConstraints.REMAINDER;
            gconst.gridheight=1;
            gconst.fill=GridBagConstraints.HORIZONTAL;
            gconst.weightx=0;
            gconst.weighty=0;
            gconst.insets=new Insets(10,20,0,20); // insets - top,left,bottom,right
            glm.setConstraints(importButton,gconst);
            addComponent(importButton);
        }

        // Create Default Database
        createDefaultButton = new ThemedContainer(AppConfig.getText("xw.msg.ch.cd"), AppConfig.getImage("xw_db_createdef.png"));
        createDefaultButton.addActionListener(this);
        gconst.anchor = GridBagConstraints.NORTHWEST;
        gconst.gridx=0; // Column
        gconst.gridy=row++; // Row
        gconst.gridwidth=GridBagConstraints.REMAINDER;
        gconst.gridheight=1;
        gconst.fill=GridBagConstraints.HORIZONTAL;
        gconst.weightx=0;
        gconst.weighty=0;
        gconst.insets=new Insets(0,20,0,20); // insets - top,left,bottom,right
        glm.setConstraints(createDefaultButton,gconst);
        addComponent(createDefaultButton);

        // List Import Files button
        listButton = new ThemedContainer(AppConfig.getText("rw.msg.ch.ls"), AppConfig.getImage("xw_db_list.png"));
        listButton.addActionListener(this);
        gconst.anchor = GridBagConstraints.NORTHWEST;
        gconst.gridx=0; // Column
        gconst.gridy=row++; // Row
        gconst.gridwidth=GridBagConstraints.REMAINDER;
        gconst.gridheight=1;
        gconst.fill=GridBagConstraints.HORIZONTAL;
        gconst.weightx=0;
        gconst.weighty=0;
        gconst.insets=new Insets(10,20,0,20); // insets - top,left,bottom,right
        glm.setConstraints(listButton,gconst);
        addComponent(listButton);

        // Export button
        exportButton = new ThemedContainer(AppConfig.getText("rw.msg.ch.ex"), AppConfig.getImage("xw_db_exp.png"));
        exportButton.addActionListener(this);
        gconst.anchor = GridBagConstraints.NORTHWEST;
        gconst.gridx=0; // Column
        gconst.gridy=row++; // Row
        gconst.gridwidth=GridBagConstraints.REMAINDER;
        gconst.gridheight=1;
        gconst.fill=GridBagConstraints.HORIZONTAL;
        gconst.weightx=0;
        gconst.weighty=0;
        gconst.insets=new Insets(10,20,0,20); // insets - top,left,bottom,right
        glm.setConstraints(exportButton,gconst);
        addComponent(exportButton);

        // Cancel button
        cancelButton = new ThemedContainer(AppConfig.getText("cancel"), AppConfig.getImage("xw_cancel.png"));
        cancelButton.addActionListener(this);
        gconst.anchor = GridBagConstraints.NORTHWEST;
        gconst.gridx=0; // Column
        gconst.gridy=row++; // Row
        gconst.gridwidth=GridBagConstraints.REMAINDER;
        gconst.gridheight=1;
        gconst.fill=GridBagConstraints.HORIZONTAL;
        gconst.weightx=0;
        gconst.weighty=0;
        gconst.insets=new Insets(10,20,15,20); // insets - top,left,bottom,right
        glm.setConstraints(cancelButton,gconst);
        addComponent(cancelButton);

        // no choice made yet
        choice = -1;
    }


    /**
     * Reads -1 until a non-cancel button is pressed; each such press also disposes the dialog, so
     * a read after dismissal gives the final code.
     */
    public int getChoice() {
        return choice;
    }


    /**
     * Events from any other source fall through every branch and leave both the dialog and choice
     * unchanged.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Component source = (Component)e.getSource();

        // Each branch records the choice before calling dispose(), so the value is already set when the
        // caller reads it.
        if (source == connectButton) {
            choice = 5;
            dispose();
        }
        else if (source == importButton) {
            choice = 2;
            dispose();
        }
        else if (source == createDefaultButton) {
            choice = 1;
            dispose();
        }
        else if (source == listButton) {
            choice = 3;
            dispose();
        }
        else if (source == exportButton) {
            choice = 4;
            dispose();
        }
        else if (source == cancelButton) {
            // Cancel calls dispose() without setting choice, so the value stays -1.
            dispose();
        }
    }
}
