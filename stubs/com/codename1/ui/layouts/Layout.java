// Stand-in for the framework's Layout (com.codename1.ui.layouts.Layout), the common base of the
// layout managers. The project never names it. Nothing is laid out, and a layout keeps nothing.
package com.codename1.ui.layouts;

public abstract class Layout {
}
