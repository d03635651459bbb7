/*
 * GroupManager rank backend that moves players between groups, checks whether a group exists, and
 * keeps Ranker's player data in step with GroupManager groups. Moves and single-world lookups go
 * through the worlds holder, while a player's current rank is read from the default world. On join
 * it records the player's current group as a rank. Players with the check-on-join permission then
 * get automatic ranks, a list of ranks they can buy, and a PlayerCheckedEvent.
 */
package hu.telnero.ranker.handler.rank;

import com.google.common.collect.Lists;

import hu.telnero.ranker.RankerAPI;
import hu.telnero.ranker.RankerCore;
import hu.telnero.ranker.data.PlayerData;
import hu.telnero.ranker.data.Rank;
import hu.telnero.ranker.event.PlayerCheckedEvent;

import java.util.List;

import org.anjocaido.groupmanager.GroupManager;
import org.anjocaido.groupmanager.data.Group;
import org.anjocaido.groupmanager.data.User;
import org.anjocaido.groupmanager.dataholder.OverloadedWorldHolder;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;

public final class _GroupManagerHandler extends RankHandler {

	
	
	public _GroupManagerHandler(RankerCore ranker, GroupManager plugin) {
		
		super(plugin);
		
		// Registers the listener that turns group changes made inside GroupManager into Ranker
		// ranks.
		ranker.registerEvents(new gm_playermove_event(ranker));
		
	}
	
	@Override
	public boolean movePlayer(String playername, String ranktitle) {
		
		Player p = Bukkit.getPlayer(playername);
		
		// Only online players can be moved, since the world data is found from the Player object.
		if(p == null) {
			
			return false;
			
		}
		
		User u;
		Group g;
		
		try {
			
			// User and group are both looked up in the data of the world the player is standing
			// in.
			u = ((GroupManager)_plugin).getWorldsHolder().getWorldData(p).getUser(p.getName());
			g = ((GroupManager)_plugin).getWorldsHolder().getWorldData(p).getGroup(ranktitle);
			
		}catch (Exception e) {
			
			if(RankerAPI.getAPI().isDebugEnabled()) {
				
				RankerCore.logMessage("§cFailed to move player!");
				RankerCore.logMessage("§c  Name: "+p.getName());
				RankerCore.logMessage("§c  TargetGroup: "+ranktitle);
				RankerCore.logMessage("§c  In World:"+p.getWorld().getName());
				
			}
			
			return false;
			
		}
		
		// A missing user or group in that world leaves the player unchanged and reports failure.
		if(u != null && g != null) {
			
			u.setGroup(g);
			
			return true;
			
		}else {
			
			return false;
			
		}
		
	}
	
	@Override
	public boolean hasRankCalled(String ranktitle, boolean different_A_a) {
		
		// Tries each loaded world in turn and stops at the first one that has the group.
		List<World> worlds = Bukkit.getWorlds();
		
		for(World w: worlds) {
			
			if(this.hasRankCalled(ranktitle, w.getName(), different_A_a)) {
				
				return true;
				
			}
			
		}
		
		return false;
		
	}
	
	@Override
	public boolean hasRankCalled(String ranktitle, String world, boolean different_A_a) {
		
		OverloadedWorldHolder OWH = ((GroupManager)_plugin).getWorldsHolder().getWorldData(world);
		
		return this.hasRankCalledInWorldData(ranktitle, different_A_a, OWH);
		
	}

	public boolean hasRankCalledInWorldData(String ranktitle, boolean different_A_a, OverloadedWorldHolder OWH) {
		
		// When different_A_a is true, names must match exactly, so "Admin" does not match "admin".
		// When it is false, case is ignored.
		if(different_A_a) {
			
			for(Group g : OWH.getGroupList()) {
				
				if(g.getName().equals(ranktitle)) {
					
					return true;
					
				}
				
			}
			
		}else {
			
			for(Group g : OWH.getGroupList()) {
				
				if(g.getName().equalsIgnoreCase(ranktitle)) {
					
					return true;
					
				}
				
			}
			
		}
		
		return false;
		
	}
	
	@Override
	public String getName() {
		
		return "GroupManager";
		
	}
	
	@Override
	public String getRankOfPlayer(String playername) {
		
		// Reads the user from the default world only. A user unknown there yields null.
		User u = ((GroupManager)_plugin).getWorldsHolder().getDefaultWorld().getUser(playername);
		
		if(u != null) {
			
			return u.getGroupName();
			
		}else {
			
			return null;
			
		}
		
	}

	@Override
	public boolean listenPlayerJoin() {

		return true;
		
	}
	
	@Override
	public void onPlayerJoin(PlayerJoinEvent event) {
		
		// Local
		
		Player p = event.getPlayer();
		
		if(p == null) {
			
			return;
			
		}
		
		// Get Rank that had given to player
		
		String rank = getRankOfPlayer(p.getName());
		
		PlayerData pd = RankerAPI.getAPI().getPlayerData(p, true);
		
		// Maps the GroupManager group name to a Ranker rank. The rank is granted only if the
		// player data does not hold it yet.
		Rank r = Rank.getRankByUnknownLink(rank, RankerAPI.getAPI().getRanks(), false);
		
		if(r != null) {
			
			if(!pd.hasRank(r)) {
				
				debugMessage("§bIdentified rank for player \""+p.getName()+"\": §6"+r.getTitle()+"§b!");
				
				pd.achieveRankInstantly(r, false, false);
				
			}
			
		}else {
			
			debugMessage("§bPlayer \""+p.getName()+"\" has unidentifiable rank: \""+rank+"\"");
			
		}
		
		// Ranker Check on Join
		
		if(!p.hasPermission("Ranker.CheckOnJoin")) {
			
			// Players without the permission still get the group sync above, but no check and no
			// PlayerCheckedEvent.
			return;
			
		}
		
		// Runs first, so ranks gained here are no longer in the unachieved list collected next.
		boolean gotNew = pd.achieveAchieveables();
		
		List<Rank> uaRanks = pd.getUnachievedRanks();
		
		List<Rank> buyableRanks = Lists.newArrayList();
		
		for(Rank r1: uaRanks) {
			
			// Keeps only the ranks this player could buy right now.
			if(r1.canBuyNow(pd)) {
				
				buyableRanks.add(r1);
				
			}
			
		}
		
		// Nothing is sent when no rank is buyable.
		if(buyableRanks.size() > 0) {
			
			p.sendMessage("§6You can buy new ranks:");
			
			for(Rank r1: buyableRanks) {
				
				p.sendMessage("§6  -"+r1.getTitle()+":   "+r1.price+"$");
				
			}
			
		}
		
		// Call event
		
		Bukkit.getPluginManager().callEvent(new PlayerCheckedEvent(p, true, gotNew));
		
	}
	
	/**
	 * Logs in aqua only while debug mode is enabled in the Ranker API.
	 */
	private static void debugMessage(String message) {
		
		if(RankerAPI.getAPI().isDebugEnabled()) {
			
			RankerCore.logMessage(message, 'b');
			
		}
		
	}
	
}
