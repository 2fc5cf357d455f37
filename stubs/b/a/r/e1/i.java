// Stand-in for the framework's LayeredLayout (com.codename1.ui.layouts.LayeredLayout).
package b.a.r.e1;

public class i extends j {
}
