/*
 * Passes every join to the rank hooker, then reports any missing rank, time or money integration
 * to players holding either Ranker permission.
 */
package hu.telnero.ranker.listener;

import hu.telnero.ranker.RankerCore;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class join_event  implements Listener{

    private RankerCore _core;

    public join_event(RankerCore core){
        _core = core;
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerJoin(PlayerJoinEvent event){
        // This runs before the permission check, so the hooker sees every join, including players
        // without Ranker permissions.
        _core.getHooker().getRankHooker().onJoinEventFired(event);
        Player p = event.getPlayer();
        if (p.hasPermission("Ranker.FileWork") || p.hasPermission("Ranker.Core")){
            List<String> report = new ArrayList<>();
            // A missing rank handler is shown in red (§c), while missing time and money handlers
            // are shown in gray (§7).
            if (_core.getHooker().getRankHooker().getRankHandlers().size() == 0){
                report.add("§c  -No rank handler plugin found");
            }
            if (_core.getHooker().getTimeHandler() == null){
                report.add("§7  -No time handler connected");
            }
            if (_core.getHooker().getMoneyHandler() == null){
                report.add("§7  -No money handler connected");
            }
            // The header is sent only when at least one problem line exists.
            if (report.size() > 0){
                p.sendMessage("§7[§eRanker§7] Report:");
                for (String line : report){
                    p.sendMessage(line);
                }
                return;
            }
        }
    }
}
