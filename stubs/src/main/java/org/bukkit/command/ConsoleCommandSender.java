// Stand-in for Bukkit's ConsoleCommandSender (not the real Bukkit API): prints as it is and has every permission.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class ConsoleCommandSender implements CommandSender {
    @Override
    public void sendMessage(String message) { Bukkit.getServer().print(message); }
    @Override
    public boolean hasPermission(String permission) { return true; }
    @Override
    public String getName() { return "CONSOLE"; }
}
