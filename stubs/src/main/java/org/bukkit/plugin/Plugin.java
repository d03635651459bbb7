// Stand-in for Bukkit's Plugin (not the real Bukkit API).
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    String getName();
    boolean isEnabled();
    File getDataFolder();
}
