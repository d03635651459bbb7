/*
 * Covers Ranker across the server's life: what start prints, what stop, save and reload write, and
 * how core reboot, backups, language switching and the configured plug-ins behave. It also checks
 * how a second plug-in reads Ranker's API and hears its events. Several tests start from an empty
 * folder or their own config instead of withRanks, because they check which files Ranker creates
 * or leaves unwritten. Persistence is proven by reading files, or by starting a second TestServer
 * on the same folder, so data must survive a stop and a fresh load.
 */
package hu.telnero.ranker;

import static hu.telnero.ranker.TestServer.has;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Start, stop, reload, core, data files, backups, language, plug-in choice, autosaves and the API. */
public class ServerLifeTest {
    /**
     * A fresh folder for each test; a test that needs a second server takes a new folder from it
     * or a subfolder.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void startLoadsTheFilesTheLanguageAndThePlugins() {
        TestServer s = TestServer.withRanks(dir.getRoot());
        String out = s.start();
        assertTrue(out, out.contains("Loaded 3 ranks.") && out.contains("Language loaded"));
        assertTrue(out, out.contains("TimeManagerPlugin connected: PlayTime") && out.contains("MoneyManagerPlugin connected: Vault"));
        assertNotNull(s.file("plugins/Ranker/language.yml"));
        // Each command name is run bare at the console; none may fall through to the server's
        // unknown-command reply.
        for (String command : new String[] { "rank", "ranks", "ranker", "rankup", "promote", "demote", "allrank", "allranks", "ranklist", "rankinfo", "setrank" })
            assertFalse(command, s.run(command).contains("Unknown command"));
    }

    @Test
    public void stopWritesTheFilesThatTheNextStartReads() {
        // With autosave on rank changes off, ranks.java is not written until stop; a new server on
        // the same folder then loads the single Vip rank.
        TestServer s = new TestServer(dir.getRoot()).write("plugins/Ranker/config.java", "autosave-on-rank-modify: off\n");
        s.start();
        s.run("rank create Vip", "join Alex");
        assertNull(s.file("plugins/Ranker/ranks.java"));
        s.run("stop");
        assertTrue(s.file("plugins/Ranker/ranks.java").contains("#Vip\ncommand-only"));
        assertTrue(s.file("plugins/Ranker/players.java").contains("#Alex"));
        assertTrue(s.file("plugins/Ranker/config.java").contains("Automatically saved on server stop"));
        TestServer again = new TestServer(dir.getRoot());
        assertTrue(again.start().contains("Loaded only one rank."));
        assertTrue(again.run("rank list all").contains("-Vip"));
    }

    @Test
    public void reloadWritesTheReloadBackup() {
        TestServer s = TestServer.withRanks(dir.getRoot());
        s.start();
        // Reload writes a backup under backup/reload, keeping the rank values, and Ranker still
        // answers afterwards.
        String out = s.run("reload");
        assertTrue(out, out.contains("Reload backup successfully saved."));
        assertTrue(s.file("plugins/Ranker/backup/reload/ranks.java").contains("#rankvalues: Guest < Member < Vip"));
        assertTrue(s.run("rank").contains("For help type /ranker help"));
    }

    @Test
    public void coreRebootHandsOutTheNewCore() {
        TestServer s = TestServer.withRanks(dir.getRoot());
        s.start();
        assertTrue(s.run("ranker core").contains("RankHandler: GroupManager"));
        // Novice is created and opened up before the reboot, so the new core must still know it.
        s.run("join Alex", "rank create Novice", "rank set Novice commandonly off", "ranker core reboot");
        String out = s.run("Alex: rank list all");
        // Splitting on "-Member" and subtracting one counts its occurrences, so after the reboot
        // Member must be listed exactly once.
        assertEquals(out, 1, out.split("-Member").length - 1);
        assertTrue(out, out.contains("-Novice"));
    }

    @Test
    public void saveWritesTheThreeFiles() {
        // Autosave is off, so only the explicit save can have written the files.
        TestServer s = new TestServer(dir.getRoot()).write("plugins/Ranker/config.java", "autosave-on-rank-modify: off\n");
        s.start();
        assertTrue(s.run("rank create Vip", "ranker save").contains("Ranker data saved to the files."));
        assertTrue(s.file("plugins/Ranker/ranks.java").contains("#Vip"));
        assertNotNull(s.file("plugins/Ranker/players.java"));
    }

    @Test
    public void reloadDataReadsTheFilesAgain() {
        TestServer s = TestServer.withRanks(dir.getRoot());
        s.start();
        // The file is changed while the server runs; only a reload makes Gold, with Vip's 200
        // cost, known.
        s.write("plugins/Ranker/ranks.java", TestServer.RANKS.replace("#Vip", "#Gold"));
        assertTrue(s.run("ranker reload").contains("Ranker data reloaded from the files."));
        assertTrue(s.run("rank info Gold").contains("-costs: 200.0$"));
        s.write("plugins/Ranker/ranks.java", "#Solo\n");
        // The reload target limits which file is read again: "ranks" picks up Solo, and "config"
        // switches the money handler to Essentials.
        s.run("ranker reload ranks");
        assertTrue(s.run("rank list all").contains("-Solo"));
        s.write("plugins/Ranker/config.java", "time-manager: PlayTime\nmoney-manager: Essentials\n");
        s.run("ranker reload config");
        assertTrue(s.run("ranker core").contains("MoneyHandler: Essentials"));
        assertTrue(s.run("ranker reload nothing").contains("Usage: /ranker reload"));
    }

    @Test
    public void backupsAreSavedListedRenamedLoadedAndRemoved() {
        TestServer s = TestServer.withRanks(dir.getRoot());
        s.start();
        assertTrue(s.run("ranker backup list").contains("There is no backup yet."));
        assertTrue(s.run("ranker backup save b1").contains("Backup b1 saved."));
        assertTrue(s.run("ranker backup list").contains("Backups: b1"));
        assertTrue(s.run("ranker backup rename b1 b2").contains("Backup b1 renamed to b2."));
        assertTrue(s.run("ranker backup rename b1 b3").contains("Backup b1 not found."));
        s.run("rank create Temp");
        // Loading b2 restores the state saved before Temp was created, so Temp is gone.
        assertTrue(s.run("ranker backup load b2").contains("Backup b2 loaded."));
        assertTrue(s.run("rank info Temp").contains("Rank Temp not found."));
        assertTrue(s.run("ranker backup remove b2").contains("Backup b2 deleted."));
        assertTrue(s.run("ranker backup load b2").contains("Backup b2 not found."));
    }

    @Test
    public void languageSwitchesBetweenTheBundledFiles() {
        TestServer s = TestServer.withRanks(dir.getRoot());
        s.start();
        // Switching language changes Ranker's later replies; clearing backups reports the language
        // backups made by the two switches, and an unknown language shows the usage.
        assertTrue(s.run("ranker language hu").contains("Nyelv: magyar"));
        assertTrue(s.run("rank").contains("Segítségért írd be: /ranker help"));
        assertTrue(s.run("ranker language en").contains("Language: english"));
        assertTrue(s.run("rank").contains("For help type /ranker help"));
        assertTrue(s.run("ranker language clear backups").contains("Backup <lang-backups: 2> deleted."));
        assertTrue(s.run("ranker language fr").contains("Usage: /ranker language <en/hu>"));
    }

    @Test
    public void timeAndMoneyPluginsAreSelectedByName() throws Exception {
        // Plug-in names are matched regardless of case: "playtime" and "ICONOMY" still connect.
        TestServer s = TestServer.withRanks(dir.getRoot()).write("plugins/Ranker/config.java", "time-manager: playtime\nmoney-manager: ICONOMY\n");
        s.start();
        String out = s.run("ranker core");
        assertTrue(out, out.contains("TimeHandler: PlayTime") && out.contains("MoneyHandler: iConomy"));
        // An unknown money plug-in connects nothing, and this config names no time plug-in, so
        // neither handler is connected.
        TestServer other = TestServer.withRanks(dir.newFolder()).write("plugins/Ranker/config.java", "money-manager: Nope\n");
        assertTrue(other.start().contains("MoneyManagerPlugin not found: Nope"));
        out = other.run("ranker core");
        assertTrue(out, out.contains("TimeHandler: not connected") && out.contains("MoneyHandler: not connected"));
    }

    @Test
    public void autosavesFollowTheConfigSwitches() throws Exception {
        // "yes" and "ok" switch autosaves on, while "nope" leaves the stop autosave off.
        TestServer s = new TestServer(dir.getRoot()).write("plugins/Ranker/config.java",
            "autosave-on-rank-modify: yes\nautosave-on-rank-manage: ok\nautosave-on-stop: nope\n");
        s.start();
        s.run("rank create Vip");
        assertTrue(s.file("plugins/Ranker/ranks.java").contains("#Vip"));
        s.run("join Alex", "promote Alex Vip");
        // The promote was written at once, by the manage autosave.
        assertTrue(s.file("plugins/Ranker/players.java").contains("achieved ranks: [Vip]"));
        s.run("ranker purge Alex", "stop");
        // After purge and stop, the file still holds Alex as the earlier autosave wrote him.
        assertTrue(s.file("plugins/Ranker/players.java").contains("#Alex"));
        // "maybe" does not switch the rank autosave on, so creating a rank writes no file.
        TestServer other = new TestServer(dir.newFolder()).write("plugins/Ranker/config.java", "autosave-on-rank-modify: maybe\n");
        other.start();
        other.run("rank create Vip");
        assertNull(other.file("plugins/Ranker/ranks.java"));
    }

    @Test
    public void otherPluginsUseTheApiAndHearTheEvents() {
        // withWatcher adds the Watcher plug-in, whose "watch" command and event lines use Ranker's
        // API.
        TestServer s = TestServer.withRanks(dir.getRoot()).withWatcher();
        s.start();
        has(s.run("watch"), "ranks: Guest Member Vip");
        // Join reports the gained Member and a check marked onJoin=true; a typed check is marked
        // false.
        has(s.run("join Alex"), "gained: Alex Member bought=false", "checked: Alex onJoin=true");
        has(s.run("Alex: rank check"), "checked: Alex onJoin=false");
        // After a core reboot the API still returns the ranks, including Hermit, created on the
        // new core.
        s.run("ranker core reboot", "rank create Hermit");
        has(s.run("watch"), "ranks: Guest Member Vip Hermit");
    }
}
