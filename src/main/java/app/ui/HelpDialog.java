package app.ui;

import app.capture.AppConfig;

/**
 * Shows brief help messages.
 */
public class HelpDialog {

    /**
     * Each call builds a new dialog that holds the message in its Center region.
     */
    public static void show(b.a.r.m source, String message) {
        b.a.r.r dlg = new b.a.r.r(AppConfig.getText("xw.msg.hlp.tit"));
        dlg.R7(new b.a.r.e1.a_2());
        dlg.h6("Center", new b.a.f.f(message, "DialogBody"));
        dlg.lb(5000);
        dlg.Db(source);
    }
    
}
