// Stand-in for the PlayTime plug-in (not its real code): minutes played, from plugins/PlayTime/playtime.txt
// ("name: minutes" lines) plus the whole minutes a player has been online since he joined.
package com.rogue.playtime;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import com.rogue.playtime.data.DataHandler;
import com.rogue.playtime.data.DataManager;

import standin.NamedNumbers;

public class Playtime extends JavaPlugin {
    private static Playtime plugin;
    private DataManager dataManager;

    /** The enabled instance, else null. */
    public static Playtime getPlugin() { return plugin; }

    public DataManager getDataManager() { return dataManager; }

    @Override
    public void onEnable() {
        DataHandler handler = new DataHandler(new NamedNumbers(new File(getDataFolder(), "playtime.txt")));
        Bukkit.getPluginManager().registerEvents(handler, this);
        dataManager = new DataManager(handler);
        plugin = this;
    }

    @Override
    public void onDisable() {
        plugin = null;
    }
}
