// Stand-in for the framework's BrowserComponent (com.codename1.ui.BrowserComponent): keeps the
// HTML page it is given (getPage), nothing is rendered.
package com.codename1.ui;

import com.codename1.ui.layouts.BorderLayout;
import java.util.Base64;

public class BrowserComponent extends Container {
    private String page;

    public BrowserComponent() {
        super(new BorderLayout());
        setUIID("BrowserComponent");
    }

    /** setPage(html, baseUrl) */
    public void setPage(String html, String baseUrl) {
        this.page = html;
    }

    public String getPage() {
        return page;
    }

    /** createDataURI(data, mime) */
    public static String createDataURI(byte[] data, String mime) {
        return "data:" + mime + ";base64," + Base64.getEncoder().encodeToString(data);
    }
}
