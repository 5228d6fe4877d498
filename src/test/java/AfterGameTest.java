import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** What a game leads to: settling stakes, stages and beauties, the in-game menu and the pause. */
public class AfterGameTest {
    private Phone phone;

    @After
    public void stop() {
        if (phone != null) {
            phone.stop();
        }
    }

    private int gold() {
        return (Integer) Phone.field(phone.canvas, "gold");
    }

    private byte[] stages() {
        return (byte[]) Phone.field(phone.canvas, "stageStates");
    }

    private boolean trialOver() throws Exception {
        return (Boolean) phone.call("Config", "readFlag", "rms_dltrystatte");
    }

    /** A new phone playing a game for the stake of 100. */
    private void startStakeGame() throws Exception {
        phone = Phone.atMainMenu();
        phone.keys(Phone.RIGHT, Phone.SELECT, Phone.SELECT);
        phone.waitForTable(63);
    }

    @Test
    public void stakeWinPaysATenthPerFanDrawPaysBackLossPaysNothing() throws Exception {
        startStakeGame();
        // The stake of 100 is taken when the game starts: 1000 - 100.
        assertEquals(900, gold());
        phone.winGame();
        assertEquals(13, phone.tableInt("fanTotal"));
        phone.settle(16);
        assertEquals("900 + 100 + 13 x 10", 1130, gold());

        phone.keys(Phone.SELECT);
        phone.waitForTable(63);
        // The next game takes 100 again (1030), and a draw refunds it, back to 1130.
        phone.drawGame();
        assertEquals(-1, phone.tableInt("winner"));
        phone.settle(16);
        assertEquals(1130, gold());

        phone.keys(Phone.SELECT);
        phone.waitForTable(63);
        phone.loseGame();
        assertEquals(1, phone.tableInt("winner"));
        phone.settle(16);
        // A loss keeps the taken stake: 1130 - 100.
        assertEquals(1030, gold());
        Phone.call(phone.canvas, "loadState");
        assertEquals("saved", 1030, gold());
    }

    /** From the main menu: stage 1 is won and Config's beauty screen follows. */
    private void winStageOne() throws Exception {
        phone.keys(Phone.SELECT, Phone.SELECT);
        phone.waitForTable(63);
        phone.winGame();
        phone.settle(18);
    }

    @Test
    public void stageWinsUnlockTheNextStageAndStageTwoEndsTheTrial() throws Exception {
        phone = Phone.atMainMenu();
        winStageOne();
        // 2 means won, 1 open, 0 locked.
        assertArrayEquals(new byte[] {2, 1, 0, 0, 0, 0, 0, 0, 0, 0}, stages());
        assertEquals(1130, gold());
        assertFalse(trialOver());

        phone.keys(Phone.SOFT_RIGHT, Phone.SELECT, Phone.RIGHT, Phone.SELECT);
        assertEquals("stage 2 costs 100", 1030, gold());
        phone.waitForTable(63);
        phone.loseGame();
        phone.settle(17);
        // A loss leaves stage 2 open and refunds nothing.
        assertEquals(1, stages()[1]);
        assertEquals(1030, gold());

        phone.key(Phone.SELECT);
        phone.waitForTable(63);
        phone.drawGame();
        phone.settle(17);
        // Retrying from stage select charges nothing more.
        assertEquals("paid once", 1030, gold());

        phone.key(Phone.SELECT);
        phone.waitForTable(63);
        phone.winGame();
        phone.settle(18);
        assertArrayEquals(new byte[] {2, 2, 1, 0, 0, 0, 0, 0, 0, 0}, stages());
        // Winning stage 2 stores the trial flag.
        assertTrue(trialOver());
        phone.keys(Phone.SOFT_RIGHT, Phone.SELECT, Phone.SELECT);
        assertEquals("the purchase", 35, phone.state());
    }

    @Test
    public void beautyIsWonAfterThreeWinsAndPaysSilver() throws Exception {
        phone = Phone.atMainMenu();
        winStageOne();
        phone.waitFor("the beauties", () -> Phone.field(phone.config(), "beautyImages") != null);
        phone.keys(Phone.SELECT, Phone.RIGHT, Phone.SELECT);
        assertEquals("先从小丫头开始！", ((String[]) Phone.field(phone.config(), "beautyTexts"))[8]);
        phone.key(Phone.LEFT);
        for (int win = 1; win <= 3; ++win) {
            assertEquals(18, phone.state());
            phone.key(Phone.SELECT);
            // Presses through any state 48 screens before the game starts.
            while (phone.state() == 48) {
                phone.key(Phone.SELECT);
            }
            phone.waitForTable(63);
            assertEquals("the beauty's game", (byte) 2, phone.staticField("GameState", "gameMode"));
            phone.winGame();
            phone.settle(18);
            // Silver starts at 500, and each 13-fan win adds 10 × 13.
            assertEquals(500 + 130 * win, phone.staticField("SaveData", "silver"));
            assertEquals(win, phone.staticField("SaveData", "beautyWins"));
            // The first beauty entry is set only on the third win.
            assertEquals(win == 3 ? 1 : 0, ((byte[][]) phone.staticField("SaveData", "beauties"))[0][1]);
            phone.waitFor("the beauties", () -> Phone.field(phone.config(), "beautyImages") != null);
            phone.key(Phone.SELECT);
        }
        phone.call("SaveData", "loadData");
        assertEquals("saved", 1, ((byte[][]) phone.staticField("SaveData", "beauties"))[0][1]);
    }

    private void back(int configState) throws Exception {
        phone.waitForConfig(configState);
        // The help screen (state 4) is left with the right soft key, the others with select.
        phone.key(configState == 4 ? Phone.SOFT_RIGHT : Phone.SELECT);
        phone.waitForTable(63);
    }

    @Test
    public void inGameMenuLeadsToHelpSoundAndVibrationAndBackToTheSameHand() throws Exception {
        startStakeGame();
        // grid is the table's own array, so reading it later shows whether the hand survived the
        // trips.
        int[][] grid = (int[][]) Phone.field(phone.table(), "grid");
        int newTile = grid[13][0];
        phone.key(Phone.SOFT_RIGHT);
        assertEquals(8, phone.state());
        phone.key(Phone.SELECT);
        assertEquals("继续", 63, phone.state());
        phone.keys(Phone.SOFT_RIGHT, Phone.DOWN, Phone.SELECT);
        assertTrue((Boolean) Phone.field(phone.table(), "helpFromGame"));
        back(4);
        phone.keys(Phone.SOFT_RIGHT, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        back(9);
        phone.keys(Phone.SOFT_RIGHT, Phone.UP, Phone.UP, Phone.SELECT);
        phone.waitForConfig(5);
        phone.key(Phone.RIGHT);
        back(5);
        assertFalse("震动 off", (Boolean) Phone.field(phone.canvas, "vibrationOn"));
        assertEquals("the same hand", newTile, grid[13][0]);
        // No new stake was taken on the way back.
        assertEquals(1000 - 100, gold());
        // Moving up from 继续 wraps to the last item, 主菜单.
        phone.keys(Phone.SOFT_RIGHT, Phone.UP, Phone.SELECT);
        phone.waitForConfig(20);
    }

    @Test
    public void pausedGameWaitsForTheRightSoftKeyThenShowsTheMenu() throws Exception {
        startStakeGame();
        MIDletBridge.getMIDletAccess(phone.midlet).pauseApp();
        assertTrue((Boolean) Phone.field(phone.canvas, "paused"));
        MIDletBridge.getMIDletAccess(phone.midlet).startApp();
        assertEquals(8, phone.state());
        assertFalse("按右键返回游戏！ is shown", (Boolean) phone.staticField("GameCanvas", "showingGame"));
        // While the pause notice shows, select does not leave the menu; only the right soft key
        // clears it.
        phone.key(Phone.SELECT);
        assertEquals(0, Phone.field(phone.table(), "menuCursor"));
        assertEquals(8, phone.state());
        phone.key(Phone.SOFT_RIGHT);
        assertTrue((Boolean) phone.staticField("GameCanvas", "showingGame"));
        assertEquals(8, phone.state());
        phone.key(Phone.SELECT);
        assertEquals(63, phone.state());
        assertNotEquals(null, Phone.field(phone.canvas, "gameTimer"));
    }
}
