// Stand-in for the framework's Layout (com.codename1.ui.layouts.Layout), the common base of the
// layout managers. The project never names it. Nothing is laid out: a layout only keeps what it
// is told.
package b.a.r.e1;

public abstract class j {
}
