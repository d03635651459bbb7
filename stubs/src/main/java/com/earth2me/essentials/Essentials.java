// Stand-in for the Essentials plug-in (not its real code): its economy, kept in plugins/Essentials/balances.txt,
// is reached through com.earth2me.essentials.api.Economy.
package com.earth2me.essentials;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

import com.earth2me.essentials.api.Economy;

import standin.NamedNumbers;

public class Essentials extends JavaPlugin {
    private NamedNumbers balances;

    public NamedNumbers getBalances() { return balances; }

    @Override
    public void onEnable() {
        balances = new NamedNumbers(new File(getDataFolder(), "balances.txt"));
        Economy.setEss(this);
    }

    @Override
    public void onDisable() {
        balances.save();
    }
}
