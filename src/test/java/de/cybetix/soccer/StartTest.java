/*
 * Starts the plugin through the console test harness and checks the printed output of scripted
 * commands. The tests cover the files written at start, the split of /soccer between the console,
 * ops, soccer.use holders and plain players, what reload does to placed balls and the
 * configuration, how games are listed, and tab completion. Each test calls start() before running
 * commands. Output lines carry the recipient in brackets, so an assertion can tell who saw a
 * message.
 */
package de.cybetix.soccer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartTest extends ConsoleTest {

    @Test
    void startSavesTheFilesAndRunsTheCommandAndTheTickTask() throws Exception {
        // Two goal boxes for cup, at x 0 and x 20, each spanning y 64 to 65 and z 0 to 2; the file
        // is written before start(), so the listing below shows cup only if this file was read
        // rather than replaced.
        write("games.yml", "games:\n  cup:\n    goal1: {world: world, minX: 0, minY: 64, minZ: 0, maxX: 0, maxY: 65, maxZ: 2}\n"
                + "    goal2: {world: world, minX: 20, minY: 64, minZ: 0, maxX: 20, maxY: 65, maxZ: 2}\n");
        start();
        // The name is the assertion message, so a failure names the missing file.
        for (String name : new String[]{"config.yml", "skins.yml", "messages.yml", "games.yml"})
            assertTrue(dataFile(name).isFile(), name);
        assertTrue(run("/soccer games").contains("[console] [Soccer] Games: cup"));
        // The test takes a CLOUD particle in the tick output as proof that the tick task runs.
        assertTrue(run("tick").contains("CLOUD="));
    }

    @Test
    void usageForConsoleAndOpsNoPermissionForOthers() throws Exception {
        start();
        String console = run("/soccer");
        // The console gets the full usage, exactly nine lines with the /soccer prefix.
        assertEquals(9, console.lines().filter(line -> line.startsWith("[console] [Soccer] /soccer")).count());
        // A player who joined without op or soccer.use is refused even the bare command.
        assertTrue(run("join alice", "alice /soccer").contains("[alice] [Soccer] You do not have permission to do that."));
        assertTrue(run("op alice", "alice /soccer").contains("[alice] [Soccer] /soccer give [player]"));
        run("join bob", "perm bob soccer.use");
        // soccer.use is enough to list games; with no games.yml written here the list shows "-".
        assertTrue(run("bob /soccer games").contains("[bob] [Soccer] Games: -"));
        // Reload needs more than soccer.use.
        assertTrue(run("bob /soccer reload").contains("[bob] [Soccer] You do not have permission"));
        // The exact match proves the refused goal create printed nothing else and gave bob no
        // item.
        assertEquals("[bob] [Soccer] You do not have permission to do that.\n[bob] helmet: empty\n[bob] hand: empty\n",
                run("bob /soccer goal create 1 cup", "bob inv"));
    }

    @Test
    void reloadDropsTheBallsAppliesTheConfigAndTellsTheOps() throws Exception {
        start();
        // alice is op and bob has only soccer.use, so the reload notice must reach alice alone;
        // the right click on block 0 63 3 places the ball that reload then drops.
        run("join alice", "op alice", "join bob", "perm bob soccer.use", "alice /soccer give", "alice right 0 63 3");
        String config = Files.readString(dataFile("config.yml").toPath());
        // an edit that also drops the TRANSPARENT_BLOCKS list
        write("config.yml", config.replace("'&aSoccer Ball'", "'&bMatch Ball'").replaceAll("(?s)TRANSPARENT_BLOCKS:.*?TORCH", ""));
        String out = run("/soccer reload");
        assertTrue(out.contains("[alice] [Soccer] The configuration was reloaded."));
        assertFalse(out.contains("[bob]"));
        String entities = run("entities");
        assertFalse(entities.contains("ARMOR_STAND"));
        // The dropped ball sits at the centre of the block above the clicked one: 0+0.5, 63+1,
        // 3+0.5.
        assertTrue(entities.contains("ITEM 0.50 64.00 3.50 PLAYER_HEAD"));
        // A ball given after the reload carries the new name.
        assertTrue(run("alice /soccer give", "alice inv").contains("hand: PLAYER_HEAD x1 \"Match Ball\""));
    }

    @Test
    void gamesAreListedSortedByName() throws Exception {
        start();
        run("join alice", "op alice", "alice /soccer game join Zeta 1", "alice /soccer goal create 1 alpha");
        // "Zeta" comes out as zeta, so names are stored in lower case and sorted.
        assertTrue(run("/soccer games").contains("Games: alpha, zeta"));
    }

    @Test
    void tabCompletesWhatThePlayerMayUse() throws Exception {
        start();
        run("join alice", "op alice", "join bob", "perm bob soccer.use", "alice /soccer game join cup 1");
        // The op sees all eight subcommands in this order, the soccer.use holder only four, and
        // after goal create 1 the existing game cup is offered.
        assertTrue(run("alice tab /soccer ").contains("[alice] tab: reload, give, skin, games, game, goal, stats, activate"));
        assertTrue(run("bob tab /soccer ").contains("[bob] tab: games, game, stats, activate"));
        assertTrue(run("alice tab /soccer goal create 1 ").contains("[alice] tab: cup"));
        // A player with neither op nor soccer.use gets an empty list.
        assertTrue(run("join carol", "carol tab /soccer ").contains("[carol] tab:\n"));
    }
}
