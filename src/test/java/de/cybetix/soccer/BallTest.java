/*
 * Checks the ball's behaviour by feeding console lines to a test server. give and place start the
 * server and hand alice a ball. hit places the ball, runs extra setup lines and punches it, then
 * records 61 ticks of output. peak measures a bounce. Positions come from ball(), which reads the
 * armor stand, so its heights lie 0.49 below the ball's centre.
 */
package de.cybetix.soccer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class BallTest extends ConsoleTest {

    /**
     * Output of the last hit's punch and ticks, checked by the tests for sounds and particles.
     */
    String out;

    void give() throws Exception {
        start();
        run("join alice", "/soccer give alice");
    }

    // Places alice's ball on top of 0 63 3 and returns the item the stand wears
    String place() throws Exception {
        // give calls start, which stops a running server, so each helper call restarts the server
        // in the same folder.
        give();
        run("alice right 0 63 3");
        return item(run("entities"));
    }

    double[] hit(String... lines) throws Exception {
        place();
        run(lines);
        // One tick, then 60 more: 61 updates in all.
        out = run("alice hit", "tick", "tick 60");
        return ball();
    }

    static String item(String text) {
        // The dot does not match a newline, so the match runs from PLAYER_HEAD to the end of that
        // line.
        Matcher m = Pattern.compile("PLAYER_HEAD.*").matcher(text);
        return m.find() ? m.group() : null;
    }

    // Drops a ball from y 70 onto the block and returns the highest point after the first bounce
    double peak(String floor) throws Exception {
        give();
        // The ball starts at y 70 and falls for 17 ticks onto the block; the loop then tracks 33
        // more ticks, and a stand above 63.5 keeps the ball's centre above the block's top at 64.
        run("setblock 0 63 3 " + floor, "alice right 0 69 3", "tick 17");
        double top = 0;
        for (int i = 0; i < 33; i++) {
            run("tick");
            double y = ball()[1];
            assertTrue(y > 63.5);
            top = Math.max(top, y);
        }
        return top;
    }

    @Test
    void placesBallOnClickedBlock() throws Exception {
        give();
        String held = item(run("alice inv"));
        run("alice right 0 63 3", "tick 20");
        // The ball's centre sits at 64, on top of block 63, so the stand stands at 64 - 0.49 =
        // 63.51, centred on the block at 0.50 and 3.50.
        assertTrue(run("entities").contains("ARMOR_STAND 0.50 63.51 3.50 small "));
        assertEquals(held, item(run("entities")));
        assertNull(item(run("alice inv")));
    }

    @Test
    void punchedBallMovesFallsBouncesSpinsAndStops() throws Exception {
        give();
        // placed in mid-air, at y 67
        run("alice right 0 66 3", "alice tp 0.5 64 1.5 0 0", "alice hit", "tick");
        // A head pose away from 0 after one tick shows the ball spins.
        assertFalse(run("entities").contains("head=0.00,"));
        assertTrue(run("tick 40").contains("sound BLOCK_BAMBOO_BREAK at"));
        double[] b = ball();
        // A stand below 63.56 means the ball has come down onto the ground, and z above 10 means
        // it travelled along the view.
        assertTrue(b[1] < 63.56 && b[2] > 10);
        run("tick 20");
        // Twenty more ticks move it less than 0.01: it has stopped.
        assertArrayEquals(b, ball(), 0.01);
    }

    @Test
    void solidBlockTurnsBallBackTransparentOneNot() throws Exception {
        assertTrue(hit("setblock 0 64 8 GRASS_BLOCK", "alice tp 0.5 64 1.5 0 0")[2] < 7);
        // Yaw -90 faces +x, toward the block at x 5.
        assertTrue(hit("setblock 5 64 3 GRASS_BLOCK", "alice tp -0.5 64 3.5 -90 0")[0] < 4);
        // SHORT_GRASS is passed through, and neither it nor the rolling plays a bounce sound.
        assertTrue(hit("setblock 0 64 8 SHORT_GRASS", "alice tp 0.5 64 1.5 0 0")[2] > 12);
        assertFalse(out.contains("sound"));
    }

    @Test
    void bounceLosesSpeedByFloorMaterial() throws Exception {
        double grass = peak("GRASS_BLOCK");
        // Slime loses less on the bounce, so its peak lies more than a block higher.
        assertTrue(peak("SLIME_BLOCK") > grass + 1);
    }

    @Test
    void untouchedBallDespawnsAsSameItem() throws Exception {
        // The config is written before place starts the server, so the shorter despawn time is in
        // force; the replace depends on the default text.
        write("config.yml", Files.readString(Path.of("src/main/resources/config.yml")).replace("DESPAWN_TIME: 10000", "DESPAWN_TIME: 100"));
        String ball = place();
        // The hit resets the count, so 99 ticks later the ball is still there and one more tick
        // drops it.
        run("tick 50", "alice tp 0.5 64 1.5 0 0", "alice hit", "tick 99");
        assertNotNull(ball());
        String dropped = run("tick", "entities");
        assertNull(ball());
        assertEquals(ball, item(dropped));
    }

    @Test
    void walkingPastKicksBallAlongFacing() throws Exception {
        place();
        // Walking from x -0.2 to 1 passes the ball at 0.5, and it leaves along the facing, +x,
        // keeping its z.
        run("alice tp -0.2 64 3.5 -90 0", "alice tp 1 64 3.5", "tick 60");
        double[] b = ball();
        assertTrue(b[0] > 10);
        assertEquals(3.5, b[2], 0.05);
    }

    @Test
    void sneakingBesideKicksBallSprintingFarther() throws Exception {
        place();
        // 1.6 away: out of reach
        run("alice tp 0.5 64 1.9 0 0", "alice sneak", "tick 60");
        assertEquals(3.5, ball()[2], 0.01);
        run("alice unsneak", "alice tp 0.5 64 2.5", "alice sneak", "tick 60");
        double z = ball()[2];
        assertTrue(z > 15);
        place();
        // place restarts the server, so the sprint test starts from a fresh ball at z 3.5.
        run("alice tp 0.5 64 2.5 0 0", "alice sprint", "alice sneak", "tick 60");
        assertTrue(ball()[2] > z + 5);
    }

    @Test
    void punchPushesAlongViewHarderSprintingOrInAir() throws Exception {
        double z = hit("alice tp 0.5 64 1.5 0 0")[2];
        assertTrue(out.contains("particles: SWEEP_ATTACK"));
        assertTrue(z > 10 && z < 20);
        assertTrue(hit("alice tp 0.5 64 1.5 0 0", "alice sprint")[2] > z + 5);
        // over air
        assertTrue(hit("alice tp 0.5 65 1.5 0 0")[2] > z + 5);
        // hit back by bob
        place();
        // bob at z 6 faces -z and hits the ball one tick after alice.
        run("join bob", "alice tp 0.5 64 1.5 0 0", "bob tp 0.5 64 6 180 0", "alice hit", "tick", "bob hit", "tick 60");
        assertTrue(ball()[2] < 0);
    }

    @Test
    void punchFollowsYawAndPitch() throws Exception {
        double[] b = hit("alice tp 1.5 64 3.5 90 0");
        assertTrue(b[0] < -5 && Math.abs(b[2] - 3.5) < 0.05);
        // looking down
        b = hit("alice tp 0.5 64 2.5 0 90");
        assertTrue(Math.abs(b[0] - 0.5) + Math.abs(b[2] - 3.5) < 0.5);
    }

    @Test
    void sneakUseWithEmptyHandPicksUpSameBall() throws Exception {
        String ball = place();
        // a ball in hand, then not sneaking: it stays
        run("/soccer give alice", "alice tp 0.5 64 1.5 0 0", "alice sneak", "alice use");
        assertNotNull(ball());
        run("alice unsneak", "alice hold 1", "alice use");
        assertNotNull(ball());
        run("alice sneak", "alice use");
        assertFalse(run("entities").contains("PLAYER_HEAD"));
        assertEquals(ball, item(run("alice inv")));
    }

    @Test
    void chargedThrowFliesFromEyeAlongView() throws Exception {
        give();
        run("alice tp 0.5 64 0.5 -90 -30", "alice sneak", "tick 17", "alice left");
        // The throw starts at the eye, 1.62 above the feet at 64, so the stand stands at 65.62 -
        // 0.49 = 65.13.
        assertArrayEquals(new double[]{0.5, 65.13, 0.5}, ball(), 0.05);
        // fully charged, 30 degrees up: 100 steps of 0.05 along the view, less gravity
        run("tick 5");
        // 5 blocks at 30 degrees give 4.33 along x, so 0.5 + 4.33 = 4.83, and 2.5 upward from
        // 65.13 gives 67.63, of which gravity has taken 0.51.
        assertArrayEquals(new double[]{4.83, 67.12, 0.5}, ball(), 0.02);
        // fully charged: farther than a punch-power throw
        run("tick 100");
        assertTrue(ball()[0] > 15);
    }

    @Test
    void leftClickWithoutSneakingThrowsWithPunchPower() throws Exception {
        start();
        // With no ball held, neither a plain nor a sneaking left click creates a ball.
        run("join alice", "alice left", "alice sneak", "tick 5", "alice left", "tick");
        assertNull(ball());
        // a charge given up by standing up leaves the punch power
        run("alice unsneak", "/soccer give alice", "alice sneak", "tick 17", "alice unsneak", "tick", "alice left", "tick 100");
        double z = ball()[2];
        assertTrue(z > 5 && z < 12);
    }
}
