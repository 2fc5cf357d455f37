// Stand-in for the framework's InfiniteProgress (com.codename1.components.InfiniteProgress): a
// busy indicator; only whether it is visible matters.
package b.a.f;

public class c extends b.a.r.m {

    public c() {
        F5("InfiniteProgress");
    }
}
