// Stand-in for the framework's SpanLabel (com.codename1.components.SpanLabel): a multi-line
// label, kept as its text and the UIID of the text.
package b.a.f;

public class f extends b.a.r.p {
    private final String text;
    private final String textUIID;

    public f(String text, String textUIID) {
        this.text = text;
        this.textUIID = textUIID;
        F5("Container");
    }

    public String getText() {
        return text;
    }

    public String getTextUIID() {
        return textUIID;
    }
}
