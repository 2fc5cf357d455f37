// Stand-in for the framework's InfiniteProgress (com.codename1.components.InfiniteProgress): a
// busy indicator; only whether it is visible matters.
package com.codename1.components;

import com.codename1.ui.Component;

public class InfiniteProgress extends Component {

    public InfiniteProgress() {
        setUIID("InfiniteProgress");
    }
}
