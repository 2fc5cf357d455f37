// Stand-in for the framework's SpanLabel (com.codename1.components.SpanLabel): a multi-line
// label; nothing reads its text back, so none is kept.
package b.a.f;

public class f extends b.a.r.p {
    public f(String text, String textUIID) {
        F5("Container");
    }
}
