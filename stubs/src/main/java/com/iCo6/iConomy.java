// Stand-in for the iConomy 6 plug-in (not its real code): balances kept in plugins/iConomy/balances.txt,
// reached through com.iCo6.system.Accounts.
package com.iCo6;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

import standin.NamedNumbers;

public class iConomy extends JavaPlugin {
    private static NamedNumbers balances;

    public static NamedNumbers getBalances() { return balances; }

    @Override
    public void onEnable() {
        balances = new NamedNumbers(new File(getDataFolder(), "balances.txt"));
    }

    @Override
    public void onDisable() {
        balances.save();
    }
}
