package hu.telnero.ranker.language;

import hu.telnero.ranker.RankerPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * Holds one shared manager for static access. Every method falls back to a placeholder, false or
 * the unchanged input while none is set.
 */
public class RankerLanguageManager {
	
	
	/**
	 * The language manager which is used.
	 */
	private static LanguageManager _manager = null;
	
	
	//
	//TEXTS
	//
	
	
	/**
	 * Returns the given text from the language file. If it doesn't exist in the languages file, it will return with an error message.
	 * @param keyword The keyword of the text to find.
	 */
	public static String getText (String keyword) {
		// Unlike LanguageManager, this returns a placeholder instead of failing when no manager is
		// set up.
		if (_manager != null) {
			return _manager.getText(keyword);
		} else {
			return "§c<no language manager set up>";
		}
	}
	/**
	 * Returns the no-perm text. It is a text which is displayed to user, when he does not have permission to do something.
	 * @param keyword
	 * @return
	 */
	public static String getNoPermText (String keyword) {
		if (_manager != null) {
			return _manager.getNoPermText(keyword);
		} else {
			return "§c<no language manager set up>";
		}
	}
	/**
	 * Returns the error text. It is a text which is displayed to user when an error happens during a command.
	 * @param keyword
	 * @return
	 */
	public static String getErrorText (String keyword) {
		if (_manager != null) {
			return _manager.getErrorText(keyword);
		} else {
			return "§c<no language manager set up>";
		}
	}
	/**
	 * Shows the given text page. It returns true if successful, and returns false if the page was not found or displaying the page was not possible.
	 * @param target The player or console to display the message tp.
	 * @param page The title of the text page.
	 * @return
	 */
	public static boolean showTextPage (CommandSender target, String page) {
		if (_manager != null) {
			return _manager.showTextPage(target, page);
		}
		return false;
	}
	
	
	
	/**
	 * Creates a language manager using the given language set. It will be the language manager which is used, if the unlock password matches.
	 * @param language The language-set the manager needs to reflect.
	 * @param password The unlock password.
	 * @return Returns true if the manager was set up. If the password does not match, it leaves the current language manager unchanged, and returns false.
	 */
	public static boolean setUp (LanguageSet language, String password) {
		// Only a matching unlock password replaces the manager. A null language still returns true
		// but leaves _manager null, so isLoaded() becomes false.
		if (password.equals("A kitüntetéseket ki kell érdemelni!")) {
			_manager = LanguageManager.fromLanguage(language);
			return true;
		}
		return false;
	}
	
	/**
	 * Replaces the specified keywords in a given string, according to the language.yml file.
	 * Each [text1:text2] pair of the replace-in-console node replaces text1 with text2.
	 * @param string
	 * @return
	 */
	public static String replaceInConsole (String string) {
		if (_manager != null) {
			return _manager.replaceInConsole(string);
		}
		return string;
	}
	
	
	
	
	
	
	
	
	
	/**
	 * Checks if the language manager is set up. If so, then the language file was probably successfully loaded.
	 * @return Returns true, if the language manager is not null, so it should have been successfully set up.
	 */
	public static boolean isLoaded () {
		if (_manager != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Takes the selected language from the plugin resources and the identifier letters of the language, and loads the language file into the plugin folder.
	 * @param plugin The plugin companion of the language to select.
	 * @param language The identifier letters of the selected language. For ex.: en, hu
	 * @return
	 */
	public static boolean selectResourceLanguage (RankerPlugin plugin, String language) {
		String resFileName = null;
		// Only "hu" and "en" are recognised; anything else returns false without touching any
		// files.
		if (language.equalsIgnoreCase("hu")) {
			resFileName = "lang-hu.yml";
		} else if (language.equalsIgnoreCase("en")) {
			resFileName = "lang-en.yml";
		}
		if (resFileName != null) {
			plugin.saveResource(resFileName, true);
			File newLangF = new File(plugin.Folder + "/" + resFileName);
			// saveResource overwrites any existing copy; a missing file afterwards means the
			// resource could not be written.
			if (!newLangF.exists()) {
				return false;
			}
			File langF = new File(plugin.Folder + "/language.yml");
			if (langF.exists()) {
				int i = 1;
				String numS;
				File oldF;
				new File(plugin.Folder + "/backup").mkdirs();
				// Backups are numbered 01 to 99; for example, i = 7 gives "language_old_07". If
				// every slot is taken or the rename fails, the current file is deleted below
				// without a backup.
				for (; i < 100; i++) {
					numS = i + "";
					if (numS.length() == 1) {
						numS = "0" + numS;
					}
					oldF = new File(plugin.Folder + "/backup/language_old_" + numS);
					if (!oldF.exists()) {
						langF.renameTo(oldF);
						break;
					}
				}
			}
			if (langF.exists()) {
				langF.delete();
			}
			newLangF.renameTo(langF);
			
			// fromFile never returns null, so setUp is always attempted, even with an empty set
			// after a failed read.
			LanguageSet ls = LanguageSet.fromFile(null, plugin.Folder + "/language.yml");
			if (ls != null) {
				return setUp(ls, "A kitüntetéseket ki kell érdemelni!");
			}
		}
		return false;
	}
	
	/**
	 * Returns a list of the titles of the loaded text pages, or an empty list if any error occurs.
	 * @return
	 */
	public static List<String> getPages () {
		if (_manager != null) {
			List<TextPage> pages = _manager._textPages;
			List<String> titles = new ArrayList<String>();
			if (pages != null) {
				for (TextPage page : pages) {
					titles.add(page.getTitle());
				}
			} else {
				return new ArrayList<String>();
			}
			return titles;
		} else {
			return new ArrayList<String>();
		}
	}
}
