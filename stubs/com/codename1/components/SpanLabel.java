// Stand-in for the framework's SpanLabel (com.codename1.components.SpanLabel): a multi-line
// label; nothing reads its text back, so none is kept.
package com.codename1.components;

import com.codename1.ui.Container;

public class SpanLabel extends Container {
    public SpanLabel(String text, String textUIID) {
        setUIID("Container");
    }
}
