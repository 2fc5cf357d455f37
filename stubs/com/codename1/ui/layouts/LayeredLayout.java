// Stand-in for the framework's LayeredLayout (com.codename1.ui.layouts.LayeredLayout).
package com.codename1.ui.layouts;

public class LayeredLayout extends Layout {
}
