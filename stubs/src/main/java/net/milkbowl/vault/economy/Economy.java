// Stand-in for Vault's Economy service (not its real code).
package net.milkbowl.vault.economy;

public interface Economy {
    double getBalance(String playerName);
    EconomyResponse withdrawPlayer(String playerName, double amount);
    EconomyResponse depositPlayer(String playerName, double amount);
}
