// Stand-in for a Bukkit server (not CraftBukkit or any real server): runs in the current folder, loads the stand-in
// plug-ins and ./plugins/*.jar, and reads console lines from standard input (see the README for the lines it takes).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public class Server {
    /** "<name>: <command line>", a line typed by an online player. */
    private static final Pattern PLAYER_LINE = Pattern.compile("\\s*(\\w+):\\s*(.*)");

    private final File folder;
    private final PrintStream out;
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final ServicesManager servicesManager = new ServicesManager();
    /**
     * Always the single world "world"; a real server loads its worlds from its folder and
     * server.properties.
     */
    private final List<World> worlds = List.of(new World("world"));
    private final Map<String, Player> players = new LinkedHashMap<>();
    /**
     * Held in memory only; a real server keeps operators in ops.json across restarts.
     */
    private final Set<String> ops = new HashSet<>();
    private PluginManager pluginManager;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server(new File("").getAbsoluteFile(), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (!server.handle(line)) return;
        }
        server.handle("stop");
    }

    /** Loads and enables the stand-in plug-ins, then the jars of ./plugins/. */
    public void start() {
        Bukkit.setServer(this);
        pluginManager = new PluginManager(new File(folder, "plugins"));
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
        print("Done. Type \"stop\" to stop the server.");
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean handle(String line) {
        if (line.isBlank()) return true;
        // Fired for every non-blank line, including player lines such as "Alex: rank"; a real
        // server fires this event only for console commands.
        pluginManager.callEvent(new ServerCommandEvent(console, line.trim()));
        String[] words = line.trim().split(" +");
        String first = words[0].toLowerCase();
        if (first.equals("stop")) {
            print("Stopping the server");
            pluginManager.disablePlugins();
            return false;
        } else if (first.equals("reload")) {
            pluginManager.disablePlugins();
            start();
        } else if (first.equals("tab")) {
            tab(line.replaceFirst("^\\s*tab ?", ""));
        } else if (words.length == 2 && first.equals("join")) {
            Player player = new Player(words[1]);
            players.put(words[1].toLowerCase(), player);
            print(words[1] + " joined the game");
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (words.length == 2 && first.equals("quit")) {
            print(players.remove(words[1].toLowerCase()) != null ? words[1] + " left the game" : "No player online named " + words[1]);
        } else if (words.length == 2 && first.equals("op")) {
            ops.add(words[1].toLowerCase());
            print("Made " + words[1] + " a server operator");
        } else if (words.length == 3 && first.equals("xp") && getPlayer(words[1]) != null && words[2].matches("\\d+")) {
            getPlayer(words[1]).setLevel(Integer.parseInt(words[2]));
            print(words[1] + " is now at level " + words[2]);
        } else {
            Matcher m = PLAYER_LINE.matcher(line);
            if (!m.matches()) {
                dispatchCommand(console, line);
            } else if (getPlayer(m.group(1)) == null) {
                print("No player online named " + m.group(1));
            } else {
                dispatchCommand(getPlayer(m.group(1)), m.group(2));
            }
        }
        return true;
    }

    /** Prints the suggestions for "[<name>:] <command line>"; a null answer gives the online player names. */
    private void tab(String line) {
        CommandSender sender = console;
        Matcher m = PLAYER_LINE.matcher(line);
        if (m.matches() && getPlayer(m.group(1)) != null) {
            sender = getPlayer(m.group(1));
            line = m.group(2);
        }
        String[] words = line.split(" ", -1);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        PluginCommand command = pluginManager.getCommand(words[0]);
        List<String> suggestions = command == null ? new ArrayList<>() : command.tabComplete(sender, words[0], args);
        if (suggestions == null) {
            String typed = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
            suggestions = players.values().stream().map(Player::getName).filter(n -> n.toLowerCase().startsWith(typed)).toList();
        }
        print(suggestions.toString());
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split(" +");
        PluginCommand command = pluginManager.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace(out);
            return false;
        }
    }

    public void print(String message) {
        out.println(message);
        out.flush();
    }

    public PrintStream getOut() { return out; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public List<World> getWorlds() { return worlds; }
    /**
     * Matches the whole name regardless of case; a real server's getPlayer also accepts a unique
     * prefix of an online player's name.
     */
    public Player getPlayer(String name) { return players.get(name.toLowerCase()); }
    public boolean isOp(String name) { return ops.contains(name.toLowerCase()); }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayer(name);
        return player != null ? player : new OfflinePlayer(name);
    }

    public Set<OfflinePlayer> getOperators() {
        Set<OfflinePlayer> operators = new HashSet<>();
        for (String name : ops) operators.add(getOfflinePlayer(name));
        return operators;
    }
}
