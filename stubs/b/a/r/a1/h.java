// Stand-in for the framework's Transition (com.codename1.ui.animations.Transition).
// Nothing is animated here; a form only keeps the transitions it is given.
package b.a.r.a1;

public class h {
}
