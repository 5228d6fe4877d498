import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** A game at the table, played through the phone's keys. */
public class TableTest {
    private Phone phone;

    /**
     * Runs after every test, even failed ones; phone stays null if atMainMenu threw.
     */
    @After
    public void stop() {
        if (phone != null) {
            phone.stop();
        }
    }

    @Test
    public void stageOneIsDealtFromTheMapAndPlayedToAScoredWin() throws Exception {
        phone = Phone.atMainMenu();
        phone.keys(Phone.SELECT, Phone.SELECT);
        phone.waitForTable(63);
        int[][] grid = (int[][]) Phone.field(phone.table(), "grid");
        // The hand is the first 13 tiles of MINE, sorted; row 13 holds the fresh draw.
        int[] dealt = Arrays.copyOf(Phone.MINE, 13);
        Arrays.sort(dealt);
        for (int row = 0; row < 14; ++row) {
            assertEquals("sorted, the first draw in row 13", row < 13 ? dealt[row] : 33, grid[row][0]);
        }
        int pos = phone.tableInt("wallPos");
        int[] wall = (int[]) Phone.field(phone.table(), "wall");
        // Fix the next two draws at the wall position: 36, then 0.
        wall[pos] = 36;
        wall[pos + 1] = 0;
        phone.keys(Phone.LEFT, Phone.RIGHT);
        assertEquals("the cursor wraps back to the new tile", 13, phone.tableInt("cursor"));
        phone.key(Phone.SELECT);
        assertEquals(33, ((int[][]) Phone.field(phone.table(), "discards"))[0][0]);
        phone.waitFor("the 和 offer", () -> phone.tableInt("phase") == 1);
        assertEquals("the opponent threw its loneliest tile", 33, ((int[][]) Phone.field(phone.table(), "discards"))[1][0]);
        phone.key(Phone.SELECT);
        phone.waitForTable(70);
        assertEquals(0, phone.tableInt("winner"));
        assertEquals(Arrays.asList("花龙  8番", "不求人  4番", "一般高  1番"), new Vector<Object>((Vector<?>) Phone.field(phone.table(), "fanLines")));
        // The total is 8 + 4 + 1 = 13 fan, and the payout is 130 = 13 × 10.
        assertEquals(13, phone.tableInt("fanTotal"));
        assertEquals(130, phone.tableInt("payout"));
        assertTrue("petals fall", Phone.field(phone.table(), "petals") != null);
    }
}
