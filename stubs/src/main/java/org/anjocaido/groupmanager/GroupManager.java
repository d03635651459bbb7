// Stand-in for the GroupManager plug-in (not its real code): one world's groups, the lines of
// plugins/GroupManager/groups.txt (the first is the default group; "Default" alone without the file).
// Console commands: manuadd <player> <group>, manwhois <player>.
package org.anjocaido.groupmanager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.anjocaido.groupmanager.data.Group;
import org.anjocaido.groupmanager.data.User;
import org.anjocaido.groupmanager.dataholder.OverloadedWorldHolder;
import org.anjocaido.groupmanager.dataholder.worlds.WorldsHolder;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class GroupManager extends JavaPlugin {
    private WorldsHolder worldsHolder;

    public WorldsHolder getWorldsHolder() { return worldsHolder; }

    @Override
    public void onEnable() {
        // Real GroupManager reads groups.yml per world, with inheritance and permissions; this
        // stub takes plain group names from groups.txt.
        File file = new File(getDataFolder(), "groups.txt");
        List<String> groups = new ArrayList<>();
        try {
            if (file.exists()) Files.readAllLines(file.toPath()).stream().map(String::trim).filter(s -> !s.isEmpty()).forEach(groups::add);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        if (groups.isEmpty()) groups.add("Default");
        worldsHolder = new WorldsHolder(new OverloadedWorldHolder(groups));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        OverloadedWorldHolder data = worldsHolder.getDefaultWorld();
        // Unlike GroupManager, the sender's permissions are never checked, so any sender may move
        // any player.
        if (command.getName().equals("manuadd") && args.length == 2) {
            Group group = data.getGroup(args[1]);
            if (group == null) {
                sender.sendMessage("The group " + args[1] + " does not exist.");
            } else {
                data.getUser(args[0]).setGroup(group);
                sender.sendMessage("You changed player " + args[0] + " group to " + group.getName() + ".");
            }
        } else if (command.getName().equals("manwhois") && args.length == 1) {
            User user = data.getUser(args[0]);
            sender.sendMessage("Name: " + user.getName() + "  Group: " + user.getGroupName());
        } else {
            sender.sendMessage("Usage: /manuadd <player> <group>, /manwhois <player>");
        }
        return true;
    }
}
