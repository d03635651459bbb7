/*
 * Money backend that reads and changes balances through whichever Vault Economy provider is
 * registered with Bukkit's services manager. The Vault plugin passed in is only stored, and each
 * call looks the provider up again.
 */
package hu.telnero.ranker.handler.money;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;

public final class _VaultHandler extends MoneyHandler {

	public _VaultHandler(Vault plugin) {

		super(plugin);

	}

	@Override
	public String getName() {

		return "Vault";

	}

	@Override
	public boolean setMoney(String playername, double money) {

		// Vault has no setter: the difference is deposited or withdrawn.
		Economy economy = getEconomy();
		double difference = money - economy.getBalance(playername);
		// For example, a balance of 50 and a target of 30 give a difference of -20, so 20 is
		// withdrawn.
		EconomyResponse response = difference >= 0 ? economy.depositPlayer(playername, difference) : economy.withdrawPlayer(playername, -difference);

		return response.transactionSuccess();

	}
	
	@Override
	public double getMoney(String playername) {

		return getEconomy().getBalance(playername);

	}
	
	private static Economy getEconomy() {

		// Fetches the registration on every call, so a provider registered later is still picked
		// up.
		return Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();

	}

}
