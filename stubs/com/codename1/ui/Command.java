// Stand-in for the framework's Command (com.codename1.ui.Command): a named action with an
// optional icon, an id and client properties. Buttons and toolbars built from a command hand it to
// their form when pressed (b.a.r.x.d8).
package com.codename1.ui;

import java.util.HashMap;
import java.util.Map;

public class Command {
    private final String name;
    private final Image icon;
    private final int id;
    private final Map<String, Object> clientProperties = new HashMap<>();

    public Command(String name) {
        this(name, null, 0);
    }

    public Command(String name, int id) {
        this(name, null, id);
    }

    public Command(String name, Image icon) {
        this(name, icon, 0);
    }

    public Command(String name, Image icon, int id) {
        this.name = name;
        this.icon = icon;
        this.id = id;
    }

    /** getId() */
    public int getId() {
        return id;
    }

    public String getCommandName() {
        return name;
    }

    public Image getIcon() {
        return icon;
    }

    /** putClientProperty(key, value); null removes the key. */
    public void putClientProperty(String key, Object value) {
        synchronized (clientProperties) {
            if (value == null) {
                clientProperties.remove(key);
            } else {
                clientProperties.put(key, value);
            }
        }
    }

    /** getClientProperty(key): what n(key, value) stored. */
    public Object getClientProperty(String key) {
        synchronized (clientProperties) {
            return clientProperties.get(key);
        }
    }

    /** setMaterialIcon-like text setter. */
    public void setCommandName(String value) {
    }

    @Override
    public String toString() {
        return name;
    }
}
