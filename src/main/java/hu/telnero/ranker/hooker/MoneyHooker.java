/*
 * Discovers the Vault, Essentials and iConomy economy plugins, wraps each one found in a
 * MoneyHandler and keeps them in a list, from which tryToSelect picks the active handler by name.
 * Per-plugin flags let HookUnhookedPlugins be called repeatedly: a plugin is added once, and one
 * not yet hooked is tried again on the next call. getSelected stays null until a tryToSelect call
 * succeeds.
 */
package hu.telnero.ranker.hooker;

import com.earth2me.essentials.Essentials;
import com.google.common.collect.Lists;
import com.iCo6.iConomy;

import hu.telnero.ranker.handler.money.MoneyHandler;
import hu.telnero.ranker.handler.money._EssentialsHandler;
import hu.telnero.ranker.handler.money._VaultHandler;
import hu.telnero.ranker.handler.money._iConomyHandler;

import java.util.List;

import net.milkbowl.vault.Vault;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;

public class MoneyHooker {

    private HookCore _core;

    public MoneyHooker(HookCore core)
    {
        _core = core;
    }

    /*
    Main usage
     */
    private List<MoneyHandler> _moneyHandlers = Lists.newArrayList();
    public List<MoneyHandler> getMoneyHandlers() { return _moneyHandlers;}

    /*
    Hooked plugins..
     */
    private boolean hookedVault = false;
    private boolean hookedEssentials = false;
    private boolean hookediConomy = false;

    public void HookUnhookedPlugins()
    {
        /*
        Try to connect to vault.
         */
        if(!hookedVault) {
            // Vault only has to be installed, not enabled. Its handler is built from the Vault
            // service registration rather than from the plugin instance.
            if (Bukkit.getServer().getPluginManager().getPlugin("Vault") != null) {
                RegisteredServiceProvider<Vault> vaultPlugin = Bukkit.getServicesManager().getRegistration(Vault.class);
                if (vaultPlugin != null) {
                    MoneyHandler vault;
                    try {
                        vault = new _VaultHandler(vaultPlugin.getProvider());
                    } catch (Exception ex) {
                        // A failing handler constructor returns from the whole method, so the
                        // Essentials and iConomy checks are not reached on this call. The flag
                        // stays false, and the next call tries Vault again.
                        return;
                    }
                    _moneyHandlers.add(vault);
                    hookedVault = true;
                    _core.getPluginCore().debugMessage("§2Vault hooked!");
                } else {
                    // This is the only branch that logs a failure. hookedVault stays false, so the
                    // registration lookup is repeated on every later call.
                    _core.getPluginCore().debugMessage("§4Failed to hook into Vault.");
                }
            }
        }

        /*
        Try to connect to Essentials.
         */
        if(!hookedEssentials) {
            Plugin essentialsPlugin = Bukkit.getPluginManager().getPlugin("Essentials");
            if ((essentialsPlugin != null) && (essentialsPlugin.isEnabled())) {
                // A plugin registered under this name that is not the Essentials class is skipped
                // without a message and stays unhooked.
                if (essentialsPlugin instanceof Essentials) {
                    MoneyHandler essentials;
                    try {
                        essentials = new _EssentialsHandler(essentialsPlugin);
                    } catch (Exception ex) {
                        return;
                    }
                    _moneyHandlers.add(essentials);
                    hookedEssentials = true;
                    _core.getPluginCore().debugMessage("§2Essentials hooked!");
                }
            }
        }

        /*
        Try to connect to iConomy
         */
        if(!hookediConomy) {
            Plugin iconomyPlugin = Bukkit.getPluginManager().getPlugin("iConomy");
            if ((iconomyPlugin != null) && (iconomyPlugin.isEnabled())) {
                // This check guards the cast to iConomy in the handler construction below.
                if (iconomyPlugin instanceof iConomy) {
                    MoneyHandler iconomy;
                    try {
                        iconomy = new _iConomyHandler((iConomy)iconomyPlugin);
                    } catch (Exception ex) {
                        return;
                    }
                    _moneyHandlers.add(iconomy);
                    hookediConomy = true;
                    _core.getPluginCore().debugMessage("§2iConomy hooked!");
                }
            }
        }
    }

    public boolean tryToSelect(String pluginName)
    {
        MoneyHandler selected = null;
        // Both comparisons ignore case, so the first handler whose name matches breaks the loop;
        // for example, "VAULT" and "vault" both match a handler named "Vault".
        String pn = pluginName.toLowerCase();

        for(MoneyHandler mh : _moneyHandlers) {
            if(mh.getName().toLowerCase().equalsIgnoreCase(pn)) {
                selected = mh;
            }
            if(mh.getName().toLowerCase().equalsIgnoreCase(pluginName)) {
                selected = mh;
                break;
            }
        }

        // When no handler matches, the earlier selection is kept and false is returned.
        if(selected != null) {
            _selected = selected;
            return true;
        }else
            return false;
    }
    /*
        Selected to use.
         */
    private MoneyHandler _selected = null;
    public MoneyHandler getSelected() { return _selected; }

}
