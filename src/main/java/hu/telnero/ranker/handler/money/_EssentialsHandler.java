/*
 * Money backend that forwards balance reads and writes, by player name, to the static Essentials
 * Economy API.
 */
package hu.telnero.ranker.handler.money;

import com.earth2me.essentials.api.Economy;

import org.bukkit.plugin.Plugin;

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

		Economy.setMoney(playername, money);
		
		// Reports success whenever the Essentials call returns normally.
		return true;
		
	}

	@Override
	public double getMoney(String playername) {
		
		return Economy.getMoney(playername);
		
	}

}
