// Stand-in for the framework's GridBagLayout (com.codename1.ui.layouts.GridBagLayout). Nothing
// reads the constraints back, so none are kept.
package com.codename1.ui.layouts;

import com.codename1.ui.Component;

public class GridBagLayout extends Layout {
    /** setConstraints(Component, GridBagConstraints) */
    public void setConstraints(Component component, GridBagConstraints constraint) {
    }
}
