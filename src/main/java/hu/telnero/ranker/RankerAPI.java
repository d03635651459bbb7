/*
 * Exposes a RankerCore's ranks, player records and config to callers, and routes saving and
 * loading through the Rank, PlayerData and RankerConfig file routines. Each method reads the
 * core's public fields at call time, so a load that replaces Ranks, PlayerDatas or Config is seen
 * at once by later calls. Save overloads fill in the console as sender and the core's folder when
 * those are not given. Load methods replace the core's data only when the loader returns a result.
 * autoSave maps event strings to the matching save, each gated by a config flag.
 */
package hu.telnero.ranker;

import hu.telnero.ranker.data.PlayerData;
import hu.telnero.ranker.data.Rank;
import hu.telnero.ranker.data.RankerConfig;
import hu.telnero.ranker.hooker.HookCore;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Facade over RankerCore for other plugins and the listeners. The latest instance constructed, the
 * one of the running core, is the one getAPI hands out.
 */
public final class RankerAPI 
{
	/**
	 * The core this facade forwards to; its public fields are read again on every call rather than
	 * cached here.
	 */
	private RankerCore _core;
	/**
	 * Read by getAPI; stays null until the first RankerAPI is constructed.
	 */
	private static RankerAPI _static_api = null;
	
	public static RankerAPI getAPI() {
		return _static_api;
	}
	
	public RankerAPI(RankerCore core) {
		_core = core;
		// Each new core (e.g. after a core reboot) publishes its own API.
		_static_api = this;
	}
	
	public String getFolderPath() {
		return _core.getFolderPath();
	}
	
	public List<Rank> getRanks() {
		// Returns the core's own list, not a copy, so changes made through it alter the data that
		// later saves write.
		return _core.Ranks;	
	}

	public List<PlayerData> getPlayerDatas() {
		return _core.PlayerDatas;
	}
	
	@Override
	public String toString() {
		return "Ranker " + getVersionOfPlugin();
	}

    /**
     * These overloads fill in the console sender and the core folder; all of them end in the
     * four-argument form.
     */
    public boolean saveAll(String saveInfo)
    {
    	return saveAll(Bukkit.getConsoleSender(), saveInfo, _core.getFolderPath());
    }
    public boolean saveAll(String saveInfo, String folderPath) 
    {
    	return saveAll(Bukkit.getConsoleSender(), saveInfo, folderPath);
    }
    public boolean saveAll(CommandSender sender, String saveInfo) 
    {
    	return saveAll(sender, saveInfo, getFolderPath());
    }
    /**
     * All three saves are attempted even after one fails, so one bad file does not stop the
     * others; the result is true only when every save succeeded. The folder is created first so
     * the writers have a directory to write into.
     */
    public boolean saveAll(CommandSender sender, String saveInfo, String path) 
    {
    	boolean okay = true;
    	
    	File folder = new File(path);
    	if (!folder.exists()) folder.mkdirs();
    	
    	// Save the ranks
    	if (!Rank.saveRanksToFile(sender, _core.Ranks, saveInfo, path + "//ranks.java"))
    		okay = false;
    		
    	// Save the players
    	if (!PlayerData.savePlayersToFile(sender, _core.PlayerDatas, saveInfo, path + "//players.java"))
    		okay = false;
    	
    	// Save the config file
    	if (!_core.Config.saveToFile(sender, saveInfo, path + "//config.java"))
    		okay = false;
    	
    	return okay;
    }

    /**
     * Without a path, the ranks go to ranks.java in the core folder.
     */
    public boolean saveRanks(String saveInfo) 
    {
    	return Rank.saveRanksToFile(Bukkit.getConsoleSender(), _core.Ranks, saveInfo, getFolderPath() + "/ranks.java");
    }
    public boolean saveRanks(String saveInfo, String path)
    {
    	return Rank.saveRanksToFile(Bukkit.getConsoleSender(), _core.Ranks, saveInfo, path);
    }
    public boolean saveRanks(CommandSender sender, String saveInfo)
    {
    	return Rank.saveRanksToFile(sender, _core.Ranks, saveInfo, getFolderPath() + "/ranks.java");
    }
    public boolean saveRanks(CommandSender sender, String saveInfo, String path)
    {
    	return Rank.saveRanksToFile(sender, _core.Ranks, saveInfo, path);
    }
    
    public boolean savePlayers(String saveInfo)
    {
    	// Without a path, PlayerData.savePlayersToFile chooses the file itself.
    	return PlayerData.savePlayersToFile(Bukkit.getConsoleSender(), _core.PlayerDatas, saveInfo);
    }
    public boolean savePlayers(String path, String saveInfo)
    {
    	return PlayerData.savePlayersToFile(Bukkit.getConsoleSender(), _core.PlayerDatas, saveInfo, path);
    }
    public boolean savePlayers(CommandSender sender, String saveInfo)
    {
    	return PlayerData.savePlayersToFile(sender, _core.PlayerDatas, saveInfo);
    }
    public boolean savePlayers(CommandSender sender, String saveInfo, String path)
    {
    	return PlayerData.savePlayersToFile(sender, _core.PlayerDatas, saveInfo, path);
    }
    
    public boolean loadRanks() 
    {
    	return loadRanks(_core.getFolderPath() + "/ranks.java");
    }
    /**
     * A null result means the load failed; the current list then stays in place and false is
     * returned.
     */
    public boolean loadRanks(String path)
    {
    	List<Rank> ranks = Rank.loadRanksFromFile(Bukkit.getConsoleSender(), path);
    	if (ranks != null) 
    	{
    		_core.Ranks = ranks;
    		return true;
    	}
    	return false;
    }
    public boolean loadPlayers() 
    {
    	return loadPlayers(_core.getFolderPath() + "/players.java");
    }
    public boolean loadPlayers(String path)
    {
    	// The current rank list is handed to the player loader, so when reloading both, ranks must
    	// be loaded first.
    	List<PlayerData> pds = PlayerData.loadPlayers(Bukkit.getConsoleSender(), path, _core.Ranks);
    	if (pds != null)
    	{
    		_core.PlayerDatas = pds;
    		return true;
    	}
    	return false;
    }
    
    
    /**
     * Dispatches on the event string, compared ignoring case; a string matching none of the five
     * branches does nothing. args is appended as-is to the save note, so callers supply any
     * separator. With debug on, the console is passed as sender so the save routine can report to
     * it; otherwise a null sender is passed.
     */
    public void autoSave(String event, String args)
    {
    	if (event.equalsIgnoreCase("call(autosave.manage)"))
    	{
			// Automatically save on rank manage
			if (_core.getAPI().isAutoSaveOnRankManageEnabled())
			{
				boolean success;
				if (isDebugEnabled()) {
					RankerCore.logMessage("[autoSaveOnRankManage: start]", 'b');
					success = PlayerData.savePlayersToFile(Bukkit.getConsoleSender(), _core.PlayerDatas, "Automatically saved on rank manage" + args);
				} else {
					success = PlayerData.savePlayersToFile(null, _core.PlayerDatas, "Automatically saved on rank manage" + args);
				}
				// Log it
				if (isLogAutoSaveEnabled() || isDebugEnabled()) {
					if (success) RankerCore.logMessage("[autoSaveOnRankManage: completed]");
					else RankerCore.logMessage("[autoSaveOnRankManage: §cfailed§7]");
				}
			}
    	}
    	else if (event.equalsIgnoreCase("call(autosave.modify)"))
    	{
            // Automatically save the rank after changes made
            if (_core.getAPI().isAutoSaveOnRankModifyEnabled()) {
            	// Rank edits save the rank list to ranks.java in the core folder, not the player
            	// data.
            	boolean success; 
				// Debug start
				if (isDebugEnabled()) {
					RankerCore.logMessage("[autoSaveOnRankModify: start]", 'b');
					success = Rank.saveRanksToFile(Bukkit.getConsoleSender(), _core.Ranks, "Automatically saved on rank modify" + args, getFolderPath() + "/ranks.java");
				} else {
					success = Rank.saveRanksToFile(null, _core.Ranks, "Autimatically save on rank modify" + args, getFolderPath() + "/ranks.java");
				}
				// Log it
				if (isLogAutoSaveEnabled() || isDebugEnabled()) {
					if (success) RankerCore.logMessage("[autoSaveOnRankModify: completed]");
					else RankerCore.logMessage("[autoSaveOnRankModify: §cfailed§7]");
				}
            }
    	}
    	else if (event.equalsIgnoreCase("call(autosave.rankchange)"))
    	{
			// A player's rank selection saves only player data, gated by the real-rank-select
			// flag.
			if (isAutoSaveOnRealRankSelectEnabled()) 
			{
				boolean success;
				if (isDebugEnabled()) {
					RankerCore.logMessage("[autoSaveOnRealRankChange: start]", 'b');
					success = PlayerData.savePlayersToFile(Bukkit.getConsoleSender(), _core.PlayerDatas, "Automatically saved on rank select" + args);
				} else {
					success = PlayerData.savePlayersToFile(null, _core.PlayerDatas, "Automatically saved on rank select" + args);
				}
				if (isLogAutoSaveEnabled() || isDebugEnabled()) {
					if (success) RankerCore.logMessage("[autoSaveOnRealRankChange: completed]");
					else RankerCore.logMessage("[autoSaveOnRealRankChange: §cfailed§7]");
				}
			}
    	}
    	else if (event.equalsIgnoreCase("call(autosave.rankrename)"))
    	{
    		// A rename saves player data and is gated by the same flag as rank modify.
    		if (isAutoSaveOnRankModifyEnabled())
    		{
    			boolean success;
				if (isDebugEnabled()) {
					RankerCore.logMessage("[autoSaveOnRankRaname: start]", 'b');
					success = PlayerData.savePlayersToFile(Bukkit.getConsoleSender(), _core.PlayerDatas, "Automatically save on rank rename" + args);
				} else {
					success = PlayerData.savePlayersToFile(null, _core.PlayerDatas, "Automatically save on rank rename" + args);
				}

				if (isLogAutoSaveEnabled() || isDebugEnabled()) {
					if (success) RankerCore.logMessage("[autoSaveOnRankRename: completed]");
					else RankerCore.logMessage("[autoSaveOnRankRename: §cfailed§7]");
				}
    		}
    	}
    	else if (event.equalsIgnoreCase("call(autosave.stop)"))
    	{
    		// On stop, everything is saved through saveAll to the core's folder, with the console
    		// as sender whether or not debug is on.
    		if (isAutoSaveOnStopEnabled())
    		{
        		// Debug start
        		if (_core.Config.debug) RankerCore.logMessage("[autoSaveOnStop: start]", 'b'); 
        		// Save everything to the data files
        		saveAll(Bukkit.getConsoleSender(), "Automatically saved on server stop", _core.getFolderPath());
        		// Debug end
        		if (_core.Config.debug) RankerCore.logMessage("[autoSaveOnStop: completed]", 'b');
    		}
    	}
    }
	
    public void addRank(Rank r) 
    {
    	 // Changes the core's list directly; nothing is written to disk until a save or an
    	 // autosave runs.
    	 _core.Ranks.add(r);
    }
    public void removeRank(Rank r)
    {
    	_core.Ranks.remove(r);
    }
    public void addPlayer(PlayerData pd)
    {
    	_core.PlayerDatas.add(pd);
    }
    
    public boolean loadAll()
    {
    	return _core.loadAll();
    }
    
    public String getMoneySystem()
    {
    	// Returns an empty string, not null, when no money handler is hooked.
    	if (_core.getHooker().getMoneyHandler() != null)
    		return _core.getHooker().getMoneyHandler().getName();
    	return "";
    }
    public String getTimeSystem()
    {
    	if (_core.getHooker().getTimeHandler() != null)
    		return _core.getHooker().getTimeHandler().getName();
    	return "";
    }
    
    /**
     * Finds the rank using its title.
     * @param title
     * @return Found rank or null
     */
    public Rank getRank(String title) 
    {
    	return Rank.getRank(title, _core.Ranks);
    }
    
    /**
     * Returns the PlayerData of the specified player.
     * @param p
     * @param createIfNotExists
     * @return the PlayerData object if exists or the created PlayerData, else null
     */
    public PlayerData getPlayerData(Player p, boolean createIfNotExists)
    {
    	return getPlayerData(p.getName(), createIfNotExists);
    }
    /**
     * Returns the PlayerData of the specified player
     * @param name
     * @param createIfNotExists
     * @return the PlayerData object if exists or the created PlayerData or null
     */
    public PlayerData getPlayerData(String name, boolean createIfNotExists) 
    {
		// Linear, case-insensitive search that returns the first match, so "Steve" finds a record
		// stored as "steve".
		for (PlayerData pd : _core.PlayerDatas) {
			if (pd.getName().equalsIgnoreCase(name))
				return pd;
		}
		// A created record is appended to the shared list, so later lookups and saves include it.
		if (createIfNotExists) {
			PlayerData pd = new PlayerData(name);
			_core.debugMessage("PlayerData generated for " + name);
			_core.PlayerDatas.add(pd);
			return pd;
		} else {
			return null;
		}
	}
    
    public boolean isDebugEnabled()
    {
    	return _core.Config.debug;
    }
    
    public boolean isAutoSaveOnRankModifyEnabled()
    {
    	return _core.Config.autoSaveOnRankModify;
    }
    
    public boolean isRecalculateOnPromoteEnabled() 
    {
    	return _core.Config.promoteRecalc;
    }
    
    public boolean isAutoSaveOnRealRankSelectEnabled() 
    {
    	return _core.Config.autoSaveOnRealRankSelect;
    }
    
    public boolean isAutoSaveOnRankManageEnabled() 
    {
    	return _core.Config.autoSaveOnRankManaged;
    }
    
    public boolean isAutoSaveOnStopEnabled() 
    {
    	return _core.Config.autoSaveOnStop;
    }
    
    public boolean isLogAutoSaveEnabled() 
    {
    	return _core.Config.logAutoSaves;
    }
    
    public boolean callCommand(CommandSender sender, String label, String[] args) 
    {
    	return _core.getExecutor().executeCommand(sender, label, args);
    }
    
    public HookCore getHookManager() 
    {
    	return _core.getHooker();
    }
    
    /**
     * Returns the RankerCore class instance when correct password is given.<br/>
     * Note used: 'kérek szépen egy kasumpit'
     * @param password
     * @return RankerCore Object or null if incorrect password
     */
    public RankerCore getCore(String password)
    {
    	if (password.equalsIgnoreCase("kérek szépen egy kasumpit")) {
    		return _core;
    	} else {
    		return null;
    	}
    }
    
    public boolean loadConfig(CommandSender sender)
    {
    	return loadConfig(sender, getFolderPath() + "/config.java");
    }
    /**
     * The new config is loaded into a separate object and swapped in only on success, so a failed
     * read keeps the running config. After a swap, the time and money plugins are reconnected
     * using the names the new config holds.
     */
    public boolean loadConfig(CommandSender sender, String path) 
    {
    	RankerConfig c = new RankerConfig(_core);
    	boolean success = c.loadFromFile(sender, path);
    	
    	if (success) 
    	{
    		_core.Config = c;
    		
    		_core.getHooker().tryToConnectTimeManagerPlugin(sender, c.timePluginName);
    		_core.getHooker().tryToConnectMoneyManagerPlugin(sender, c.moneyPluginName);
    	}
    	return success;
    }
    
    public String getVersionOfPlugin()
    {
    	return _core.getVersionOfPlugin();
    }
    public String getVersionOfAPI()
    {
    	return "1.11";
    }
    
    public boolean loadDatabase(CommandSender sender) 
    {
		// The && short-circuits: when the ranks fail to load, the players are not loaded at all.
		if (loadRanks() && loadPlayers()) {
			return true;
		} else {
			return false;
		}
    }
    
    /**
     * Reloads config, ranks and players through the core, then reports the outcome to the sender.
     */
    public void reloadAll(CommandSender sender) 
    {
    	if (loadAll()) 
    		RankerCore.sendMessage(sender, "§2Ranker successfully reloaded.");
    	else 
    		RankerCore.sendMessage(sender, "§cRanker failed to reload.");
    }
}
