/*
 * Finds the Playtime plugin through its static accessor, wraps it in a _PlayTimeHandler and stores
 * it in a list, from which tryToSelect chooses the active time handler by name. getSelected
 * returns null until a name has matched.
 */
package hu.telnero.ranker.hooker;

import com.google.common.collect.Lists;
import com.rogue.playtime.Playtime;

import hu.telnero.ranker.RankerCore;
import hu.telnero.ranker.handler.time.TimeHandler;
import hu.telnero.ranker.handler.time._PlayTimeHandler;

import java.util.List;

public class TimeHooker {

    private HookCore _core;

    public TimeHooker(HookCore core)
    {
        _core = core;
    }

    /*
    Main usage
     */
    private List<TimeHandler> _timeHandlers = Lists.newArrayList();
    public List<TimeHandler> getTimeHandlers() { return _timeHandlers;}

    /*
    Hooked plugins..
     */
    private boolean hookedPlayTime = false;

    public void HookUnhookedPlugins()
    {
        /*
        Try to connect to "PlayTime"
         */
        if(!hookedPlayTime) {
            Playtime pt = Playtime.getPlugin();
            if(pt != null) {
                //Base plugin is available.
                if(pt.isEnabled()) {
                    TimeHandler playtime;
                    try {
                        playtime = new _PlayTimeHandler(pt);
                    }catch(Exception ex) {
                        return;
                    }
                    _timeHandlers.add(playtime);
                    hookedPlayTime = true;
                    _core.getPluginCore().debugMessage("§2PlayTime hooked!");
                }else {
                    RankerCore.logMessage("§4PlayTime is unable to use.");
                }
            }
        }
    }

    public boolean tryToSelect(String pluginName)
    {
        TimeHandler selected = null;
        // Matching ignores case and the first match wins, so "PLAYTIME" selects the handler named
        // "PlayTime". A false result leaves any previous selection in place.
        String pn = pluginName.toLowerCase();

        for(TimeHandler th : _timeHandlers) {
            if(th.getName().toLowerCase().equalsIgnoreCase(pn)) {
                selected = th;
            }
            if(th.getName().toLowerCase().equalsIgnoreCase(pluginName)) {
                selected = th;
                break;
            }
        }

        if(selected != null) {
            _selected = selected;
            return true;
        }else
            return false;
    }
    /*
        Selected to use.
         */
    private TimeHandler _selected = null;
    public TimeHandler getSelected() { return _selected; }

}
