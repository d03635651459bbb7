// Stand-in for PlayTime's DataHandler (not its real code): the stored minutes plus the whole minutes online since joining.
package com.rogue.playtime.data;

import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import standin.NamedNumbers;

public class DataHandler implements Listener {
    private final NamedNumbers stored;
    private final Map<String, Long> joined = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public DataHandler(NamedNumbers stored) { this.stored = stored; }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        joined.put(event.getPlayer().getName(), System.currentTimeMillis());
    }

    /** Whole minutes of "playtime" for the player. */
    public int getValue(String data, String username) {
        Long since = Bukkit.getPlayer(username) == null ? null : joined.get(username);
        long online = since == null ? 0 : (System.currentTimeMillis() - since) / 60000;
        return (int) (stored.get(username) + online);
    }
}
