package hu.telnero.ranker.handler.money;

import net.milkbowl.vault.Vault;

import org.bukkit.plugin.Plugin;

/**
 * Reports "Vault" as its name and is built from the Vault plugin instance.
 */
public final class _VaultHandler extends MoneyHandler {

	public _VaultHandler(Vault plugin) {

		super((Plugin) plugin);

	}

	@Override
	public String getName() {

		return "Vault";

	}

	@Override
	public boolean setMoney(String playername, double money) {

		return false;

	}
	
	@Override
	public double getMoney(String playername) {

		return 0;

	}

}
