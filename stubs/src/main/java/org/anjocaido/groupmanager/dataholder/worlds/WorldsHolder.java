// Stand-in for GroupManager's WorldsHolder (not its real code): every world shares the one data holder.
package org.anjocaido.groupmanager.dataholder.worlds;

import org.anjocaido.groupmanager.dataholder.OverloadedWorldHolder;
import org.bukkit.entity.Player;

public class WorldsHolder {
    private final OverloadedWorldHolder data;

    public WorldsHolder(OverloadedWorldHolder data) { this.data = data; }

    public OverloadedWorldHolder getWorldData(Player player) { return data; }
    public OverloadedWorldHolder getWorldData(String world) { return data; }
    public OverloadedWorldHolder getDefaultWorld() { return data; }
}
