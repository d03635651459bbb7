package hu.telnero.ranker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.bukkit.Server;

/**
 * The stand-in server on a folder, with Ranker's jar (made from target/classes) in its plugins/, as an admin runs it:
 * console and player lines in, console output and files out.
 */
final class TestServer {
    /** Guest (GroupManager's default) < Member (1 hour played) < Vip (200, needs Member). */
    static final String RANKS = "#Guest\nlink: gm:Guest\n\n#Member\nlink: gm:Member\ntime: 1h\n\n"
        + "#Vip\nlink: gm:Vip\ncost: 200\nrequired ranks: [Member]\n\n#rankvalues: Guest < Member < Vip\n";

    private final File folder;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Server server;
    private int read;

    TestServer(File folder) {
        this.folder = folder;
    }

    /** The ranks above, GroupManager's groups Guest, Member, Vip, PlayTime and Vault selected; Alex played 90 minutes and has 500. */
    static TestServer withRanks(File folder) {
        return new TestServer(folder).write("plugins/Ranker/ranks.java", RANKS)
            .write("plugins/Ranker/config.java", "time-manager: PlayTime\nmoney-manager: Vault\n")
            .write("plugins/GroupManager/groups.txt", "Guest\nMember\nVip\n")
            .write("plugins/PlayTime/playtime.txt", "Alex: 90\n")
            .write("plugins/Vault/balances.txt", "Alex: 500\n");
    }

    /** Fails unless the output holds every part. */
    static void has(String out, String... parts) {
        for (String part : parts) assertTrue(part + " in:\n" + out, out.contains(part));
    }

    TestServer write(String path, String content) {
        try {
            File file = new File(folder, path);
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), content);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** A file of the server folder with its line ends as "\n", or null when missing. */
    String file(String path) {
        try {
            File file = new File(folder, path);
            return file.exists() ? Files.readString(file.toPath()).replace('\r', '\n') : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the Watcher plug-in, made from the tests' classes, in a jar of its own beside Ranker's. */
    TestServer withWatcher() {
        jar("Watcher", "target/test-classes", path -> path.endsWith("Watcher.class"),
            "name: Watcher\nmain: hu.telnero.ranker.Watcher\nsoftdepend: [Ranker]\ncommands:\n  watch:\n");
        return this;
    }

    /** Writes plugins/<name>.jar of the kept files under root, and of the plugin.yml given, if any. */
    private void jar(String name, String root, Predicate<Path> keep, String pluginYml) {
        new File(folder, "plugins").mkdirs();
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(new File(folder, "plugins/" + name + ".jar").toPath()));
             Stream<Path> files = Files.walk(Path.of(root))) {
            for (Path path : (Iterable<Path>) files.filter(Files::isRegularFile).filter(keep)::iterator) {
                jar.putNextEntry(new JarEntry(Path.of(root).relativize(path).toString().replace('\\', '/')));
                jar.write(Files.readAllBytes(path));
            }
            if (pluginYml != null) {
                jar.putNextEntry(new JarEntry("plugin.yml"));
                jar.write(pluginYml.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server and returns what it printed. */
    String start() {
        jar("Ranker", "target/classes", path -> true, null);
        server = new Server(folder, new PrintStream(bytes, true, StandardCharsets.UTF_8));
        server.start();
        return run();
    }

    /** Types the lines at the console and returns what the server printed, which must hold no missing text or error. */
    String run(String... lines) {
        for (String line : lines) server.handle(line);
        String all = bytes.toString(StandardCharsets.UTF_8);
        String out = all.substring(read);
        read = all.length();
        for (String fault : new String[] { "<missing", "<no language", "internal error", "Could not pass", "Error occurred" })
            assertFalse(out, out.contains(fault));
        return out;
    }
}
