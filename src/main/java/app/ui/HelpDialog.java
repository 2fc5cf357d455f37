/*
 * Shows message in a popup dialog anchored to source, with its title read from the xw.msg.hlp.tit
 * config text.
 */
package app.ui;

import com.codename1.components.SpanLabel;
import com.codename1.ui.Component;
import com.codename1.ui.Dialog;
import com.codename1.ui.layouts.BorderLayout;
import app.capture.AppConfig;

/**
 * Shows brief help messages.
 */
public class HelpDialog {

    public static void show(Component source, String message) {
        Dialog dlg = new Dialog(AppConfig.getText("xw.msg.hlp.tit"));
        dlg.setLayout(new BorderLayout());
        dlg.add("Center", new SpanLabel(message, "DialogBody"));
        // The timeout is in milliseconds, so the popup closes by itself after five seconds.
        dlg.setTimeout(5000);
        dlg.showPopupDialog(source);
    }
    
}
