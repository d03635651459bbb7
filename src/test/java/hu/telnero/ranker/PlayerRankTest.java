/*
 * Drives a TestServer through each action a player can meet and checks what the console, the
 * player and the data files show afterwards. Each test writes its ranks, config and plug-in data
 * into a temporary folder and starts the server. It then types console lines, or "Name: ..."
 * player lines, through run, which returns only what was printed since the previous call. Most
 * tests start from withRanks, so Alex has 90 minutes played and 500 money: enough for Member (1h)
 * and for Vip (200). Balances and players.java are read back after a stop or a save, once they
 * have been written.
 */
package hu.telnero.ranker;

import static hu.telnero.ranker.TestServer.has;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** What players get: check, buy, select, promote, demote, reset, purge, join and GroupManager group changes. */
public class PlayerRankTest {
    /**
     * A fresh folder for each test method, removed afterwards, so no data file carries over from
     * one test to the next.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Drops the startup output; tests that need it call start themselves.
     */
    private TestServer started(TestServer s) {
        s.start();
        return s;
    }

    @Test
    public void checkGrantsAchievableRanksWithSubranksButNotRanksToPay() {
        // Member needs 1h and Alex has 90 minutes, so once it is opened up a check earns Member
        // together with its subrank Helper. Pro instead has an exp price of 5 levels, which makes
        // it a rank to pay for.
        TestServer s = started(TestServer.withRanks(dir.getRoot()).write("plugins/Ranker/ranks.java",
            "#Member\ncommand-only\ntime: 1h\nsubranks: [Helper]\n#Helper\ncommand-only\n#Pro\ncommand-only\nexp: 5\n"));
        // Both lines run in order in one call; Member must lose command-only before the check, or
        // Alex would have nothing to earn.
        s.run("join Alex", "rank set Member commandonly off");
        // Lifting command-only on a rank with a price reports it as buyable, not achievable.
        has(s.run("rank set Pro commandonly off"), "The rank Pro can be bought now.");
        has(s.run("Alex: rank check"), "[to Alex] §2You have earned the rank §fMember§2!");
        String ranks = s.run("ranker playerinfo Alex");
        has(ranks, "-Member", "-Helper");
        assertFalse(ranks.contains("-Pro"));
        // A second check finds nothing new: Member and Helper are already held and Pro still has
        // to be bought.
        has(s.run("Alex: rank check"), "[to Alex] §7You have no new rank to achieve now.");
    }

    @Test
    public void buyChargesThroughEachMoneyPlugin() throws Exception {
        // Each pass gets a new folder so the three servers never share a balances file; the
        // written config replaces the one from withRanks and names the money plug-in.
        for (String economy : new String[] { "Vault", "Essentials", "iConomy" }) {
            TestServer s = started(TestServer.withRanks(dir.newFolder())
                .write("plugins/Ranker/config.java", "time-manager: PlayTime\nmoney-manager: " + economy + "\n")
                .write("plugins/" + economy + "/balances.txt", "Alex: 500\n"));
            s.run("join Alex");
            // Vip costs 200 of Alex's 500; the repeat buy is refused because he holds it already,
            // a buy without a rank shows the usage, and the console cannot buy at all.
            has(s.run("Alex: rank buy Vip"), "[to Alex] §2You have bought the rank Vip");
            has(s.run("Alex: rank buy Vip"), "You cannot buy the rank Vip now.");
            has(s.run("Alex: rank buy"), "Usage: /rank buy <rank>");
            has(s.run("rank buy Vip"), "This command can be used only in game.");
            s.run("stop");
            // 500 - 200 = 300 in the chosen plug-in's own file after stop; the economy name is the
            // assertion message, so a failure shows which plug-in charged wrongly.
            assertEquals(economy, "Alex: 300\n", s.file("plugins/" + economy + "/balances.txt"));
            assertTrue(s.file("plugins/Ranker/players.java").contains("Vip"));
        }
    }

    @Test
    public void buyAsksForPlayTimeOnlyWhenTheRankNeedsIt() {
        // This config names no time manager, so Vip (no play time) can still be bought, but Old
        // (1h) is refused and its 10 is never taken: the balance ends at 500 - 200 = 300.
        TestServer s = started(TestServer.withRanks(dir.getRoot())
            .write("plugins/Ranker/config.java", "money-manager: Vault\n")
            .write("plugins/Ranker/ranks.java", "#Vip\ncost: 200\n#Old\ncost: 10\ntime: 1h\n"));
        s.run("join Alex");
        has(s.run("Alex: rank buy Vip"), "You have bought the rank Vip");
        has(s.run("Alex: rank buy Old"), "You cannot buy the rank Old now.");
        s.run("stop");
        assertEquals("Alex: 300\n", s.file("plugins/Vault/balances.txt"));
    }

    @Test
    public void buyTakesExpLevelsAndRefusesWhatThePlayerLacks() {
        // Gold costs 600, more than Alex's 500, and Pro costs 5 levels, while Alex starts at level
        // 0, so both buys are refused at first.
        TestServer s = started(TestServer.withRanks(dir.getRoot())
            .write("plugins/Ranker/ranks.java", "#Gold\ncost: 600\n#Pro\nexp: 5\n"));
        s.run("join Alex");
        has(s.run("Alex: rank buy Gold"), "You cannot buy the rank Gold now.");
        has(s.run("Alex: rank buy Pro"), "You cannot buy the rank Pro now.");
        // At 7 levels Pro can be bought, leaving 7 - 5 = 2 levels; the refused Gold neither takes
        // money nor appears in the players file.
        s.run("xp Alex 7");
        has(s.run("Alex: rank buy Pro"), "You have bought the rank Pro");
        assertEquals(2, Bukkit.getPlayer("Alex").getLevel());
        s.run("stop");
        assertEquals("Alex: 500\n", s.file("plugins/Vault/balances.txt"));
        assertFalse(s.file("plugins/Ranker/players.java").contains("Gold"));
    }

    @Test
    public void eachGainedRankIsHeardOnce() {
        // withWatcher puts the Watcher jar beside Ranker's, so every PlayerGainedRankEvent prints
        // a "gained: " line into the output.
        TestServer s = started(TestServer.withRanks(dir.getRoot()).withWatcher());
        // Joining grants Guest from Alex's GroupManager group and Member from his 90 minutes, one
        // event each, neither bought.
        assertEquals("gained: Alex Guest bought=false\ngained: Alex Member bought=false", gains(s.run("join Alex")));
        assertEquals("gained: Alex Vip bought=true", gains(s.run("Alex: rank buy Vip")));
        s.run("rank create Pro");
        // Pro is created command-only and granted only by promote; Guest and Member do not appear
        // again, so each rank is announced once.
        assertEquals("gained: Alex Pro bought=false", gains(s.run("promote Alex Pro")));
    }

    /** The Watcher plug-in's lines for the PlayerGainedRankEvents it heard. */
    private static String gains(String out) {
        // Keeps only the "gained: " lines, joined with "\n", so Ranker's own messages and the
        // Watcher's "checked: " lines cannot break the equality checks.
        return out.lines().filter(line -> line.startsWith("gained: ")).collect(Collectors.joining("\n"));
    }

    @Test
    public void selectMovesThePlayerToTheLinkedGroup() {
        TestServer s = started(TestServer.withRanks(dir.getRoot()));
        s.run("join Alex");
        // Join puts Alex in the GroupManager group linked to his top rank, Member; selecting Guest
        // moves him there, while Vip is refused because he does not hold it.
        has(s.run("manwhois Alex"), "Group: Member");
        has(s.run("Alex: rank select Guest"), "[to Alex] §2You have selected the rank Guest.");
        has(s.run("manwhois Alex"), "Group: Guest");
        has(s.run("Alex: rank select Vip"), "The rank Vip is not yours.");
        // The usage text is matched as the plug-in prints it, with no space before <rank>.
        has(s.run("Alex: rank select"), "Usage: /rank select<rank>");
    }

    @Test
    public void promoteGrantsTheRankOrTheNextRanks() {
        TestServer s = started(TestServer.withRanks(dir.getRoot()));
        s.run("join Alex");
        // Without a rank, promote grants the next rank, Vip, printing its gm: link, and
        // GroupManager moves Alex to the Vip group.
        has(s.run("promote Alex"), "New ranks of Alex:", "-Vip > gm:Vip");
        has(s.run("manwhois Alex"), "Group: Vip");
        // With Vip held there is no higher rank, so rankup reports no new ranks.
        assertFalse(s.run("rankup Alex").contains("New ranks"));
        s.run("rank create Pro");
        // A named rank is granted even though Pro was created command-only.
        has(s.run("promote Alex Pro"), "Alex reached Pro rank");
        // Two words after the player are one too many, so the usage is shown.
        has(s.run("promote Alex a b"), "Usage: /promote <player>");
    }

    @Test
    public void demoteClearsTheRanksThenPromotes() {
        TestServer s = started(TestServer.withRanks(dir.getRoot()));
        s.run("join Alex");
        // Demote clears Alex's ranks and then promotes him to Guest, so Member, earned at join, is
        // gone afterwards.
        has(s.run("demote Alex Guest"), "Alex reached Guest rank");
        String ranks = s.run("ranker playerinfo Alex");
        has(ranks, "-Guest");
        assertFalse(ranks.contains("-Member"));
        has(s.run("demote Alex"), "Under development.");
        has(s.run("demote Alex Nope"), "Rank Nope not found.");
        has(s.run("demote Nobody Guest"), "Player Nobody not found.");
    }

    @Test
    public void purgeDropsAndResetRechecksAPlayer() {
        TestServer s = started(TestServer.withRanks(dir.getRoot()));
        // Reset drops Vip and rechecks, earning Guest from his group and Member from his 90
        // minutes again; purge deletes his record, so later lookups report him missing.
        s.run("join Alex", "promote Alex Vip");
        has(s.run("ranker reset Alex"), "The ranks of Alex are reset.");
        String ranks = s.run("ranker playerinfo Alex");
        has(ranks, "-Guest", "-Member");
        assertFalse(ranks.contains("-Vip"));
        has(s.run("ranker purge Alex"), "The data of Alex is purged.");
        has(s.run("ranker playerinfo Alex"), "Player Alex not found.");
        has(s.run("ranker reset Alex"), "Player Alex not found.");
    }

    @Test
    public void playersFileIsReadAndWritten() {
        // Alex holds an unknown rank Ghost and has Vip denied; Bob's record uses the key "ranks:"
        // instead of "achieved ranks:".
        TestServer s = started(TestServer.withRanks(dir.getRoot()).write("plugins/Ranker/players.java",
            "Ranker database of players\n#Alex\ntime modifier: 600.0\nachieved ranks: [Guest, Ghost]\ndenied ranks: [Vip]\n#Bob\nranks: [Member]\n"));
        // The lookup name "alex" finds Alex, and the unknown Ghost is not listed among his ranks.
        String alex = s.run("ranker playerinfo alex");
        has(alex, "Ranks of Alex:", "-Guest");
        assertFalse(alex.contains("Ghost"));
        has(s.run("ranker info Bob"), "-Member");
        s.run("ranker save");
        // On save, Ghost and the denied Vip are written in lower case, and Bob's ranks come out
        // under "achieved ranks".
        has(s.file("plugins/Ranker/players.java"), "#Alex\ntime modifier: 600.0\nachieved ranks: [Guest, ghost]\ndenied ranks: [vip]\n#Bob\nachieved ranks: [Member]");
    }

    @Test
    public void joinGivesTheGroupsRankChecksAndReportsToAdmins() {
        TestServer s = started(TestServer.withRanks(dir.getRoot()));
        String out = s.run("join Alex");
        // Join earns Member from play time and offers Vip with its 200 price; Alex is not an op,
        // so he gets no report.
        has(out, "[to Alex] §2You have earned the rank §fMember§2!", "[to Alex] §6You can buy new ranks:", "-Vip:   200.0$");
        assertFalse(out.contains("Report"));
        has(s.run("ranker playerinfo Alex"), "-Guest", "-Member");
        // The bare server has no config and no time or money plug-in; Root is made op before
        // joining, so the join report lists the missing time handler.
        TestServer bare = started(new TestServer(dir.getRoot().toPath().resolve("bare").toFile()));
        bare.run("op Root");
        has(bare.run("join Root"), "[to Root] §7[§eRanker§7] Report:", "-No time handler connected");
    }

    @Test
    public void groupChangeInGroupManagerGrantsTheLinkedRank() {
        TestServer s = started(TestServer.withRanks(dir.getRoot()));
        s.run("join Alex");
        // manuadd with "vip" in lower case still finds the Vip group, and the group change grants
        // the linked Vip rank; an unknown group is refused by GroupManager.
        has(s.run("manuadd Alex vip"), "group to Vip.");
        has(s.run("ranker playerinfo Alex"), "-Vip");
        has(s.run("manuadd Alex Nope"), "The group Nope does not exist.");
    }
}
