/*
 * Listens to Ranker's events and answers its command by reading Ranker's API, printing plain lines
 * that the tests pick out by their "gained: ", "checked: " and "ranks: " prefixes. onEnable
 * registers it as its own listener; without that no event reaches its handlers.
 */
package hu.telnero.ranker;

import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import hu.telnero.ranker.data.Rank;
import hu.telnero.ranker.event.PlayerCheckedEvent;
import hu.telnero.ranker.event.PlayerGainedRankEvent;

/** Another plug-in, in its own jar beside Ranker's: "watch" lists the ranks of Ranker's API, and it prints the events it hears. */
public class Watcher extends JavaPlugin implements Listener {
    @Override
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    /**
     * Answers any command the same way, and fetches RankerAPI on each call, so the list follows a
     * core reboot.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        sender.sendMessage("ranks: " + RankerAPI.getAPI().getRanks().stream().map(Rank::getTitle).collect(Collectors.joining(" ")));
        return true;
    }

    @EventHandler
    public void gained(PlayerGainedRankEvent e) {
        // Printed at the console, so the line lands in TestServer's output whoever caused the
        // event.
        Bukkit.getConsoleSender().sendMessage("gained: " + e.getPlayerName() + " " + e.getRankTitle() + " bought=" + e.isBought());
    }

    @EventHandler
    public void checked(PlayerCheckedEvent e) {
        Bukkit.getConsoleSender().sendMessage("checked: " + e.getPlayer().getName() + " onJoin=" + e.checkedOnJoin());
    }
}
