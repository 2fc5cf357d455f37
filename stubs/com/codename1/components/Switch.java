// Stand-in for the framework's Switch (com.codename1.components.Switch): an on/off toggle.
package com.codename1.components;

import com.codename1.ui.Component;

public class Switch extends Component {
    public Switch() {
        setUIID("Switch");
    }

    /** setValue(boolean) */
    public void setValue(boolean value) {
    }
}
