/*
 * Bukkit plugin entry point: onEnable records the absolute data folder path, keeps the first
 * enabled instance in a static field and builds the RankerCore that other code reaches through
 * getCore. onDisable runs the stop autosave, unless ReloadOnTheHorizon was called before it; in
 * that case it may write a backup under the backup/reload subfolder. getPlugin hands out the
 * stored instance only for one fixed phrase.
 */
package hu.telnero.ranker;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class RankerPlugin extends JavaPlugin {
	
	private RankerCore _core;
	public RankerCore getCore()
	{
		return this._core;
	}
	private final String _version = "Beta 1.2";
	public final String getVersion()
	{
		return this._version;
	}
	
	public String Folder;
	
	private boolean isReloading = false;
	public void ReloadOnTheHorizon()
	{
		this.isReloading = true;
	}
	
	private static RankerPlugin _registeredPlugin;

	@Override
	public void onEnable()
	{
		Folder = this.getDataFolder().getAbsolutePath();
		// Only the first enabled instance is kept; a later onEnable on another instance builds its
		// own core but leaves the static field unchanged.
		if(_registeredPlugin == null)
			_registeredPlugin = this;
		
		this._core = new RankerCore(this);
	}
	
	@Override
	public void onDisable()
	{
		if(!this.isReloading)
			this._core.getAPI().autoSave("call(autosave.stop)", "");
		else
		{
			if(this._core.Config.autoSaveBackupOnReload)
			{
				if(this._core.getAPI().saveAll(Bukkit.getConsoleSender(), "Backup saved on reload", Folder + "/backup/reload"))
					RankerCore.logMessage("Reload backup successfully saved.");
				else
					RankerCore.logMessage("Failed to save the reload backup", 'c');
			}
		}
	}
	
	public void reload()
	{
	}
	
	public File getRootFolder()
	{
        return getDataFolder();
    }
	
	/**
	 * The phrase comparison ignores case; any other text returns null.
	 */
	public static RankerPlugin getPlugin(String password)
	{
		if(password.equalsIgnoreCase("kérek szépen egy kasumpit"))
			return _registeredPlugin;
		else
			return null;
	}
}
