// Stand-in for Bukkit's JavaPlugin (not the real Bukkit API): a plug-in with its data folder ./plugins/<name>/.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin, CommandExecutor {
    private String name;
    private File dataFolder;
    private boolean enabled;

    /** Called once by the stand-in PluginManager right after the plug-in is created. */
    public final void init(String name, File dataFolder) {
        this.name = name;
        this.dataFolder = dataFolder;
    }

    @Override
    public String getName() { return name; }
    @Override
    public File getDataFolder() { return dataFolder; }
    @Override
    public boolean isEnabled() { return enabled; }

    /** Sets the flag first, so the plug-in counts as enabled inside onEnable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    public void onEnable() {}
    public void onDisable() {}

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    /** The command of this plug-in's plugin.yml, or null. */
    public PluginCommand getCommand(String name) {
        PluginCommand command = Bukkit.getPluginManager().getCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    /** Copies a resource of the plug-in's jar into its data folder. */
    public void saveResource(String path, boolean replace) {
        File target = new File(dataFolder, path);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            target.getParentFile().mkdirs();
            if (replace || !target.exists()) Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Bukkit.getServer().print("Could not save " + target + ": " + e);
        }
    }
}
