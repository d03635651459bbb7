/*
 * Base for play-time sources: each subclass keeps its backing plugin in _plugin, reports a lookup
 * name and returns a player's PlayedTime.
 */
package hu.telnero.ranker.handler.time;

import hu.telnero.ranker.data.time.PlayedTime;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class TimeHandler {
    protected JavaPlugin _plugin;

    public TimeHandler(JavaPlugin plugin)
    {
        _plugin = plugin;
    }

    public abstract PlayedTime getPlaytime(String playername);
    public abstract String getName();
}
