/*
 * When the console runs "reload" in any letter case, this tells the plugin from the core that a
 * reload is coming.
 */
package hu.telnero.ranker.listener;

import hu.telnero.ranker.RankerCore;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerCommandEvent;

public class reload_event implements Listener {
    private RankerCore _core;

    public reload_event(RankerCore core){
        _core = core;
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onCommandHandled(ServerCommandEvent event){
        // The whole command text is compared, so "reload" followed by arguments does not match.
        if (event.getCommand().toLowerCase().equalsIgnoreCase("reload")){
            _core.getPlugin("kérek szépen egy kasumpit").ReloadOnTheHorizon();
        }
    }
}
