package app.capture;

import app.ui.ThemeDialog;
import app.ui.ThemedContainer;
import app.ui.WrappedTextLabel;

/**
 * Dialog offering database actions. The result is read with getChoice: 1 create default, 2 import,
 * 3 list import files, 4 export, 5 connect, and -1 when cancelled or closed without choosing.
 */
public class DatabaseChooserForm extends ThemeDialog implements b.a.r.b1.b_2 {

    private b.a.r.e connectButton;
    private b.a.r.e importButton;
    private b.a.r.e createDefaultButton;
    private b.a.r.e listButton;
    private b.a.r.e exportButton;
    private b.a.r.e cancelButton;
    private int choice;

    public DatabaseChooserForm() {
        super(AppConfig.getText("rw.msg.ch.tit"));
        f5("ChooserForm");
        db(false);
        // row is incremented only for components actually added, so skipping the import button on
        // Windows leaves no empty grid row.
        int row = 0;

        b.a.r.e1.e glm = new b.a.r.e1.e();
        b.a.r.e1.d gconst = new b.a.r.e1.d();
        R7(glm);

        WrappedTextLabel label = new WrappedTextLabel(AppConfig.getText("rw.msg.ch.itr"));
        label.h7(4);
        label.f7(false);
        label.r5(false);
        b.a.r.g1.g src = label.T1();
        src.N0(getBackgroundColor(src));

        b.a.r.g1.g conf = label.R1();
        conf.N0(getBackgroundColor(src));
        conf.H0(null);
        conf.z0(src.o());

        gconst.g = 18;
        gconst.a=0; // Column
        gconst.b=row++; // Row
        gconst.c=0;
        gconst.d=1;
        gconst.h=2;
        gconst.e=0.1;
        gconst.f=0;
        gconst.i=new b.a.r.e1.h(10,10,0,10); // insets - top,left,bottom,right

        glm.y(label,gconst);
        j6(label);


        // Connect button
        connectButton = new ThemedContainer(AppConfig.getText("rw.msg.ch.co"), AppConfig.getImage("xw_db_conn.png"));
        connectButton.O6(this);
        gconst.g = 18;
        gconst.a=0; // Column
        gconst.b=row++; // Row
        gconst.c=0;
        gconst.d=1;
        gconst.h=2;
        gconst.e=0;
        gconst.f=0;
        gconst.i=new b.a.r.e1.h(0,20,0,20); // insets - top,left,bottom,right
        glm.y(connectButton,gconst);
        j6(connectButton);

        // Import button
        importButton = new ThemedContainer(AppConfig.getText("rw.msg.ch.im"), AppConfig.getImage("xw_db_imp.png"));
        // The listener is attached on every platform, but the button is added only outside
        // Windows. On Windows it never shows, so choice 2 cannot occur there.
        importButton.O6(this);
        if (!Platform.isWindowsPlatform()) {
            gconst.g = 18;
            gconst.a=0; // Column
            gconst.b=row++; // Row
            gconst.c=0;
            gconst.d=1;
            gconst.h=2;
            gconst.e=0;
            gconst.f=0;
            gconst.i=new b.a.r.e1.h(10,20,0,20); // insets - top,left,bottom,right
            glm.y(importButton,gconst);
            j6(importButton);
        }

        // Create Default Database
        createDefaultButton = new ThemedContainer(AppConfig.getText("xw.msg.ch.cd"), AppConfig.getImage("xw_db_createdef.png"));
        createDefaultButton.O6(this);
        gconst.g = 18;
        gconst.a=0; // Column
        gconst.b=row++; // Row
        gconst.c=0;
        gconst.d=1;
        gconst.h=2;
        gconst.e=0;
        gconst.f=0;
        gconst.i=new b.a.r.e1.h(0,20,0,20); // insets - top,left,bottom,right
        glm.y(createDefaultButton,gconst);
        j6(createDefaultButton);

        // List Import Files button
        listButton = new ThemedContainer(AppConfig.getText("rw.msg.ch.ls"), AppConfig.getImage("xw_db_list.png"));
        listButton.O6(this);
        gconst.g = 18;
        gconst.a=0; // Column
        gconst.b=row++; // Row
        gconst.c=0;
        gconst.d=1;
        gconst.h=2;
        gconst.e=0;
        gconst.f=0;
        gconst.i=new b.a.r.e1.h(10,20,0,20); // insets - top,left,bottom,right
        glm.y(listButton,gconst);
        j6(listButton);

        // Export button
        exportButton = new ThemedContainer(AppConfig.getText("rw.msg.ch.ex"), AppConfig.getImage("xw_db_exp.png"));
        exportButton.O6(this);
        gconst.g = 18;
        gconst.a=0; // Column
        gconst.b=row++; // Row
        gconst.c=0;
        gconst.d=1;
        gconst.h=2;
        gconst.e=0;
        gconst.f=0;
        gconst.i=new b.a.r.e1.h(10,20,0,20); // insets - top,left,bottom,right
        glm.y(exportButton,gconst);
        j6(exportButton);

        // Cancel button
        cancelButton = new ThemedContainer(AppConfig.getText("cancel"), AppConfig.getImage("xw_cancel.png"));
        cancelButton.O6(this);
        gconst.g = 18;
        gconst.a=0; // Column
        gconst.b=row++; // Row
        gconst.c=0;
        gconst.d=1;
        gconst.h=2;
        gconst.e=0;
        gconst.f=0;
        gconst.i=new b.a.r.e1.h(10,20,15,20); // insets - top,left,bottom,right
        glm.y(cancelButton,gconst);
        j6(cancelButton);

        // no choice made yet
        choice = -1;
    }


    /**
     * Meant to be read after the dialog closes. It returns -1 when no action was chosen.
     */
    public int getChoice() {
        return choice;
    }


    @Override
    public void v(b.a.r.b1.a_2 e) {
        b.a.r.m source = (b.a.r.m)e.e();

        // Each branch records the choice before calling A8(), so the value is already set when the
        // caller reads it.
        if (source == connectButton) {
            choice = 5;
            A8();
        }
        else if (source == importButton) {
            choice = 2;
            A8();
        }
        else if (source == createDefaultButton) {
            choice = 1;
            A8();
        }
        else if (source == listButton) {
            choice = 3;
            A8();
        }
        else if (source == exportButton) {
            choice = 4;
            A8();
        }
        else if (source == cancelButton) {
            // Cancel calls A8() without setting choice, so the value stays -1.
            A8();
        }
    }
}
