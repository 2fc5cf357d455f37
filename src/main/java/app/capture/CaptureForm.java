package app.capture;

import b.a.r.u0;
import b.a.r.w0;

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
 * Screen for entering codes by typing or scanning. Accepted codes go into a list capped at
 * maxEntries. Done saves the list to filePath and returns to the previous form, and Upload passes
 * the list to UploadForm.
 */
public class CaptureForm extends b.a.r.x implements b.a.r.b1.b_2, b.a.h.a.e {

    private ContainerPanel isbnField;
    private b.a.r.e addButton;
    private b.a.r.e trashButton;
    private b.a.r.l uploadButton;
    private b.a.r.l scanButton;
    private b.a.r.l doneButton;
    private b.a.r.f0 statusLabel;
    private b.a.r.x parentForm;
    private b.a.r.h0 listView;
    private String filePath;
    private boolean ignoreNextEvent;
    /**
     * Static, so every CaptureForm shares it. Once the list reaches this size, each new code asks
     * for confirmation and then starts an upload.
     */
    private static int maxEntries = 400;
    /**
     * In mode 2 codes are normalized and stored as hyphenated ISBN-13. Other modes accept any code
     * that passes IsbnTools.isValidChecksum.
     */
    private int mode; // 2=ISBN

    public CaptureForm(int mode) {
        super(AppConfig.getText("rw.msg.ca.tit"));
        f5("CaptureForm");
        ignoreNextEvent = false;

        new LabeledItem(this,AppConfig.getText("rw.msg.ca.tit"));
        this.mode = mode;

        // restore list if available
        Vector v = new Vector();
        try {
            filePath = AppConfig.getString("pf.cf", null);
            // On Android 10 and later the list file comes from pf.cf.rel instead of pf.cf.
            if (Platform.isAndroidPlatform() && Platform.getOsMajorVersion() >= 10) {
                filePath = AppConfig.getString("pf.cf.rel", null);
            }
            boolean autoPopulate = AppConfig.getBoolean("pf.ca.ap", true);
            // The saved list is reloaded only when pf.ca.ap is true (default true). When it is
            // false the form starts empty, but the file is left on disk.
            if (autoPopulate) {
                InputStream is = DocumentFiles.openInputStream(filePath);
                if (is != null) {
                    try {
                        for (;;) {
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
            // A read error is only logged. Lines read before the error still populate the list.
            AppLog.logException(ioe);
        }

        // Captured at construction so that Done returns to whatever form was showing when this one
        // was built.
        parentForm = b.a.r.s.e0().O();

        doneButton = new b.a.r.l(AppConfig.getText("rw.msg.nv.lst"));
        r9().P8(doneButton, w0.d.WHEN_USES_TITLE_OTHERWISE_ARROW);

        // Create our container and grid layout manager:
        b.a.r.e1.e glm = new b.a.r.e1.e();
        b.a.r.e1.d gconst = new b.a.r.e1.d();
        R7(glm);
        V7(false);

        // Our instructions label
        u0 label = new u0(AppConfig.getText("rw.msg.ca.itr"),3,40);
        label.h7(2);
        label.f7(false);
        label.F5("Label");
        label.r5(false);
        label.e7(false);
        b.a.r.g1.g src = label.T1();
        b.a.r.g1.g conf = label.R1();
        conf.H0(null);
        conf.z0(src.o());

        gconst.g = 18;
        gconst.a=0; // Column
        gconst.b=0; // Row
        gconst.c=0;
        gconst.d=1;
        gconst.h=0;
        gconst.e=0;
        gconst.f=0;
        gconst.i=new b.a.r.e1.h(0,5,0,5);
        glm.y(label,gconst);

        j6(label);

        // ISBN/UPC field
        //--------------------------------------------------------------------------
        isbnField = new ContainerPanel();
        isbnField.Z6(16);
        isbnField.d7(this);
        if (mode != 2) {
            isbnField.a7(2);
        }
        gconst.g = 18;
        gconst.a=0; // Column
        gconst.b=1; // Row
        gconst.c=1;
        gconst.d=1;
        gconst.h=1;
        gconst.e=0;
        gconst.f=0;
        gconst.i=new b.a.r.e1.h(0,10,0,0);
        glm.y(isbnField,gconst);

        j6(isbnField);

        // Add button
        //--------------------------------------------------------------------------
        addButton = new FlatContainer(AppConfig.getImage("xw_add.png")); // right side button
        addButton.O6(this);
        gconst.g = 16;
        gconst.a=1; // Column
        gconst.b=1; // Row
        gconst.c=1;
        gconst.d=1;
        gconst.h=0;
        gconst.e=0;
        gconst.f=0;
        gconst.i=new b.a.r.e1.h(0,0,0,10);
        glm.y(addButton,gconst);
        j6(addButton);

        b.a.r.f0 spacer = new b.a.r.f0();
        gconst.g = 18;
        gconst.a=2; // Column
        gconst.b=1; // Row
        gconst.c=1;
        gconst.d=1;
        gconst.h=2;
        gconst.e=0.5;
        gconst.f=0;
        gconst.i=new b.a.r.e1.h(0,0,0,0);
        glm.y(spacer,gconst);

        // Status message label
        //--------------------------------------------------------------------------
        statusLabel = new b.a.r.f0(" ");
        conf = statusLabel.T1();
        conf.i0(4);
        conf.N0(16711680);

        gconst.g = 18;
        gconst.a=0; // Column
        gconst.b=2; // Row
        gconst.c=1;
        gconst.d=1;
        gconst.h=2;
        gconst.e=0;
        gconst.f=0;
        gconst.i=new b.a.r.e1.h(0,10,0,10);
        glm.y(statusLabel,gconst);

        j6(statusLabel);

        // List of entered codes
        //--------------------------------------------------------------------------
        listView = new b.a.r.h0(new b.a.r.f1.b_2(v));
        listView.P6(0);
        int size = v.size();
        if (size > 1) {
            listView.Y6(size);
        }

        b.a.r.f1.a_2 r = (b.a.r.f1.a_2)listView.p6();
        conf = r.T1();
        conf.H0(null);
        conf.i1(null);
        conf.a1(0,0,0,0);
        conf.z1(null);
        conf.p1(3,3,3,3);

        conf = r.R1();
        conf.H0(null);
        conf.i1(null);
        conf.a1(0,0,0,0);
        conf.z1(null);
        conf.p1(3,3,3,3);

        gconst.g = 18;
        gconst.a=0; // Column
        gconst.b=3; // Row
        gconst.c=1;
        gconst.d=1;
        gconst.h=1;
        gconst.e=0.1;
        gconst.f=0.1;
        gconst.i=new b.a.r.e1.h(3,10,5,5);
        glm.y(listView,gconst);

        j6(listView);

        // Trash button
        //--------------------------------------------------------------------------
        trashButton = new FlatContainer(AppConfig.getImage("xw_trash.png")); // right side button
        trashButton.O6(this);
        gconst.g = 18;
        gconst.a=1; // Column
        gconst.b=3; // Row
        gconst.c=1;
        gconst.d=1;
        gconst.h=0;
        gconst.e=0;
        gconst.f=0;
        gconst.i=new b.a.r.e1.h(15,0,0,10);
        glm.y(trashButton,gconst);
        j6(trashButton);

        // Scan/Upload buttons
        //--------------------------------------------------------------------------
        scanButton = new b.a.r.l(AppConfig.getText("rw.msg.ca.sc"),AppConfig.getImage("xw_capture.png"));
        ThemedContainer panel2 = new ThemedContainer(scanButton);
        panel2.J6(2);
        uploadButton = new b.a.r.l(AppConfig.getText("rw.msg.ca.ul"),AppConfig.getImage("xw_cap_upl.png"));
        ThemedContainer panel3 = new ThemedContainer(uploadButton);
        panel3.J6(2);
        b.a.r.p panel = new b.a.r.p();
        panel.R7(new b.a.r.e1.c(4));
        panel.j6(panel3);
        panel.j6(panel2);
        gconst.g = 18;
        gconst.a=0; // Column
        gconst.b=4; // Row
        gconst.c=0;
        gconst.d=1;
        gconst.h=2;
        gconst.e=0;
        gconst.f=0;
        gconst.i=new b.a.r.e1.h(0,0,15,0);
        glm.y(panel,gconst);

        j6(panel);
    }


    /**
     * Writes one entry per line. An empty list deletes the file, so the next open does not restore
     * stale codes. Write errors are logged and the in-memory list stays as it is.
     */
    private void saveList() {
        b.a.r.f1.d fc = listView.n6();
        int size = fc.h();
        try {
            if (size == 0) {
                DocumentFiles.deleteFile(filePath);
                return;
            }
            OutputStream os = DocumentFiles.openOutputStream(filePath);
            try {
                for (int i = 0; i < size; i++) {
                    DocumentFiles.writeLine(os,(String)fc.c(i));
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
     * Does nothing on an empty list. Dashes are stripped first, so hyphenated ISBN-13 entries are
     * passed on as plain digits. The list itself is not cleared here.
     */
    private void uploadList() {
        b.a.r.f1.b_2 fc = (b.a.r.f1.b_2)listView.n6();
        int size = fc.h();
        if (size == 0) {
            return;
        }
        String[] v = new String[size];
        for (int i = 0; i < size; i++) {
            v[i] = Platform.removeDashes(((String)fc.c(i)));
        }
        new UploadForm(v).za();
   }


    /**
     * On success the normalized code is written back into isbnField, and callers read the value to
     * store from the field afterwards, so the write must come before their y6() call. Invalid
     * input sets an error and beeps. A duplicate only sets a message.
     */
    private boolean acceptIsbn(String s) {
        statusLabel.I6("");
        if (mode == 2) { // ISBN-13
            String isbn13 = IsbnTools.toIsbn13(IsbnTools.normalize(s)); // to ISBN-13
            if (Platform.isBlank(isbn13)) {
                // Error: Invalid ISBN input
                isbnField.k7(s);
                statusLabel.I6(AppConfig.getText("rw.msg.ca.e1"));
                SoundPlayer.playBeep();
                return false;
            }
            // The hyphenated form is what is stored and what the duplicate check below compares
            // against.
            s = IsbnTools.hyphenate(isbn13); // format
            isbnField.k7(s);
        }
        else { // passes checksum test?
            if (IsbnTools.isValidChecksum(s)) {
                // A 13-digit code with a leading zero is stored as 12 digits, e.g. "0123456789012"
                // becomes "123456789012".
                if (s.length() == 13 && s.substring(0,1).equals("0")) { // trim leading zero
                    s = s.substring(1);
                }
                isbnField.k7(s);
            }
            else {
                isbnField.k7(s);
                // Error: Invalid ISBN input
                statusLabel.I6(AppConfig.getText("rw.msg.ca.e1"));
                SoundPlayer.playBeep();
                return false;
            }
        }

        // Duplicates allowed?
        if (!AppConfig.getBoolean("pf.ca.du", false)) {
            // Check for duplicates
            b.a.r.f1.d fc = listView.n6();
            int size = fc.h();
            for (int i = 0; i < size; i++) {
                if (s.equals((String)fc.c(i))) {
                    // duplicate found, not being entered
                    statusLabel.I6(AppConfig.getText("rw.msg.ca.e2"));
                    return false;
                }
            }
        }
        return true;
    }

    public void startScan() {
        b.a.h.a.a_2 scanner = b.a.h.a.a_2.c();
        // No scanner is available on this platform or device, so show an error instead of starting
        // a scan.
        if (scanner == null) {
            statusLabel.I6(AppConfig.getText("rw.msg.ca.e4"));
            return;
        }
        scanner.d(this);
    }


    // Scanner event callback
    @Override
    public void m(String content,String barcodeType,byte[] rawBytes) {
     AppLog.logDebug("Scan completed="+content);
     // A blank scan is replaced by a text value rather than passing an empty string to validation.
     content = Platform.isBlank(content)? "No Barcode": content;
     if (!acceptIsbn(content)) {
        AppLog.logDebug("Invalid input");
        return;
     }
     String non = isbnField.y6();
     b.a.r.f1.d fc = listView.n6();
     int size = fc.h();
     // The cap is reached. If the user confirms while size equals maxEntries, this code is still
     // added before uploading, giving 401 entries. Above the cap it is dropped. On cancel the code
     // stays in the field and is not added.
     if (size >= maxEntries) {
        // Maximum number of entries reached: confirm, then upload
        if (b.a.r.r.vb(AppConfig.getText("rw.msg.ca.mx.wt"), AppConfig.getText("rw.msg.ca.mx.wm"), 5,null,AppConfig.getText("ok"),AppConfig.getText("cancel"))) {
            if (size == maxEntries) {
                fc.f(non);
                listView.Z6(size,true);
                isbnField.k7("");
            }
            uploadList();
            return;
        }
        return;
     }
     fc.f(non);
     // size was taken before adding, so it is the index of the new row.
     listView.Z6(size,true);
     isbnField.k7("");
    }


    // command events
    @Override
    public void d8(b.a.r.l button) {
         if (button == scanButton) {
            // On Windows scanning only shows an information dialog.
            if (Platform.isWindowsPlatform()) {
                b.a.r.r.vb("Shelfmate Info", "Scanning is not currently implemented.\n \n You can enter ISBNs manually and transfer them to Shelfmate.",
                        4, null, "OK", null);
                 return;
            }
            startScan();
         }
         else if (button == uploadButton) {
            uploadList();
         }
         else if (button == doneButton) {
            // Saved before leaving so the list survives the form being closed.
            saveList();
            // Back to the previous form
            parentForm.Ba();
         }
    }


    // listeners
    @Override
    public void v(b.a.r.b1.a_2 e) {
        b.a.r.m src = (b.a.r.m)e.e();

        if (src == isbnField || src == addButton) {

            String s = isbnField.y6();
            AppLog.logDebug("ISBN Input: "+s);

            // On Windows every other action event is ignored
            if (Platform.isWindowsPlatform()) {
                // The flag flips before validation, so the alternation continues whether or not
                // the handled event is accepted.
                if (ignoreNextEvent) {
                    ignoreNextEvent = false;
                    return;
                }
                ignoreNextEvent = true;
            }

            if (!acceptIsbn(s)) {
                isbnField.C4();
                return;
            }
            String non = isbnField.y6();
            b.a.r.f1.d fc = listView.n6();
            int size = fc.h();
            if (size >= maxEntries) {
                // Maximum number of entries reached: confirm, then upload
                if (b.a.r.r.vb(AppConfig.getText("rw.msg.ca.mx.wt"), AppConfig.getText("rw.msg.ca.mx.wm"), 5,null,AppConfig.getText("ok"),AppConfig.getText("cancel"))) {
                    if (size == maxEntries) {
                        fc.f(non);
                        listView.Z6(size,true);
                        isbnField.k7("");
                    }
                    uploadList();
                    return;
                }
                return;
            }
            fc.f(non);
            listView.Z6(size,true);
            isbnField.k7("");
        }
        else if (src == trashButton) {
            b.a.r.f1.b_2 fc = (b.a.r.f1.b_2)listView.n6();
            // An empty list returns without asking. Clearing only changes memory, and the saved
            // file is deleted on the next Done.
            if (fc.h() == 0) {
                return;
            }
            if (!b.a.r.r.vb(AppConfig.getText("rw.msg.ca.cl.wt"), AppConfig.getText("rw.msg.ca.cl.wm"), 5,null,AppConfig.getText("ok"),AppConfig.getText("cancel"))) {
                return;
            }
            fc.n();
            isbnField.k7("");
            statusLabel.I6("");
        }
    }

    // scanner callbacks, nothing to do

    @Override
    public void o(int arg0, String arg1) { }

    @Override
    public void b() { }
}
