/*
 * Listens for GroupManager user events and, when a user's group changes, grants the Ranker rank
 * linked to the new group. It skips one event and clears the flag whenever the hooker's
 * RankerMoveProcess flag is set.
 */
package hu.telnero.ranker.handler.rank;

import hu.telnero.ranker.RankerCore;
import hu.telnero.ranker.data.PlayerData;
import hu.telnero.ranker.data.Rank;

import org.anjocaido.groupmanager.data.User;
import org.anjocaido.groupmanager.events.GMUserEvent;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class gm_playermove_event implements Listener{
	
	private RankerCore _core;
	
	public gm_playermove_event(RankerCore core) {
		
		_core = core;
		
	}
	
	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerMoved(GMUserEvent event) {
		
		// The flag is reset here, so only the single event that arrives while it is set is
		// ignored.
		if(_core.getHooker().RankerMoveProcess) {
			
			_core.getHooker().RankerMoveProcess = false;
			
			return;
			
		}
		
		GMUserEvent.Action action = event.getAction();
		
		// Only USER_GROUP_CHANGED is handled, and every other action falls through to the empty
		// default.
		switch (action) {
		
			case USER_GROUP_CHANGED:
				
				_core.debugMessage("§6GM USER_GROUP_CHANGED Event called by GroupManager");
				
				User u = event.getUser();
				
				if(u != null) {
					
					PlayerData pd = _core.getAPI().getPlayerData(u.getName(), true);
					
					// Builds the rank link from the group name, so the group "Admin" gives
					// "gm:Admin".
					String code = "gm:" + u.getGroup().getName();
					
					_core.debugMessage("§6link: "+code);
					
					Rank r = Rank.getRankByLink(code, _core.Ranks, false);
					
					if(r != null) {
						
						// The rank is granted only if the player does not already hold it.
						if(!pd.hasRank(r)) {
							
							pd.achieveRankInstantly(r, false, false);
							
						}
						
					}else {
						
						_core.debugMessage("§bNo rank found with link \""+code+"\".");
						
					}
					
				}else {
					
					_core.debugMessage("§4Failed to get user from GroupManager");
					
				}
				
				break;
		
		default:
		}
		
	}
    
}
