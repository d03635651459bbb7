// Stand-in for Bukkit's Player (not the real Bukkit API): an online player of the stand-in server.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
    private int level;

    public Player(String name) { super(name); }

    @Override
    public void sendMessage(String message) { Bukkit.getServer().print("[to " + getName() + "] " + message); }

    /** Ops have every permission that is not "default: false"; others those with "default: true". */
    @Override
    public boolean hasPermission(String permission) {
        String standard = Bukkit.getPluginManager().getPermissionDefault(permission);
        return standard.equals("true") || (isOp() && !standard.equals("false"));
    }

    public boolean isOp() { return Bukkit.getServer().isOp(getName()); }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public World getWorld() { return Bukkit.getWorlds().get(0); }
}
