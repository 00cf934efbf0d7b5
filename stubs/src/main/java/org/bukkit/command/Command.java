// Stand-in for Paper's API: a command as plugin.yml declares it.
package org.bukkit.command;

public class Command {
    private final String usage;
    private final String permission;

    public Command(String usage, String permission) {
        this.usage = usage;
        this.permission = permission;
    }

    public String getUsage() {
        return usage;
    }

    public String getPermission() {
        return permission;
    }
}
