/*
 * Time handler registered under the name "Stats". Its playtime lookup returns null for every
 * player, so any caller of getPlaytime must handle a null PlayedTime.
 */
package hu.telnero.ranker.handler.time;

import hu.telnero.ranker.data.time.PlayedTime;

import org.bukkit.plugin.java.JavaPlugin;

public final class _StatsHandler extends TimeHandler {

    public _StatsHandler(JavaPlugin plugin)  {
        super(plugin);
    }

    @Override
    public String getName() { return "Stats"; }

    public PlayedTime getPlaytime(String playername)
    {

        return null;
    }
}
