package hu.telnero.ranker.handler.money;

import org.bukkit.plugin.Plugin;

/**
 * Reports "Essentials" as its name. Balances go through the MoneyHandler methods.
 */
public final class _EssentialsHandler extends MoneyHandler {

	public _EssentialsHandler(Plugin plugin) {

		super(plugin);

	}

	@Override
	public String getName() {

		return "Essentials";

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
