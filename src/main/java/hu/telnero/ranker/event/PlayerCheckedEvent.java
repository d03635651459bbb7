package hu.telnero.ranker.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired after a player's ranks have been checked, either when the player joins or through a
 * command.
 */
public class PlayerCheckedEvent extends Event {
	
	private Player p;
	private boolean on_join;
	private boolean got_new;

	/**
	 * 
	 * @param player
	 * @param onJoin    The check happened when the player joined.
	 * @param gotNew    The player got some new and automatically achievable rank.
	 */
	public PlayerCheckedEvent(Player player, boolean onJoin, boolean gotNew) {
		
		p = player;
		on_join = onJoin;
		got_new = gotNew;
		
	}

	public Player getPlayer() {
		
		return p;
		
	}
	
	public boolean checkedOnJoin() {
		
		return on_join;
		
	}
	
	/**
	 * Always the inverse of checkedOnJoin, so every check that did not happen on join counts as a
	 * command check.
	 */
	public boolean checkedByCommand() {
		
		return !on_join;
		
	}
	
	/**
	 * The player has got some new ranks after the check
	 * @return True if the player has got new ranks
	 */
	public boolean hasAchievedNewRank() {
		
		return got_new;
		
	}
	
	
	
	// Bukkit
	
	
	
	private static final HandlerList handlers = new HandlerList();
	
	public HandlerList getHandlers() {
		
		return handlers;
		
	}
	
	/**
	 * Bukkit finds listeners through this static method, so it must return the same list as
	 * getHandlers.
	 */
	public static HandlerList getHandlerList() {
		
		return handlers;
		
	}
	
}
