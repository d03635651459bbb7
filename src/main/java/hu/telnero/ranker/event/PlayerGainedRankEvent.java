/*
 * Event fired when a player gains a rank, carrying their player data, the rank and whether it was
 * bought. The name, player and rank-title getters read through to the stored PlayerData and Rank
 * rather than keeping copies. The handler list is one static instance that every event of this
 * class shares, as Bukkit's event system expects.
 */
package hu.telnero.ranker.event;

import hu.telnero.ranker.data.PlayerData;
import hu.telnero.ranker.data.Rank;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerGainedRankEvent extends Event {
	
	private PlayerData pd;
	private Rank r;
	private boolean didbuy;

	/**
	 * 
	 * @param player_data The playerdata of the player
	 * @param rank The rank the player is gained.
	 * @param bought The player did buy the rank.
	 */
	public PlayerGainedRankEvent(PlayerData player_data, Rank rank, boolean bought) {
		
		this.pd = player_data;
		this.r = rank;
		this.didbuy = bought;
		
	}

	public PlayerData getPlayerData() {
		
		return pd;
		
	}

	public String getPlayerName() {
		
		return pd.getName();
		
	}
	
	public Player getPlayer() {
		
		return pd.getBukkitPlayer();
		
	}
	
	public OfflinePlayer getOfflinePlayer() {
		
		return pd.getOfflinePlayer();
		
	}

	public Rank getRank() {
		
		return r;
		
	}
	
	public String getRankTitle() {
		
		return r.getTitle();
		
	}

	public boolean isBought() {
		
		return didbuy;
		
	}
	
	
	
	// Bukkit
	
	
	
	private static final HandlerList handlers = new HandlerList();
	
	public HandlerList getHandlers() {
		return handlers;
	}
	
	/**
	 * Bukkit calls this static method to register listeners for this event type. It returns the
	 * same list as getHandlers.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}
	
}
