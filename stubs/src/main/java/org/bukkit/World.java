// Stand-in for Bukkit's World (not the real Bukkit API): the stand-in server has one world, "world".
package org.bukkit;

public class World {
    private final String name;

    public World(String name) { this.name = name; }

    public String getName() { return name; }
}
