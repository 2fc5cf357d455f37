/*
 * Collects a list of book codes, typed into a field or read from the device barcode scanner, then
 * validates and normalizes each one and appends it to an on-screen list. The list can be saved to
 * a file or handed to UploadForm. The constructor reloads saved lines from the file at filePath.
 * The done command writes the list back there before returning to the form that was current when
 * this one was built. Typed and scanned codes both pass through acceptIsbn, which leaves the value
 * to store in isbnField, and then through the same size-limit check before being added to the list
 * model.
 */
package app.capture;

import com.codename1.codescan.CodeScanner;
import com.codename1.codescan.ScanResult;
import com.codename1.ui.Button;
import com.codename1.ui.Command;
import com.codename1.ui.Component;
import com.codename1.ui.Container;
import com.codename1.ui.Dialog;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.Label;
import com.codename1.ui.List;
import com.codename1.ui.TextArea;
import com.codename1.ui.Toolbar;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.FlowLayout;
import com.codename1.ui.layouts.GridBagConstraints;
import com.codename1.ui.layouts.GridBagLayout;
import com.codename1.ui.layouts.Insets;
import com.codename1.ui.list.DefaultListCellRenderer;
import com.codename1.ui.list.DefaultListModel;
import com.codename1.ui.list.ListModel;
import com.codename1.ui.plaf.Style;

import app.ui.ContainerPanel;
import app.ui.FlatContainer;
import app.ui.LabeledItem;
import app.ui.SoundPlayer;
import app.ui.ThemedContainer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Acts as its own listener: actionPerformed for the field and the add and trash buttons,
 * actionCommand for the toolbar and themed commands, and the ScanResult callbacks for the scanner.
 */
public class CaptureForm extends Form implements ActionListener, ScanResult {

    /**
     * Input for one code, capped at 16 characters and digit-only unless mode is 2; acceptIsbn also
     * writes the normalized code back here.
     */
    private ContainerPanel isbnField;
    private Button addButton;
    private Button trashButton;
    private Command uploadButton;
    private Command scanButton;
    private Command doneButton;
    private Label statusLabel;
    /**
     * Form that was on screen when this one was constructed; the done command saves the list and
     * shows this form again.
     */
    private Form parentForm;
    private List listView;
    /**
     * Storage path for the saved list, read from preferences in the constructor and used by both
     * the restore step and saveList.
     */
    private String filePath;
    /**
     * Used only on Windows, where it flips on each input event so that alternate events are
     * dropped in actionPerformed.
     */
    private boolean ignoreNextEvent;
    /**
     * List size at which adding a code asks to upload instead; it is static, so every instance
     * shares it.
     */
    private static int maxEntries = 400;
    /**
     * Any other value makes acceptIsbn run a checksum test instead of converting to ISBN-13, and
     * restricts the field to digits.
     */
    private int mode; // 2=ISBN

    public CaptureForm(int mode) {
        super(AppConfig.getText("rw.msg.ca.tit"));
        setUIID("CaptureForm");
        ignoreNextEvent = false;

        new LabeledItem(this,AppConfig.getText("rw.msg.ca.tit"));
        this.mode = mode;

        // restore list if available
        Vector v = new Vector();
        // Lines are collected into v before the list exists; if an IOException interrupts reading,
        // the lines read so far stay in v and the list starts with them.
        try {
            filePath = AppConfig.getString("pf.cf", null);
            // On Android 10 and above the path comes from pf.cf.rel instead of pf.cf; both default
            // to null.
            if (Platform.isAndroidPlatform() && Platform.getOsMajorVersion() >= 10) {
                filePath = AppConfig.getString("pf.cf.rel", null);
            }
            // With pf.ca.ap false nothing is read and the list starts empty, although saveList
            // later writes to the same path.
            boolean autoPopulate = AppConfig.getBoolean("pf.ca.ap", true);
            if (autoPopulate) {
                InputStream is = DocumentFiles.openInputStream(filePath);
                // A null stream is treated as no saved list; the finally block closes the stream
                // even when a read throws.
                if (is != null) {
                    try {
                        for (;;) {
                            // A null line ends the loop; each line becomes one entry, matching the
                            // one writeLine per entry in saveList.
                            String s = DocumentFiles.readLine(is);
                            if (s == null) {
                                break;
                            }
                            v.addElement(s);
                        }
                    }
                    finally {
                        is.close();
                    }
                }
            }
        }
        catch(IOException ioe) {
            AppLog.logException(ioe);
        }

        // Captured before this form is shown, so this form must be constructed while the form to
        // return to is still current.
        parentForm = Display.getInstance().getCurrent();

        doneButton = new Command(AppConfig.getText("rw.msg.nv.lst"));
        // Installing done as the back command routes back navigation through the save-and-return
        // branch of actionCommand.
        getToolbar().setBackCommand(doneButton, Toolbar.BackCommandPolicy.WHEN_USES_TITLE_OTHERWISE_ARROW);

        // Create our container and grid layout manager:
        GridBagLayout glm = new GridBagLayout();
        GridBagConstraints gconst = new GridBagConstraints();
        // Grid rows: 0 instructions, 1 field and add button, 2 status line, 3 code list with the
        // trash button beside it, 4 the upload and scan commands.
        setLayout(glm);
        setScrollable(false);

        // Our instructions label
        TextArea label = new TextArea(AppConfig.getText("rw.msg.ca.itr"),3,40);
        // Built with 3 rows but limited to 2 and not growing, so the instructions keep a fixed
        // height.
        label.setRows(2);
        label.setGrowByContent(false);
        // Styled as a Label and made unfocusable and read-only, so it behaves as static text.
        label.setUIID("Label");
        label.setFocusable(false);
        label.setEditable(false);
        Style src = label.getUnselectedStyle();
        Style conf = label.getSelectedStyle();
        // The selected style copies the unselected background and drops the border, so the text
        // looks the same in either state.
        conf.setBorder(null);
        conf.setBgColor(src.getBgColor());

        gconst.anchor = GridBagConstraints.NORTHWEST;
        gconst.gridx=0; // Column
        gconst.gridy=0; // Row
        gconst.gridwidth=GridBagConstraints.REMAINDER;
        gconst.gridheight=1;
        gconst.fill=GridBagConstraints.NONE;
        gconst.weightx=0;
        gconst.weighty=0;
        gconst.insets=new Insets(0,5,0,5);
        glm.setConstraints(label,gconst);

        addComponent(label);

        // ISBN/UPC field
        //--------------------------------------------------------------------------
        isbnField = new ContainerPanel();
        isbnField.setMaxSize(16);
        isbnField.addActionListener(this);
        // Only mode 2 leaves the field unconstrained; every other mode restricts it to digits.
        if (mode != 2) {
            isbnField.setConstraint(TextArea.NUMERIC);
        }
        gconst.anchor = GridBagConstraints.NORTHWEST;
        gconst.gridx=0; // Column
        gconst.gridy=1; // Row
        gconst.gridwidth=1;
        gconst.gridheight=1;
        gconst.fill=GridBagConstraints.BOTH;
        gconst.weightx=0;
        gconst.weighty=0;
        gconst.insets=new Insets(0,10,0,0);
        glm.setConstraints(isbnField,gconst);

        addComponent(isbnField);

        // Add button
        //--------------------------------------------------------------------------
        addButton = new FlatContainer(AppConfig.getImage("xw_add.png")); // right side button
        addButton.addActionListener(this);
        gconst.anchor = GridBagConstraints.SOUTHWEST;
        gconst.gridx=1; // Column
        gconst.gridy=1; // Row
        gconst.gridwidth=1;
        gconst.gridheight=1;
        gconst.fill=GridBagConstraints.NONE;
        gconst.weightx=0;
        gconst.weighty=0;
        gconst.insets=new Insets(0,0,0,10);
        glm.setConstraints(addButton,gconst);
        addComponent(addButton);

        Label spacer = new Label();
        gconst.anchor = GridBagConstraints.NORTHWEST;
        gconst.gridx=2; // Column
        gconst.gridy=1; // Row
        gconst.gridwidth=1;
        gconst.gridheight=1;
        gconst.fill=GridBagConstraints.HORIZONTAL;
        gconst.weightx=0.5;
        gconst.weighty=0;
        gconst.insets=new Insets(0,0,0,0);
        glm.setConstraints(spacer,gconst);

        // Status message label
        //--------------------------------------------------------------------------
        statusLabel = new Label(" ");
        // Status text is centered and starts as a single space; acceptIsbn and the other handlers
        // replace it.
        conf = statusLabel.getUnselectedStyle();
        conf.setAlignment(Component.CENTER);
        conf.setFgColor(16711680);

        gconst.anchor = GridBagConstraints.NORTHWEST;
        gconst.gridx=0; // Column
        gconst.gridy=2; // Row
        gconst.gridwidth=1;
        gconst.gridheight=1;
        gconst.fill=GridBagConstraints.HORIZONTAL;
        gconst.weightx=0;
        gconst.weighty=0;
        gconst.insets=new Insets(0,10,0,10);
        glm.setConstraints(statusLabel,gconst);

        addComponent(statusLabel);

        // List of entered codes
        //--------------------------------------------------------------------------
        listView = new List(new DefaultListModel(v));
        listView.setFixedSelection(List.FIXED_NONE);
        int size = v.size();
        if (size > 1) {
            listView.setSelectedIndex(size);
        }

        // Both renderer states get the same cleared border and background, no margin and padding
        // of 3 on every side, so the selected row keeps the same size as the others.
        DefaultListCellRenderer r = (DefaultListCellRenderer)listView.getRenderer();
        conf = r.getUnselectedStyle();
        conf.setBorder(null);
        conf.setBgPainter(null);
        conf.setMargin(0,0,0,0);
        conf.setBgImage(null);
        conf.setPadding(3,3,3,3);

        conf = r.getSelectedStyle();
        conf.setBorder(null);
        conf.setBgPainter(null);
        conf.setMargin(0,0,0,0);
        conf.setBgImage(null);
        conf.setPadding(3,3,3,3);

        gconst.anchor = GridBagConstraints.NORTHWEST;
        gconst.gridx=0; // Column
        gconst.gridy=3; // Row
        gconst.gridwidth=1;
        gconst.gridheight=1;
        gconst.fill=GridBagConstraints.BOTH;
        // This is the only added component with nonzero weights, so the list takes the form's
        // spare width and height.
        gconst.weightx=0.1;
        gconst.weighty=0.1;
        gconst.insets=new Insets(3,10,5,5);
        glm.setConstraints(listView,gconst);

        addComponent(listView);

        // Trash button
        //--------------------------------------------------------------------------
        trashButton = new FlatContainer(AppConfig.getImage("xw_trash.png")); // right side button
        trashButton.addActionListener(this);
        gconst.anchor = GridBagConstraints.NORTHWEST;
        gconst.gridx=1; // Column
        gconst.gridy=3; // Row
        gconst.gridwidth=1;
        gconst.gridheight=1;
        gconst.fill=GridBagConstraints.NONE;
        gconst.weightx=0;
        gconst.weighty=0;
        gconst.insets=new Insets(15,0,0,10);
        glm.setConstraints(trashButton,gconst);
        addComponent(trashButton);

        // Scan/Upload buttons
        //--------------------------------------------------------------------------
        scanButton = new Command(AppConfig.getText("rw.msg.ca.sc"),AppConfig.getImage("xw_capture.png"));
        // Both commands show their text under the icon; upload is added to the flow panel before
        // scan, so it comes first in the row.
        ThemedContainer panel2 = new ThemedContainer(scanButton);
        panel2.setTextPosition(Component.BOTTOM);
        uploadButton = new Command(AppConfig.getText("rw.msg.ca.ul"),AppConfig.getImage("xw_cap_upl.png"));
        ThemedContainer panel3 = new ThemedContainer(uploadButton);
        panel3.setTextPosition(Component.BOTTOM);
        Container panel = new Container();
        panel.setLayout(new FlowLayout(Component.CENTER));
        panel.addComponent(panel3);
        panel.addComponent(panel2);
        gconst.anchor = GridBagConstraints.NORTHWEST;
        gconst.gridx=0; // Column
        gconst.gridy=4; // Row
        gconst.gridwidth=GridBagConstraints.REMAINDER;
        gconst.gridheight=1;
        gconst.fill=GridBagConstraints.HORIZONTAL;
        gconst.weightx=0;
        gconst.weighty=0;
        gconst.insets=new Insets(0,0,15,0);
        glm.setConstraints(panel,gconst);

        addComponent(panel);
    }


    /**
     * Writes each list entry as one line to filePath; an empty list deletes the file instead, and
     * IOExceptions are only logged.
     */
    private void saveList() {
        ListModel fc = listView.getModel();
        int size = fc.getSize();
        try {
            if (size == 0) {
                DocumentFiles.deleteFile(filePath);
                return;
            }
            OutputStream os = DocumentFiles.openOutputStream(filePath);
            try {
                for (int i = 0; i < size; i++) {
                    // The cast holds because the model only ever receives Strings, from the
                    // restored lines and the add paths.
                    DocumentFiles.writeLine(os,(String)fc.getItemAt(i));
                }
            }
            finally {
                os.close();
            }
        }
        catch (IOException ioe) {
            AppLog.logException(ioe);
        }
    }


    /**
     * Copies the entries into an array, each passed through Platform.removeDashes, and opens
     * UploadForm with it; an empty list does nothing. The list itself is kept, so a later done
     * still saves these codes.
     */
    private void uploadList() {
        DefaultListModel fc = (DefaultListModel)listView.getModel();
        int size = fc.getSize();
        if (size == 0) {
            return;
        }
        String[] v = new String[size];
        for (int i = 0; i < size; i++) {
            v[i] = Platform.removeDashes(((String)fc.getItemAt(i)));
        }
        new UploadForm(v).show();
   }


    /**
     * On success the normalized code is written back into isbnField, and callers read the value to
     * store from the field afterwards, so the write must come before their getText() call. Invalid
     * input sets an error and beeps. A duplicate only sets a message.
     */
    private boolean acceptIsbn(String s) {
        // The status line is cleared first, so an earlier message disappears as soon as a new code
        // is tried.
        statusLabel.setText("");
        if (mode == 2) { // ISBN-13
            // The text is normalized and converted to ISBN-13; a blank result means it could not
            // be converted, and the raw text is put back in the field for correction.
            String isbn13 = IsbnTools.toIsbn13(IsbnTools.normalize(s)); // to ISBN-13
            if (Platform.isBlank(isbn13)) {
                // Error: Invalid ISBN input
                isbnField.setText(s);
                statusLabel.setText(AppConfig.getText("rw.msg.ca.e1"));
                SoundPlayer.playBeep();
                return false;
            }
            // Accepted codes are stored hyphenated in this mode, so the duplicate check below
            // compares hyphenated forms.
            s = IsbnTools.hyphenate(isbn13); // format
            isbnField.setText(s);
        }
        else { // passes checksum test?
            if (IsbnTools.isValidChecksum(s)) {
                // A 13-character code starting with 0 loses that zero; for example, 0123456789012
                // becomes 123456789012, and the shorter form is what gets stored and compared.
                if (s.length() == 13 && s.substring(0,1).equals("0")) { // trim leading zero
                    s = s.substring(1);
                }
                isbnField.setText(s);
            }
            else {
                isbnField.setText(s);
                // Error: Invalid ISBN input
                statusLabel.setText(AppConfig.getText("rw.msg.ca.e1"));
                SoundPlayer.playBeep();
                return false;
            }
        }

        // Duplicates allowed?
        if (!AppConfig.getBoolean("pf.ca.du", false)) {
            // Check for duplicates
            ListModel fc = listView.getModel();
            // The comparison uses the normalized s, so two inputs that normalize to the same code
            // count as duplicates; a duplicate leaves the normalized value in the field and plays
            // no beep.
            int size = fc.getSize();
            for (int i = 0; i < size; i++) {
                if (s.equals((String)fc.getItemAt(i))) {
                    // duplicate found, not being entered
                    statusLabel.setText(AppConfig.getText("rw.msg.ca.e2"));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Without a scanner instance only a status message is shown; otherwise the result arrives
     * later through the ScanResult callbacks on this form.
     */
    public void startScan() {
        CodeScanner scanner = CodeScanner.getInstance();
        if (scanner == null) {
            statusLabel.setText(AppConfig.getText("rw.msg.ca.e4"));
            return;
        }
        scanner.scanBarCode(this);
    }


    // Scanner event callback
    @Override
    public void scanCompleted(String content,String barcodeType,byte[] rawBytes) {
     // Runs the same validation and add path as typed input, but without the Windows event toggle
     // and without refocusing the field on failure.
     AppLog.logDebug("Scan completed="+content);
     // A blank scan is replaced with fixed text, so acceptIsbn receives that text instead of an
     // empty string.
     content = Platform.isBlank(content)? "No Barcode": content;
     if (!acceptIsbn(content)) {
        AppLog.logDebug("Invalid input");
        return;
     }
     String non = isbnField.getText();
     ListModel fc = listView.getModel();
     int size = fc.getSize();
     // At the limit the user is asked to upload. When size equals maxEntries, for example 400, the
     // new code becomes entry 401 before the upload; above the limit it is not added. Cancelling
     // returns with the code still in the field.
     if (size >= maxEntries) {
        // Maximum number of entries reached: confirm, then upload
        if (Dialog.show(AppConfig.getText("rw.msg.ca.mx.wt"), AppConfig.getText("rw.msg.ca.mx.wm"), Dialog.TYPE_WARNING,null,AppConfig.getText("ok"),AppConfig.getText("cancel"))) {
            if (size == maxEntries) {
                fc.addItem(non);
                listView.setSelectedIndex(size,true);
                isbnField.setText("");
            }
            uploadList();
            return;
        }
        return;
     }
     // Below the limit the code is appended, the new last row (index size) is selected, and the
     // field is cleared for the next entry.
     fc.addItem(non);
     listView.setSelectedIndex(size,true);
     isbnField.setText("");
    }


    // command events
    @Override
    public void actionCommand(Command button) {
         // Commands are matched by identity against the three stored Command objects.
         if (button == scanButton) {
            // On Windows an info dialog is shown instead of starting a scan.
            if (Platform.isWindowsPlatform()) {
                Dialog.show("Shelfmate Info", "Scanning is not currently implemented.\n \n You can enter ISBNs manually and transfer them to Shelfmate.",
                        Dialog.TYPE_INFO, null, "OK", null);
                 return;
            }
            startScan();
         }
         else if (button == uploadButton) {
            uploadList();
         }
         else if (button == doneButton) {
            // Saving before leaving means the file matches the list as it was when the form
            // closed.
            saveList();
            // Back to the previous form
            parentForm.showBack();
         }
    }


    // listeners
    @Override
    public void actionPerformed(ActionEvent e) {
        // Field and button events are told apart by identity against the event source.
        Component src = (Component)e.getSource();

        if (src == isbnField || src == addButton) {

            String s = isbnField.getText();
            AppLog.logDebug("ISBN Input: "+s);

            // On Windows every other action event is ignored
            if (Platform.isWindowsPlatform()) {
                // For example, with two events from one entry, the first sets the flag and is
                // processed, and the second clears the flag and returns.
                if (ignoreNextEvent) {
                    ignoreNextEvent = false;
                    return;
                }
                ignoreNextEvent = true;
            }

            // On rejection focus returns to the field, which holds the raw or normalized text for
            // correction.
            if (!acceptIsbn(s)) {
                isbnField.requestFocus();
                return;
            }
            // From here the steps match scanCompleted: read the normalized value back from the
            // field, check the limit, then append.
            String non = isbnField.getText();
            ListModel fc = listView.getModel();
            int size = fc.getSize();
            if (size >= maxEntries) {
                // Maximum number of entries reached: confirm, then upload
                if (Dialog.show(AppConfig.getText("rw.msg.ca.mx.wt"), AppConfig.getText("rw.msg.ca.mx.wm"), Dialog.TYPE_WARNING,null,AppConfig.getText("ok"),AppConfig.getText("cancel"))) {
                    if (size == maxEntries) {
                        fc.addItem(non);
                        listView.setSelectedIndex(size,true);
                        isbnField.setText("");
                    }
                    uploadList();
                    return;
                }
                return;
            }
            fc.addItem(non);
            listView.setSelectedIndex(size,true);
            isbnField.setText("");
        }
        else if (src == trashButton) {
            DefaultListModel fc = (DefaultListModel)listView.getModel();
            // An empty list returns without asking; otherwise nothing is cleared unless the
            // warning dialog is confirmed.
            if (fc.getSize() == 0) {
                return;
            }
            if (!Dialog.show(AppConfig.getText("rw.msg.ca.cl.wt"), AppConfig.getText("rw.msg.ca.cl.wm"), Dialog.TYPE_WARNING,null,AppConfig.getText("ok"),AppConfig.getText("cancel"))) {
                return;
            }
            // Only the in-memory list is cleared; the file keeps its old entries until saveList
            // runs on done, which then deletes the file.
            fc.removeAll();
            isbnField.setText("");
            statusLabel.setText("");
        }
    }

    // scanner callbacks, nothing to do

    @Override
    public void scanError(int arg0, String arg1) { }

    @Override
    public void scanCanceled() { }
}
