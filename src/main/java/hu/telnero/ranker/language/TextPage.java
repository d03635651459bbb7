package hu.telnero.ranker.language;

import com.google.common.collect.Lists;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public class TextPage {
	private String _title;
	/**
	 * Constructs a new instance with a title.
	 * @param title
	 */
	public TextPage (String title) {
		this._title = title;
	}
	public String getTitle() {
		return _title;
	}
	
	private List<String> _lines = Lists.newArrayList();
	/**
	 * Gets the list of lines in the text page.
	 * @return
	 */
	public List<String> getLines() {
		// Returns the live list; changes to it alter what show() sends.
		return _lines;
	}
	/**
	 * Adds a line to the text page.
	 * @param line
	 */
	public void addLine (String line) {
		this._lines.add(line);
	}
	
	/**
	 * Displays all the lines of the text page to the target.
	 * @param target Player or console
	 */
	public void show (CommandSender target) {
		// Console output gets the replace-in-console substitutions, but only once a manager is
		// loaded. Players always receive the lines unchanged.
		if ((target instanceof ConsoleCommandSender) && RankerLanguageManager.isLoaded()) {
			for (String line : this._lines) {
				target.sendMessage(RankerLanguageManager.replaceInConsole(line));
			}
		} else {
			for (String line : this._lines) {
				target.sendMessage(line);
			}
		}
	}

}
