/*
 * Reads a player's play time from the Playtime plugin's data handler and wraps it as a PlayedTime
 * counted in minutes. It fails with an unchecked NotImplementedException when the plugin reference
 * is null or the plugin is disabled.
 */
package hu.telnero.ranker.handler.time;

import com.rogue.playtime.Playtime;

import hu.telnero.ranker.data.time.PlayedTime;
import hu.telnero.ranker.data.time.TimeStep;

import org.apache.commons.lang.NotImplementedException;

public final class _PlayTimeHandler extends TimeHandler {

    public _PlayTimeHandler(Playtime plugin) { super(plugin);
    }

    @Override
    public String getName() { return "PlayTime"; }

    public PlayedTime getPlaytime(String playername)
    {
        if(_plugin != null) {
            if(_plugin.isEnabled()) {
                // The stored "playtime" value is passed on as a minute count, so a stored 90 is
                // handed to fromTimeValue as 90 with TimeStep.Minute.
                int min = ((Playtime)_plugin).getDataManager().getDataHandler().getValue("playtime",playername);
                return PlayedTime.fromTimeValue(min, TimeStep.Minute);
            }else {
                throw new NotImplementedException("Playtime is unusable.");
            }
        }
        throw new NotImplementedException("Corrupted PlayTimeHandler: plugin is null!");
    }

    /**
     * Returns null instead of a handler when Playtime.getPlugin() gives null, and does not check
     * whether the plugin is enabled.
     */
    public static _PlayTimeHandler tryToHook()
    {
        Playtime pt = Playtime.getPlugin();
        if(pt != null)
            return new _PlayTimeHandler(pt);
        return null;
    }

}
