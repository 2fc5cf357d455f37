// Stand-in for the framework's ActionListener (com.codename1.ui.events.ActionListener).
package com.codename1.ui.events;

@FunctionalInterface
public interface ActionListener {
    /** actionPerformed(ActionEvent) */
    void actionPerformed(ActionEvent event);
}
