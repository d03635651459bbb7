/*
 * Checks the rank and ranker commands against the three ranks of TestServer.withRanks, with Alex
 * already joined, so he holds Guest and Member but not Vip. Lines prefixed "Alex: " run as that
 * player and the rest at the console, which matters because admin details, in-game-only commands
 * and permissions depend on the sender. Where a command edits a rank, the test also reads
 * plugins/Ranker/ranks.java straight back, since rank edits are saved as they happen. The last
 * test starts a separate server from a hand-written ranks file to see how wrong lines and rank
 * values are reported and written back.
 */
package hu.telnero.ranker;

import static hu.telnero.ranker.TestServer.has;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rank commands, help, tab completion, the ranks file and the error paths, on the ranks of TestServer. */
public class RankCommandTest {
    /**
     * A fresh folder for each test, so edits to the ranks file never leak into another test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Replaced before each test by start.
     */
    private TestServer s;

    /**
     * Runs before each test; the join gives Alex Guest from his group and Member from his 90
     * minutes.
     */
    @Before
    public void start() {
        s = TestServer.withRanks(dir.getRoot());
        s.start();
        s.run("join Alex");
    }

    @Test
    public void aboutShowsTheCoreSectionToAdminsOnly() {
        // A player sees only the help pointer; the "Plugin core" line is shown at the console
        // alone.
        has(s.run("Alex: rank"), "[to Alex] §6For help type /ranker help");
        assertFalse(s.run("Alex: ranker").contains("Plugin core"));
        has(s.run("ranker"), "For help type /ranker help", "Plugin core: /ranker core");
    }

    @Test
    public void listShowsOwnRanksThenAllRanks() {
        // The player's list shows his own ranks, so Vip is missing; "all" adds the others in
        // another colour, and the console lists show each rank's link.
        String own = s.run("Alex: rank list");
        has(own, "§6  -Guest", "§6  -Member");
        assertFalse(own.contains("-Vip"));
        has(s.run("Alex: ranks"), "§6  -Member");
        has(s.run("Alex: rank list all"), "§6  -Member", "§3  -Vip");
        has(s.run("allranks"), "-Vip > gm:Vip");
        has(s.run("ranklist"), "-Guest > gm:Guest");
        // Any word other than "all" after list gives the usage.
        has(s.run("rank list some"), "Usage: /rank list [all]");
    }

    @Test
    public void infoShowsMoreToAdmins() {
        // The player sees the 200 price, while the console also sees the rank value (Guest 0 <
        // Member 1 < Vip 2 gives Vip 2) and the required ranks.
        String player = s.run("Alex: rank info Vip");
        has(player, "Rank: §fVip", "-costs: 200.0$");
        assertFalse(player.contains("Rank value"));
        has(s.run("rankinfo Vip"), "-Rank value: 2", "-Required ranks:", "-Member");
        has(s.run("rank info Member"), "-playtime: 1h 0m 0s");
    }

    @Test
    public void createAddsACommandOnlyRankAndDeleteRemovesItFromPlayers() {
        // A new rank is written as command-only; names clash regardless of case, and '#' is
        // refused because it opens each rank in the ranks file.
        has(s.run("rank create Pro"), "Rank Pro created.");
        assertTrue(s.file("plugins/Ranker/ranks.java").contains("#Pro\ncommand-only"));
        has(s.run("rank create pro"), "The rank pro already exists.");
        has(s.run("rank create A#b"), "Invalid char: '#'");
        s.run("promote Alex Pro");
        // Deleting Pro removes it from Alex's ranks as well as from the file.
        has(s.run("rank delete Pro"), "Rank Pro deleted.");
        assertFalse(s.run("ranker playerinfo Alex").contains("-Pro"));
        assertFalse(s.file("plugins/Ranker/ranks.java").contains("#Pro"));
    }

    @Test
    public void setChangesEachPropertyAndParsesPlayTimes() {
        // Play times mix units: "2 and 1M" reads the bare 2 as seconds and M as a month, "5m" is
        // minutes, "1h 30" reads the bare 30 as seconds, and "12M" rolls over to 1Y; 0 clears the
        // need.
        has(s.run("rank set Vip time 1h 30 min"), "The play time of Vip is set to 1h 30m 0s.");
        assertTrue(s.file("plugins/Ranker/ranks.java").contains("time: 1h 30m 0s"));
        has(s.run("setrank Vip time 2 and 1M"), "set to 1M 0w 0d 0h 0m 2s.");
        has(s.run("rank set Vip time 5m"), "set to 5m 0s.");
        has(s.run("rank set Vip time 1h 30"), "set to 1h 0m 30s.");
        has(s.run("rank set Vip time 12M"), "set to 1Y 0M 0W 0D 0h 0m 0s.");
        has(s.run("rank set Vip time 0"), "The rank Vip needs no play time now.");
        has(s.run("rank set Vip time soon"), "Wrong play time: soon");
        // Price and exp need numbers, a link needs the "gm:" prefix, and commandonly may also be
        // written "co".
        has(s.run("rank set Vip price 300"), "The price of Vip is set to 300.");
        has(s.run("rank set Vip price abc"), "Wrong price: abc");
        has(s.run("rank set Vip xp 5"), "The exp price of Vip is set to 5 levels.");
        has(s.run("rank set Vip xp x"), "Wrong exp value: x");
        has(s.run("rank set Vip link gm:Member"), "The rank Vip is linked to gm:Member.");
        has(s.run("rank set Vip link Member"), "Wrong link: Member");
        has(s.run("rank set Vip commandonly on"), "The rank Vip can be given only by command now.");
        // Turning command-only off reports "bought" while Vip still has a price; once price and
        // exp are cleared, the same change reports "achieved".
        has(s.run("rank set Vip co off"), "The rank Vip can be bought now.");
        has(s.run("rank set Vip co maybe"), "Wrong value for accessible");
        has(s.run("rank set Vip price free"), "The rank Vip is free now.");
        has(s.run("rank set Vip xp 0"), "The rank Vip costs no exp now.");
        has(s.run("rank set Vip co no"), "The rank Vip can be achieved now.");
        has(s.run("rank set Vip color red"), "Unknown property");
        // After the rename the file holds Gold with its link and required ranks but no cost line,
        // since the price was set to free.
        has(s.run("rank set Vip name Gold"), "The rank Vip is renamed to Gold.");
        String file = s.file("plugins/Ranker/ranks.java");
        has(file, "#Gold\nlink: gm:Member\nrequired ranks: [Member]");
        assertFalse(file, file.contains("cost:"));
    }

    @Test
    public void renameCopyAndClear() {
        // Renaming also renames the rank in the players' data.
        has(s.run("rank rename Member Regular"), "The rank Member is renamed to Regular.");
        has(s.run("ranker playerinfo Alex"), "-Regular");
        // A copy keeps the cost; copying onto an existing name or from a missing rank is refused.
        has(s.run("rank copy Vip Gold"), "Rank Vip copied as Gold.");
        has(s.run("rank info Gold"), "-costs: 200.0$");
        has(s.run("rank copy Vip Guest"), "The rank Guest already exists.");
        has(s.run("rank copy Nope X"), "Rank Nope not found.");
        // Only Alex holds Regular, hence 1 player; "#all" clears each rank in turn, after which
        // Alex has none.
        has(s.run("rank clear Regular"), "Rank Regular cleared from 1 players.");
        has(s.run("rank clear #all"), "Rank Guest cleared from 1 players.", "Rank Vip cleared from 0 players.");
        has(s.run("ranker playerinfo Alex"), "No rank yet.");
    }

    @Test
    public void helpShowsTheLanguagePages() {
        // Console help is printed with no § colour codes.
        String console = s.run("ranker help");
        has(console, "Ranker help", "/rank check - get every rank you can achieve now");
        assertFalse(console, console.contains("§"));
        has(s.run("Alex: ranker help link"), "[to Alex] §6Link:");
        has(s.run("ranker help co"), "Command-only:");
        has(s.run("ranker help props"), "  commandonly - on or off");
        has(s.run("ranker help nope"), "No help page called nope.");
    }

    @Test
    public void unknownSubcommands() {
        // The unknown words are echoed back, each in angle brackets.
        has(s.run("rank foo"), "Unknown command: /rank <foo>");
        has(s.run("ranker foo bar"), "Unknown command: /ranker <foo> <bar>");
    }

    @Test
    public void tabCompletion() {
        // "tab" prints the completions for the rest of the line; a trailing space asks for the
        // next argument, and "m" matches Member regardless of case.
        has(s.run("tab rank info "), "[Guest, Member, Vip]");
        has(s.run("tab Alex: rank set m"), "[Member]");
        has(s.run("tab promote "), "[Alex]");
        has(s.run("tab setrank Vip "), "[playtime, price, experience, name, link]");
        has(s.run("tab ranker reload "), "[ranks, players, config]");
        has(s.run("tab ranker help "), "[link, co, props]");
        // An unknown subcommand completes to an empty list.
        has(s.run("tab rank foo "), "[]");
    }

    @Test
    public void developerAndReport() {
        has(s.run("ranker developer"), "Ingame name:");
        // The bare server has no config, so no time or money handler is connected; Bob, not being
        // op, cannot use the core.
        TestServer bare = new TestServer(dir.getRoot().toPath().resolve("bare").toFile());
        bare.start();
        has(bare.run("ranker report"), "Report:", "-No time handler connected", "-No money handler connected");
        bare.run("join Bob");
        has(bare.run("Bob: ranker report"), "You have no permission to use the Ranker core.");
    }

    @Test
    public void errorPaths() {
        has(s.run("rank info Nope"), "Rank Nope not found.");
        has(s.run("promote Alex Nope"), "Rank Nope not found.");
        has(s.run("promote Nobody Vip"), "Player Nobody not found.");
        has(s.run("ranker purge Nobody"), "Player Nobody not found.");
        has(s.run("rank info"), "Usage: /rank info <rank name>");
        has(s.run("demote"), "Usage: /demote <player> <rank>");
        has(s.run("rank set Vip price"), "Usage: /rank set <rank name> <property> <value>");
        // Alex may select his own rank but lacks the admin permissions until he is made op; the
        // console cannot check because it has no rank of its own.
        has(s.run("Alex: rank create X"), "You have no permission to create ranks.");
        has(s.run("Alex: promote Alex Vip"), "You have no permission to promote players.");
        has(s.run("Alex: ranker core"), "You have no permission to use the Ranker core.");
        has(s.run("Alex: rank select Guest"), "You have selected the rank Guest.");
        has(s.run("rank check"), "This command can be used only in game.");
        s.run("op Alex");
        has(s.run("Alex: rank create X"), "[to Alex] §2Rank X created.");
    }

    @Test
    public void ranksFileValuesRelationsAndWrongLines() {
        // Errors by line: 2 has exp "x", 5 a cost "1,5", 6 a time "soon", and 10 an unclosed "[A";
        // D is missing from the rankvalues line.
        TestServer t = new TestServer(dir.getRoot().toPath().resolve("file").toFile()).write("plugins/Ranker/ranks.java",
            "#A\nexp: x\n#B\ncommand-only\ncost: 1,5\ntime: soon\n#C\ncommand-only\nsubranks: [A, B]\nrequired ranks: [A\n#D\n#rankvalues: C > B = A\n");
        has(t.start(), "Wrong value \"x\" for experience at line 2!", "Wrong value \"1,5\" for money at line 5!",
            "Wrong value \"soon\" for playtime at line 6!", "Wrong rank list for required ranks at line 10!", "No rank value for: D");
        // "C > B = A" gives A and B value 0 and C value 1, while D, left out, gets -1.
        has(t.run("rankinfo C"), "-Rank value: 1", "-Subranks: ", "-A", "-B");
        has(t.run("rankinfo A"), "-Rank value: 0");
        has(t.run("rankinfo D"), "-Rank value: -1");
        t.run("join Alex", "promote Alex B");
        // Holding B, Alex is promoted to C, the next value up, even though C is command-only.
        has(t.run("promote Alex"), "New ranks of Alex:", "-C");
        t.run("ranker save");
        // Saving writes the values lowest first, with D at -1 leading.
        has(t.file("plugins/Ranker/ranks.java"), "#rankvalues: D < A = B < C");
    }
}
