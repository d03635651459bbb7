// Stand-in for the Vault plug-in (not its real code): registers itself as the service Vault.class and an economy,
// kept in plugins/Vault/balances.txt, as the service Economy.class.
package net.milkbowl.vault;

import java.io.File;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import standin.NamedNumbers;

public class Vault extends JavaPlugin {
    private NamedNumbers balances;

    @Override
    public void onEnable() {
        balances = new NamedNumbers(new File(getDataFolder(), "balances.txt"));
        Bukkit.getServicesManager().register(Vault.class, this, this);
        // Unlike the real Vault, which holds no balances and only passes calls to another economy
        // plug-in, this stub serves its own Bank from balances.txt.
        Bukkit.getServicesManager().register(Economy.class, new Bank(), this);
    }

    @Override
    public void onDisable() {
        balances.save();
    }

    private final class Bank implements Economy {
        @Override
        public double getBalance(String playerName) { return balances.get(playerName); }

        @Override
        public EconomyResponse withdrawPlayer(String playerName, double amount) {
            double balance = balances.get(playerName);
            if (amount < 0 || amount > balance) return new EconomyResponse(amount, balance, false);
            balances.set(playerName, balance - amount);
            return new EconomyResponse(amount, balance - amount, true);
        }

        @Override
        public EconomyResponse depositPlayer(String playerName, double amount) {
            double balance = balances.get(playerName);
            if (amount < 0) return new EconomyResponse(amount, balance, false);
            balances.set(playerName, balance + amount);
            return new EconomyResponse(amount, balance + amount, true);
        }
    }
}
