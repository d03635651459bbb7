/*
 * Holds one player's ranking state, keyed by name: achieved ranks, saved rank names that match no
 * loaded Rank, denied rank names and a played-time modifier. The achieve and buy methods add a
 * rank and call achievedRankProgress, which may switch the real rank and fires a
 * PlayerGainedRankEvent. They then grant the rank's subranks recursively, and a top-level grant
 * may trigger an autosave. getSaveLines and loadPlayers write and read a plain text format in
 * which each record starts with '#' and the name, followed by 'property: value' lines.
 */
package hu.telnero.ranker.data;

import com.google.common.collect.Lists;

import hu.telnero.ranker.RankerAPI;
import hu.telnero.ranker.RankerCore;
import hu.telnero.ranker.RankerPlugin;
import hu.telnero.ranker.data.time.PlayedTime;
import hu.telnero.ranker.event.PlayerGainedRankEvent;
import hu.telnero.ranker.handler.FileHandler;
import hu.telnero.ranker.hooker.HookCore;
import hu.telnero.ranker.language.RankerLanguageManager;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PlayerData {
	
	private static RankerCore getCore()
	{
		return RankerAPI.getAPI().getCore("kérek szépen egy kasumpit");
	}

	/**
	 * A null name throws instead of creating an unnamed record; the two-argument constructor
	 * stores the name without this check.
	 */
	public PlayerData(String name)
	{
		if(name != null)
			this._name = name;
		else
			throw new NotImplementedException("§4Cannot create playerdata for player with name \"null\"!");
	}
	public PlayerData(String name, boolean joining)
	{
		this._name = name;
		this._joining = joining;
	}
	
	private String _name;
	public String getName()
	{
		return this._name;
	}
	
	
	
	// JOINING and TIME MODIFIER
	private boolean _joining = true;
	public boolean isJoining()
	{
		return this._joining;
	}
	
	// TIME MODIFIER
	private PlayedTime timeModifier = PlayedTime.FromSeconds(0.00);
	public PlayedTime getTimeModifier()
	{
		return this.timeModifier;
	}
	public void setTimeModifier(PlayedTime modifier)
	{
		this.timeModifier = modifier;
	}
	
	
	// RANKS
	private List<String> deniedRanks = Lists.newArrayList();
	public List<String> getDeniedRanks()
	{
		return this.deniedRanks;
	}
	/**
	 * A null list is ignored and the previous list stays; otherwise the given list itself is
	 * stored, so later changes to it show up here.
	 */
	public void setDeniedRanks(List<String> ranks)
	{
		if(ranks != null)
			this.deniedRanks = ranks;
	}
	// Returns true if the flag is a player-flag
	public boolean setFlag(String flag)
	{
		// Only this flag text is recognised, ignoring case. It turns joining back on; any other
		// text changes nothing and returns false.
		if(flag.equalsIgnoreCase("flag(flags.join)"))
		{
			this._joining = true;
			return true;
		}
		else
			return false;
	}
	
	// ACHIEVED RANKS
	private List<Rank> _achievedRanks = Lists.newArrayList();
	public List<Rank> getAchievedRanks()
	{
		return this._achievedRanks;
	}
	/**
	 * clear applies only to top-level grants, so a subrank never wipes the list. The rank is added
	 * at most once, but achievedRankProgress and its event run even when the rank was already
	 * held. Subranks are granted recursively with clear, announce and the real-rank check off, and
	 * only the top call can autosave. Example: rank A with subrank B adds A and fires A's event,
	 * then adds B and fires B's event, then autosaves once for A.
	 */
	public void achieveRank(Rank r, boolean clear, boolean announce, boolean isSubrank, boolean checkRealPromote)
	{
		RankerCore _core = RankerPlugin.getPlugin("kérek szépen egy kasumpit").getCore();
		if(!isSubrank)
		{
			if(clear)
			{
				this._achievedRanks.clear();
				_core.debugMessage("§bRanks cleared for " + this._name + ".");
			}
		}
		if(!this._achievedRanks.contains(r))
			this._achievedRanks.add(r);
		this.achievedRankProgress(r, false, checkRealPromote);
		if(announce)
		{
			Player p = this.getBukkitPlayer();
			if(p != null)
				p.sendMessage(RankerLanguageManager.getText("rank-earn").replace("%rank%", r.getTitle()));
		}
		//-------------- processing subranks -------------
		List<Rank> subRanks = r.getSubRanks();
		_core.debugMessage("§bsubRanks: " + subRanks.size());
		for(Rank sr : subRanks)
		{
			_core.debugMessage("§b  -subrank: " + sr.getTitle());
			this.achieveRank(sr, false, false, true, false);
		}
		
		if(!isSubrank && _core.Config.autoSaveOnRankManaged)
			RankManageAutoSave("\r  Player '" + this.getName() + "' achieved rank '" + r.getTitle() + "'");
	}
	/**
	 * Like achieveRankInstantly, but the real-rank check is off, so the player's real rank is
	 * never switched.
	 */
	public void achieveRankLightly(Rank r, boolean annouance)
	{
		this.achieveRank(r, false, annouance, false, false);
	}
	/**
	 * The API setting decides whether earlier ranks are cleared; the real-rank check is on.
	 */
	public void achieveRankAutomatic(Rank r, boolean announce)
	{
		this.achieveRank(r, getCore().getAPI().isRecalculateOnPromoteEnabled(), announce, false, true);
	}
	/**
	 * Returns true only when the rank was missing, canBuyNow passed and buyRank succeeded. Messages
	 * go out only while the player is online.
	 */
	public boolean tryToBuyRank(Rank r, boolean announce)
	{
		if(!this._achievedRanks.contains(r))
		{
			boolean canBuy = r.canBuyNow(this);
			if(canBuy)
			{
				return this.buyRank(r, announce);
			}
			else
			{
				if(announce)
				{
					Player p = this.getBukkitPlayer();
					if(p != null)
						p.sendMessage("§7" + RankerLanguageManager.getText("cant-buy-rank"));
				}
				return false;
			}
		}
		else
		{
			if(announce)
			{
				Player p = this.getBukkitPlayer();
				if(p != null)
					p.sendMessage("§7" + RankerLanguageManager.getText("rank-already-have").replace("%rank%", r.getTitle()));
			}
			return false;
		}
	}
	/**
	 * Charges money only when price is above 0 and exp levels only when exp is above 0; a player
	 * short of either, or offline for an exp price, is refused. A rank with no price is granted
	 * through achieveRank with the announcement always on.
	 */
	public boolean buyRank(Rank r, boolean announce)
	{
		Player p = this.getBukkitPlayer();
		// This only logs. An offline player can still buy a rank that costs only money, because p
		// is needed only for the exp check, the level change and messages.
		if(p == null)
		{
			getCore().debugMessage("Player not found for playerData: " + this._name);
		}
		if(r == null)
			return false;
		if(!this._achievedRanks.contains(r))
		{
			if(r.hasPriceToPay())
			{
				// The exp check comes before any money is taken. Example: exp 5 with player level
				// 3 returns false with the balance untouched.
				if(r.exp > 0l && (p == null || p.getLevel() < r.exp))
					return false;
				if(r.price > 0d)
				{
					HookCore H = getCore().getHooker();
					double money;
					try{
						money = H.getMoney(this._name);
					}catch(Exception e)
					{
						H.getPluginCore().debugMessage("Failed to get the money of player: " + this._name);
						return false;
					}
					if(money < r.price)
						return false;
					// The balance is read and written in separate calls; if setMoney throws, the
					// rank is not added.
					try{
						H.setMoney(this._name, money - r.price);
					}catch(Exception e)
					{
						return false;
					}
				}
				// p is non-null here, because the check above returns false for an offline player
				// whenever exp is above 0.
				if(r.exp > 0l)
					p.setLevel(p.getLevel() - (int) r.exp);
				
				// The paid path adds the rank directly, marks the event as bought and does not
				// autosave, unlike achieveRank.
				this._achievedRanks.add(r);
				this.achievedRankProgress(r, true, true);
				if(announce)
					if(p != null)
						p.sendMessage("§2" + RankerLanguageManager.getText("rank-bought").replace("%rank%", r.getTitle()) + "!");
				//-------------- processing subranks -------------
				List<Rank> subRanks = r.getSubRanks();
				for(Rank sr : subRanks)
				{
					this.achieveRank(sr, false, false, true, false);
				}
				return true;
			}
			else
			{
				this.achieveRank(r, false, true, false, true);
				return true;
			}
		}
		else
		{
			if(announce)
				if(p != null)
					p.sendMessage("§7" + RankerLanguageManager.getText("rank-already-have").replace("%rank%", r.getTitle()));
			return false;
		}
	}
	public void achieveRankInstantly(Rank r, boolean announce, boolean CheckRealRankPromote)
	{
		this.achieveRank(r, false, announce, false, CheckRealRankPromote);
	}
	public void achieveRankInstantly(Rank r, boolean announce)
	{
		this.achieveRank(r, false, announce, false, true);
	}
	/**
	 * Every caller in this class adds r to the achieved list first, so getHighestRanks sees r when
	 * deciding whether it is now a top rank.
	 */
	public void achievedRankProgress(Rank r, boolean isBought, boolean checkRealPromote)
	{
		// if the new rank is in the highest ranks: realrank the player
		if(checkRealPromote && this.getHighestRanks().contains(r))
			r.useRealRank(this._name);
		// call the rank gained event
		Bukkit.getPluginManager().callEvent(new PlayerGainedRankEvent(this, r, isBought));
	}

	
	
	// checks if any of the available ranks is achievable by this PlayerData
	// will return true when any of the ranks were achieved
	public boolean achieveAchieveables()
	{
		// An offline player gets false without any rank being checked.
		Player p = Bukkit.getPlayer(this._name);
		if(p == null)
			return false;
		
		boolean achievedNew = false;
		List<Rank> uaRanks = this.getUnachievedRanks();
		
		// The unachieved list is taken once, before the loop. A rank granted as a subrank earlier
		// in the loop is still tested, and if achievable it is granted again; that re-fires its
		// event but does not add it twice.
		for(Rank r : uaRanks)
		{
			if(r.canAchieveNow(this))
			{
				this.achieveRankInstantly(r, true);
				achievedNew = true;
			}
		}
		
		return achievedNew;
	}

	// checks if any of the available ranks is achievable by this PlayerData
	// The player is passed in, so it is not looked up again.
	// will return true when any of the ranks were achieved
	public boolean achieveAchieveablesKnownPlayer(Player p)
	{
		if(p == null)
			return false;
		// The name match ignores case; a different player throws instead of returning false.
		if(!p.getName().equalsIgnoreCase(this._name))
			throw new NotImplementedException("Player object incompatible with PlayerData. Not the same player.");
		
		boolean achievedNew = false;
		List<Rank> uaRanks = this.getUnachievedRanks();
		if(RankerAPI.getAPI().isDebugEnabled())
			Bukkit.getConsoleSender().sendMessage("[§bRanker§7] §bUnachieved ranks: " + uaRanks.size());
		
		for(Rank r : uaRanks)
		{
			if(r.canAchieveNow(this))
			{
				this.achieveRankInstantly(r, true);
				achievedNew = true;
			}
		}
		
		return achievedNew;
	}
	
	// Gets the highest ranks of this PlayerData.
	public List<Rank> getHighestRanks()
	{
		// Collects every achieved rank that shares the maximum rankValue. Example: values 2, 5, 5
		// give both rank-5 entries. Because val starts at -1 and only grows, ranks valued below -1
		// are never collected. The method returns null, not an empty list, when nothing is
		// achieved.
		int val = -1;
		List<Rank> ranks = Lists.newArrayList();
		if(this._achievedRanks.size() > 0)
		{
			for(Rank r : this._achievedRanks)
			{
				if(r.rankValue > val)
				{
					val = r.rankValue;
					ranks.clear();
					ranks.add(r);
				}
				else if(r.rankValue == val)
				{
					ranks.add(r);
				}
			}
			return ranks;
		}
		else
			return null;
	}
	/**
	 * Ties keep the earlier entry, so this returns the first achieved rank with the lowest
	 * rankValue, or null when the list is empty.
	 */
	public Rank getPoorestRank()
	{
		if(this._achievedRanks.size() > 0)
		{
			Rank rank = this._achievedRanks.get(0);
			for(Rank r : this._achievedRanks)
			{
				if(r.rankValue < rank.rankValue)
					rank = r;
			}
			return rank;
		}
		else
			return null;
	}
	
	// Gets the ranks that can be achieved now and are not achieved yet.
	public List<Rank> getCurrentlyAvailableRanks()
	{
		return getCurrentlyAvailableRanks(RankerAPI.getAPI().getRanks());
	}
	// Gets the ranks of the list that can be achieved now and are not achieved yet.
	public List<Rank> getCurrentlyAvailableRanks(List<Rank> ranks)
	{
		// An offline player gets null rather than an empty list, so callers must check.
		Player p = Bukkit.getPlayer(this._name);
		if(p != null)
		{
			List<Rank> caranks = Lists.newArrayList();
			for(Rank r : ranks)
			{
				if(r.canAchieveNow(this))
				{
					if(this._achievedRanks.indexOf(r) == -1)
						caranks.add(r);
				}
			}
			return caranks;
		}
		else
			return null;
	}
	
	/**
	 * Titles from the save file that matched no loaded Rank; getSaveLines writes them back so a
	 * later save keeps them.
	 */
	private List<String> _unknownAchievedRanks = Lists.newArrayList();
	public List<String> getUnknownAchievedRanks()
	{
		return _unknownAchievedRanks;
	}
	
	public List<Rank> getUnachievedRanks()
	{
		return this.getUnachievedRanks(RankerAPI.getAPI().getRanks());
	}
	/**
	 * Keeps the order of the given list and tests membership with indexOf, which compares by
	 * equals.
	 */
	public List<Rank> getUnachievedRanks(List<Rank> ranks)
	{
		List<Rank> uaranks = Lists.newArrayList();
		for(Rank r : ranks)
		{
			if(this._achievedRanks.indexOf(r) == -1)
			{
				uaranks.add(r);
			}
		}
		return uaranks;
	}
	
	
	public boolean hasRank(Rank r)
	{
		if(this._achievedRanks.contains(r))
			return true;
		return false;
	}
	public boolean hasRankByName(String rankName, boolean different_A_a)
	{
		if(this.getRankIfAchievedByName(rankName, different_A_a) != null)
			return true;
		return false;
	}
	public boolean hasRankByLink(String link, boolean different_A_a)
	{
		if(this.getRankIfAchievedByLink(link, different_A_a) != null)
			return true;
		return false;
	}
	
	
	// Returns a particular Rank instance if the PlayerData has it.
	public Rank getRankIfAchieved(Rank r)
	{
		if(this._achievedRanks.contains(r))
			return r;
		return null;
	}
	// Returns a particular Rank instance by it's rank name if the PlayerData has it.
	public Rank getRankIfAchievedByName(String rankName, boolean different_A_a)
	{
		// A true flag means the title must match case-sensitively; false ignores case. The first
		// match in achievement order is returned.
		if(different_A_a)
		{
			for(Rank r : this._achievedRanks)
			{
				if(r.getTitle().equals(rankName))
				{
					return r;
				}
			}
			return null;
		}
		else
		{
			String low = rankName.toLowerCase();
			for(Rank r : this._achievedRanks)
			{
				if(r.getTitle().toLowerCase().equalsIgnoreCase(low))
				{
					return r;
				}
			}
			return null;
		}
	}
	// Returns a particular Rank instance by it's real rank link if the PlayerData has it.
	public Rank getRankIfAchievedByLink(String link, boolean different_A_a)
	{
		// Same matching rule as the title lookup, applied to RealRankLink.
		if(different_A_a)
		{
			for(Rank r : this._achievedRanks)
			{
				if(r.RealRankLink.equals(link))
				{
					return r;
				}
			}
			return null;
		}
		else
		{
			String low = link.toLowerCase();
			for(Rank r : this._achievedRanks)
			{
				if(r.RealRankLink.toLowerCase().equalsIgnoreCase(low))
				{
					return r;
				}
			}
			return null;
		}
	}
	
	
	
	// SERVER CONNECTIONS
	// returns null if the player is not online
	public Player getBukkitPlayer()
	{
		return Bukkit.getPlayer(this._name);
	}
	public OfflinePlayer getOfflinePlayer()
	{
		return Bukkit.getOfflinePlayer(this._name);
	}
	
	
	
	
	
	// SAVE/LOAD
	public String[] getSaveLines()
	{
		List<String> lines = Lists.newArrayList();
		lines.add(String.valueOf('#') + this._name);
		// Only a positive modifier is written, so a zero or negative modifier is lost on the next
		// save and load.
		if(timeModifier.getSeconds() > 0)
			lines.add("time modifier: " + this.timeModifier.getSeconds());
		// Known titles come first, then unknown names. Example: ranks A and B plus unknown C give
		// 'achieved ranks: [A, B, C]'; the substring removes the trailing ', '.
		if(this._achievedRanks.size() + this._unknownAchievedRanks.size() > 0)
		{
			String achieved = "achieved ranks: [";
			for(Rank r : this._achievedRanks)
			{
				achieved += r.getTitle() + ", ";
			}
			for(String rankName : this._unknownAchievedRanks)
			{
				achieved += rankName + ", ";
			}
			achieved = achieved.substring(0, achieved.length() - 2) + "]";
			lines.add(achieved);
		}
		// An empty denied list writes no line, so loading leaves the default empty list.
		if(this.deniedRanks.size() > 0)
		{
			String denied = "denied ranks: [";
			for(String rankName : this.deniedRanks)
			{
				denied += rankName + ", ";
			}
			denied = denied.substring(0, denied.length() - 2) + "]";
			lines.add(denied);
		}
		
		String[] strings = new String[lines.size()];
		for(int i = 0; i < lines.size(); i++)
		{
			strings[i] = lines.get(i);
		}
		return strings;
	}
	
	/**
	 * Four header lines come before the records. loadPlayers ignores them as long as none starts
	 * with '#', which depends on thirdLine.
	 */
	public static List<String> savePlayersToLines(List<PlayerData> players, String thirdLine)
	{
		List<String> lines = Lists.newArrayList();
		lines.add("Ranker database of players");
		Date dt = new Date();
		lines.add("Saved on " + dt.toString());
		lines.add(thirdLine);
		lines.add("");
		for(PlayerData pd : players)
		{
			for(String line : pd.getSaveLines())
			{
				lines.add(line);
			}
		}
		return lines;
	}
	
	public static boolean savePlayersToFile(CommandSender sender, List<PlayerData> players, String saveInfo)
	{
		// The default target is players.java inside the core's folder path.
		return savePlayersToFile(sender, players, saveInfo, PlayerData.getCore().getFolderPath() + "/players.java");
	}
	public static boolean savePlayersToFile(CommandSender sender, List<PlayerData> players, String saveInfo, String path)
	{
		return FileHandler.saveToFile(sender, savePlayersToLines(players, saveInfo), path, "Failed to save the players.");
	}
	
	public static List<PlayerData> loadPlayers(CommandSender sender, String path, List<Rank> ranks)
	{
		List<String> lines;
		List<PlayerData> pds = Lists.newArrayList();
		// When no lines come back, the result is an empty list; the message is passed to
		// FileHandler for that case.
		lines = FileHandler.readLinesFromFile(sender, path, "No players file. Player database is empty now.");
		if(lines != null)
		{
			pds = loadPlayers(sender, lines, ranks);
			if(pds != null)
				if(pds.size() == 1)
					RankerCore.sendMessage(sender, "Loaded only one player-data.");
				else if(pds.size() > 0)
					RankerCore.sendMessage(sender, "Loaded " + pds.size() + " player-datas.");
				else
					RankerCore.sendMessage(sender, "No player-data found in file.");
		}
		else
			pds = Lists.<PlayerData>newArrayList();
		return pds;
	}
	/**
	 * A '#' line closes the previous record and opens a new one. Lines before the first '#' are
	 * ignored. Only the time modifier, denied and achieved (or "ranks") properties are read. The whole line is
	 * lowercased before splitting at the first colon, so denied names are stored in lowercase.
	 */
	public static List<PlayerData> loadPlayers(CommandSender sender, List<String> lines, List<Rank> ranks)
	{
		List<PlayerData> pdatas = Lists.newArrayList();
		PlayerData pd = null;
		for(String line : lines)
		{
			if(line.startsWith("#"))
			{
				if(pd != null)
					pdatas.add(pd);
				// The name is the trimmed rest of the line after '#'. Two records with the same
				// name are both kept as separate entries.
				pd = new PlayerData(line.substring(1).trim());
			}
			else if(pd != null)
			{
				line = line.replace("\t", "").trim();
				// Everything is lowercased before the split, so unknown achieved names are also
				// stored lowercase. Known ranks still match because the title comparison ignores
				// case.
				String low = line.toLowerCase();
				if(low.contains(":"))
				{
					// The split uses the first colon only, so a value may itself contain colons.
					String property = low.substring(0, low.indexOf(":")).trim();
					String value = low.substring(low.indexOf(":") + 1).trim();
					if(property.equalsIgnoreCase("time modifier"))
					{
						try{
							// An unparsable number leaves the previous modifier and only reports
							// the error.
							pd.timeModifier = PlayedTime.FromSeconds(Double.parseDouble(value));
						}catch(NumberFormatException e)
						{
							RankerCore.sendMessage(sender, "§4Wrong time modifier!");
						}
					}
					else if(property.equalsIgnoreCase("denied ranks"))
					{
						// getRanksFromLine returning null counts as a malformed list; the record
						// keeps its previous denied ranks.
						List<String> dRanks = Rank.getRanksFromLine(value);
						if(dRanks != null)
							pd.setDeniedRanks(dRanks);
						else
							RankerCore.sendMessage(sender, "§4Wrong list of denied ranks!");
					}
					else if(property.equalsIgnoreCase("achieved ranks") || property.equalsIgnoreCase("ranks"))
					{
						List<String> aRanks = Rank.getRanksFromLine(value);
						if(aRanks != null)
						{
							for(String rankName : aRanks)
							{
								boolean found = false;
								for(Rank r : ranks)
								{
									// The first Rank whose title matches wins. A name that matches
									// none goes to the unknown list, so it survives a later save.
									if(r.getTitle().equalsIgnoreCase(rankName))
									{
										pd._achievedRanks.add(r);
										found = true;
										break;
									}
								}
								if(!found)
									pd._unknownAchievedRanks.add(rankName);
							}
						}
						else
							RankerCore.sendMessage(sender, "§4Wrong list of achieved ranks!");
					}
				}
			}
		}
		// Records are only added when the next '#' appears, so without this step the last record
		// would be dropped.
		if(pd != null)
			pdatas.add(pd);
		return pdatas;
	}
	
	
	//AUTOSAVE
	private static void RankManageAutoSave(String args)
	{
		// Called only from a top-level achieveRank when autoSaveOnRankManaged is set; the text
		// describes the player and rank.
		getCore().getAPI().autoSave("call(autosave.manage)", args);
	}
}
