/*
 * Builds and wires the plugin's runtime. The constructor creates the API facade and the hook
 * manager, loads config, ranks and players from the plugin folder, and loads the language texts.
 * It then connects the configured time and money plugins and registers command executors, tab
 * completion and event listeners. Ranks, PlayerDatas and Config are public fields shared with
 * RankerAPI, which reads and replaces them. Static helpers format console and player messages with
 * the plugin prefix, and the inner tab completer suggests words and rank titles for each command
 * label.
 */
package hu.telnero.ranker;

import com.google.common.collect.Lists;

import hu.telnero.ranker.data.PlayerData;
import hu.telnero.ranker.data.Rank;
import hu.telnero.ranker.data.RankerConfig;
import hu.telnero.ranker.hooker.HookCore;
import hu.telnero.ranker.language.LanguageSet;
import hu.telnero.ranker.language.RankerLanguageManager;
import hu.telnero.ranker.listener.join_event;
import hu.telnero.ranker.listener.reload_event;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public final class RankerCore 
{
	private RankerPlugin _plugin;
	private RankerAPI _api;
	private RankerExecutor _exe;
	private RankerTabCompleter _tabCompleter;
	
	public RankerAPI getAPI() { 
		return _api; 
	}
	public RankerExecutor getExecutor() {
		return _exe;
	}
	
	private HookCore _hooker;
    /**
     * Public so RankerAPI can swap in a newly loaded config; debugMessage and the autosave checks
     * read it on each call.
     */
    public RankerConfig Config;
	/**
	 * Never left null by loadAll: a failed load falls back to an empty list.
	 */
	public List<Rank> Ranks;
	public List<PlayerData> PlayerDatas;
	
	private LanguageSet _language;
	
    public HookCore getHooker() { 
    	return _hooker; 
    }
    
    public String getFolderPath() {
    	return _plugin.Folder;
    }

    public RankerCore(RankerPlugin plugin) 
    {
		// Built first, which also makes this the instance RankerAPI.getAPI returns.
		_api = new RankerAPI(this);
		_hooker = new HookCore(this);
		
    	// _plugin must be set before loadAll because the folder path comes from it, and Config
    	// must exist before loadAll because loadAll fills it from file. The time and money plugins
    	// are connected only afterwards, so their names come from the loaded config.
    	_plugin = plugin;
    	Config = new RankerConfig(this);
    	
    	_api.loadAll();
    	_hooker.HookUnhookedPlugins();
    	
    	// Load the language
    	_language = loadLanguage();
    	if (_language != null) {
    		logMessage("Language loaded");
    	} else {
    		logMessage("§cFailed to load the language texts", 'c');
    	}
    	
    	// Connect time and money manager plugins
    	ConsoleCommandSender cs = Bukkit.getConsoleSender();
    	// A null name means no plugin was configured, so no connection is attempted.
    	if (Config.timePluginName != null) {
    		if (_hooker.tryToConnectTimeManagerPlugin(cs, Config.timePluginName)) {
    			logMessage("TimeManagerPlugin connected: " + Config.timePluginName);
    		} else {
    			logMessage("TimeManagerPlugin not found: " + Config.timePluginName, 'c');
    		}
    	} else {
    		logMessage("No time manager plugin selected.");
    	}
    	if (Config.moneyPluginName != null) {
    		if (_hooker.tryToConnectMoneyManagerPlugin(cs, Config.moneyPluginName)) {
    			logMessage("MoneyManagerPlugin connected: " + Config.moneyPluginName);
    		} else {
    			logMessage("MoneyManagerPlugin not found: " + Config.moneyPluginName, 'c');
    		}
    	} else {
    		logMessage("No money manager plugin selected.");
    	}
    	
    	// Create RankerExecutor and TabCompleter
    	_exe = new RankerExecutor(this);
    	_tabCompleter = new RankerTabCompleter();
    	
    	// Set command executors
    	String[] cmds = new String[] { 
    		"rank", "ranks", "ranker", 
    		"rankup", "promote", "demote", 
    		"allrank", "allranks", 
    		"ranklist", "rankinfo", 
    		"setrank" 
    	};
    	// getCommand returns null for command names the plugin does not declare, and those are
    	// skipped.
    	for(String cmdstr : cmds) 
    	{
    		PluginCommand cmd = plugin.getCommand(cmdstr);
    		if (cmd != null) {
    			cmd.setExecutor(_exe);
    			cmd.setTabCompleter(_tabCompleter);
    		}
    	}
    	
    	// Register events
    	registerEvents(new join_event(this));
    	registerEvents(new reload_event(this));
    }
    
    /**
     * Null targets are ignored. Players receive the message unchanged; other senders get the
     * "[Ranker] " prefix and text passed through replaceInConsole.
     */
    public static void sendMessage(CommandSender target, String message) {
    	if (target != null) {
    		if (target instanceof Player) {
    			((Player)target).getPlayer().sendMessage(message);
    		} else {
    			target.sendMessage("[Ranker] " + RankerLanguageManager.replaceInConsole(message));
    		}
    	}
    }
    
    public static void logMessage(String message) {
    	if (message != null)
    		Bukkit.getConsoleSender().sendMessage("[Ranker] " + message);
    	else
    		Bukkit.getConsoleSender().sendMessage("[Ranker] §8null");
    }
    /**
     * The color char follows § in the prefix, so 'c' yields "[§cRanker§7] " before the message.
     * Unlike the one-argument form, this one passes the text through replaceInConsole.
     */
    public static void logMessage(String message, char color) {
    	if (message != null)
    		Bukkit.getConsoleSender().sendMessage("[§" + color + "Ranker§7] " + RankerLanguageManager.replaceInConsole(message));
    	else
    		Bukkit.getConsoleSender().sendMessage("[§" + color + "Ranker§7] §8null");
    }
    /**
     * Prints only while Config.debug is set; otherwise the message is dropped.
     */
    public void debugMessage(String message) {
		if (Config.debug) {
			if (message != null)
				Bukkit.getConsoleSender().sendMessage("[§bRanker§7] " + message);
			else
				Bukkit.getConsoleSender().sendMessage("[§bRanker§7]§8 null");
		}
    }
    
    /**
     * Writes a warning to the console and sends this message to the operators if they are online
     * @param message
     * @param color 
     */
	public static void warnMessage(String message, char color) {
		if (message != null)
			Bukkit.getConsoleSender().sendMessage("[§" + color + "Ranker§7] " + message);
		else 
			Bukkit.getConsoleSender().sendMessage("[§" + color + "Ranker§7]§8 null");
		
		// Every operator online at call time also gets the message, prefixed and tinted with the
		// same color code.
		for(OfflinePlayer p : Bukkit.getServer().getOperators()) {
			if (p.isOnline()) {
				p.getPlayer().sendMessage("§7[§" + color + "Ranker§7] §" + color + message);
			}
		}
	}
    
    public RankerPlugin getPlugin(String password) 
    {
    	if (password.equalsIgnoreCase("kérek szépen egy kasumpit"))
    		return _plugin;
    	else return null;
    }
    
    private LanguageSet loadLanguage() 
    {
    	// A null language leaves RankerLanguageManager untouched, and null is returned to the
    	// constructor.
    	LanguageSet language = LanguageSet.loadLanguage(Bukkit.getConsoleSender(), _plugin, _plugin.Folder);
    	if (language != null) {
    		RankerLanguageManager.setUp(language, "A kitüntetéseket ki kell érdemelni!");
    		return language;
    	}
    	return null;
    }

    public boolean loadAll()
    {
    	return loadAll(_plugin.Folder);
    }
    
    /**
     * A config failure only turns the result false; ranks and players are still loaded. Ranks come
     * first because the player loader is given the rank list. If ranks fail, an empty list stands
     * in so that call still receives a list and neither field is left null.
     */
    public boolean loadAll(String folderPath)
    {
    	boolean success = true;
    	
    	// Config
    	if (!Config.loadFromFile(Bukkit.getConsoleSender(), folderPath + "/config.java"))
    		success = false;
    	
		// Ranks, players
		Ranks = Rank.loadRanksFromFile(Bukkit.getConsoleSender(), folderPath + "/ranks.java");
		if (Ranks == null) {
			logMessage("§4So sorry, but Ranker plugin failed to load the ranks!");
			Ranks = Lists.newArrayList();
			success = false;
		}
		PlayerDatas = PlayerData.loadPlayers(Bukkit.getConsoleSender(), folderPath + "/players.java", Ranks);
		if (PlayerDatas == null) {
			logMessage("§4So sorry, but Ranker plugin failed to load the players!");
			PlayerDatas = Lists.newArrayList();
			success = false;
		}
		return success;
    }
    
    public String getVersionOfPlugin() 
    {
    	return _plugin.getVersion();
    }
    
    /**
     * The version of the RankerCore.
     * @return the version of the core
     */
    public String getVersionOfCore() 
    {
    	return "1.2";
    }
    
    public void registerEvents(Listener event) 
    {
    	Bukkit.getPluginManager().registerEvents(event, _plugin);
    }
    
    public class RankerTabCompleter implements TabCompleter {

		/**
		 * Returning null lets Bukkit fall back to suggesting online player names, while an empty
		 * list offers nothing. args.length counts the words typed so far, including the one being
		 * completed, so 2 means the second word.
		 */
		@Override
		public List<String> onTabComplete(CommandSender sender, Command cmd,
				String label, String[] args)
		{
			if (label.equalsIgnoreCase("ranker")) {
				if (args.length == 2) {
					// Compared case-sensitively here, unlike the rank label below, which
					// lowercases the first word.
					String arg0 = args[0];
					if (arg0.equals("playerinfo") || arg0.equals("player") || arg0.equals("info")
						|| arg0.equals("reset") || arg0.equals("purge")) {
						return null;
					}
					if (arg0.equals("reload") || arg0.equals("rl") || arg0.equals("save")) {
						return Lists.newArrayList("ranks", "players", "config");
					}
					if (arg0.equals("backup")) {
						return Lists.newArrayList("list", "load", "save", "rename");
					}
					if (arg0.equals("language") || arg0.equals("lang")) {
						return Lists.newArrayList("english", "hungarian", "german", "japan");
					}
					if (arg0.equals("help")) {
						List<String> pages = RankerLanguageManager.getPages();
						// The help page itself is dropped from the suggestions.
						pages.remove("help");
						return pages;
					}
				}
			}
			else if (label.equalsIgnoreCase("rank")) {
				if (args.length == 2) {
					String arg0 = args[0].toLowerCase();
					if (arg0.equals("rename") || arg0.equals("copy") || arg0.equals("duplicate")
						|| arg0.equals("info") || arg0.equals("remove") 
						|| arg0.equals("modify") || arg0.equals("edit")
						|| arg0.equals("set")
						|| arg0.equals("clear")) {
						return ranks(args[1].toLowerCase());
					}
				}
			}
			else if (label.equalsIgnoreCase("promote") || label.equalsIgnoreCase("demote") || label.equalsIgnoreCase("rankup")) {
				if (args.length == 1) {
					return null;
				} else if (args.length == 2) {
					return ranks(args[1].toLowerCase());
				}
			}
			else if (label.equalsIgnoreCase("setrank")) {
				// For setrank, the first word is a rank title and the second a property name.
				if (args.length == 1) {
					return ranks(args[0].toLowerCase());
				} else if (args.length == 2) {
					return Lists.newArrayList("playtime", "price", "experience", "name", "link");
				}
			}
			else if (label.equalsIgnoreCase("rankinfo")) {
				if (args.length == 1)
					return ranks(args[0].toLowerCase());
			}
			
			return new ArrayList<String>();
		}
    	
		// Titles of the ranks whose lowercase title starts with the given word
		private List<String> ranks(String searchWord) 
		{
			List<String> ranks = new ArrayList<String>();
			for (Rank r : Ranks) {
				// Matches on lowercase titles but suggests the original spelling, so "vi" yields
				// "VIP".
				if (r.getTitle().toLowerCase().startsWith(searchWord))
					ranks.add(r.getTitle());
			}
			return ranks;
		}
    }

	
}
