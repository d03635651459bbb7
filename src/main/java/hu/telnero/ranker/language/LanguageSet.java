package hu.telnero.ranker.language;

import com.google.common.collect.Lists;

import hu.telnero.ranker.handler.FileHandler;

import java.io.File;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class LanguageSet {
	private List<TextNode> _nodes = Lists.newArrayList();
	public List<TextNode> getNodes () {
		return _nodes;
	}
	private LanguageSet () {}
	/**
	 * The given list is kept, not copied; later changes to either side are shared.
	 */
	public LanguageSet (List<TextNode> nodes) {
		_nodes = nodes;
	}
	
	
	/**
	 * Returns a language node with the specified keyword, if can find it.
	 * @param keyword
	 * @return
	 */
	public TextNode getNode (String keyword) {
		for (TextNode node : _nodes) {
			if (node.keyword.equalsIgnoreCase(keyword)) {
				// Returns a copy, so changes to the returned node never reach this set.
				return node.clone();
			}
		}
		return null;
	}
	/**
	 * Sets the value of a given node in the set.
	 * @param keyword The keyword of the node.
	 * @param text The new text value to set.
	 * @param createIfNotExists If true, a new text node will be created if the given keyword cannot be found in the keys.
	 * @return Returns true if the node exists.
	 */
	public boolean setNode (String keyword, String text, boolean createIfNotExists) {
		for (TextNode node : _nodes) {
			if (node.keyword.equalsIgnoreCase(keyword)) {
				node.text = text;
				return true;
			}
		}
		if (createIfNotExists) {
			_nodes.add(new TextNode(keyword, text));
		}
		// Returns false even when a new node was just created; true means only that an existing
		// node was updated.
		return false;
	}
	/**
	 * Adds a text node to the set. If the keyword already exists, it just returns false, and does nothing.
	 * @param node
	 * @return
	 */
	public boolean addNode (TextNode node) {
		// The duplicate check ignores case, so "Title" blocks adding "title".
		if (getNode(node.keyword) == null) {
			_nodes.add(node);
			return true;
		}
		return false;
	}
	
	
	/**
	 * Loads the language nodes from a file. If the given word cannot be converted to a node, it will just be ignored.
	 * @param sender
	 * @param path
	 * @return Returns whether the operation was successful.
	 */
	public boolean loadFromFile (CommandSender sender, String path) {
		List<String> lines = FileHandler.readLinesFromFile(sender, path, "Failed to load the language node lines from the file.");
		if (lines != null) {
			TextNode tn;
			// The list is replaced only after a successful read; on failure the previous nodes
			// stay.
			_nodes = Lists.newArrayList();
			for (String line : lines) {
				// Lines without ':' are skipped. The split is at the first colon, so "a: b:c"
				// gives keyword "a" and text "b:c".
				if ((tn = TextNode.fromLine(line, ':')) != null) {
					_nodes.add(tn);
				}
			}
		} else {
			return false;
		}
		return true;
	}
	
	
	/**
	 * Returns an array of keywords the language file contains.
	 */
	public String[] getKeywords () {
		String[] keywords = new String[_nodes.size()];
		for (int i = 0; i < keywords.length; i++) {
			keywords[i] = _nodes.get(i).keyword;
		}
		return keywords;
	}
	/**
	 * Returns an array of texts the language file contains.
	 */
	public String[] getTexts () {
		String[] texts = new String[_nodes.size()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = _nodes.get(i).text;
		}
		return texts;
	}
	
	
	public static LanguageSet fromFile (CommandSender sender, String path) {
		LanguageSet ls = new LanguageSet();
		// The load result is ignored, so this never returns null; a failed read gives an empty
		// set.
		ls.loadFromFile(sender, path);
		return ls;
	}
	
	
	
	@Override
	public LanguageSet clone () {
		// Only the list is copied; both sets share the same node objects.
		return new LanguageSet(Lists.newArrayList(_nodes));
	}
	
	
	
	
	
	
	
	//Static
	/**
	 * Loads the language file.
	 * @param sender
	 * @param plugin
	 * @param folder
	 * @return Returns the loaded language set, or null if an error happened.
	 */
	public static LanguageSet loadLanguage (CommandSender sender, JavaPlugin plugin, String folder) {
		String path = folder + "/" + _languageFileName;
		File f = new File(path);
		
		if (!f.exists()) {
			// Extracts the bundled default and renames it to language.yml. exists() queries the
			// file system again below, so f sees the renamed file.
			plugin.saveResource(_defaultLanguageFile, true);
			File eng = new File(folder + "/" + _defaultLanguageFile);
			eng.renameTo(f);
		}
		if (f.exists()) {
			LanguageSet set = fromFile(sender, path);
			if (set != null) {
				return set;
			}
		}
		return null;
	}
	
	
	
	private static String _defaultLanguageFile = "lang-en.yml";
	private static String _languageFileName = "language.yml";
}
