package hu.telnero.ranker.handler.money;

import org.bukkit.plugin.Plugin;

/**
 * Adapter over an economy plugin. Subclasses supply getMoney and setMoney, and canPay and pay are
 * built on those two.
 */
public abstract class MoneyHandler {
	
	protected Plugin _plugin;
	
	public MoneyHandler(Plugin handle_plugin) {
		
		_plugin = handle_plugin;
		
	}
	
	/**
	 * 
	 * @return Returns the name of the currently used plugin
	 */
	public abstract String getName();
	
	/**
	 * Get how much money the player has
	 * @param playername
	 */
	public abstract double getMoney(String playername);
	
	/**
	 * Check if the player can pay this much money
	 * @param playername The selected player
	 * @param money Given amount of money
	 */
	public boolean canPay(String playername, double money) {
		
		// A balance equal to the amount counts as payable. For example, 30 can pay 30.
		if(getMoney(playername) >= money) {
			
			return true;
			
		}
		
		return false;
		
	}
	
	/**
	 * Set how much money the player has
	 * @param playername
	 * @param money
	 */
	public abstract boolean setMoney(String playername, double money);
	
	/**
	 * Take money from the player for a desired (bought) thing
	 * @param playername
	 * @param money
	 */
	public void pay(String playername, double money) {
		
		// Does not call canPay and ignores setMoney's result. Check canPay first: a balance of 20
		// paying 30 is set to -10.
		setMoney(playername, getMoney(playername)- money);
		
	}

}
