// Stand-in for the framework's Insets (com.codename1.ui.layouts.Insets).
package com.codename1.ui.layouts;

public class Insets {
    public Insets(int top, int left, int bottom, int right) {
    }
}
