import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The rules that the table plays by: claims, wins, the layout that HandChecker reads, and scoring. */
public class RulesTest {
    /** A table where the player holds rows (melds first) and the opponent 白 x3; the rest of the tiles is the wall, in order. */
    private static GameScreen table(int melds, int... rows) throws Exception {
        GameScreen table = new GameScreen(null);
        // Every code starts with four copies; the held tiles and the opponent's three 36s come
        // off.
        int[] left = new int[37];
        Arrays.fill(left, 4);
        for (int row = 0; row < 14; ++row) {
            table.grid[row][0] = row < rows.length ? rows[row] : -1;
            table.grid[row][1] = row < 3 ? 36 : -1;
        }
        for (int row = 0; row < 14; ++row) {
            // A negative row inside the melds counts as the tile after it, so -10, 8, 8 takes
            // three 8s off.
            int tile = table.grid[row][0] < 0 && row < melds ? table.grid[row + 1][0] : table.grid[row][0];
            if (tile >= 0) {
                --left[tile];
            }
        }
        left[36] -= 3;
        int[] wall = (int[]) Phone.field(table, "wall");
        int count = 0;
        for (int tile = 0; tile < 37; ++tile) {
            // Codes ending in 9 hold no tile. The wall gets the rest in ascending order, so its
            // first tile is the lowest code left.
            for (int copy = 0; tile % 10 != 9 && copy < left[tile]; ++copy) {
                wall[count++] = tile;
            }
        }
        Phone.set(table, "wallEnd", count);
        table.declaredRows[0] = melds;
        // 63 is the same table state that the stage and stake tests wait for.
        GameState.nextState = 63;
        return table;
    }

    private static int[] offers(GameScreen table) {
        // Only the first offerCount entries are live.
        return Arrays.copyOf((int[]) Phone.field(table, "offers"), (Integer) Phone.field(table, "offerCount"));
    }

    private static int[] column(GameScreen table) {
        int[] column = new int[14];
        for (int row = 0; row < 14; ++row) {
            column[row] = table.grid[row][0];
        }
        return column;
    }

    private static final int HU = 0, KONG = 1, PONG = 2, CHI = 3, PASS = 4;

    @Test
    public void discardsOfferWinKongPongAndChiWhenTheyApply() throws Exception {
        int[] single = {1, 1, 1, 4, 5, 12, 13, 14, 21, 22, 23, 33, 34};
        int[] paired = {1, 1, 1, 4, 5, 12, 13, 14, 21, 22, 23, 33, 33};
        // Each case is the discarded tile, then the offers expected. Three 1s held give 杠 and 碰 on
        // a 1, a held 4 and 5 give 吃 on a 3, and 36 gives nothing.
        int[][] cases = {{1, KONG, PONG, PASS}, {3, CHI, PASS}, {36}};
        for (int[] c : cases) {
            GameScreen table = table(0, single);
            Phone.call(table, "playerReact", c[0]);
            assertArrayEquals("offers on " + c[0], Arrays.copyOfRange(c, 1, c.length), offers(table));
        }
        // With 33 paired, a 6 completes 4 5 6 and the hand, so 和 comes first.
        cases = new int[][] {{33, PONG, PASS}, {6, HU, CHI, PASS}};
        for (int[] c : cases) {
            GameScreen table = table(0, paired);
            Phone.call(table, "playerReact", c[0]);
            assertArrayEquals("offers on " + c[0], Arrays.copyOfRange(c, 1, c.length), offers(table));
        }
        GameScreen table = table(0, single);
        Phone.call(table, "playerReact", 36);
        // No hand holds a 0, so the wall's first tile is 0.
        assertEquals("no claim: the player draws", 0, table.grid[13][0]);
        assertEquals(0, Phone.field(table, "phase"));
    }

    @Test
    public void claimsLayTheirMeldsWhereHandCheckerReadsThem() throws Exception {
        int[] hand = {1, 1, 1, 4, 5, 12, 13, 14, 21, 22, 23, 33, 33};
        // 碰: three rows of the tile, the rest sorted after them, the claimed tile leaves the river
        GameScreen table = table(0, hand);
        ((int[][]) Phone.field(table, "discards"))[1][0] = 33;
        ((int[]) Phone.field(table, "discardCounts"))[1] = 1;
        Phone.call(table, "playerReact", 33);
        // SELECT takes the first offer: 碰 on 33, 杠 on 1.
        table.onKey(Phone.SELECT);
        assertArrayEquals(new int[] {33, 33, 33, 1, 1, 1, 4, 5, 12, 13, 14, 21, 22, 23}, column(table));
        assertEquals(3, table.declaredRows[0]);
        assertEquals(0, ((int[]) Phone.field(table, "discardCounts"))[1]);
        // 明杠: -10 and the tile, then a new tile in row 13
        table = table(0, hand);
        Phone.call(table, "playerReact", 1);
        table.onKey(Phone.SELECT);
        // A kong takes three rows like a pong, and its first row is a marker: -10 for a claimed
        // kong, -1 for a concealed one. Here -10, 1, 1 stands for four 1s.
        assertArrayEquals(new int[] {-10, 1, 1, 4, 5, 12, 13, 14, 21, 22, 23, 33, 33, 0}, column(table));
        // 吃: the run, whichever tile was claimed
        table = table(0, 1, 1, 1, 4, 5, 12, 13, 14, 21, 22, 23, 33, 34);
        Phone.call(table, "playerReact", 3);
        table.onKey(Phone.SELECT);
        assertArrayEquals(new int[] {3, 4, 5, 1, 1, 1, 12, 13, 14, 21, 22, 23, 33, 34}, column(table));
        // 暗杠 on the player's own four: -1 and the tile, then a new tile
        table = table(0, 1, 1, 1, 4, 5, 12, 13, 14, 21, 22, 23, 33, 33, 1);
        Phone.call(table, "afterPlayerDraw");
        assertArrayEquals(new int[] {KONG, PASS}, offers(table));
        table.onKey(Phone.SELECT);
        assertArrayEquals(new int[] {-1, 1, 1, 4, 5, 12, 13, 14, 21, 22, 23, 33, 33, 0}, column(table));
        assertEquals(3, table.declaredRows[0]);
        // 过 on a discard: the player draws instead
        table = table(0, hand);
        Phone.call(table, "playerReact", 33);
        // LEFT moves the choice from 碰 to 过.
        table.onKey(Phone.LEFT);
        table.onKey(Phone.SELECT);
        assertEquals(0, table.declaredRows[0]);
        assertEquals(0, table.grid[13][0]);
    }

    @Test
    public void winsAreGroupsAndAPairOrKnittedTiles() throws Exception {
        assertTrue((Boolean) Phone.call(table(0, 1, 1, 1, 4, 5, 6, 12, 13, 14, 21, 22, 23, 33, 33), "winning", 0));
        // The declared rows -10, 8, 8 count as one group.
        assertTrue("with melds", (Boolean) Phone.call(table(3, -10, 8, 8, 4, 5, 6, 12, 13, 14, 21, 22, 23, 33, 33), "winning", 0));
        GameScreen knitted = table(0, 0, 3, 6, 11, 14, 17, 25, 28, 30, 31, 32, 34, 36, 22);
        assertTrue("全不靠", (Boolean) Phone.call(knitted, "winning", 0));
        assertEquals("the drawn tile stays in row 13", 22, knitted.grid[13][0]);
        assertFalse((Boolean) Phone.call(table(0, 1, 1, 1, 4, 5, 6, 12, 13, 14, 21, 22, 23, 33, 34), "winning", 0));
        assertFalse("seven pairs are no win", (Boolean) Phone.call(table(0, 1, 1, 4, 4, 5, 5, 12, 12, 14, 14, 22, 22, 33, 33), "winning", 0));
        assertFalse("knitted but 9万 and 9筒", (Boolean) Phone.call(table(0, 0, 3, 6, 11, 14, 17, 22, 25, 28, 30, 31, 32, 34, 8), "winning", 0));
    }

    @Test
    public void winningHandMeldsAndOpenTilesFollowTheLayout() throws Exception {
        // The nine declared rows are a concealed kong of 30, a claimed kong of 8, and the run 12
        // 13 14.
        GameScreen table = table(9, -1, 30, 30, -10, 8, 8, 12, 13, 14, 21, 22, 23, 26, 26);
        assertTrue((Boolean) Phone.call(table, "winning", 0));
        // winningHand spells the markers out, so -1, 30, 30 becomes 30, 30, 30.
        assertArrayEquals(new int[] {30, 30, 30, 8, 8, 8, 12, 13, 14, 21, 22, 23, 26, 26}, table.winningHand);
        // Runs go to meldTiles by their lowest tile (12, 21), and sets of one tile go to openTiles
        // (30, 8); -1 fills the rest.
        assertArrayEquals(new int[] {12, 21, -1, -1}, table.meldTiles());
        assertEquals(2, table.meldCount());
        assertArrayEquals(new int[] {30, 8, -1, -1}, table.openTiles());
        assertEquals(3, table.countTiles(5, 30, 0, 13));
        assertEquals(2, table.countTiles(0, 26, 9, 13));
        assertEquals(2, table.countMatches(26));
        assertEquals(4, table.countMatches(0));
        // Once row 10's 22 becomes 40, fillColumn returns rows 9 to 13 in ascending order: 21, 23,
        // 26, 26, 40.
        table.grid[10][0] = 40;
        table.fillColumn(0, 9, 13);
        assertArrayEquals(new int[] {21, 23, 26, 26, 40}, Arrays.copyOfRange(column(table), 9, 14));
    }

    private static Vector score(GameScreen table, boolean selfDrawn, int total) throws Exception {
        // score returns the total of the fans it lists in fanLines.
        assertEquals(total, Phone.call(table, "score", 0, selfDrawn));
        return (Vector) Phone.field(table, "fanLines");
    }

    @Test
    public void knownHandsScoreTheirFans() throws Exception {
        // The totals are 88 + 4 + 2 + 1 = 95, 24 + 16 + 2 + 2 = 44 and 6 + 6 + 1 = 13.
        assertEquals(Arrays.asList("绿一色  88番", "不求人  4番", "双暗刻  2番", "一般高  1番"),
                score(table(0, 11, 11, 12, 12, 13, 13, 15, 15, 15, 17, 17, 35, 35, 35), true, 95));
        assertEquals(Arrays.asList("清一色  24番", "清龙  16番", "门前清  2番", "平和  2番"),
                score(table(0, 20, 21, 21, 22, 22, 23, 23, 24, 25, 25, 25, 26, 27, 28), false, 44));
        assertEquals(Arrays.asList("碰碰和  6番", "五门齐  6番", "幺九刻  1番"),
                score(table(6, 2, 2, 2, 33, 33, 33, 14, 14, 14, 25, 25, 36, 36, 25), false, 13));
        assertTrue(score(table(0, 1, 2, 3, 5, 6, 7, 12, 13, 14, 21, 22, 26, 26, 23), false, 7).contains("平和  2番"));
        int[] concealed = {1, 2, 3, 5, 6, 7, 12, 13, 14, 33, 33, 33, 26, 26};
        // When self-drawn, 不求人 (4) replaces 门前清 (2), so the total goes from 3 to 5.
        assertEquals(Arrays.asList("门前清  2番", "幺九刻  1番"), score(table(0, concealed), false, 3));
        assertEquals(Arrays.asList("不求人  4番", "幺九刻  1番"), score(table(0, concealed), true, 5));
        assertEquals(Arrays.asList("幺九刻 x2  2番", "明杠  1番"), score(table(3, -10, 8, 8, 1, 2, 3, 12, 13, 14, 33, 33, 33, 26, 26), false, 3));
        assertTrue(score(table(0, 1, 3, 5, 6, 7, 12, 13, 14, 33, 33, 33, 26, 26, 2), false, 4).contains("嵌张  1番"));
        assertEquals(Arrays.asList("全不靠  12番"), score(table(0, 0, 3, 6, 11, 14, 17, 22, 25, 28, 30, 31, 32, 34, 36), true, 12));
        // 一色双龙会 in any suit, with that suit's 5 as the pair
        assertEquals(Arrays.asList("一色双龙会  64番", "门前清  2番"), score(table(0, 10, 10, 11, 11, 12, 12, 14, 16, 16, 17, 17, 18, 18, 14), false, 66));
        // These runs use codes 0 to 8, but the pair 14 is from another suit, so there is no 一色双龙会.
        assertFalse(score(table(0, 0, 0, 1, 1, 2, 2, 6, 6, 7, 7, 8, 8, 14, 14), false, 9).contains("一色双龙会  64番"));
        // 三色三节高 and 三色三步高 when the lower of the two same-suit sets is left out
        assertTrue(score(table(0, 0, 0, 0, 3, 3, 3, 15, 15, 15, 24, 24, 24, 33, 33), false, 81).contains("三色三节高  8番"));
        assertTrue(score(table(0, 0, 1, 2, 3, 4, 5, 15, 16, 17, 24, 25, 26, 33, 33), false, 9).contains("三色三步高  6番"));
        assertTrue("花龙 whichever run of a suit with two serves", score(table(0, 0, 1, 2, 3, 4, 5, 10, 11, 12, 26, 27, 28, 33, 33), false, 12).contains("花龙  8番"));
        assertFalse("东 makes no 三同刻", score(table(0, 0, 0, 0, 10, 10, 10, 21, 22, 23, 30, 30, 30, 33, 33), false, 23).contains("三同刻  16番"));
    }

    @Test
    public void opponentPongsAPairAndOtherwiseDiscardsItsLoneliestTile() throws Exception {
        GameScreen table = table(0, 1, 2, 3, 5, 6, 7, 12, 13, 14, 21, 22, 26, 26, 33);
        int[] hers = {0, 1, 2, 10, 11, 12, 20, 21, 22, 33, 33, 35, 36};
        for (int row = 0; row < 13; ++row) {
            table.grid[row][1] = hers[row];
        }
        Phone.set(table, "cursor", 13);
        // Row 13 holds 33; cursor 13 discards it, and the opponent's pair of 33 claims it.
        table.onKey(Phone.SELECT);
        assertEquals("碰 on 北", 33, table.grid[0][1]);
        assertEquals(3, table.declaredRows[1]);
        // She holds 14 tiles, the first three being her declared 36s; 18 has no other tile of its
        // suit near it.
        hers = new int[] {36, 36, 36, 0, 1, 2, 11, 12, 13, 24, 25, 30, 30, 18};
        for (int row = 0; row < 14; ++row) {
            table.grid[row][1] = hers[row];
        }
        table.declaredRows[1] = 3;
        Phone.set(table, "opponentClaimed", true);
        Phone.call(table, "opponentTurn");
        assertEquals("9条 is the loneliest", 18, ((int[][]) Phone.field(table, "discards"))[1][0]);
    }
}
