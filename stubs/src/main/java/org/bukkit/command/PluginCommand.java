// Stand-in for Bukkit's PluginCommand (not the real Bukkit API): a command of a plug-in's plugin.yml.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {
    private final JavaPlugin plugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, JavaPlugin plugin) {
        super(name);
        this.plugin = plugin;
        this.executor = plugin;
    }

    public JavaPlugin getPlugin() { return plugin; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!plugin.isEnabled()) {
            sender.sendMessage("Cannot execute command '" + label + "': " + plugin.getName() + " is disabled.");
            return true;
        }
        return executor.onCommand(sender, this, label, args);
    }

    /** Null when no completer is set, or when it answers null: the server then offers player names. */
    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        return completer == null ? null : completer.onTabComplete(sender, this, label, args);
    }
}
