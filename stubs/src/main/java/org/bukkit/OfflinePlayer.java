// Stand-in for Bukkit's OfflinePlayer (not the real Bukkit API): a player known by name, online or not.
package org.bukkit;

import org.bukkit.entity.Player;

public class OfflinePlayer {
    private final String name;

    public OfflinePlayer(String name) { this.name = name; }

    public String getName() { return name; }
    public Player getPlayer() { return Bukkit.getPlayer(name); }
    public boolean isOnline() { return getPlayer() != null; }
}
