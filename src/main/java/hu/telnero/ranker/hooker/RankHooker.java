/*
 * Discovers the GroupManager permissions plugin, keeps the resulting rank handlers in a list,
 * looks them up by name, and forwards player join events to those that ask for them. Unlike the
 * money and time hookers, it keeps no selected handler: callers fetch one by name each time
 * through getRankHandler.
 */
package hu.telnero.ranker.hooker;

import com.google.common.collect.Lists;

import hu.telnero.ranker.handler.rank.RankHandler;
import hu.telnero.ranker.handler.rank._GroupManagerHandler;

import java.util.List;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.Bukkit;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;

public class RankHooker {

    private HookCore _core;

    public RankHooker(HookCore core)
    {
        _core = core;
    }

    /*
    Main usage
     */
    private List<RankHandler> _rankHandlers = Lists.newArrayList();
    public List<RankHandler> getRankHandlers() { return _rankHandlers;}

    /*
    Hooked plugins..
     */
    private boolean hookedGroupManager = false;

    public void HookUnhookedPlugins()
    {
        /*
        Try to connect to group manager.
         */
        if(!hookedGroupManager) {
            Plugin gmPlugin = Bukkit.getPluginManager().getPlugin("GroupManager");
            if ((gmPlugin != null) && (gmPlugin.isEnabled())) {
                if (gmPlugin instanceof GroupManager) {
                    RankHandler groupManager;
                    try {
                        // The handler receives the plugin core as well as the GroupManager
                        // instance. If its constructor throws, the plugin stays unhooked and is
                        // tried again on the next call.
                        groupManager = new _GroupManagerHandler(_core.getPluginCore(),(GroupManager)gmPlugin);
                    } catch (Exception ex) {
                        return;
                    }
                    _rankHandlers.add(groupManager);
                    hookedGroupManager = true;
                    _core.getPluginCore().debugMessage("§2GroupManager hooked!");
                }
            }
        }
    }

    public RankHandler getRankHandler(String name)
    {
        RankHandler selected = null;
        // Matching ignores case and stops at the first hit. Null is returned when no handler name
        // matches, so callers must check the result.
        String n = name.toLowerCase();

        for(RankHandler rh : _rankHandlers) {
            if(rh.getName().toLowerCase().equalsIgnoreCase(n)) {
                selected = rh;
            }
            if(rh.getName().toLowerCase().equalsIgnoreCase(name)) {
                selected = rh;
                break;
            }
        }

        if(selected != null) {
            return selected;
        }else
            return null;
    }

    /*
    Generic
     */

    /**
     * Passes the join event to every rank handler that listens to player joins.
     * @param event Bukkit event
     */
    public void onJoinEventFired(PlayerJoinEvent event)
    {
        for(RankHandler rh : _rankHandlers) {
            // Handlers whose listenPlayerJoin() is false never see the event. The others receive
            // it in the order they were hooked into the list.
            if(rh.listenPlayerJoin())
                rh.onPlayerJoin(event);
        }
    }
}
