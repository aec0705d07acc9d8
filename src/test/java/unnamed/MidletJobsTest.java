/*
 * Runs one real midlet for the whole class in a headless MicroEmulator host and drives it through
 * its canvases. Tests run in name order, a1 through z1, and each one starts from the screen, menu
 * selection and game state the previous test left, so renaming or inserting a test changes what it
 * meets. Shared static state holds the midlet, its two canvases, the emulator's reported messages
 * and any uncaught exceptions. Reflection helpers read and write private fields to place coins and
 * enemies. waitFor polls for changes that the midlet's timers make on other threads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torsatec.primary.Midlet;
import com.torsatec.primary.Utils;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

// The jobs of the running game: the real Midlet, started once in MicroEmulator's headless host,
// driven through its canvases' own key and pointer handlers, in the order a player goes.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletJobsTest {
    /**
     * Key codes as the canvases' key handlers receive them.
     */
    private static final int UP = -1, DOWN = -2, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /**
     * Values of GameCanvas.state as the tests compare them.
     */
    private static final int RUNNING = 0, PAUSED = 1, OVER = 2, AD = 3;
    private static final String STUDIO_PAGE = "http://studio.example/home";
    /**
     * Texts the emulator reports through its Message listener. d1 and k1 look here for
     * STUDIO_PAGE.
     */
    private static final Vector<String> messages = new Vector<>();
    /**
     * Exceptions that escape any thread, such as the game's timer. j1 asserts that none arrived.
     */
    private static final Vector<Throwable> crashes = new Vector<>();
    private static Midlet midlet;
    private static MenuCanvas menu;
    private static GameCanvas game;

    @BeforeClass
    public static void startTheMidlet() {
        Message.addListener((level, title, text, error) -> messages.add(text));
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        // The "jad" system property names the descriptor. The system application class loader lets
        // the tests read the same static fields the running midlet uses, such as GameCanvas.state.
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", System.getProperty("jad"), "com.torsatec.primary.Midlet"});
        midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        menu = midlet.canvas_Menu;
        game = midlet.canvas_Game;
    }

    @Test
    public void a1StartEndsInTheMenuWithTheBannerRequested() {
        // Startup passes through the loading screen on a timer, so the test waits for the menu
        // instead of checking it at once.
        waitFor(() -> current() == menu);
        assertEquals(1, Utils.screenState);
        assertNotNull(midlet.adSmall);
        // With no banner received, existing_Banner stays null and the company banner is used, 176
        // pixels wide like the screen pixel() assumes.
        assertNull(Midlet.existing_Banner);
        assertEquals(176, Midlet.company_Banner.getWidth());
    }

    @Test
    public void a2AdRequestCarriesTheAppId() {
        // The ad request URL must carry the encoded app code as zoneid and the MIDlet-Name as mn.
        assertEquals(StringEncoder.encode(Utils.appCode), AdCanvas.appId);
        assertTrue(AdCanvas.adRequestUrl.indexOf("&zoneid=" + AdCanvas.appId) > 0);
        assertTrue(AdCanvas.adRequestUrl.indexOf("&mn=Program") > 0);
    }

    @Test
    public void b1MenuSelectionByKeysAndTapsAndTheAboutPanel() {
        // Selection wraps round: UP from the first item lands on 4, and two DOWNs pass the first
        // item to reach 1. SELECT on 1 opens the about panel (6), where DOWN is ignored.
        menu.keyReleased(UP);
        assertEquals(4, get(menu, "selectedItem"));
        menu.keyReleased(DOWN);
        menu.keyReleased(DOWN);
        assertEquals(1, get(menu, "selectedItem"));
        menu.keyReleased(SELECT);
        assertEquals(6, get(menu, "selectedItem"));
        menu.keyReleased(DOWN);
        assertEquals(6, get(menu, "selectedItem"));
        assertEquals("Program", midlet.getAppProperty("MIDlet-Name"));
        assertEquals("Torsatec", midlet.getAppProperty("MIDlet-Vendor"));
        assertEquals("1.0", midlet.getAppProperty("MIDlet-Version"));
        // The pixel at (88, 110) is black while the panel is open and turns 0x208040 once SELECT
        // closes it.
        assertEquals(0x000000, pixel(menu, 88, 110));
        menu.keyReleased(SELECT);
        assertEquals(1, get(menu, "selectedItem"));
        assertEquals(0x208040, pixel(menu, 88, 110));

        // A tap at (10, 100) opens the panel like SELECT on item 1, a tap at (88, 110) closes it,
        // and a tap at (88, 60) leaves the selection at 1.
        menu.pointerReleased(10, 100);
        assertEquals(6, get(menu, "selectedItem"));
        menu.pointerReleased(88, 110);
        assertEquals(1, get(menu, "selectedItem"));
        menu.pointerReleased(88, 60);
        assertEquals(1, get(menu, "selectedItem"));
    }

    @Test
    public void c1MoreShowsTheMidInterstitialAndComesBack() {
        // DOWN from 1 selects item 2. Its interstitial returns to the menu on another path, so the
        // test waits for the menu again.
        menu.keyReleased(DOWN);
        menu.keyReleased(SELECT);
        assertEquals(2, get(menu, "selectedItem"));
        waitFor(() -> current() == menu);
        assertEquals(1, Utils.screenState);
    }

    @Test
    public void d1BannerOpensTheStudiosPageWhenTheAdCantBeClicked() {
        messages.clear();
        // From 2, two DOWNs reach the banner item 4. Its ad is not clickable, so the studio page
        // is requested instead.
        menu.keyReleased(DOWN);
        menu.keyReleased(DOWN);
        menu.keyReleased(SELECT);
        assertEquals(4, get(menu, "selectedItem"));
        waitFor(() -> messages.toString().indexOf(STUDIO_PAGE) >= 0);
    }

    @Test
    public void e1PlayGoesThroughTheLoadingScreenToTheGame() {
        // DOWN from 4 wraps to the first item, which starts a game. screenState is 0 while loading
        // and 2 once the game shows.
        menu.keyReleased(DOWN);
        menu.keyReleased(SELECT);
        assertEquals(0, Utils.screenState);
        waitFor(() -> current() == game);
        assertEquals(RUNNING, GameCanvas.state);
        assertEquals(2, Utils.screenState);
        assertTrue(SoundManager.soundEnabled);
        assertNotNull(game.sounds.musicPlayer);
        assertEquals(6, GameCanvas.laneY.length);
    }

    @Test
    public void f1PauseAndResume() {
        // LEFT_SOFT or a tap in the bottom-left corner pauses, and SELECT or a mid-screen tap
        // resumes. hideNotify leaves the game paused, which clearTheRoad relies on in the tests
        // that follow.
        game.keyReleased(LEFT_SOFT);
        assertEquals(PAUSED, GameCanvas.state);
        game.keyReleased(SELECT);
        assertEquals(RUNNING, GameCanvas.state);
        game.pointerReleased(5, 215);
        assertEquals(PAUSED, GameCanvas.state);
        game.pointerReleased(88, 100);
        assertEquals(RUNNING, GameCanvas.state);
        game.hideNotify();
        assertEquals(PAUSED, GameCanvas.state);
    }

    @Test
    public void g1SelectOrATapAboveTheBannerChangesTheLane() {
        clearTheRoad();
        // keyPressed, not keyReleased, starts a lane change. The move takes time, so currentLane
        // is polled.
        game.keyPressed(SELECT);
        waitFor(() -> GameCanvas.currentLane == 5);
        game.pointerPressed(88, 200);
        // A tap at y 200 starts no lane move; one at y 50 does.
        assertFalse((Boolean) get(game, "scrolling"));
        game.pointerPressed(88, 50);
        waitFor(() -> GameCanvas.currentLane == 4);
    }

    @Test
    public void h1CoinsAddPointsAndSaveTheBestScore() {
        clearTheRoad();
        Hud hud = game.hud;
        int points = hud.points;
        Object coin = pieces("clouds")[0];
        // A coin in the next lane, with lane 5 wrapping to 0, must give no point within 300 ms.
        place(coin, "coinX", (carLane() + 1) % 6);
        sleep(300);
        assertEquals(points, hud.points);

        Sprite sprite = (Sprite) get(coin, "sprite");
        // Advancing the coin's sprite two frames checks that a pickup counts on a frame other than
        // the first.
        sprite.nextFrame();
        sprite.nextFrame();
        place(coin, "coinX", carLane());
        // A pickup adds one point, moves the coin to a negative x, and saves the new best score at
        // once as a string.
        waitFor(() -> hud.points == points + 1 && (Integer) get(coin, "coinX") < 0);
        assertEquals(hud.points, hud.bestScore);
        assertEquals("" + hud.points, Utils.readRecord("bestscore"));

        sprite.nextFrame();
        place(coin, "coinX", carLane());
        waitFor(() -> hud.points == points + 2);
        assertEquals("" + hud.points, Utils.readRecord("bestscore"));
    }

    @Test
    public void i1EnemiesCostLifeUntilTheGameIsOver() {
        clearTheRoad();
        set(game.hud, "damage", 0);
        Object enemy = pieces("enemies")[0];
        for (int hit = 1; hit <= 4; hit++) {
            place(enemy, "x", carLane());
            waitFor(() -> (Integer) get(enemy, "x") < 0);
            assertEquals(hit == 4, GameCanvas.state == OVER);
        }
        assertSame(game, current());
    }

    @Test
    public void j1RestartLeaveAndPlayAgain() {
        // SELECT at game over restarts with zero points. LEFT_SOFT then RIGHT_SOFT leaves to the
        // menu.
        game.keyReleased(SELECT);
        assertEquals(RUNNING, GameCanvas.state);
        assertEquals(0, game.hud.points);
        game.keyReleased(LEFT_SOFT);
        game.keyReleased(RIGHT_SOFT);
        waitFor(() -> current() == menu);
        assertEquals(1, Utils.screenState);
        assertEquals("[]", crashes.toString());

        // A new game reads its best score from the "bestscore" record.
        Utils.saveRecord("bestscore", "42");
        menu.keyReleased(SELECT);
        waitFor(() -> current() == game);
        assertEquals(RUNNING, GameCanvas.state);
        assertEquals(42, game.hud.bestScore);

        // The game must be paused first because clearTheRoad asserts PAUSED. With damage preset to
        // 43 (176 / 4 - 1), one hit ends the game.
        game.keyReleased(LEFT_SOFT);
        clearTheRoad();
        set(game.hud, "damage", 176 / 4 - 1);
        place(pieces("enemies")[0], "x", carLane());
        waitFor(() -> GameCanvas.state == OVER);
        // RIGHT_SOFT at game over returns to the menu, whose selection is still on the first item,
        // so SELECT plays again.
        game.keyReleased(RIGHT_SOFT);
        waitFor(() -> current() == menu);
        menu.keyReleased(SELECT);
        waitFor(() -> current() == game);
    }

    @Test
    public void k1UpAndDownToggleTheAdFocusWhereSelectClicksTheBanner() {
        messages.clear();
        // UP moves focus to the ad (state AD), SELECT there clicks the banner, and DOWN gives
        // focus back to the running game.
        game.keyReleased(UP);
        assertEquals(AD, GameCanvas.state);
        game.keyReleased(SELECT);
        waitFor(() -> messages.toString().indexOf(STUDIO_PAGE) >= 0);
        game.keyReleased(DOWN);
        assertEquals(RUNNING, GameCanvas.state);
    }

    @Test
    public void l1TheHostsPauseAndResumeBringTheScreenBack() throws Exception {
        MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);
        // After the host pauses the app and another screen is made current, startApp must bring
        // the game canvas back.
        host.pauseApp();
        Display.getDisplay(midlet).setCurrent(midlet.canvas_Processing);
        waitFor(() -> current() == midlet.canvas_Processing);
        host.startApp();
        waitFor(() -> current() == game);
    }

    @Test
    public void m1RecordStoreKeepsAndUpdatesTaggedValues() throws Exception {
        int records = RecordStore.openRecordStore("highscore", true).getNumRecords();
        // saveRecord returns "", and saving the same tag twice keeps one record holding the newer
        // value. An unknown tag reads as "0".
        assertEquals("", Utils.saveRecord("level", "3"));
        assertEquals("", Utils.saveRecord("level", "4"));
        assertEquals("4", Utils.readRecord("level"));
        assertEquals("0", Utils.readRecord("nothing"));
        assertEquals(records + 1, RecordStore.openRecordStore("highscore", true).getNumRecords());
    }

    @Test
    public void m2ScaleImageBlendsAndKeepsTransparency() {
        // In the scaled 8x3 image's bottom row, the first pixel stays opaque red, the last stays
        // fully transparent and pixel 4 is blended with alpha 0x5F.
        Image image = Utils.scaleImage("/test/half.png", 8, 3);
        assertEquals(8, image.getWidth());
        assertEquals(3, image.getHeight());
        int[] row = new int[8];
        image.getRGB(row, 0, 8, 0, 2, 8, 1);
        assertEquals(0xFFFF0000, row[0]);
        assertEquals(0, row[7] >>> 24);
        assertEquals(0x5FFF0000, row[4]);
    }

    @Test
    public void z1ExitShowsTheEndInterstitialAndEndsTheMidlet() {
        // Runs last by name. From the first menu item, two UPs reach item 3, whose end
        // interstitial ends the midlet, shown when the emulator drops its context.
        game.keyReleased(LEFT_SOFT);
        game.keyReleased(RIGHT_SOFT);
        waitFor(() -> current() == menu);
        menu.keyReleased(UP);
        menu.keyReleased(UP);
        menu.keyReleased(SELECT);
        assertEquals(3, get(menu, "selectedItem"));
        waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
    }

    private static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    private static int pixel(MenuCanvas canvas, int x, int y) {
        // The canvas is painted into an off-screen image of the assumed 176x220 screen, and the
        // mask drops the alpha byte.
        Image shot = Image.createImage(176, 220);
        canvas.paint(shot.getGraphics());
        int[] argb = new int[1];
        shot.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0] & 0xFFFFFF;
    }

    // the game is paused: move every coin and enemy off the road, where they stand still
    private static void clearTheRoad() {
        assertEquals(PAUSED, GameCanvas.state);
        for (Object coin : pieces("clouds")) {
            set(coin, "coinX", -1000);
        }
        for (Object enemy : pieces("enemies")) {
            set(enemy, "x", -1000);
        }
    }

    private static Object[] pieces(String name) {
        return (Object[]) get(game, name);
    }

    // puts a coin or an enemy in a lane, level with the car
    private static void place(Object piece, String xName, int lane) {
        set(piece, "lane", lane);
        set(piece, xName, (Integer) get(game.track, "playerX"));
    }

    private static int carLane() {
        // The car's middle is playerY plus half a car frame. While the car sits between lanes no
        // laneY matches, and the loop runs off the array and throws
        // ArrayIndexOutOfBoundsException.
        int carMiddle = (Integer) get(game.track, "playerY") + game.track.frames[0].getHeight() / 2;
        int lane = 0;
        while (GameCanvas.laneY[lane] != carMiddle) {
            lane++;
        }
        return lane;
    }

    private static Object get(Object owner, String name) {
        try {
            return field(owner, name).get(owner);
        } catch (IllegalAccessException e) {
            // Reflection failures become AssertionError, so the helpers need no checked exceptions
            // inside waitFor's lambdas.
            throw new AssertionError(e);
        }
    }

    private static void set(Object owner, String name, int value) {
        try {
            field(owner, name).setInt(owner, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object owner, String name) {
        try {
            // getDeclaredField sees only fields declared on the object's own class, and
            // setAccessible opens private ones.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for up to 10 seconds, then fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
