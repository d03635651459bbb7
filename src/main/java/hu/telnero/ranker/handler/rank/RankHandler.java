package hu.telnero.ranker.handler.rank;

import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;

/**
 * Adapter over a permission-group plugin. The rank titles used here are the group names of that
 * plugin.
 */
public abstract class RankHandler {
	
	/**
	 * Subclasses cast this to their own plugin type.
	 */
	protected Plugin _plugin;
	
	public RankHandler(Plugin plugin) {
		
		_plugin = plugin;
		
	}
	
	/**
	 * Returns the name of the currently used plugin
	 */
	public abstract String getName();
	
	/**
	 * Check if this group can be found in any world
	 * @param ranktitle
	 * @param different_A_a
	 */
	public abstract boolean hasRankCalled(String ranktitle, boolean different_A_a);
	
	/**
	 * Check if this group can be found in given world
	 * @param ranktitle
	 * @param world
	 * @param different_A_a
	 */
	public abstract boolean hasRankCalled(String ranktitle, String world, boolean different_A_a);
	
	/**
	 * Set a players rank
	 * @param playername
	 * @param targetRank
	 * @return Is it set?
	 */
	public abstract boolean movePlayer(String playername, String targetRank);
	
	/**
	 * @param playername
	 * @return Returns the name of the players rank in default / main world.
	 */
	public abstract String getRankOfPlayer(String playername);

	/**
	 * Is self called by hooker when players join?
	 */
	public abstract boolean listenPlayerJoin();
	
	/**
	 * Called when a player join.<br><br>
	 * Override this method and any activity on that detaches to a class implementing Listener!<br>
	 * Do not activate this method yourself!<br>
	 * You can stop this method if you want by activating/deactivating {@link #listenPlayerJoin()}!
	 * @param event
	 */
	public void onPlayerJoin(PlayerJoinEvent event) {
		
		// The default does nothing. Handlers that override it should also return true from
		// listenPlayerJoin.
		return;
		
	}
	
}
