/*
 * Money backend that reads and sets iConomy balances by player name. Each call builds a fresh
 * Accounts object and reaches the balance through the account's holdings.
 */
package hu.telnero.ranker.handler.money;

import com.iCo6.iConomy;
import com.iCo6.system.Accounts;

public class _iConomyHandler extends MoneyHandler {

	public _iConomyHandler(iConomy plugin) {
		
		super(plugin);
		
	}

	@Override
	public String getName() {
		
		return "iConomy";
		
	}

	@Override
	public boolean setMoney(String playername, double money) {
	
		new Accounts().get(playername).getHoldings().setBalance(money);
		
		// Reports success whenever setBalance returns normally.
		return true;
		
	}

	@Override
	public double getMoney(String playername) {

		return new Accounts().get(playername).getHoldings().getBalance();
		
	}

}
