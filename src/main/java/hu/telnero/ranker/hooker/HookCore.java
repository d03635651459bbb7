/*
 * Central access point that owns one hooker each for time, rank and money plugins, runs their
 * discovery together, and routes money and play-time calls to whichever handler each hooker has
 * selected. HookUnhookedPlugins fills the hookers' handler lists. A name passed to
 * tryToConnectTimeManagerPlugin or tryToConnectMoneyManagerPlugin must then pick one handler.
 * Until that happens, getMoney, setMoney and getPlayedTime throw an unchecked
 * NotImplementedException. The hookers reach the RankerCore given to the constructor through
 * getPluginCore for their debug output.
 */
package hu.telnero.ranker.hooker;

import hu.telnero.ranker.RankerCore;
import hu.telnero.ranker.data.time.PlayedTime;
import hu.telnero.ranker.handler.money.MoneyHandler;
import hu.telnero.ranker.handler.time.TimeHandler;

import org.apache.commons.lang.NotImplementedException;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HookCore {

    public boolean RankerMoveProcess = false;

    private RankerCore _core;
    public RankerCore getPluginCore()
    {
        return _core;
    }

    /*
    Time
     */
    private TimeHooker _timeHooker = new TimeHooker(this);
    public TimeHandler getTimeHandler() { return _timeHooker.getSelected();
    }

    /*
    Rank
     */
    private RankHooker _rankHooker = new RankHooker(this);
    public RankHooker getRankHooker()
    {
        return _rankHooker;
    }

    /*
    Money
     */
    private MoneyHooker _moneyHooker = new MoneyHooker(this);
    public MoneyHandler getMoneyHandler() { return _moneyHooker.getSelected();
    }

    /**
     * Field initializers create the three hookers with this before _core is assigned. Their
     * constructors only store the reference, so getPluginCore must not be reached until
     * construction has finished, as their discovery methods ensure.
     */
    public HookCore(RankerCore core)
    {
        _core = core;
    }

    /**
     * Are we hooked money plugins to Ranker?
     * @return true if Ranker is hooked into a money plugin
     */
    public boolean isHookedMoneyPluginAvailable()
    {
        if(_moneyHooker != null) {
            if(_moneyHooker.getMoneyHandlers().size() > 0)
                return true;
        }
        return false;
    }
    /**
     * True once at least one time handler has been hooked, even if none has been selected yet.
     */
    public boolean isHookedTimePluginAvailable()
    {
        if(_timeHooker != null) {
            if(_timeHooker.getTimeHandlers().size() > 0)
                return true;
        }
        return false;
    }
    /**
     * Are we hooked rank plugins to Ranker?
     * @return true if Ranker is hooked into a rank plugin
     */
    public boolean isHookedRankPluginAvailable()
    {
        if(_rankHooker != null) {
            if(_rankHooker.getRankHandlers().size() > 0)
                return true;
        }
        return false;
    }

    /**
     * Are we already hooked the stats plugin?
     */
    private boolean hookedStats = false;

    /**
     * Tries to hook every supported plugin that is not hooked yet.
     */
    public void HookUnhookedPlugins()
    {
        // Time, rank and money plugins are probed in that order. Each hooker skips plugins it has
        // already hooked, so repeated calls only add handlers that have newly become available.
        _timeHooker.HookUnhookedPlugins();
        _rankHooker.HookUnhookedPlugins();
        _moneyHooker.HookUnhookedPlugins();
    }

    public double getMoney(Player p) throws Exception {
        try {
            return getMoney(p.getName());
        }catch(Exception ex) {
            throw ex;
        }
    }

    public double getMoney(String playername) throws Exception
    {
        if(_moneyHooker.getSelected() != null) {
            return _moneyHooker.getSelected().getMoney(playername);
        }else
        throw new NotImplementedException("No money manager plugin selected.");
    }

    public void setMoney(String playername, double money){
        MoneyHandler mh = _moneyHooker.getSelected();
        if(mh != null)
            mh.setMoney(playername, money);
        else
            throw new NotImplementedException("No money manager plugin selected.");
    }

    public PlayedTime getPlayedTime(String playername)
    {
        TimeHandler th = _timeHooker.getSelected();
        if(th != null)
            return th.getPlaytime(playername);
        else
            throw new NotImplementedException("No time manager plugin selected.");
    }

    /**
     * The sender is not used. The name is matched against hooked handler names ignoring case, and
     * a false result leaves the previous selection in place.
     */
    public boolean tryToConnectTimeManagerPlugin(CommandSender sender, String timePluginName) {
        return _timeHooker.tryToSelect(timePluginName);
    }

    public boolean tryToConnectMoneyManagerPlugin(CommandSender sender, String moneyPluginName) {
        return _moneyHooker.tryToSelect(moneyPluginName);
    }

}
