// Stand-in for the framework's BorderLayout (com.codename1.ui.layouts.BorderLayout). Containers
// add children with "Center", "North", "South", "East" or "West"; a new child in a taken region
// replaces the old one (b.a.r.p.k6).
package com.codename1.ui.layouts;

public class BorderLayout extends Layout {
}
