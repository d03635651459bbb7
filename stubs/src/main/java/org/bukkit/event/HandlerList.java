// Stand-in for Bukkit's HandlerList (not the real Bukkit API): the stand-in PluginManager finds handlers by parameter type.
package org.bukkit.event;

public class HandlerList {
}
