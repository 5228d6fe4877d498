import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

/** The opening and Config's menus, played through the phone's keys. */
public class MenusTest {
    private Phone phone;

    @After
    public void stop() {
        if (phone != null) {
            phone.stop();
        }
    }

    private Object canvas() {
        return phone.canvas;
    }

    @Test
    public void startShowsLogosQuestionOpeningAndMainMenu() throws Exception {
        phone = Phone.start();
        // A new phone starts with music off; only the answer to the sound question changes it.
        assertFalse((Boolean) Phone.field(canvas(), "musicOn"));
        phone.key(Phone.SELECT);
        // The opening goes through the loading scene before Config takes over, so the test waits
        // for that scene first.
        phone.waitFor("the loading bar", () -> phone.scene() == Phone.field(canvas(), "loadingScene"));
        phone.waitForConfig(1);
        // By Config state 1 the first menu image is loaded, before the menu state 20 is reached.
        assertNotNull(((Object[]) Phone.field(phone.config(), "menuImages"))[0]);
        phone.waitForConfig(20);
        assertEquals(0, Phone.field(phone.config(), "menuIndex"));
        assertNotNull("the menu's three images come round again", Phone.field(Phone.call(canvas(), "nextImage"), "image"));
    }

    @Test
    public void clippedImagesDrawMirroredAndTurned() throws Exception {
        phone = Phone.atMainMenu();
        // The phone is stopped first so no game-loop thread draws with the canvas's graphics while
        // the test swaps them.
        phone.stop();
        Object loader = Phone.call(canvas(), "nextImage");
        // The low bytes of the source pixels are 1 to 6, laid out as 1 2 3 over 4 5 6. Any target
        // pixel still 255 is the new mutable image's white and was not drawn.
        Phone.set(loader, "image", Image.createRGBImage(new int[] {1, 2, 3, 4, 5, 6}, 3, 2, false));
        Phone.set(loader, "width", 3);
        Phone.set(loader, "height", 2);
        // Each row holds a transform, then the nine low bytes of the 3x3 target, row by row.
        // Transform 1 mirrors the rows to 3 2 1 / 6 5 4. Transform 8 turns the 3x2 clip into 2x3:
        // 4 1 / 5 2 / 6 3.
        int[][] drawn = {{1, 3, 2, 1, 6, 5, 4, 255, 255, 255}, {8, 4, 1, 255, 5, 2, 255, 6, 3, 255}};
        for (int[] expected : drawn) {
            Image target = Image.createImage(3, 3);
            Phone.set(canvas(), "graphics", target.getGraphics());
            Phone.call(canvas(), "drawImageClipped", 0, 0, 3, 2, 0, 0, loader, expected[0]);
            int[] pixels = new int[9];
            target.getRGB(pixels, 0, 3, 0, 0, 3, 3);
            for (int i = 0; i < 9; ++i) {
                // Only the low byte is compared, since the source values fit in it.
                assertEquals("transform " + expected[0] + " pixel " + i, expected[i + 1], pixels[i] & 0xff);
            }
        }
    }

    @Test
    public void soundQuestionYesTurnsMusicOnAndNoLeavesItOff() throws Exception {
        // Each pair is the key and the soundSel it leaves. SOFT_LEFT turns music on and stores 0;
        // SOFT_RIGHT leaves music off and stores 1.
        int[][] answers = {{Phone.SOFT_LEFT, 0}, {Phone.SOFT_RIGHT, 1}};
        for (int[] answer : answers) {
            phone = Phone.start();
            phone.key(answer[0]);
            assertEquals(answer[1] == 0, Phone.field(canvas(), "musicOn"));
            assertEquals((byte) answer[1], Phone.field(phone.config(), "soundSel"));
            phone.stop();
        }
        // Every phone here is already stopped; null keeps @After from stopping one again.
        phone = null;
    }

    @Test
    public void mainMenuCyclesSixItemsAndOpensEachWithBackToMenu() throws Exception {
        phone = Phone.atMainMenu();
        // LEFT from item 0 wraps to 5 and RIGHT wraps back, so the menu has six items.
        phone.key(Phone.LEFT);
        assertEquals(5, Phone.field(phone.config(), "menuIndex"));
        phone.key(Phone.RIGHT);
        assertEquals(0, Phone.field(phone.config(), "menuIndex"));
        // These are the states opened by items 0 to 4; item 5 ends the MIDlet and has its own
        // test. Each SOFT_RIGHT returns to state 20 on the same item, so one RIGHT reaches the
        // next item.
        int[] screens = {17, 16, 9, 4, 6};
        for (int item = 0; item < screens.length; ++item) {
            phone.key(Phone.SELECT);
            assertEquals(screens[item], phone.state());
            phone.key(Phone.SOFT_RIGHT);
            assertEquals(20, phone.state());
            phone.key(Phone.RIGHT);
        }
    }

    private int[] savedState() throws Exception {
        // The record layout this reads is gold as an int, 10 bytes it skips, then two ints.
        byte[] record = (byte[]) phone.call("RecordStorage", "loadRecord", "mjstate");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        int gold = in.readInt();
        in.skipBytes(10);
        return new int[] {gold, in.readInt(), in.readInt()};
    }

    @Test
    public void stageMapMovesOverWonStagesAndSellsTheNextOne() throws Exception {
        phone = Phone.atMainMenu();
        // With empty record stores, loadState gives 1000 gold and stage prices from 0 in steps of
        // 100.
        Phone.call(canvas(), "loadState");
        assertEquals(1000, Phone.field(canvas(), "gold"));
        assertArrayEquals(new int[] {0, 100, 200, 300, 400, 500, 600, 700, 800, 900}, (int[]) Phone.field(canvas(), "stagePrices"));
        ((byte[]) Phone.field(canvas(), "stageStates"))[0] = 2;
        ((byte[]) Phone.field(canvas(), "stageStates"))[1] = 1;
        // Stages 0 and 1 are set to 2 and 1, and the saved gold is below stage 1's price of 100.
        Phone.set(canvas(), "gold", 50);
        Phone.call(canvas(), "saveState");

        phone.key(Phone.SELECT);
        assertEquals(17, phone.state());
        // Two RIGHTs stop at stage 1, because the cursor goes no further than these two stages.
        phone.keys(Phone.RIGHT, Phone.RIGHT);
        assertEquals(1, Phone.field(canvas(), "levelIndex"));
        phone.key(Phone.LEFT);
        assertEquals(0, Phone.field(canvas(), "levelIndex"));
        // Buying stage 1 with 50 gold fails: the map stays open, the message shows, and the saved
        // gold is still 50.
        phone.keys(Phone.RIGHT, Phone.SELECT);
        assertEquals(17, phone.state());
        assertTrue("开启本关需要 100 金 is shown", ((Short) Phone.field(phone.config(), "animTick")) < 60);
        assertEquals(50, savedState()[0]);
        phone.key(Phone.SOFT_RIGHT);
        assertEquals(20, phone.state());

        // With 150 gold the price is paid and saved, 150 - 100 = 50, and the game starts (state
        // 103).
        Phone.set(canvas(), "gold", 150);
        Phone.call(canvas(), "saveState");
        phone.key(Phone.SELECT);
        // The map reopens on the stage it was left at.
        assertEquals(1, Phone.field(canvas(), "levelIndex"));
        phone.key(Phone.SELECT);
        assertEquals(103, phone.state());
        assertArrayEquals(new int[] {50, 0, 0}, savedState());
        phone.waitForTable(63);
    }

    @Test
    public void stakeScreenEditsDigitsAndTakesTheStakeWhenGoldIsEnough() throws Exception {
        phone = Phone.atMainMenu();
        phone.keys(Phone.RIGHT, Phone.SELECT);
        assertEquals(16, phone.state());
        phone.keys(Phone.RIGHT, Phone.RIGHT, Phone.UP, Phone.UP);
        assertEquals(20100, phone.staticField("Config", "betAmount"));
        phone.key(Phone.SELECT);
        // A stake of 20100 is more than the 1000 gold held, so nothing is taken.
        assertTrue("您所拥有的金额不足！ is shown", ((Short) Phone.field(phone.config(), "animTick")) < 80);
        assertEquals(1000, Phone.field(canvas(), "gold"));
        phone.key(Phone.DOWN);
        assertEquals("the first key closes the message", 20100, phone.staticField("Config", "betAmount"));
        phone.keys(Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.UP, Phone.UP, Phone.UP);
        assertEquals(400, phone.staticField("Config", "betAmount"));
        // Leaving with SOFT_RIGHT takes no stake, so gold stays at 1000.
        phone.key(Phone.SOFT_RIGHT);
        assertEquals(20, phone.state());

        // A stake of 300 taken from 1000 leaves 700, both on the canvas and in the record store.
        phone.keys(Phone.SELECT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.UP, Phone.UP, Phone.SELECT);
        assertEquals(300, phone.staticField("Config", "betAmount"));
        assertEquals(103, phone.state());
        assertEquals(700, Phone.field(canvas(), "gold"));
        assertEquals(700, savedState()[0]);
    }

    @Test
    public void soundScreenChoosesOnOrOff() throws Exception {
        phone = Phone.atMainMenu();
        phone.keys(Phone.RIGHT, Phone.RIGHT, Phone.SELECT);
        assertEquals(9, phone.state());
        // atMainMenu answered no, so soundSel starts at 1; RIGHT wraps it to 0, then back to 1.
        phone.key(Phone.RIGHT);
        assertEquals((byte) 0, Phone.field(phone.config(), "soundSel"));
        phone.key(Phone.RIGHT);
        assertEquals((byte) 1, Phone.field(phone.config(), "soundSel"));
        // Music is forced on so SELECT on choice 1 can be seen turning it off.
        Phone.set(canvas(), "musicOn", true);
        phone.key(Phone.SELECT);
        assertFalse((Boolean) Phone.field(canvas(), "musicOn"));
        assertEquals(20, phone.state());
        // The menu is still on item 2; LEFT picks choice 0 and SELECT turns music back on.
        phone.keys(Phone.SELECT, Phone.LEFT, Phone.SELECT);
        assertTrue((Boolean) Phone.field(canvas(), "musicOn"));
    }

    @Test
    public void helpAndAboutTurnPages() throws Exception {
        phone = Phone.atMainMenu();
        // Three LEFTs from item 0 reach item 3 (state 4). After its back key the menu stays there,
        // and one RIGHT reaches item 4 (state 6).
        phone.keys(Phone.LEFT, Phone.LEFT, Phone.LEFT);
        int[] screens = {4, 6};
        for (int item = 0; item < 2; ++item) {
            if (item == 1) {
                phone.key(Phone.RIGHT);
            }
            phone.key(Phone.SELECT);
            assertEquals(screens[item], phone.state());
            // Both screens have pages 0 and 1; DOWN from 1 wraps to 0 and UP from 0 wraps to 1.
            assertEquals((byte) 1, Phone.field(phone.config(), "maxPage"));
            phone.key(Phone.DOWN);
            assertEquals((byte) 1, Phone.field(phone.config(), "creditsPage"));
            phone.key(Phone.DOWN);
            assertEquals((byte) 0, Phone.field(phone.config(), "creditsPage"));
            phone.key(Phone.UP);
            assertEquals((byte) 1, Phone.field(phone.config(), "creditsPage"));
            phone.key(Phone.SOFT_RIGHT);
            assertEquals(20, phone.state());
        }
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        phone = Phone.atMainMenu();
        phone.keys(Phone.LEFT, Phone.SELECT);
        // Item 5 ends the MIDlet by itself, and the game drops its timer.
        phone.waitFor("the MIDlet to end", () -> org.microemu.MIDletBridge.getMIDletContext(phone.midlet) == null);
        assertNull(Phone.field(canvas(), "gameTimer"));
    }
}
