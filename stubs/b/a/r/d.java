// Stand-in for the framework's BrowserComponent (com.codename1.ui.BrowserComponent): keeps the
// HTML page it is given (getPage), nothing is rendered.
package b.a.r;

import java.util.Base64;

public class d extends p {
    private String page;

    public d() {
        super(new b.a.r.e1.a_2());
        F5("BrowserComponent");
    }

    /** setPage(html, baseUrl) */
    public void B8(String html, String baseUrl) {
        this.page = html;
    }

    public String getPage() {
        return page;
    }

    /** createDataURI(data, mime) */
    public static String n8(byte[] data, String mime) {
        return "data:" + mime + ";base64," + Base64.getEncoder().encodeToString(data);
    }
}
