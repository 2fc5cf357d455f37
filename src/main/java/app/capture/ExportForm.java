package app.capture;

import app.ui.Coordinates;
import app.ui.CoordinateListener;
import app.ui.ThemeDialog;
import app.ui.WrappedTextLabel;

/**
 * Dialog that exports the given database to a .csv file and follows progress through
 * coordinatesChanged; x reaching y is taken as the end of the export.
 */
public class ExportForm extends ThemeDialog implements CoordinateListener {
    //------------------------------------------------------------------------------
    // Private Data Member(s)
    //------------------------------------------------------------------------------

    private b.a.f.c busyIndicator;
    private b.a.r.f0 statusLabel;
    private b.a.r.f0 detailLabel;
    private b.a.r.l exportButton;
    private b.a.r.l cancelButton;
    private b.a.r.l doneButton;
    private b.a.r.e exportControl;
    private b.a.r.e cancelControl;

    private Database database;
    /**
     * Set in startExport and read by the completion runnable in coordinatesChanged.
     */
    private String fileName;


    //------------------------------------------------------------------------------
    // Public Constructor(s)
    //------------------------------------------------------------------------------

    public ExportForm(Database database) {
        super(AppConfig.getText("rw.msg.ex.tit"));
        f5("ExportForm");
        db(false);

        this.database = database;

        b.a.r.e1.e lm = new b.a.r.e1.e();
        b.a.r.e1.d c = new b.a.r.e1.d();
        R7(lm);

        WrappedTextLabel intro = new WrappedTextLabel(AppConfig.getText("rw.msg.ex.itr"));
        intro.h7(5);
        intro.f7(true);
        intro.r5(false);
        b.a.r.g1.g cc = intro.T1();
        cc.N0(this.getBackgroundColor(cc));
        b.a.r.g1.g selected = intro.R1();
        selected.N0(this.getBackgroundColor(cc));
        selected.H0(null);
        selected.z0(cc.o());

        // Add an "explanation" label...
        c.g = 18;
        c.a = 0;
        c.b = 0;
        c.c = 0;
        c.d = 1;
        c.h = 1;
        c.e = 0.1;
        c.f = 0.1;
        c.i = new b.a.r.e1.h(5, 10, 0, 10);
        lm.y(intro, c);
        j6(intro);

        // ==================================================================
        // Status / Detail...
        // ==================================================================


        // Add a busy indicator and label...
        busyIndicator = new b.a.f.c();
        busyIndicator.I5(false);
        b.a.r.p indicatorPanel = new b.a.r.p(new b.a.r.e1.c());
        indicatorPanel.j6(busyIndicator);
        c.g = 11;
        c.a = 0;
        c.b = 1;
        c.c = 0;
        c.d = 1;
        c.h = 0;
        c.e = 0.0;
        c.f = 0.0;
        c.i = new b.a.r.e1.h(0, 10, 0, 10);
        lm.y(indicatorPanel, c);
        j6(indicatorPanel);

        statusLabel = new b.a.r.f0(" ");
        cc = statusLabel.T1();
        cc.N0(this.getBackgroundColor(cc));
        cc.i0(4);
        c.g = 18;
        c.a = 0;
        c.b = 2;
        c.c = 0;
        c.d = 1;
        c.h = 2;
        c.e = 0.0;
        c.f = 0.0;
        c.i = new b.a.r.e1.h(0, 10, 0, 10);
        lm.y(statusLabel, c);
        j6(statusLabel);

        detailLabel = new b.a.r.f0(" ");
        cc = detailLabel.T1();
        cc.P0(b.a.r.v.v(0, 0, 8));
        cc.N0(this.getBackgroundColor(cc));
        cc.i0(4);
        c.g = 18;
        c.a = 0;
        c.b = 3;
        c.c = 0;
        c.d = 1;
        c.h = 2;
        c.e = 0.0;
        c.f = 0.0;
        c.i = new b.a.r.e1.h(0, 10, 0, 10);
        lm.y(detailLabel, c);
        j6(detailLabel);


        // ==================================================================
        // Button(s)...
        // ==================================================================


        // Add buttons to dialog (at very bottom, region 4)...
        b.a.r.p buttonPanel = new b.a.r.p();
        buttonPanel.R7(new b.a.r.e1.c(4));

        cancelButton = new b.a.r.l(AppConfig.getText("cancel"), AppConfig.getImage("xw_cancel.png"));
        cancelControl = new b.a.r.e(cancelButton);
        cancelControl.J6(2);
        buttonPanel.j6(cancelControl);

        exportButton = new b.a.r.l(AppConfig.getText("rw.msg.ex.ex"), AppConfig.getImage("xw_ex_exp.png"));
        // Not added to the panel; on completion it replaces the export button inside
        // exportControl.
        doneButton = new b.a.r.l(AppConfig.getText("done"), AppConfig.getImage("xw_done.png"));
        exportControl = new b.a.r.e(exportButton);
        exportControl.J6(2);
        buttonPanel.j6(exportControl);

        c.g = 18;
        c.a = 0;
        c.b = 4;
        c.c = 0;
        c.d = 1;
        c.h = 2;
        c.e = 0.0;
        c.f = 0.0;
        c.i = new b.a.r.e1.h(0, 10, 10, 10);
        lm.y(buttonPanel, c);
        j6(buttonPanel);
    }


    //------------------------------------------------------------------------------
    // Public Method(s)
    //------------------------------------------------------------------------------

    @Override
    public void d8(b.a.r.l btn) {
        // User is starting export process...
        if (btn == exportButton) {
            startExport();
        }
        else if (btn == cancelButton) {
            // In this case, we always return to database screen...
            statusLabel.I6(AppConfig.getText("rw.msg.cl"));
            // Closes at once; nothing here stops an export that is already running.
            this.A8();
        }
        else if (btn == doneButton) {
            this.A8();
        }
    }

    @Override
    public void coordinatesChanged(Coordinates coords) {
        // Copied into a final local so the queued runnable can use it.
        final int current = coords.getX();
        // Both branches queue their widget changes with callSerially. Equal values finish the
        // export: x=10, y=10 shows the done text and swaps in doneButton, while x=4, y=10 shows 4
        // as progress.
        if (coords.getX() == coords.getY()) {
            b.a.r.s.e0().o(new Runnable() {
                @Override
                public void run() {
                    statusLabel.I6(AppConfig.getText("rw.msg.ex.s3"));
                    detailLabel.I6(AppConfig.getTextWithArg("rw.msg.ex.dn", fileName));
                    busyIndicator.I5(false);
                    exportControl.S4(true);
                    exportControl.i7(doneButton);
                    I7();
                }
            });
        }
        else {
            b.a.r.s.e0().o(new Runnable() {
                @Override
                public void run() {
                    statusLabel.I6(AppConfig.getTextWithInt("rw.msg.ex.s2", current));
                    I7();
                }
            });
        }
    }

    public void startExport() {
        String dbName = database.getPath();
        AppLog.logDebug("Exporting from database: " + dbName);
        // The database name with its extension stripped, plus .csv; for example, a stripped name
        // of orders gives orders.csv.
        fileName = DocumentFiles.stripExtension(dbName) + ".csv";
        // Update status and enable progress bar...
        statusLabel.I6(AppConfig.getTextWithArg("rw.msg.ex.s1", dbName));
        busyIndicator.I5(true);
        // Stays disabled until coordinatesChanged sees x equal to y, which also swaps in
        // doneButton.
        exportControl.S4(false);
        // Start the export process...
        database.bindEditor(fileName, this);
    }
}
