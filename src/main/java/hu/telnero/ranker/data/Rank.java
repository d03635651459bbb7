/*
 * Models one rank: its requirements (play time, price, exp, command-only), the titles of its
 * sub-ranks, required ranks and next rank, and a link to an external permission group. Ranks are
 * read from text lines where each "#title" line starts a rank, "key: value" lines fill it, and a
 * "#rankvalues" line is handed to setRankValues to set numeric order and next-rank links. Saving
 * writes the same format back: getSaveLines for each rank, then an increasing rank-value line.
 * Related ranks are stored only by title and matched against a rank list when asked, so renaming a
 * rank changes what they resolve to. The checks canAchieveNow and canBuyNow read play time through
 * the hook manager and compare required ranks with the player's achieved ranks.
 */
package hu.telnero.ranker.data;

import com.google.common.collect.Lists;

import hu.telnero.ranker.RankerAPI;
import hu.telnero.ranker.RankerCore;
import hu.telnero.ranker.data.time.PlayedTime;
import hu.telnero.ranker.data.time.TimeStep;
import hu.telnero.ranker.handler.FileHandler;
import hu.telnero.ranker.handler.rank.RankHandler;
import hu.telnero.ranker.hooker.HookCore;
import hu.telnero.ranker.language.RankerLanguageManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Rank {

	/**
	 * Reads the shared rank list from the API singleton; getSubRanks() and both achievement checks
	 * resolve titles against it.
	 */
	private List<Rank> getAllRanks() {
		return RankerAPI.getAPI().getRanks();
	}
	
	private String _title = "unnamed rank";
	public String getTitle(){return _title;}
	public void setTitle(String title){_title = title;}
	
	public int rankValue = 0;
	public double time_required = 0;
	public double price = 0;
	public long exp = 0;
	public boolean isCommandOnly = false;
	public List<String> requiredRankNames = Lists.newArrayList();
	/**
	 * Result follows the order of allRanks, not of requiredRankNames; titles are matched exactly
	 * (case-sensitive), and names with no matching rank are dropped without notice.
	 */
	public List<Rank> getRequiredRanks(List<Rank> allRanks) {
		List<Rank> reqRanks = Lists.newArrayList();
		for (Rank r : allRanks) {
			if (requiredRankNames.indexOf(r._title) > -1) {
				reqRanks.add(r);
			}
		}
		return reqRanks;
	}
	public List<String> subRankNames = Lists.newArrayList();
	public List<Rank> getSubRanks() {
		return getSubRanks(getAllRanks());
	}
	/**
	 * Same matching as getRequiredRanks: exact title match, order taken from allRanks, unknown
	 * names skipped.
	 */
	public List<Rank> getSubRanks(List<Rank> allRanks) {
		List<Rank> subRanks = Lists.newArrayList();
		for(Rank r : allRanks) {
			if(subRankNames.indexOf(r._title) > -1) {
				subRanks.add(r);
			}
		}
		return subRanks;
	}
	/** The RealRankLink is to support the plugin's ranking under groupmanageing or other ranking systems. E.G.: GM:Trusted */
	public String RealRankLink = "";
	
	/**
	 * Holds only a title, null until setNextRank is called; getNextRank looks it up again on each
	 * call and returns null while unset.
	 */
	private String _nextRankName;

	
	public Rank(String title) {
		_title = title;
	}
	
	public String getNextRankName(){return _nextRankName;}
	public Rank getNextRank(RankerCore core){return _nextRankName == null ? null : core.getAPI().getRank(_nextRankName);}
	public void setNextRank(Rank r){_nextRankName = r._title;}
	
	/** Moves the player to the linked real rank through the matching rank handler. Always returns false. */
	public boolean useRealRank(String playername){
		HookCore H = RankerAPI.getAPI().getHookManager();
		
		// A link without a colon does nothing. The split is at the first colon, so "GM:Trusted"
		// gives type "GM" and name "Trusted", and "GM:a:b" gives name "a:b".
		if (RealRankLink.contains(":")) {
			String RealRankType = "";
			String rankType = RealRankLink.substring(0, RealRankLink.indexOf(':'));
			String rankName = RealRankLink.substring(rankType.length()+1);
			// Only "GM" and "groupmanager" are mapped to a handler name; any other type leaves the
			// lookup name empty.
			if(rankType.equalsIgnoreCase("GM") || rankType.equalsIgnoreCase("groupmanager")){ RealRankType = "GroupManager";}
			RankHandler rh = H.getRankHooker().getRankHandler(RealRankType);
			
			if(RankerAPI.getAPI().isDebugEnabled()) {
				RankerCore.logMessage("§bSelecting rank: "+rankName);
				if(rh != null){ RankerCore.logMessage("  §bRank type found with handler"); }
				else{ RankerCore.logMessage("  Unknown rank type: " + rankType);}
			}
			if(rh == null) {return false;}
			rh.movePlayer(playername, rankName);
		}
		return false;
	}
	public void setRealRank(String rankType, String realName) {
		// Builds the same "type:name" form that useRealRank splits at the first colon.
		String code = rankType + ':' + realName;
		RealRankLink = code;
	}
	public void setRealRank(String realRankCode) {
		RealRankLink = realRankCode;
	}
	
	/** returns a list of requirements. */
	public List<String> getInformations() {
		// The first line names the rank and one indented line follows for each positive
		// requirement; exp is shown as a level.
		boolean hasReq = hasRequirements();
		List<String> reqs = Lists.newArrayList();
		if(hasReq) {
			reqs.add("§6" + RankerLanguageManager.getText("Rank")+": §f" + _title);
			if(isCommandOnly){reqs.add("§7  -command-only!");}
			if(time_required>0) {reqs.add("§7  -playtime: " + PlayedTime.FromSeconds(time_required).getInString());}
			if(exp>0) {reqs.add("§7  -exp: lvl"+exp);}
			if(price>0) {reqs.add("§7  -costs: " + price + "$");}
		} else {
			reqs.add("§6Rank: §f" + _title);
			reqs.add("§7  -no requirements");
		}
		return reqs;
	}
	/** Returns if has price or requirement like playtime. */
	public boolean hasRequirements() {
		// Required ranks are not counted here; only command-only and positive price, play time or
		// exp make this true.
		if(isCommandOnly) {return true;}
		if(price>0) {return true;}
		if(time_required>0) {return true;}
		if(exp>0) {return true;}
		return false;
	}
	/** Returns if this rank has price to buy. */
	public boolean hasPriceToPay() {
		// Play time is not counted as a price; only positive money or exp is.
		if(price > 0){ return true;}
		if(exp > 0){ return true;}
		return false;
	}
	
	/** Sets the rank values from a relation line; ranks left without a value are reported to the sender. */
	public static void setRankValues(CommandSender sender, String rankValueCode, List<Rank> ranks) {
		// Tokens must be separated by single spaces: each space ends a token, so a double space
		// adds an empty token and shifts the rank/symbol alternation.
		rankValueCode = rankValueCode.trim();
		List<String> strings = Lists.newArrayList();
		String part = "";
		
		while (rankValueCode.length()>0) {
			if (!rankValueCode.contains(" ")) {
				strings.add(rankValueCode);
				break;
			}
			part = rankValueCode.substring(0, rankValueCode.indexOf(" "));
			rankValueCode = rankValueCode.substring(part.length()+1);
			strings.add(part);
		}
		// Tokens alternate rank title, relation symbol, rank title. Example "A < B < C": A=0, B=1,
		// C=2, with A's next rank B and B's next rank C. Example "A > B": A=0, B=-1, min=-1, B's
		// next rank A.
		boolean isRank = true;
		int value = 0;
		int min = 0;
		String contact = "";
		
		List<Rank> loadedRanks = Lists.newArrayList();
		Rank r;
		Rank prev = null;
		for (String word : strings) {
			if (isRank) {
				// An unknown title sets prev to null, so no next-rank link is made across it,
				// though the following rank still gets its value.
				r = getRank(word, ranks);
				if (r != null) {
					loadedRanks.add(r);
					// The first rank gets the base value 0 because contact still holds its initial
					// literal; a symbol other than "=", "<" or ">" leaves the rank's value
					// untouched.
					if (contact != "") {
						if (contact.equalsIgnoreCase("=")) {
							r.rankValue = value;
						} else if (contact.equalsIgnoreCase("<")) {// this is for next ranks
							value++;
							r.rankValue = value;
							if (prev != null) { prev.setNextRank(r); }
						} else if (contact.equalsIgnoreCase(">")) {// this is for previous ranks
							value--;
							r.rankValue = value;
							if (min > value) { min = value; }
							if (prev != null) { r.setNextRank(prev); }
						}
					} else { r.rankValue = value; }
				}
				prev = r;
				isRank = false;
			} else {
				contact = word;
				isRank = true;
			}
		}
		// Values are shifted up by -min so the lowest becomes 0: "A > B" ends as A=1, B=0. Only in
		// this case are ranks absent from the line set to -1 and reported; otherwise they keep
		// their old values.
		if (min < 0) {
			String missingRanks = "§4No rank value for:";
			boolean missing = false;
			for(Rank rank : ranks) {
				if(loadedRanks.contains(rank)) {
					rank.rankValue -= min;
				} else {
					missing = true;
					rank.rankValue = -1;
					missingRanks += ' '+rank._title;
				}
			}
			if (missing) { RankerCore.sendMessage(sender, missingRanks); }
		}
	}
	public static String getRankValueLine(List<Rank> ranks, boolean increasing) {
		String line = "#rankvalues: ";
		// Sorts a copy, so the caller's list order stays as it was.
		List<Rank> sortedRanks = Lists.newArrayList(ranks);
		if(increasing) {
			Collections.sort(sortedRanks, IncreasingValueRow);
		} else {
			Collections.sort(sortedRanks, DecreasingValueRow);
		}
		int value = 0;
		boolean notFirst = false;
		// Each symbol compares a rank with the previous one: values A=0, B=1, C=1 sorted
		// increasingly give "#rankvalues: A < B = C", which setRankValues reads back to the same
		// values.
		for (Rank rank : sortedRanks) {
			if (notFirst) {
				if (rank.rankValue < value) {
					value = rank.rankValue;
					line += " > ";
				} else if (rank.rankValue == value) {
					line += " = ";
				} else if (rank.rankValue > value) {
					value = rank.rankValue;
					line += " < ";
				}
			} else {
				notFirst = true;
				value = rank.rankValue;
			}
			line += rank._title;
		}
		return line;
	}
	public static Rank getRank(String title, List<Rank> ranks) {
		String t = title.toLowerCase();
		Rank r;
		for (Iterator<Rank> iterator = ranks.iterator();iterator.hasNext();) {
			 r = iterator.next();
			 // Title match ignores case; the first match in list order is returned, null if none.
			 if (r._title.toLowerCase().equalsIgnoreCase(t)) { return r; }
		}
		return null;
	}
	
	public static Rank getRankByLink(String link, List<Rank> ranks, boolean different_A_a) {
		// When different_A_a is true the link must match exactly; otherwise case is ignored. The
		// first match wins.
		if (different_A_a) {
			for (Iterator<Rank> iterator = ranks.iterator();iterator.hasNext();) {
				 Rank r = iterator.next();
				 if (r.RealRankLink.equals(link)) { return r; }
			}
		} else {
			String l = link.toLowerCase();
			for (Iterator<Rank> iterator = ranks.iterator();iterator.hasNext();) {
				 Rank r = iterator.next();
				 if (r.RealRankLink.toLowerCase().equalsIgnoreCase(l)) { return r; }
			}
		}
		return null;
	}
	
	public List<String> getSaveLines(){
		List<String> lines = Lists.newArrayList();
		// Keys written here are ones loadRanksFromLines accepts; rank value and next rank are not
		// written per rank but through the rank-value line.
		lines.add('#'+_title);
		if(RealRankLink!=""){
			lines.add("link: "+RealRankLink);
		}
		if(isCommandOnly){lines.add("command-only");}
		if(time_required>0){ 
			PlayedTime pt = PlayedTime.FromSeconds(time_required); 
			lines.add("time: " + pt.getInShortestString());
		}
		if(price>0){ 
			lines.add("cost: " + price);
		}
		if(exp>0){ 
			lines.add("exp: " + exp);
		}
		if(subRankNames.size() > 0) {
			String rrn = "subranks: [";
			for (String rankName: subRankNames) { rrn += rankName+", "; }
			// Drops the trailing ", " left by the loop; lists come out as "[a, b]" and
			// getRanksFromLine trims each name on reading.
			rrn = rrn.substring(0, rrn.length()-2);
			lines.add(rrn+"]");
		}
		if(requiredRankNames.size() > 0) {
			String rrn = "required ranks: [";
			for (String rankName: requiredRankNames) { rrn += rankName+", "; }
			rrn = rrn.substring(0, rrn.length()-2);
			lines.add(rrn+"]");
		}
		
		return lines;
	}
	/**
	 * Builds the lines of a ranks file; the rank values are written as increasing ones.
	 * @param ranks
	 * @param thirdLine
	 * @return the lines.
	 */
	public static List<String> saveRanksToLines(List<Rank> ranks, String thirdLine) {
		List<String> lines = Lists.newArrayList();
		
		// The fixed header lines have no leading '#' and the date line's text before its first
		// colon names no known key, so the loader passes over them.
		lines.add("Ranker database of ranks");
		Date dt = new Date();
		lines.add("Saved on "+dt.toString());
		lines.add(thirdLine);
		lines.add("");
		for (Rank r: ranks) {
			for (String line: r.getSaveLines()) {
				lines.add(line);
			}
			lines.add(""); // separator between ranks.
		}
		// Must come after all rank blocks: the loader adds the open rank to the list on this line
		// and then calls setRankValues on the ranks read so far.
		lines.add(getRankValueLine(ranks, true));// rank values set here as increasing ones.
		
		return lines;
	}
	public static boolean saveRanksToFile(CommandSender sender, List<Rank> ranks, String saveInfo, String path) {
		return FileHandler.saveToFile(sender, saveRanksToLines(ranks, saveInfo), path, "Failed to save the ranks.");
	}
	public static List<Rank> loadRanksFromLines(CommandSender sender, List<String> lines){
		List<Rank> ranks = Lists.newArrayList();
		
		Rank r = null;
		
		int lineIndex = 0;
		String low = null;
		for (String line: lines) {
			lineIndex++;
			low = line.toLowerCase();
			if(line.length()>0) {
				// A "#" line either closes the rank list through "#rankvalues" or starts a new
				// rank, adding the previous one to the list first.
				if(line.charAt(0) == '#') {// loading a rank
					if(low.startsWith("#rankvalues")) {
						if (r != null) { 
							ranks.add(r);
							r = null;
						}
						// "#rankvalues:" is 12 characters, so the relation text starts at index 12
						// and at least one character must follow it.
						if(line.length() >= 13) {
							setRankValues(sender, line.substring(12), ranks);// ranks here are finished.
						} else {RankerCore.sendMessage(sender, "§!Wrong rankvalues at line "+lineIndex+".");}
					} else {// a rank
						if(r != null){ ranks.add(r);}
						r = new Rank(line.substring(1));
					}
				} else if(low.equals("commandonly") || low.equals("command-only")){
					r.isCommandOnly = true;
				} else {
					// Only the key is compared in lower case; the value keeps its case and is
					// split at the first colon, so "link: GM:Trusted" gives "GM:Trusted". Lines
					// with no colon and no known flag are ignored.
					if (low.contains(":")) {
						String property = line.substring(0, low.indexOf(":")).trim();
						String lowP = property.toLowerCase();
						String value = line.substring(line.indexOf(":")+1).trim();
						if (lowP.equals("link") || lowP.equals("realrankname") || lowP.equals("realrank")) {
							r.RealRankLink = value;
						}
						else if (lowP.equals("time")) {
							// TimeStep.Hour is passed to the parser; a null result is reported and
							// leaves the previous play time in place.
							PlayedTime time = PlayedTime.parsePlayedTime(value, TimeStep.Hour);
							if (time != null) {
								r.time_required = time.getSeconds();
							} else {
								RankerCore.sendMessage(sender, "§cWrong value \""+value+"\" for playtime at line " + lineIndex + "!");
							}
						}
						else if (lowP.equals("exp") || lowP.equals("xp") || lowP.equals("experience")) {
							// An unparsable number is reported and the field is then set to 0,
							// overwriting any earlier value.
							long exp = 0;
							try { 
								exp = Long.parseLong(value);
							} catch (NumberFormatException nfe) {
								RankerCore.sendMessage(sender, "§cWrong value \""+value+"\" for experience at line " + lineIndex + "!");
							}
							r.exp = exp;
						}
						else if (lowP.equals("cost") || lowP.equals("costs") || lowP.equals("money") || lowP.equals("price")) {
							double money = 0;
							try{
								money = Double.parseDouble(value);
							}catch(NumberFormatException nfe) {
								RankerCore.sendMessage(sender, "§cWrong value \""+value+"\" for money at line " + lineIndex + "!");
							}
							r.price = money;
						}
						else if (lowP.equals("required ranks")) {
							// getRanksFromLine returns null when '[' does not come before ']',
							// including when ']' is missing.
							List<String> reqRanks = getRanksFromLine(value);
							if (reqRanks != null) {
								r.requiredRankNames = reqRanks;
							} else {
								RankerCore.sendMessage(sender, "§4Wrong rank list for required ranks at line "+lineIndex+"!");
								RankerCore.sendMessage(sender, "§7  use: \"[rank1,rank2,...rank3]\".");
							}
						}
						else if (lowP.equals("subranks") || lowP.equals("sub-ranks") || lowP.equals("sub ranks")) {
							List<String> subRanks = getRanksFromLine(value);
							if (subRanks != null) {
								r.subRankNames = subRanks;
							} else {
								RankerCore.sendMessage(sender, "§4Wrong rank list for subranks at line "+lineIndex+"!");
								RankerCore.sendMessage(sender, "§7  use: \"[rank1,rank2,...rank3]\".");
							}
						}
					}
				}
			}
		}
		// Adds the last rank when the file has no rank-value line after it.
		if (r != null) {
			ranks.add(r);
		}
		
		return ranks;
	}
	public static List<Rank> loadRanksFromFile(CommandSender sender, String path) {
		// Returns null only when the file could not be read; an empty result is still returned,
		// with a message.
		List<String> lines = FileHandler.readLinesFromFile(sender, path, "No ranks file. Rank list is empty now.");
		if(lines != null) {
			List<Rank> ranks = loadRanksFromLines(sender, lines);
			if(ranks != null) {
				if(ranks.size() == 1) {
					RankerCore.sendMessage(sender, "Loaded only one rank.");
				} else if(ranks.size() > 0) {
					RankerCore.sendMessage(sender, ("Loaded " + ranks.size() + " ranks."));
				} else {
					RankerCore.sendMessage(sender, "No ranks found in file.");
				}
			}
			return ranks;
		} else {
			return null;
		}
	}
	
	public static List<String> getRanksFromLine(String line) {
		// Text up to the first colon is dropped, so both "subranks: [a,b]" and "[a,b]" work.
		// Example "[a, b ,c]" gives "a", "b", "c"; text after ']' is ignored; with no '[' the
		// whole text is one name.
		if (line.contains(":")) {
			line = line.substring(line.indexOf(":")+1);
		}
		List<String> ranks = Lists.newArrayList();
		
		if (line.contains("[")) {
			if (line.indexOf("[") < line.indexOf("]")) {
				line = line.substring(line.indexOf("[")+1, line.indexOf("]"));
			} else {return null;}
			while (line.contains(","))	{
				ranks.add(line.substring(0, line.indexOf(",")).trim());
				line = line.substring(line.indexOf(",")+1);
			}
			ranks.add(line.trim());
		} else {
			ranks.add(line.trim());
		}
		return ranks;
	}
	
	public static Comparator<Rank> IncreasingValueRow = new Comparator<Rank>() {
		@Override
		public int compare(Rank o1, Rank o2) {
			// Integer.compare avoids the overflow a subtraction of two values could cause.
			return Integer.compare(o1.rankValue, o2.rankValue);
		}
	};
	public static Comparator<Rank> DecreasingValueRow = new Comparator<Rank>() {
		@Override
		public int compare(Rank o1, Rank o2) {
			
			// Arguments are swapped to reverse the order.
			return Integer.compare(o2.rankValue, o1.rankValue);
		}
	};
	public static void sortToIncreasingValues(List<Rank> ranks) {
		Collections.sort(ranks, IncreasingValueRow);
	}
	public static void sortToDecreasingValues(List<Rank> ranks) {
		Collections.sort(ranks, DecreasingValueRow);
	}
	/**
	 * Matches the end of the link, so "Trusted" finds "GM:Trusted"; the first rank in list order
	 * whose link ends with the text is returned.
	 */
	public static Rank getRankByUnknownLink(String halflink, List<Rank> ranks, boolean different_A_a) {
		if (different_A_a) {
			for (Iterator<Rank> iterator = ranks.iterator();iterator.hasNext();) {
				 Rank r = iterator.next();
				 if (r.RealRankLink.endsWith(halflink)) { return r; }
			}
		} else {
			String low = halflink.toLowerCase();
			for (Rank rank: ranks) {
				if (rank.RealRankLink.toLowerCase().endsWith(low)) {return rank;}
			}
		}
		return null;
	}
	
	public void select(PlayerData pd) {
		// The result of useRealRank is not used; each overload only passes the player's name.
		useRealRank(pd.getName());
	}
	public void select(Player p) {
		useRealRank(p.getName());
	}
	public void select(String playerName) {
		useRealRank(playerName);
	}
	
	public boolean canAchieveNow(PlayerData pd) {
		// Command-only ranks return false before the null check, even for a null argument. Only
		// ranks with nothing to pay (no price, no exp) qualify.
		if (isCommandOnly) {return false;}
		// Play time is read only when required; a missing time handler gives false, but a null
		// play time for the player throws.
		if (pd == null) {throw new NullPointerException("Argument in canAchieveNow(PlayerData) is null!");}
		if (!hasPriceToPay()) {
			if (time_required>0) {
				HookCore H = RankerAPI.getAPI().getHookManager();
				if (H.getTimeHandler() == null) {return false;}
				PlayedTime pt = H.getPlayedTime(pd.getName());
				if (pt == null) {
					throw new NotImplementedException("Failed to get the playTime of player \""+pd.getName()+"\"!");
				} else if (pt.getSeconds()<time_required) { return false; }
			}
			List<Rank> ranksHave = pd.getAchievedRanks();
			List<Rank> ranksRequired = getRequiredRanks(getAllRanks());
			for (Rank r : ranksRequired) {
				// Every required rank must be held; comparison uses indexOf, so it depends on Rank
				// equality.
				if (ranksHave.indexOf(r) == -1 ) { return false; }
			}
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Price and exp are not checked here; the time handler is asked only when play time is required.
	 */
	public boolean canBuyNow(PlayerData pd) {
		if (isCommandOnly) {return false;}
		// A null argument fails here, since there is no null check.
		List<Rank> ranksHave = pd.getAchievedRanks();
		List<Rank> ranksRequired = getRequiredRanks(getAllRanks());
		HookCore hc = RankerAPI.getAPI().getHookManager();
		if (time_required > 0) {
			// Unlike canAchieveNow, a missing time handler or unknown play time returns false
			// instead of throwing.
			PlayedTime pt = hc.getTimeHandler() == null ? null : hc.getPlayedTime(pd.getName());
			if (pt == null || pt.getSeconds() < time_required) {
				return false;
			}
		}
		for (Rank r : ranksRequired) {
			if (ranksHave.indexOf(r) == -1 ) { return false; }
		}
		return true;
	}
	public Rank clone(String title) {
		Rank r = new Rank(title);
		r._nextRankName = _nextRankName;
		r.exp = exp;
		r.isCommandOnly = isCommandOnly;
		r.price = price;
		r.rankValue = rankValue;
		r.RealRankLink = RealRankLink;
		// The name lists are copied into new lists, so editing the clone's lists leaves this rank
		// unchanged; the next rank is copied as a title only.
		r.requiredRankNames = Lists.newArrayList(requiredRankNames);
		r.subRankNames = Lists.newArrayList(subRankNames);
		r.time_required = time_required;
		return r;
	}
}
