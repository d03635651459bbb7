/*
 * Holds the plugin's settings as public fields with built-in defaults, fills them from "key:
 * value" text lines and writes them back out in a sectioned layout. Loading reads the file through
 * FileHandler and hands the lines to loadFromLines. Saving builds the lines with saveToLines and
 * passes them to FileHandler. Keys missing from the input keep their current values, so a partial
 * file only overrides the keys it names.
 */
package hu.telnero.ranker.data;

import com.google.common.collect.Lists;

import hu.telnero.ranker.RankerCore;
import hu.telnero.ranker.handler.FileHandler;

import java.util.Date;
import java.util.List;

import org.bukkit.command.CommandSender;

public class RankerConfig {
	/**
	 * Used only by the save methods, to reach the API's folder path and its time and money
	 * systems.
	 */
	private RankerCore _core;
	
	public RankerConfig(RankerCore core) {
		_core = core;
	}
	
	public boolean debug = false;
	
	public boolean autoSaveOnRankModify = true,
			autoSaveOnRealRankSelect = true,
			autoSaveOnRankManaged = true,
			autoSaveOnStop = true,
			autoSaveBackupOnReload = true,
			promoteRecalc = true,
			logAutoSaves = true;

	/**
	 * Returns false when FileHandler yields no lines, after it has shown the not-found message to
	 * the sender; otherwise it returns loadFromLines, which always returns true.
	 */
	public boolean loadFromFile(CommandSender sender, String filepath) {
		List<String> lines = FileHandler.readLinesFromFile(sender, filepath, "§4Config file not found at \""+filepath+"\"!");
		if (lines!=null) {
			if (loadFromLines(sender, lines)) return true;
		} return false;
	}
	
	public boolean loadFromLines(CommandSender sender, List<String> lines) {
		for (String line : lines) {
			if (line.contains(":")) {
				// The key is the text before the first colon and the value is the rest, so values
				// may contain colons; trimming and lower-casing make the indentation and casing
				// written by saveToLines irrelevant.
				String attribute = line.substring(0,line.indexOf(":")).trim();
				String atr = attribute.toLowerCase();
				String value = line.substring(line.indexOf(":")+1).trim();
				// The contains checks only pick a group; inside it a key must match exactly.
				// Unknown keys, section headings such as "autosaves" with their empty value, and
				// the "Saved on" line all match nothing and are ignored.
				if (atr.contains("autosave-on-")) {
					if (atr.equalsIgnoreCase("autosave-on-rank-manage")) autoSaveOnRankManaged = getBooleanValue(value);
					else if (atr.equalsIgnoreCase("autosave-on-rank-modify")) autoSaveOnRankModify = getBooleanValue(value);
					else if (atr.equalsIgnoreCase("autosave-on-select-rank")) autoSaveOnRealRankSelect = getBooleanValue(value);
					else if (atr.equalsIgnoreCase("autosave-on-stop")) autoSaveOnStop = getBooleanValue(value);
				} else if (atr.contains("autosave-backup")) {
					if (atr.equalsIgnoreCase("autosave-backup-on-reload")) autoSaveBackupOnReload = getBooleanValue(value);
				} else if (atr.contains("log-")) {
					if (atr.equalsIgnoreCase("log-autosave")) logAutoSaves = getBooleanValue(value);
					else if (atr.equalsIgnoreCase("log-something")) ;
				} else if (atr.contains("-manager")) {
					if (atr.equalsIgnoreCase("time-manager")) timePluginName = value;
					else if (atr.equalsIgnoreCase("money-manager")) moneyPluginName = value;
				} else {if (atr.equalsIgnoreCase("debug")) {
						debug = getBooleanValue(value);
					}
				}
			}
		} return true;
	}
	
	/**
	 * Writes three header lines and a blank line, then every key under a section heading;
	 * loadFromLines reads the same keys back because the headings match no key.
	 */
	public List<String> saveToLines(String thirdLine) {
		List<String> lines = Lists.newArrayList();
		lines.add("Ranker configuration file");
		Date dt = new Date();
		lines.add("Saved on "+dt.toString());
		lines.add(thirdLine);
		lines.add("");
		lines.add("debug: "+getOnOff(debug));
		lines.add("autosaves:");
		lines.add("  autosave-on-rank-manage: "+getOnOff(autoSaveOnRankManaged));
		lines.add("  autosave-on-rank-modify: "+getOnOff(autoSaveOnRankModify));
		lines.add("  autosave-on-select-rank: "+getOnOff(autoSaveOnRealRankSelect));
		lines.add("  autosave-on-stop: "+getOnOff(autoSaveOnStop));
		lines.add("  autosave-backup-on-reload: "+getOnOff(autoSaveBackupOnReload));
		lines.add("logging:");
		lines.add("  log-autosave: "+getOnOff(logAutoSaves));
		lines.add("plugins:");
		// These two values come from the API's current systems, not from timePluginName or
		// moneyPluginName.
		lines.add("  time-manager: "+_core.getAPI().getTimeSystem().toString());
		lines.add("  money-manager: "+_core.getAPI().getMoneySystem().toString());
		return lines;
	}
	
	public boolean saveToFile(CommandSender sender, String thirdLine) {
		// The default target is the API folder path plus "/config.java".
		return saveToFile(sender, thirdLine, _core.getAPI().getFolderPath() + "/config.java");
	}
	
	public boolean saveToFile(CommandSender sender, String thirdLine, String file) {
		return FileHandler.saveToFile(sender, saveToLines(thirdLine), file, 
				"Failed to save the config.");
	}
	
	public static String getOnOff(boolean bool) {
		if (bool) return "on";
		else return "off";
	}
	
	/**
	 * Anything not in isTrueValue's list, including empty text or a typo, gives false;
	 * isFalseValue is not consulted.
	 */
	public static boolean getBooleanValue(String string) {
		if (isTrueValue(string)) return true;
		return false;
	}
	
	/**
	 * Matching ignores case but not surrounding spaces, so "Yes" is true while " yes" or "y" is
	 * false.
	 */
	public static boolean isTrueValue(String string) {
		string = string.toLowerCase();
		if (string.equals("true") || string.equals("1") || string.equals("on") || string.equals("yes")) return true;
		else if (string.equals("ya") || string.equals("sure") || string.equals("of course") || string.equals("ok")
				|| string.equals("yep")) return true;
		else return false;
	}
	
	public static boolean isFalseValue(String string) {
		string = string.toLowerCase();
		if (string.equals("false") || string.equals("0") || string.equals("off") || string.equals("no")) return true;
		else if (string.equals("nope")) return true;
		else return false;
	}
	
	public String timePluginName = null, moneyPluginName = null;
}
