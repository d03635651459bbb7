package hu.telnero.ranker.language;

import com.google.common.collect.Lists;

import hu.telnero.ranker.RankerAPI;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public class LanguageManager {
	protected LanguageManager () {}

	
	/**
	 * The language set which is used.
	 */
	private LanguageSet _set;
	
	
	//
	//TEXTS
	//
	
	
	/**
	 * Returns the given text from the language file. If it doesn't exist in the languages file, it will return with an error message.
	 * @param keyword
	 * @return
	 */
	public String getText (String keyword) {
		// _set is assigned only by fromLanguage, so managers built any other way throw here;
		// fromLanguage never leaves it null.
		TextNode tn = _set.getNode(keyword);
		if (tn != null) {
			return tn.text;
		}
		// A missing key yields a visible red placeholder instead of null, so callers can always
		// send the result.
		return "§c<missing language text: §f" + keyword + "§c>";
	}
	/**
	 * Returns the given text node from the language file.
	 * @param keyword
	 * @return
	 */
	public TextNode getNode (String keyword) {
		// LanguageSet.getNode returns a copy, so editing the result does not change the set; use
		// setNode for that.
		return _set.getNode(keyword);
	}
	/**
	 * Sets the value of a text (node). The node will be looked for in the loaded language set. 
	 * If <code>createIfNotExists</code> is false and no such node is found, nothing is modified.
	 * @param keyword
	 * @param text
	 * @param createIfNotExists
	 * @return
	 */
	public boolean setNode (String keyword, String text, boolean createIfNotExists) {
		return _set.setNode(keyword, text, createIfNotExists);
	}

	/**
	 * Returns a new array of all nodes in the language file.
	 * @return
	 */
	public TextNode[] getAllNodes () {
		// A new array is returned, but its elements are the same node objects held by the set.
		List<TextNode> _nodes = _set.getNodes();
		TextNode[] nodes = new TextNode[_nodes.size()];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = _nodes.get(i);
		}
		return nodes;
	}

	
	private List<TextNode> _permNodes = Lists.newArrayList();
	/**
	 * Returns the no-perm node. It is a text node which is displayed to user, when he does not have permission to do something.
	 * @param keyword The keyword of the no-perm. node, without the prefix 'no-perm-'
	 * @return
	 */
	public TextNode getNoPermNode (String keyword) {
		for (TextNode tn : _permNodes) {
			if (tn.keyword.equals(keyword)) {
				return tn;
			}
		}
		return null;
	}
	/**
	 * Returns the no-perm text. It is a text which is displayed to user, when he does not have permission to do something.
	 * @param keyword
	 * @return
	 */
	public String getNoPermText (String keyword) {
		TextNode tn = getNoPermNode(keyword);
		if (tn != null) {
			return tn.text;
		}
		return "§c<missing no permission text: §f" + keyword + "§c>";
	}

	
	private List<TextNode> _errorNodes = Lists.newArrayList();
	/**
	 * Returns the error node object. It is a text which is displayed to user when an error happens during a command.
	 * @param keyword
	 * @return
	 */
	public TextNode getErrorNode (String keyword) {
		for (TextNode tn : _errorNodes) {
			if (tn.keyword.equals(keyword)) {
				return tn;
			}
		}
		return null;
	}
	/**
	 * Returns the error text. It is a text which is displayed to user when an error happens during a command.
	 * @param keyword
	 * @return
	 */
	public String getErrorText (String keyword) {
		TextNode tn = getErrorNode(keyword);
		if (tn != null) {
			return tn.text;
		}
		return "§c<missing error text: §f" + keyword + "§c>";
	}
	
	
	/**
	 * Public and returned directly; changes made through it affect this manager.
	 */
	public List<TextPage> _textPages = Lists.newArrayList();
	/**
	 * Returns the list of text pages in the language file.
	 * @return
	 */
	public List<TextPage> getTextPages () {
		return _textPages;
	}
	
	/**
	 * Shows the given text page. It returns true if successful, and returns false if the page was not found or displaying the page was not possible.
	 * @param target The player to display the message tp.
	 * @param pageTitle The title of the text page.
	 * @return
	 */
	public boolean showTextPage (CommandSender target, String pageTitle) {
		TextPage tp = getTextPage(pageTitle);
		if (tp != null) {
			tp.show(target);
			return true;
		}
		target.sendMessage("§c<missing text page: §f" + pageTitle + "§c>");
		return false;
	}
	/**
	 * Returns the specified text page object, if it was found.
	 * @param title The title of the text page to search for.
	 * @return
	 */
	public TextPage getTextPage (String title) {
		for (TextPage tp : _textPages) {
			// Page titles match case-insensitively, unlike no-perm and error keywords.
			if (tp.getTitle().equalsIgnoreCase(title)) {
				return tp;
			}
		}
		return null;
	}
	/**
	 * Adds a line to a text page. If the text page was not found, it creates it, or returns false.
	 * @param page The name of the text page.
	 * @param line The line of text to add to the text page.
	 * @param createIfNotExists Is it ok to create a new text page, if it does not exist.
	 * @return Returns true if operation was successful, that is, if a text page was found.
	 */
	protected boolean addLineToTextPage (String page, String line, boolean createIfNotExists) {
		TextPage tp = getTextPage(page);
		if (tp == null) {
			if (createIfNotExists == true) {
				tp = new TextPage(page);
				addTextPage(tp);
			} else {
				return false;
			}
		}
		tp.addLine(line);
		return true;
	}
	/**
	 * Registers a text page to the text page list.
	 * @param tp
	 */
	private void addTextPage (TextPage tp) {
		// TextPage has no equals, so this is an identity check. Callers look the title up with
		// getTextPage first to avoid duplicate titles.
		if (!_textPages.contains(tp)) {
			_textPages.add(tp);
		}
	}

	
	
	
	/**
	 * Returns an array of keywords the language file contains.
	 */
	public String[] getKeywords () {
		return _set.getKeywords();
	}
	
	
	
	/**
	 * Creates a language manager using the given language set. Returns null if the set is null. Creates the error, no-perm nodes and text pages from the content of the language set.
	 * @param language
	 * @return
	 */
	public static LanguageManager fromLanguage (LanguageSet language) {
		if (language == null) {
			return null;
		}
		LanguageManager lm = new LanguageManager();
		List<TextNode> nodes = language.getNodes();
		// Matched nodes are removed from this copy rather than from the list being iterated, which
		// avoids a ConcurrentModificationException. Afterwards it holds only the nodes that were
		// not sorted out below.
		List<TextNode> _nodes = Lists.newArrayList(nodes);
		
		int perm = 0;
		int error = 0;
		
		for (TextNode node : nodes) {
			// Every "page-" line adds a line to the page named by the rest of the keyword, in file
			// order. For example, two "page-help" lines build a two-line page titled "help". The
			// prefix test is case-sensitive.
			if (node.keyword.startsWith("page-")) {
				String page = node.keyword.substring(5);
				TextPage tp = lm.getTextPage(page);
				if (tp == null) {
					tp = new TextPage(page);
					lm.addTextPage(tp);
				}
				tp.addLine(node.text);
				_nodes.remove(node);
			} else if (node.keyword.startsWith("no-perm-")) {
				// The keyword is rewritten on the shared node object, e.g. "no-perm-rank" becomes
				// "rank". getNoPermNode matches this stripped keyword case-sensitively.
				node.keyword = node.keyword.substring(8);
				lm._permNodes.add(node);
				_nodes.remove(node);
				perm++;
			} else if (node.keyword.startsWith("error-")) {
				// Same in-place stripping as for no-perm, e.g. "error-usage" becomes "usage".
				// Lookup in getErrorNode is case-sensitive.
				node.keyword = node.keyword.substring(6);
				lm._errorNodes.add(node);
				error++;
				_nodes.remove(node);
			} else if (node.keyword.equalsIgnoreCase("replace-in-console")) {
				// Each pass handles one bracket pair and drops the text up to its ']'. For
				// example, "[a:b] [c : d]" yields a→b and c→d. The loop stops once no '[' is left
				// or the first ']' comes before the first '['. The node stays in the set with only
				// the unconsumed tail as its text.
				while (node.text.contains("[") && (node.text.indexOf("]") > node.text.indexOf("["))) {
					String snipet = node.text.substring(node.text.indexOf("[") + 1, node.text.indexOf("]"));
					if (snipet.contains(":")) {
						// The pair splits at the first colon, so the replacement may itself
						// contain colons. Snippets without a colon are skipped.
						lm.replaceInConsole.add(new TextNode(snipet.substring(0, snipet.indexOf(":")).trim(), snipet.substring(snipet.indexOf(":") + 1).trim()));
					}
					node.text = node.text.substring(node.text.indexOf("]") + 1);
				}
			}
		}
		
		lm._set = new LanguageSet(_nodes);
		if (RankerAPI.getAPI().isDebugEnabled()) {
			ConsoleCommandSender ccs = Bukkit.getConsoleSender();
			ccs.sendMessage("[§bRanker§7>language] §bLoaded:");
			ccs.sendMessage("[§bRanker§7>language] §b  " + perm + " no-perm nodes");
			ccs.sendMessage("[§bRanker§7>language] §b  " + error + " error nodes");
			ccs.sendMessage("[§bRanker§7>language] §b  " + _nodes.size() + " other nodes");
			// Pads the count to two digits: 3 prints as "03", while 12 stays "12".
			String pageNum = lm.getTextPages().size() + "";
			if (pageNum.length() == 1) {
				pageNum = '0' + pageNum;
			}
			ccs.sendMessage("[§bRanker§7>language] §b  " + pageNum + " pages");
		}
		return lm;
	}
	
	/**
	 * Replaces the specified keywords in a given string, according to the language.yml file.
	 * Each [text1:text2] pair of the replace-in-console node replaces text1 with text2.
	 * @param string
	 * @return
	 */
	public String replaceInConsole (String string) {
		for (TextNode tn : replaceInConsole) {
			// Pairs are applied in file order, each to the output of the previous one, so a later
			// pair can rewrite text inserted by an earlier pair.
			string = string.replace(tn.keyword, tn.text);
		}
		return string;
	}
	private List<TextNode> replaceInConsole = Lists.newArrayList();
}
