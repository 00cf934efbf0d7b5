// Stand-in for Paper's API: a value that a plug-in attaches to an entity under a key.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public final class FixedMetadataValue {
    private final Plugin owningPlugin;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.owningPlugin = owningPlugin;
        this.value = value;
    }

    public Object value() {
        return value;
    }
}
