/*
 * Checks ball items and skins through console commands on a test server. These cover the give
 * command and a full inventory, the skin command with a URL or none, the skin menu with
 * permissions and paging, how textures in skins.yml become skin URLs, balls whose skin was
 * removed, and the crafting recipe. skins and skin write skins.yml entries before a start or
 * reload, and token reads a held ball's random token.
 */
package de.cybetix.soccer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class SkinTest extends ConsoleTest {

    /**
     * Prefix that item listings show before every texture id.
     */
    private static final String URL = "http://textures.minecraft.net/texture/";

    private static String token(String out) {
        // Reads the ball-random number on the hand line and fails the test when there is none.
        Matcher m = Pattern.compile("hand: .*ball-random=(\\d+)").matcher(out);
        assertTrue(m.find(), out);
        return m.group(1);
    }

    private static String skins(String... entries) {
        // Whole skins.yml text: the given entries, then a menu section with 45 items per page.
        return "skins:\n" + String.join("", entries) + "menu:\n  items_per_page: 45\n";
    }

    private static String skin(String id, String texture, String permission) {
        // One inline skin entry whose display name is its id, with an empty block message.
        return "  " + id + ": {texture: '" + texture + "', name: '" + id + "', permission: '" + permission + "', block_msg: ''}\n";
    }

    @Test
    void giveToSelfToOthersAndDropWhenFull() throws Exception {
        start();
        run("join alice", "op alice", "join bob");
        String hand = run("alice /soccer give", "alice inv");
        assertTrue(hand.contains("[alice] [Soccer] Gave a ball to alice."));
        assertTrue(hand.contains("hand: PLAYER_HEAD x1 \"Soccer Ball\" lore=[Place it, kick it, throw it.] skin=" + URL));
        // A given ball carries its skin id, ball, and a random token.
        assertTrue(hand.contains("data={soccer:ball=ball, soccer:ball-random="));
        String toBob = run("/soccer give bob");
        assertTrue(toBob.contains("[console] [Soccer] Gave a ball to bob."));
        assertTrue(toBob.contains("[bob] [Soccer] You got a ball from Console."));
        assertTrue(run("/soccer give nobody").contains("[console] [Soccer] That player is not online."));
        assertTrue(run("/soccer give").contains("[console] [Soccer] Only players can do that."));
        // With the first ball, 35 more fill all 36 inventory slots without dropping anything.
        for (int i = 0; i < 35; i++)
            run("alice /soccer give");
        assertFalse(run("entities").contains("ITEM"));
        // The 37th ball no longer fits and drops at alice's feet, at 0.50 64.00 0.50.
        assertTrue(run("alice /soccer give", "entities").contains("ITEM 0.50 64.00 0.50 PLAYER_HEAD"));
    }

    @Test
    void skinResetUrlAndTheirErrors() throws Exception {
        start();
        run("join alice", "op alice");
        assertTrue(run("alice /soccer skin").contains("Hold a ball in your main hand."));
        run("alice /soccer give");
        // A texture URL sets the skin, and the extra word becomes the ball's name.
        String custom = run("alice /soccer skin https://textures.minecraft.net/texture/abc123 Cup", "alice inv");
        assertTrue(custom.contains("The ball has the skin of that URL now."));
        assertTrue(custom.contains("hand: PLAYER_HEAD x1 \"Cup\" lore=[Place it, kick it, throw it.] skin=" + URL + "abc123"));
        // A URL of another host is refused, and the ball keeps its Cup skin.
        String bad = run("alice /soccer skin https://example.com/ball.png", "alice inv");
        assertTrue(bad.contains("That is no textures.minecraft.net texture URL."));
        assertTrue(bad.contains("hand: PLAYER_HEAD x1 \"Cup\""));
        // No argument resets the name, the skin and the skin id ball.
        String reset = run("alice /soccer skin", "alice inv");
        assertTrue(reset.contains("The ball has the default skin again."));
        assertTrue(reset.contains("hand: PLAYER_HEAD x1 \"Soccer Ball\""));
        assertTrue(reset.contains("data={soccer:ball=ball,"));
    }

    @Test
    void menuSwapsTheSkinKeepsTheTokenAndHonoursPermissions() throws Exception {
        start();
        // bob is no op and has only these permissions, so the golden skin's permission is missing.
        run("join bob", "perm bob soccer.use", "perm bob soccer.skin", "perm bob soccer.skin.menu", "/soccer give bob");
        String token = token(run("bob inv"));
        String menu = run("bob /soccer skin menu");
        assertTrue(menu.contains("[bob] opens \"Ball skins (page 1)\""));
        // Slot 0 holds the current skin, marked with arrows; a skin bob may not use is shown
        // locked.
        assertTrue(menu.contains("  0: PLAYER_HEAD x1 \"> Soccer Ball <\""));
        assertTrue(menu.contains("  1: PLAYER_HEAD x1 \"Beach Ball\""));
        assertTrue(menu.contains("  2: PLAYER_HEAD x1 \"[locked] Golden Ball\""));
        assertTrue(menu.contains("  49: BARRIER x1 \"Close\""));
        assertTrue(run("bob click 2").contains("[bob] [Soccer] You may not use this skin."));
        assertTrue(run("bob click 1").contains("[bob] [Soccer] Your ball has the skin Beach Ball now."));
        String hand = run("bob inv");
        assertTrue(hand.contains("hand: PLAYER_HEAD x1 \"Beach Ball\""));
        assertTrue(hand.contains("soccer:ball=beach"));
        // Swapping the skin keeps the ball's token.
        assertEquals(token, token(hand));
        assertTrue(run("bob /soccer skin menu").contains("  1: PLAYER_HEAD x1 \"> Beach Ball <\""));
        // bob's own hotbar below the menu: his held ball selects nothing
        assertEquals("", run("bob click 81").trim());
    }

    @Test
    void menuPagesWhenSkinsFillMoreThanOnePage() throws Exception {
        StringBuilder many = new StringBuilder();
        // 50 skins at 45 per page: page 1 holds s0 to s44 in slots 0 to 44, and page 2 holds s45
        // to s49 in slots 0 to 4.
        for (int i = 0; i < 50; i++)
            many.append(skin("s" + i, "a" + i, ""));
        write("skins.yml", skins(many.toString()));
        start();
        run("join alice", "op alice", "alice /soccer give");
        String first = run("alice /soccer skin menu");
        assertTrue(first.contains("  44: PLAYER_HEAD x1 \"s44\""));
        assertTrue(first.contains("  53: ARROW x1 \"Next Page\""));
        assertFalse(first.contains("  45: "));
        String second = run("alice click 53");
        assertTrue(second.contains("opens \"Ball skins (page 2)\""));
        assertTrue(second.contains("  4: PLAYER_HEAD x1 \"s49\""));
        assertTrue(second.contains("  45: ARROW x1 \"Previous Page\""));
        assertFalse(second.contains("  5: ") || second.contains("  53: "));
        // The previous-page arrow in slot 45 leads back to page 1.
        assertTrue(run("alice click 45").contains("opens \"Ball skins (page 1)\""));
    }

    @Test
    void texturesAreNormalisedToUrls() throws Exception {
        // A bare texture id, a full URL and text that is no texture.
        write("skins.yml", skins(skin("ball", "abc123", ""), skin("full", URL + "def456", ""), skin("odd", "not a texture!", "")));
        start();
        String menu = run("join alice", "op alice", "alice /soccer give", "alice /soccer skin menu");
        // The held default ball has id ball, so the entry with that id shows as selected.
        assertTrue(menu.contains("\"> ball <\" lore=[Place it, kick it, throw it. | Selected] skin=" + URL + "abc123 "));
        assertTrue(menu.contains("\"full\" lore=[Place it, kick it, throw it. | Click to select] skin=" + URL + "def456 "));
        // The odd texture gives no skin, so data follows the lore directly.
        assertTrue(menu.contains("\"odd\" lore=[Place it, kick it, throw it. | Click to select] data="));
    }

    @Test
    void aBallWhoseSkinLeftTheSkinsStaysABall() throws Exception {
        write("skins.yml", skins(skin("ball", "abc123", ""), skin("old", "def456", ""), skin("odd", "not a texture!", "")));
        start();
        // Two balls: the first gets skin old from slot 1, and the second, in slot 1, gets skin odd
        // from slot 2.
        run("join alice", "op alice", "alice /soccer give", "alice /soccer give", "alice /soccer skin menu", "alice click 1");
        run("alice hold 1", "alice /soccer skin menu", "alice click 2", "alice hold 0");
        write("skins.yml", skins(skin("ball", "abc123", "")));
        // The reload keeps only the ball skin, so old and odd are no longer known.
        run("/soccer reload");
        // the unknown id keeps its own texture, and one without a texture falls back to the default skin
        assertTrue(run("alice right 0 63 3", "entities").contains("helmet=PLAYER_HEAD x1 \"old\""));
        // The left click throws the held odd ball, which still shows its name.
        assertTrue(run("alice hold 1", "alice left", "entities").contains("helmet=PLAYER_HEAD x1 \"odd\""));
    }

    @Test
    void recipeMakesTheDefaultBallUntilDisabled() throws Exception {
        start();
        String recipes = run("recipes");
        // A leather ring around a slime ball makes the default ball.
        assertTrue(recipes.contains("soccer:ball-recipe shape=[ L |LSL| L ] ingredients={L=LEATHER, S=SLIME_BALL} result=PLAYER_HEAD x1 \"Soccer Ball\""));
        assertTrue(recipes.contains("data={soccer:ball=ball,"));
        String config = Files.readString(dataFile("config.yml").toPath());
        // The recipe disappears once ENABLED is false in the config and the plugin reloads.
        write("config.yml", config.replace("ENABLED: true", "ENABLED: false"));
        run("/soccer reload");
        assertFalse(run("recipes").contains("soccer:ball-recipe"));
    }
}
