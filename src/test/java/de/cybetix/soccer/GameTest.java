/*
 * Checks goals, games, teams and scoring through console commands on a test server. arena restarts
 * the server with two ops and creates both goals of one game, one at x 10 and one at x -10. helmet
 * and games read a player's helmet line and the saved games.yml. The tests cover goal making and
 * saving, goals after a restart, rejected input, team hats, stats, ball activation, scoring and
 * field markers. The last test checks Cuboid bounds directly.
 */
package de.cybetix.soccer;

import static org.junit.jupiter.api.Assertions.*;

import de.cybetix.soccer.game.Cuboid;
import java.nio.file.Files;
import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

class GameTest extends ConsoleTest {

    // alice and bob online as ops, game arena with goal 1 at x=10 and goal 2 at x=-10
    private void arena() throws Exception {
        start();
        run("join alice", "join bob", "op alice", "op bob",
                "alice /soccer goal create 1 Arena", "alice left 10 64 -1", "alice right 10 66 1",
                "alice /soccer goal create 2 arena", "alice left -10 64 -1", "alice right -10 66 1");
    }

    private String helmet(String player) {
        // The first line of the inventory listing is the helmet.
        return run(player + " inv").split("\n")[0];
    }

    private String games() throws Exception {
        return Files.readString(dataFile("games.yml").toPath());
    }

    @Test
    void goalIsMadeWithTheAxeAndSaved() throws Exception {
        start();
        run("join alice", "op alice");
        // The axe is handed over in the main hand, which is slot 0.
        assertEquals("[alice] [Soccer] Left- and right-click two blocks with the iron axe to make goal 1 of arena.\n"
                + "[alice] helmet: empty\n[alice] hand: IRON_AXE x1\n[alice] slot 0: IRON_AXE x1\n",
                run("alice /soccer goal create 1 Arena", "alice inv"));
        assertEquals("[alice] [Soccer] First corner set.\n", run("alice left 10 64 -1"));
        // The axe is taken back once the second corner completes the goal.
        assertEquals("[alice] [Soccer] Second corner set.\n[alice] [Soccer] Goal 1 of arena created.\n"
                + "[alice] helmet: empty\n[alice] hand: empty\n", run("alice right 12 66 1", "alice inv"));
        // The corners are saved as the smaller and larger coordinate on each axis under goal1 of
        // the game.
        assertTrue(games().contains("arena:\n    goal1:\n      world: world\n      minX: 10\n      minY: 64\n"
                + "      minZ: -1\n      maxX: 12\n      maxY: 66\n      maxZ: 1\n"), games());
        assertEquals("[alice] [Soccer] Removed goal 1 of arena.\n", run("alice /soccer goal remove 1 arena"));
        assertFalse(games().contains("goal1"), games());
    }

    @Test
    void goalsSurviveARestart() throws Exception {
        arena();
        // Markers drawn after a restart on the same folder match the ones before, so the goals
        // came back from games.yml.
        String markers = run("tick");
        start();
        assertEquals(markers, run("tick"));
    }

    @Test
    void goalAndGameCommandsRejectBadInput() throws Exception {
        start();
        run("join alice", "op alice");
        // A rejected goal number hands out no axe.
        assertEquals("[alice] [Soccer] The goal is 1 or 2.\n[alice] helmet: empty\n[alice] hand: empty\n",
                run("alice /soccer goal create 3 arena", "alice inv"));
        assertEquals("[alice] [Soccer] There is no game nope.\n", run("alice /soccer goal remove 1 nope"));
        assertEquals("[alice] [Soccer] The team is 1 or 2.\n[alice] helmet: empty\n[alice] hand: empty\n",
                run("alice /soccer game join arena 3", "alice inv"));
        assertEquals("[alice] [Soccer] You are in no game.\n", run("alice /soccer game leave"));
        assertEquals("[console] [Soccer] Games: -\n", run("/soccer games"));
        // Joining a game that does not exist yet creates it, as the games list then shows.
        run("alice /soccer game join arena 1");
        assertEquals("[alice] [Soccer] You are in a game already.\n", run("alice /soccer game join other 2"));
        assertEquals("[console] [Soccer] Games: arena\n", run("/soccer games"));
    }

    @Test
    void joiningPutsOnTheTeamHatAndLeavingGivesTheOwnHelmetBack() throws Exception {
        start();
        // Clicking slot 1, then slot 39, moves the second ball onto the head, giving alice her own
        // helmet.
        run("join alice", "join bob", "op alice", "op bob",
                "alice /soccer give", "alice /soccer give", "alice click 1", "alice click 39");
        String own = helmet("alice").substring("[alice] helmet: ".length());
        assertTrue(own.contains("soccer:ball-random="), own);
        assertEquals("[alice] [Soccer] You joined team 1 of arena.\n", run("alice /soccer game join Arena 1"));
        // The team hat carries the team's name and a team-hat tag with its number.
        assertTrue(helmet("alice").matches(".*\"Team 1\".*team-hat=1.*"), helmet("alice"));
        assertEquals("[bob] [Soccer] You joined team 1 of arena.\n[alice] [Soccer] bob joined arena.\n",
                run("bob /soccer game join arena 1"));
        assertEquals("[alice] [Soccer] You left arena.\n[bob] [Soccer] alice left arena.\n",
                run("alice /soccer game leave"));
        String inv = run("alice inv");
        // Leaving empties the helmet slot and gives the old helmet back into the inventory.
        assertTrue(inv.startsWith("[alice] helmet: empty\n") && inv.contains(own), inv);
    }

    @Test
    void statsListPointsAndMembersOfBothTeams() throws Exception {
        start();
        run("join alice", "join bob", "op alice", "op bob",
                "alice /soccer game join arena 1", "bob /soccer game join arena 2");
        // Each team lists its points, then one line per member.
        assertEquals("[console] [Soccer] game: Arena\n[console] [Soccer] team 1 - points: 0\n[console] [Soccer] - alice\n"
                + "[console] [Soccer] team 2 - points: 0\n[console] [Soccer] - bob\n", run("/soccer stats Arena"));
        assertEquals("[console] [Soccer] There is no game nope.\n", run("/soccer stats nope"));
    }

    @Test
    void activateBindsTheHeldBallToTheGame() throws Exception {
        arena();
        run("bob /soccer game join other 1");
        // Activation needs a ball in the main hand, and the game needs both goals.
        assertEquals("[alice] [Soccer] Hold a ball in your main hand.\n", run("alice /soccer activate arena"));
        run("alice /soccer give");
        assertEquals("[alice] [Soccer] other needs both goals first.\n", run("alice /soccer activate other"));
        assertEquals("[alice] [Soccer] The ball now plays in arena.\n", run("alice /soccer activate Arena"));
        // alice places the activated ball in goal 1, bob a ball of his own in goal 2: only the first counts
        run("alice right 10 63 0", "bob /soccer give", "bob right -10 63 0", "tick 3");
        assertTrue(run("/soccer stats arena").contains("team 1 - points: 0\n[console] [Soccer] - none\n"
                + "[console] [Soccer] team 2 - points: 1\n"));
    }

    @Test
    void ballRolledIntoAGoalScoresForTheOtherTeam() throws Exception {
        arena();
        run("alice /soccer game join arena 1", "bob /soccer game join arena 2", "alice /soccer give",
                "alice /soccer activate arena", "alice right 5 63 0", "alice tp 3.5 64 0.5 -90 0", "alice hit");
        String out = run("tick 30");
        for (String line : new String[]{"[alice] [Soccer] You scored in arena!", "[alice] [Soccer] alice scored in goal 1 of arena!",
                "[bob] [Soccer] alice scored in goal 1 of arena!", "[alice] sound ENTITY_FIREWORK_ROCKET_BLAST",
                "[bob] sound ENTITY_FIREWORK_ROCKET_BLAST", "DUST="})
            assertTrue(out.contains(line), out);
        // A ball in goal 1 scores for team 2, while the scorer stays on team 1.
        assertTrue(run("/soccer stats arena").contains("team 1 - points: 0\n[console] [Soccer] - alice\n"
                + "[console] [Soccer] team 2 - points: 1\n[console] [Soccer] - bob\n"));
    }

    @Test
    void fieldMarkersEveryTickOnlyWithBothGoals() throws Exception {
        arena();
        String one = run("tick");
        // Each tick draws at least one CLOUD particle.
        assertTrue(one.matches("particles: CLOUD=[1-9]\\d*\n"), one);
        // Three ticks draw three times one tick's count.
        assertEquals("particles: CLOUD=" + 3 * Integer.parseInt(one.replaceAll("\\D", "")) + "\n", run("tick 3"));
        run("alice /soccer goal remove 2 arena");
        // Without both goals no markers are drawn.
        assertEquals("particles: none\n", run("tick"));
    }

    @Test
    void teamHatCannotBeTakenOffAndComesBack() throws Exception {
        start();
        // bob clicks the hat out of slot 39 and tries to put the ball in its place.
        run("join bob", "op bob", "bob /soccer game join arena 2", "bob /soccer give",
                "bob click 39", "bob click 0", "bob drag 39");
        assertTrue(helmet("bob").contains("team-hat=2"), helmet("bob"));
        String drops = run("bob die");
        // The team hat is not among the drops on death.
        assertTrue(drops.startsWith("[bob] drops: ") && !drops.contains("team-hat"), drops);
        run("bob respawn", "tick");
        assertTrue(helmet("bob").contains("team-hat=2"), helmet("bob"));
        // The hat is back after a respawn and after rejoining.
        run("bob quit", "join bob", "tick");
        assertTrue(helmet("bob").contains("team-hat=2"), helmet("bob"));
    }

    @Test
    void cuboidHoldsBothCornerBlocksInItsWorldOnly() {
        World w = new World("world");
        Location a = new Location(w, 12, 64, -1), b = new Location(w, 10, 66, 1);
        // Both orders of the same two corners must give the same box.
        for (Cuboid c : new Cuboid[]{new Cuboid(a, b), new Cuboid(b, a)}) {
            assertTrue(c.contains(new Location(w, 10, 64, -1)));
            // The far corner block is held whole, up to 12.99, 66.99, 1.99.
            assertTrue(c.contains(new Location(w, 12.99, 66.99, 1.99)));
            // Each point lies just outside one face of the box.
            for (double[] p : new double[][]{{9.99, 64, -1}, {10, 63.99, -1}, {10, 64, -1.01}, {13, 66, 1}, {12, 67, 1}, {12, 66, 2}})
                assertFalse(c.contains(new Location(w, p[0], p[1], p[2])), p[0] + " " + p[1] + " " + p[2]);
            // The same coordinates in another world are outside.
            assertFalse(c.contains(new Location(new World("nether"), 11, 65, 0)));
        }
    }
}
