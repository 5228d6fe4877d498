import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 麻将牌桌：发牌、摸牌、打牌、吃碰杠和、算番与结算。
 */
public final class GameScreen extends GameState {
  // ==================== 供 Config 使用 ====================
  /** 帮助是从牌局中打开的 */
  boolean helpFromGame;
  /** 声音、震动设置是从牌局中打开的 */
  boolean settingsFromGame;
  String[] playerPortraits = {"/pic/zhugong.png"};
  String[] beautyPortraits = {"/pic/xiaoyatou.png", "/pic/caiwenji.png", "/pic/zhenji.png", "/pic/sunshangxiang.png", "/pic/huangyueying.png", "/pic/xiaoqiao.png", "/pic/daqiao.png", "/pic/diaochan.png"};
  // ==================== 供 HandChecker 使用 ====================
  /** grid[行][座位]：副露（每副三行，杠的首行为 -1 暗杠或 -10 明杠），其后为排好序的手牌，第 13 行为新牌 */
  int[][] grid = new int[14][2];
  int[] declaredRows = new int[2];
  int scoredSeat;
  /** 和牌的牌型：副露、各组手牌（每组三张），第 12、13 项为将牌 */
  int[] winningHand = new int[14];
  boolean[] flags = new boolean[82];
  boolean selfDrawn;
  int playerWinningGroup;
  int opponentWinningGroup;
  boolean knittedHand;
  // ==================== 牌局 ====================
  private static final byte RESULT = 70;
  private static final String[] OFFER_NAMES = {"和", "杠", "碰", "吃", "过"};
  private static final String[] MENU_NAMES = {"继续", "帮助", "声音", "震动", "主菜单"};
  private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};
  private static final String[] SUITS = {"万", "条", "筒"};
  private static final String[] HONORS = {"东", "南", "西", "北", "中", "發", "白"};
  private static final int[] FAN_LIMITS = {7, 13, 15, 18, 27, 33, 38, 47, 54, 58, 68, 81};
  private static final int[] FAN_VALUES = {88, 64, 48, 32, 24, 16, 12, 8, 6, 4, 2, 1};
  private static final String[] FAN_NAMES = {"", "大四喜", "大三元", "绿一色", "九莲宝灯", "四杠", "连七对", "十三幺", "清幺九", "小四喜", "小三元",
          "字一色", "四暗刻", "一色双龙会", "一色四同顺", "一色四节高", "一色四步高", "三杠", "混幺九", "七对", "七星不靠",
          "全双刻", "清一色", "一色三同顺", "一色三节高", "全大", "全中", "全小", "清龙", "三色双龙会", "一色三步高",
          "全带五", "三同刻", "三暗刻", "全不靠", "组合龙", "大于五", "小于五", "三风刻", "花龙", "推不倒",
          "三色三同顺", "三色三节高", "无番和", "妙手回春", "海底捞月", "杠上开花", "抢杠和", "碰碰和", "混一色", "三色三步高",
          "五门齐", "全求人", "双暗杠", "双箭刻", "全带幺", "不求人", "双明杠", "和绝张", "箭刻", "圈风刻",
          "门风刻", "门前清", "平和", "四归一", "双同刻", "双暗刻", "暗杠", "断幺", "一般高", "喜相逢",
          "连六", "老少副", "幺九刻", "明杠", "缺一门", "无字", "边张", "嵌张", "单钓将", "自摸", "花牌"};
  private HandChecker checker = new HandChecker(this);
  private int[] wall = new int[136];
  private int wallPos;
  private int wallEnd;
  private int[][] discards = new int[2][70];
  private int[] discardCounts = new int[2];
  /** 0 出牌，1 选择和杠碰吃过，2 等待对手 */
  private int phase;
  private int cursor;
  private int[] offers = new int[5];
  private int offerCount;
  private int offerCursor;
  private int offeredTile;
  /** 选项针对的是对手打出的牌（否则是自己摸到的牌） */
  private boolean fromDiscard;
  private boolean opponentClaimed;
  private int waitTimer;
  private int menuCursor;
  private int winner;
  private int fanTotal;
  private int payout;
  private Vector fanLines = new Vector();
  private Sprite[] petals;
  private Image petalImage;

  public GameScreen(GameCanvas game) {
    this.game = game;
    this.items = new Vector();
  }

  public final void enter() {
    this.petalImage = GameCanvas.createImageSafe("res/huaban.png");
  }

  public final void exit() {
    this.petals = null;
    this.petalImage = null;
  }

  public final void changeState(int state) {
    nextState = (byte) state;
  }

  // ==================== HandChecker 调用的成员 ====================
  /** 每个顺子的首张，不足四个以 -1 补齐 */
  final int[] meldTiles() {
    return this.groupTiles(true);
  }

  final int meldCount() {
    int[] runs = this.meldTiles();
    int count = 0;
    // Counts the leading entries of meldTiles that are not -1.
    while (count < 4 && runs[count] != -1) {
      ++count;
    }
    return count;
  }

  /** 每个刻子或杠的牌，不足四个以 -1 补齐 */
  final int[] openTiles() {
    return this.groupTiles(false);
  }

  private int[] groupTiles(boolean runs) {
    int[] tiles = {-1, -1, -1, -1};
    int count = 0;
    for (int pos = 0; pos < 12; pos += 3) {
      int tile = this.winningHand[pos];
      // Honors never form runs. A kong reads as three equal tiles in winningHand, so it counts as
      // a triplet.
      boolean run = tile < 30 && this.winningHand[pos + 1] == tile + 1 && this.winningHand[pos + 2] == tile + 2;
      boolean triplet = this.winningHand[pos + 1] == tile && this.winningHand[pos + 2] == tile;
      if (runs ? run : triplet) {
        tiles[count++] = tile;
      }
    }
    return tiles;
  }

  /** source 5 为 winningHand，0 与 1 为座位的牌 */
  final int countTiles(int source, int tile, int from, int to) {
    int count = 0;
    for (int i = from; i <= to; ++i) {
      // from and to are both inclusive.
      if ((source == 5 ? this.winningHand[i] : this.grid[i][source]) == tile) {
        ++count;
      }
    }
    return count;
  }

  /** 牌墙中还未摸到的张数 */
  final int countMatches(int tile) {
    int count = 0;
    for (int i = this.wallPos; i < this.wallEnd; ++i) {
      if (this.wall[i] == tile) {
        ++count;
      }
    }
    return count;
  }

  /**
   * Stable insertion sort of rows from..to, both ends inclusive, for one seat. An empty row (-1)
   * inside the range would move to the front, so callers pass only filled rows.
   */
  final void fillColumn(int column, int from, int to) {
    for (int i = from + 1; i <= to; ++i) {
      int tile = this.grid[i][column];
      int j = i - 1;
      while (j >= from && this.grid[j][column] > tile) {
        this.grid[j + 1][column] = this.grid[j][column];
        --j;
      }
      this.grid[j + 1][column] = tile;
    }
  }

  // ==================== 发牌与行牌 ====================
  private void deal(boolean fromMap) {
    int[] left = new int[37];
    for (int tile = 0; tile < 37; ++tile) {
      // Ranks run 0 to 8 inside each block of ten (0–8, 10–18, 20–28) and honors are 30–36, so 9,
      // 19 and 29 never occur. The other 34 kinds, four copies each, fill the 136-tile wall.
      left[tile] = tile % 10 == 9 ? 0 : 4;
    }
    byte[] mine = fromMap ? this.game.loadMapRow(this.game.levelIndex, 0) : null;
    byte[] hers = fromMap ? this.game.loadMapRow(this.game.levelIndex, 1) : null;
    for (int row = 0; row < 14; ++row) {
      this.grid[row][0] = fromMap ? mine[row] : -1;
      this.grid[row][1] = fromMap && row < 13 ? hers[row] : -1;
      for (int seat = 0; seat < 2; ++seat) {
        if (this.grid[row][seat] >= 0) {
          // Tiles fixed by the map are taken out of the counts, so the wall never holds a fifth
          // copy.
          --left[this.grid[row][seat]];
        }
      }
    }
    this.wallEnd = 0;
    for (int tile = 0; tile < 37; ++tile) {
      for (int copy = 0; copy < left[tile]; ++copy) {
        this.wall[this.wallEnd++] = tile;
      }
    }
    // Fisher–Yates shuffle from the end, swapping each slot with one picked by randomInt(0, i).
    for (int i = this.wallEnd - 1; i > 0; --i) {
      int j = this.game.randomInt(0, i);
      int tile = this.wall[i];
      this.wall[i] = this.wall[j];
      this.wall[j] = tile;
    }
    this.wallPos = 0;
    if (!fromMap) {
      // Rows 0–26 go to grid[row % 14][row / 14]. The player gets 14 tiles (row 13 is the new
      // tile) and the opponent 13, so the player always discards first.
      for (int row = 0; row < 27; ++row) {
        this.grid[row % 14][row / 14] = this.wall[this.wallPos++];
      }
    }
    // Only rows 0–12 are sorted; row 13 stays the separately drawn tile.
    this.fillColumn(0, 0, 12);
    this.fillColumn(1, 0, 12);
    this.declaredRows[0] = 0;
    this.declaredRows[1] = 0;
    this.discardCounts[0] = 0;
    this.discardCounts[1] = 0;
    this.petals = null;
    // The table state is set before the first turn, so win or kong offers on the opening hand
    // appear at once.
    nextState = 63;
    this.afterPlayerDraw();
  }

  private boolean draw(int seat) {
    // An empty wall ends the game as a draw; callers stop when this returns false.
    if (this.wallPos >= this.wallEnd) {
      this.endGame(-1, false);
      return false;
    }
    this.grid[13][seat] = this.wall[this.wallPos++];
    return true;
  }

  private int discard(int seat, int row) {
    int tile = this.grid[row][seat];
    // The new tile takes the freed row and the concealed rows are re-sorted. Discarding row 13
    // itself just empties it.
    this.grid[row][seat] = this.grid[13][seat];
    this.grid[13][seat] = -1;
    this.fillColumn(seat, this.declaredRows[seat], 12);
    this.discards[seat][this.discardCounts[seat]++] = tile;
    return tile;
  }

  /** 把 first、second、third（kong 非 0 时为杠标记与两张杠牌）从手牌与 claimed 中拿出，摆成一副副露 */
  private void meld(int seat, int claimed, int first, int second, int third, int kong) {
    // Sized 15: at most 14 concealed tiles plus the claimed one.
    int[] rest = new int[15];
    int count = 0;
    for (int row = this.declaredRows[seat]; row < 14; ++row) {
      if (this.grid[row][seat] >= 0) {
        rest[count++] = this.grid[row][seat];
      }
    }
    if (claimed >= 0) {
      rest[count++] = claimed;
      // The claimed tile is always the opponent's last discard, so it leaves that pile.
      --this.discardCounts[1 - seat];
    }
    // A kong removes a fourth copy of third, yet uses three rows like any meld, with its marker in
    // the first row.
    int[] taken = {first, second, third, kong != 0 ? third : -1};
    for (int i = 0; i < 4; ++i) {
      for (int j = 0; j < count && taken[i] >= 0; ++j) {
        if (rest[j] == taken[i]) {
          rest[j] = rest[--count];
          break;
        }
      }
    }
    int row = this.declaredRows[seat];
    this.grid[row][seat] = kong != 0 ? kong : first;
    this.grid[row + 1][seat] = second;
    this.grid[row + 2][seat] = third;
    this.declaredRows[seat] += 3;
    // Rows past the remaining tiles become -1. A pung or chow leaves row 13 filled, so a discard
    // follows; a kong leaves it empty for the replacement draw.
    for (row = this.declaredRows[seat]; row < 14; ++row) {
      this.grid[row][seat] = row - this.declaredRows[seat] < count ? rest[row - this.declaredRows[seat]] : -1;
    }
    this.fillColumn(seat, this.declaredRows[seat], this.declaredRows[seat] + count - 1);
  }

  /** 十四张能否拆成副露、三张一组的牌与一对将，或（无副露时）为全不靠 */
  private boolean winning(int seat) {
    return this.wins(seat) || this.knitted(seat);
  }

  private boolean wins(int seat) {
    int[] counts = new int[37];
    int melds = this.declaredRows[seat];
    for (int row = 0; row < 14; ++row) {
      int tile = this.grid[row][seat];
      if (row < melds) {
        // A kong's marker row is replaced by its tile, so every meld reads as three tiles in
        // winningHand.
        this.winningHand[row] = tile < 0 ? this.grid[row + 1][seat] : tile;
      } else if (tile >= 0) {
        ++counts[tile];
      }
    }
    // Every possible pair is tried, lowest first, before the rest is split into groups starting at
    // position melds.
    for (int pair = 0; pair < 37; ++pair) {
      if (counts[pair] >= 2) {
        counts[pair] -= 2;
        boolean done = this.split(counts, melds);
        counts[pair] += 2;
        if (done) {
          this.winningHand[12] = pair;
          this.winningHand[13] = pair;
          return true;
        }
      }
    }
    return false;
  }

  private boolean split(int[] counts, int pos) {
    int tile = 0;
    // The lowest remaining tile must start its group, since nothing smaller is left to go with it.
    while (tile < 37 && counts[tile] == 0) {
      ++tile;
    }
    if (tile == 37 || pos >= 12) {
      // Success needs every tile used and exactly four groups written, ending at position 12.
      return tile == 37 && pos == 12;
    }
    for (int step = 0; step < 2; ++step) {
      // Runs start only on suited ranks 0–6, so tile + 2 stays in the same suit; 16 gives 16, 17,
      // 18.
      if (step == 0 ? counts[tile] < 3 : tile >= 30 || tile % 10 > 6 || counts[tile + 1] == 0 || counts[tile + 2] == 0) {
        continue;
      }
      for (int i = 0; i < 3; ++i) {
        --counts[tile + step * i];
      }
      boolean done = this.split(counts, pos + 3);
      for (int i = 0; i < 3; ++i) {
        ++counts[tile + step * i];
        // Writing after the recursion works because deeper calls fill later positions. On failure
        // the next try overwrites this spot.
        this.winningHand[pos + i] = tile + step * i;
      }
      if (done) {
        return true;
      }
    }
    return false;
  }

  /** HandChecker.checkKnitted 会给整列排序，检查后把列复原；排好序的十四张留在 winningHand */
  private boolean knitted(int seat) {
    int[] column = new int[14];
    for (int row = 0; row < 14; ++row) {
      column[row] = this.grid[row][seat];
    }
    boolean knit = this.checker.checkKnitted(seat);
    for (int row = 0; row < 14; ++row) {
      this.winningHand[row] = this.grid[row][seat];
      this.grid[row][seat] = column[row];
    }
    return knit;
  }

  private void afterPlayerDraw() {
    this.offerCount = 0;
    if (this.winning(0)) {
      this.offers[this.offerCount++] = 0;
    }
    // Offers a concealed kong for the first tile held four times; only one kong is offered per
    // draw.
    for (int row = this.declaredRows[0]; row < 14; ++row) {
      if (this.countTiles(0, this.grid[row][0], this.declaredRows[0], 13) == 4) {
        this.offeredTile = this.grid[row][0];
        this.offers[this.offerCount++] = 1;
        break;
      }
    }
    this.offer(false);
  }

  /** 对手打出 tile 后，玩家可以和、杠、碰、吃 */
  private void playerReact(int tile) {
    this.offerCount = 0;
    // The discard sits in row 13 only while the win is tested.
    this.grid[13][0] = tile;
    if (this.winning(0)) {
      this.offers[this.offerCount++] = 0;
    }
    this.grid[13][0] = -1;
    // Three copies in hand allow a kong, and because same >= 2 also holds, a pung is offered too.
    int same = this.countTiles(0, tile, this.declaredRows[0], 12);
    if (same == 3) {
      this.offers[this.offerCount++] = 1;
    }
    if (same >= 2) {
      this.offers[this.offerCount++] = 2;
    }
    if (this.chiStart(tile) >= 0) {
      this.offers[this.offerCount++] = 3;
    }
    this.offeredTile = tile;
    this.offer(true);
    // With nothing to choose, the player draws at once. A failed draw has already ended the game.
    if (this.offerCount == 0 && this.draw(0)) {
      this.afterPlayerDraw();
    }
  }

  private void offer(boolean onDiscard) {
    this.phase = 0;
    this.cursor = 13;
    this.fromDiscard = onDiscard;
    if (this.offerCount > 0) {
      // Pass is always added last, and the choice phase opens only when at least one real option
      // exists.
      this.offers[this.offerCount++] = 4;
      this.offerCursor = 0;
      this.phase = 1;
    }
  }

  /** 能与 tile 组成顺子的最小首张，没有则为 -1 */
  private int chiStart(int tile) {
    // Only suited tiles can be chowed. start >= 0 is tested on its own because -1 / 10 is 0 in
    // Java and would pass the suit check; tile 1 tries -1, 0 and 1, and -1 is rejected.
    for (int start = tile - 2; start <= tile && tile < 30; ++start) {
      if (start / 10 == tile / 10 && start % 10 <= 6 && start >= 0) {
        boolean found = true;
        for (int i = start; i < start + 3; ++i) {
          found &= i == tile || this.countTiles(0, i, this.declaredRows[0], 12) > 0;
        }
        if (found) {
          return start;
        }
      }
    }
    return -1;
  }

  private void chooseOffer() {
    int tile = this.offeredTile;
    // claimed is -1 for a self-drawn offer; meld and endGame branch on it.
    int claimed = this.fromDiscard ? tile : -1;
    switch (this.offers[this.offerCursor]) {
      case 0:
        if (claimed >= 0) {
          this.grid[13][0] = claimed;
          // A win on the discard moves that tile from the opponent's pile into the winning hand.
          --this.discardCounts[1];
        }
        this.endGame(0, claimed < 0);
        break;
      case 1:
        // Marker -1 is a kong of the player's own four and -10 one made with the opponent's
        // discard. Either way a replacement tile is drawn.
        this.meld(0, claimed, tile, tile, tile, claimed < 0 ? -1 : -10);
        if (this.draw(0)) {
          this.afterPlayerDraw();
        }
        break;
      case 2:
        this.meld(0, claimed, tile, tile, tile, 0);
        // After a pung or chow the player holds 14 tiles with row 13 filled and must discard, so
        // no offers are shown.
        this.offerCount = 0;
        this.offer(false);
        break;
      case 3:
        int start = this.chiStart(tile);
        this.meld(0, claimed, start, start + 1, start + 2, 0);
        this.offerCount = 0;
        this.offer(false);
        break;
      default:
        this.phase = 0;
        // Passing on a discard draws a tile; passing on a self-drawn offer just returns to
        // discarding.
        if (claimed >= 0 && this.draw(0)) {
          this.afterPlayerDraw();
        }
        break;
    }
  }

  private void playerDiscard() {
    int tile = this.discard(0, this.cursor);
    this.grid[13][1] = tile;
    if (this.winning(1)) {
      // The winning discard moves into the opponent's hand, so it leaves the player's pile.
      --this.discardCounts[0];
      this.endGame(1, false);
      return;
    }
    this.grid[13][1] = -1;
    // The opponent pungs whenever it holds two copies; it never chows or claims a kong.
    this.opponentClaimed = this.countTiles(1, tile, this.declaredRows[1], 12) >= 2;
    if (this.opponentClaimed) {
      this.meld(1, tile, tile, tile, tile, 0);
    }
    this.phase = 2;
    // render counts this down once per frame, so the opponent acts on the twelfth frame.
    this.waitTimer = 12;
  }

  /** 对手：摸牌（碰牌后不摸），能和就和，否则打出周围最孤立的一张 */
  private void opponentTurn() {
    // After a pung the opponent already holds 14 tiles, so it skips the draw.
    if (!this.opponentClaimed) {
      if (!this.draw(1)) {
        return;
      }
      if (this.winning(1)) {
        this.endGame(1, true);
        return;
      }
    }
    int best = 13;
    int bestNear = 99;
    for (int row = this.declaredRows[1]; row < 14; ++row) {
      int tile = this.grid[row][1];
      int near = 0;
      for (int other = this.declaredRows[1]; other < 14; ++other) {
        int diff = this.grid[other][1] - tile;
        // Neighbours are equal tiles or same-suit tiles within two ranks; honors count only equal
        // copies.
        if (other != row && (diff == 0 || tile < 30 && diff >= -2 && diff <= 2 && this.grid[other][1] / 10 == tile / 10)) {
          ++near;
        }
      }
      // Empty rows are skipped, and on a tie the earlier row is kept because of the strict
      // comparison.
      if (tile >= 0 && near < bestNear) {
        best = row;
        bestNear = near;
      }
    }
    this.playerReact(this.discard(1, best));
  }

  // ==================== 算番与结算 ====================
  private static int fanValue(int flag) {
    int i = 0;
    // FAN_LIMITS holds the last index of each tier. Index 12 falls in the second tier and scores
    // 64; index 69 lies past 68 and scores 1. found has 82 entries, so the highest index, 81,
    // stays inside the table.
    while (FAN_LIMITS[i] < flag) {
      ++i;
    }
    return FAN_VALUES[i];
  }

  private static int hold(boolean found) {
    return found ? 1 : 0;
  }

  /** 按番种序号从小到大调用 HandChecker 的每项检查，返回总番数 */
  private int score(int seat, boolean selfDrawn) {
    // Every scoring pass starts with all entries of flags set to true.
    for (int i = 0; i < this.flags.length; ++i) {
      this.flags[i] = true;
    }
    this.knittedHand = false;
    this.scoredSeat = seat;
    this.selfDrawn = selfDrawn;
    // wins runs first, so winningHand holds the grouped hand. Only if it fails does knitted refill
    // winningHand with the sorted 14 tiles.
    boolean knit = !this.wins(seat) && this.knitted(seat);
    int tile = this.grid[13][seat];
    // completes is 1 when the winning tile is the pair or lies in no concealed group, 2 when it
    // completes a run and 3 when it completes a triplet.
    int completes = 1;
    for (int pos = this.declaredRows[seat]; pos < 12 && this.winningHand[12] != tile; pos += 3) {
      if (this.winningHand[pos] == tile || this.winningHand[pos + 1] == tile || this.winningHand[pos + 2] == tile) {
        completes = this.winningHand[pos] == this.winningHand[pos + 1] ? 3 : 2;
        break;
      }
    }
    this.playerWinningGroup = seat == 0 ? completes : 0;
    this.opponentWinningGroup = seat == 1 ? completes : 0;
    HandChecker check = this.checker;
    // The concealed pung count feeds three fans: 4, 3 or 2 pungs set indices 12, 33 and 66.
    int triplets = check.countConcealedPungs();
    int[] found = new int[82];
    found[3] = hold(check.checkAllGreen());
    found[6] = hold(check.checkSevenShiftedPairs());
    found[8] = hold(check.checkAllTerminals());
    found[11] = hold(check.checkAllHonors());
    found[12] = hold(triplets == 4);
    found[13] = hold(check.checkPureTerminalChows());
    found[14] = hold(check.checkQuadrupleChow());
    found[15] = hold(check.checkFourPureShiftedPungs());
    found[16] = hold(check.checkFourPureShiftedChows());
    found[18] = hold(check.checkAllTerminalsAndHonors());
    found[21] = hold(check.checkAllEvenPungs());
    found[22] = hold(check.checkFullFlush());
    found[23] = hold(check.checkPureTripleChow());
    found[24] = hold(check.checkPureShiftedPungs());
    found[25] = hold(check.checkUpperTiles());
    found[26] = hold(check.checkMiddleTiles());
    found[27] = hold(check.checkLowerTiles());
    found[28] = hold(check.checkPureStraight());
    found[29] = hold(check.checkThreeSuitedTerminalChows());
    found[30] = hold(check.checkPureShiftedChows());
    found[31] = hold(check.checkAllFives());
    found[32] = hold(check.checkTriplePung());
    found[33] = hold(triplets == 3);
    found[34] = hold(knit);
    found[37] = hold(check.checkLowerFour());
    found[38] = hold(check.checkBigThreeWinds());
    found[39] = hold(check.checkMixedStraight());
    found[41] = hold(check.checkMixedTripleChow());
    found[42] = hold(check.checkMixedShiftedPungs());
    found[48] = hold(check.checkAllPungs());
    found[49] = hold(check.checkHalfFlush());
    found[50] = hold(check.checkMixedShiftedChows());
    found[51] = hold(check.checkAllTypes());
    found[54] = hold(check.checkTwoDragonPungs());
    found[55] = hold(check.checkOutsideHand());
    found[56] = hold(check.checkFullyConcealedHand());
    found[58] = hold(check.checkLastTile());
    found[62] = hold(check.checkConcealedHand());
    found[63] = hold(check.checkAllChows());
    found[64] = hold(check.checkTileHog());
    found[65] = hold(check.checkDoublePung());
    found[66] = hold(triplets == 2);
    found[68] = hold(check.checkAllSimples());
    // These entries are counts, not 0 or 1, so the fan scores once per occurrence; two 一般高 give
    // "一般高 x2  2番".
    found[69] = check.countPureDoubleChows();
    found[70] = check.countMixedDoubleChows();
    found[71] = hold(check.checkShortStraight());
    found[72] = check.countTwoTerminalChows();
    found[73] = check.countPungsOfTerminalsOrHonors();
    found[74] = check.countMeldedKongs();
    found[75] = hold(check.checkOneVoidedSuit());
    found[76] = hold(check.checkNoHonors());
    found[78] = hold(check.checkClosedWait());
    int total = 0;
    this.fanLines.removeAllElements();
    // Index 0 has no name and is never set, so the loop starts at 1.
    for (int flag = 1; flag < found.length; ++flag) {
      if (found[flag] > 0) {
        total += found[flag] * fanValue(flag);
        this.fanLines.addElement(FAN_NAMES[flag] + (found[flag] > 1 ? " x" + found[flag] : "") + "  " + found[flag] * fanValue(flag) + "番");
      }
    }
    return total;
  }

  /** winner 为 -1 时是流局 */
  private void endGame(int winner, boolean selfDrawn) {
    this.winner = winner;
    this.fanTotal = winner < 0 ? 0 : this.score(winner, selfDrawn);
    if (winner < 0) {
      // No score runs on a draw, so lines left from the previous game are cleared.
      this.fanLines.removeAllElements();
    }
    this.payout = 0;
    if (gameMode == 1) {
      // Stake mode: a win returns the bet plus a tenth of it per fan; bet 100 and 13 fan pay 100 +
      // 10 × 13 = 230. A draw returns the bet and a loss pays nothing. The tenth uses integer
      // division, so a bet of 95 earns 9 per fan.
      this.payout = winner == 0 ? Config.betAmount + Config.betAmount / 10 * this.fanTotal : (winner < 0 ? Config.betAmount : 0);
    } else if (winner == 0) {
      // In the other modes only the player's win pays, 10 per fan.
      this.payout = 10 * this.fanTotal;
    }
    if (winner == 0) {
      if (this.game.vibrationOn) {
        Display.getDisplay(GameCanvas.midlet).vibrate(800);
      }
      this.petals = new Sprite[8];
      for (int i = 0; i < this.petals.length; ++i) {
        // Petals start at a random x and at y = randomInt(0, 30) - 35, just above the top edge.
        this.petals[i] = new Sprite(this.game, this.game.randomInt(0, 240), this.game.randomInt(0, 30) - 35, this.petalImage, null, null, (byte) 1);
      }
    }
    nextState = RESULT;
  }

  /** 结算这一局，回到 Config 的相应界面 */
  private void settle() {
    if (gameMode == 1) {
      this.game.gold += this.payout;
      this.game.saveState();
      this.game.configScene.openBetScreen();
    } else if (gameMode == 0 && this.winner == 0) {
      int level = this.game.levelIndex;
      // Stage states: 2 won, 1 open, 0 locked. A win opens the next of the ten stages only if it
      // was still locked.
      this.game.stageStates[level] = 2;
      if (level < 9 && this.game.stageStates[level + 1] == 0) {
        this.game.stageStates[level + 1] = 1;
      }
      this.game.gold += this.payout;
      this.game.saveState();
      // Winning the second stage (index 1) stores this flag.
      if (level == 1) {
        Config.saveString("rms_dltrystatte", "1");
      }
      SaveData.initStore();
      SaveData.loadData();
      nextState = 18;
    } else if (gameMode == 0) {
      this.game.configScene.openStageSelect();
    } else {
      if (this.winner == 0) {
        SaveData.silver += this.payout;
        // beautyWins keeps counting past three, so later wins set the same entry again.
        if (++SaveData.beautyWins >= 3) {
          SaveData.beauties[0][SaveData.beauties[0][0] + 1] = 1;
        }
      }
      SaveData.saveData();
      nextState = 18;
    }
    // Every branch hands the screen over to Config through the loading scene.
    this.game.loadingScene.enter(this, this.game.configScene);
  }

  // ==================== 按键 ====================
  public final void onKey(int keyCode) {
    switch (nextState) {
      case 63:
        if (keyCode == -7) {
          this.menuCursor = 0;
          nextState = 8;
        } else if (this.phase == 1) {
          if (keyCode == -3 || keyCode == -4) {
            // Moving left adds offerCount - 1, one step back modulo offerCount: with 3 offers,
            // cursor 0 goes to 2.
            this.offerCursor = (this.offerCursor + (keyCode == -3 ? this.offerCount - 1 : 1)) % this.offerCount;
          } else if (keyCode == -5 || keyCode == -6) {
            this.chooseOffer();
          }
        } else if (this.phase == 0) {
          if (keyCode == -3 || keyCode == -4) {
            // The cursor skips empty rows and wraps between the first concealed row and row 13.
            do {
              this.cursor += keyCode == -3 ? -1 : 1;
              if (this.cursor < this.declaredRows[0]) {
                this.cursor = 13;
              } else if (this.cursor > 13) {
                this.cursor = this.declaredRows[0];
              }
            } while (this.grid[this.cursor][0] < 0);
          } else if (keyCode == -5 || keyCode == -6) {
            this.playerDiscard();
          }
        }
        break;
      case 8:
        if (keyCode == -1 || keyCode == -2) {
          // Moving up adds 4, one step back modulo the 5 items.
          this.menuCursor = (this.menuCursor + (keyCode == -1 ? 4 : 1)) % 5;
        } else if (keyCode == -7 || (keyCode == -5 || keyCode == -6) && this.menuCursor == 0) {
          nextState = 63;
        } else if (keyCode == -5 || keyCode == -6) {
          if (this.menuCursor == 1) {
            // Records that help was opened from the game, so leaving it resumes this same hand.
            this.helpFromGame = true;
            this.game.configScene.openOperationHelp();
          } else if (this.menuCursor == 2) {
            this.settingsFromGame = true;
            this.game.configScene.openSoundMenu();
          } else if (this.menuCursor == 3) {
            this.settingsFromGame = true;
            this.game.configScene.openSoundSettings();
          } else {
            this.game.configScene.openMainMenu();
          }
          this.game.loadingScene.enter(this, this.game.configScene);
        }
        break;
      case RESULT:
        this.settle();
        break;
      default:
        break;
    }
  }

  // ==================== 绘制 ====================
  public final void render() {
    switch (nextState) {
      case 103:
        // Dealing happens on the first rendered frame of a new game; stage mode takes its opening
        // tiles from the level map.
        this.deal(gameMode == 0);
        break;
      case 19:
        // This state starts a beauty game with random tiles.
        gameMode = 2;
        this.deal(false);
        break;
      case 63:
        // Counts down the 12 frames set by playerDiscard.
        if (this.phase == 2 && --this.waitTimer == 0) {
          this.opponentTurn();
        }
        this.drawTable();
        break;
      case 8:
        this.drawTable();
        this.graphics.setColor(0);
        this.graphics.fillRect(60, 90, 120, 130);
        this.graphics.setColor(16777215);
        this.graphics.drawRect(60, 90, 120, 130);
        for (int i = 0; i < MENU_NAMES.length; ++i) {
          this.game.drawOutlinedString(MENU_NAMES[i], 120, 100 + i * 24, i == this.menuCursor ? 16776960 : 16777215, 0, 17, this.game.smallFont);
        }
        break;
      case RESULT:
        this.drawResult();
        break;
      default:
        break;
    }
  }

  private void drawTile(int x, int y, int tile) {
    Graphics g = this.graphics;
    g.setColor(tile < 0 ? 3381606 : 16777215);
    g.fillRect(x, y, 15, 30);
    g.setColor(0);
    g.drawRect(x, y, 15, 30);
    if (tile >= 0) {
      // Characters show a Chinese numeral, bamboos and dots a digit, and honors their name. A
      // negative tile is drawn blank.
      String top = tile < 10 ? NUMBERS[tile] : (tile < 30 ? String.valueOf(tile % 10 + 1) : HONORS[tile - 30]);
      g.setColor(tile < 10 ? 13369344 : (tile < 20 ? 26112 : (tile < 30 ? 153 : 0)));
      g.setFont(this.game.smallFont);
      g.drawString(top, x + 8, y + 2, 17);
      if (tile < 30) {
        g.drawString(SUITS[tile / 10], x + 8, y + 15, 17);
      }
    }
  }

  /** 画一个座位的牌：副露、手牌，新牌隔开一点；faceUp 为 false 时手牌画成牌背 */
  private void drawHand(int seat, int y, boolean faceUp) {
    int x = 2;
    for (int row = 0; row < 14; ++row) {
      int tile = this.grid[row][seat];
      // A 4-pixel gap separates the melds from the concealed tiles and sets the new tile apart.
      if (row == 13 || row == this.declaredRows[seat] && row > 0) {
        x += 4;
      }
      if (row < this.declaredRows[seat]) {
        // An open kong (-10) shows its tile; a concealed kong's marker -1 is drawn as a tile back.
        this.drawTile(x, y, tile == -10 ? this.grid[row + 1][seat] : tile);
      } else if (tile >= 0) {
        boolean lifted = faceUp && seat == 0 && nextState == 63 && this.phase == 0 && row == this.cursor;
        this.drawTile(x, lifted ? y - 6 : y, faceUp ? tile : -1);
      }
      // x advances for empty rows too, so every row keeps a fixed position.
      x += 16;
    }
  }

  private void drawDiscards(int seat, int y) {
    // Only the last 42 discards fit, in three rows of 14; with 50 discards, 8 to 49 are shown.
    int first = this.discardCounts[seat] > 42 ? this.discardCounts[seat] - 42 : 0;
    for (int i = first; i < this.discardCounts[seat]; ++i) {
      this.drawTile(8 + (i - first) % 14 * 16, y + (i - first) / 14 * 31, this.discards[seat][i]);
    }
  }

  private void drawTable() {
    Graphics g = this.graphics;
    g.setClip(0, 0, 240, 320);
    g.setColor(19456);
    g.fillRect(0, 0, 240, 320);
    this.drawHand(1, 2, false);
    this.drawDiscards(1, 36);
    String mode = gameMode == 1 ? "本金 " + Config.betAmount : (gameMode == 0 ? "第" + (this.game.levelIndex + 1) + "关" : "美女挑战");
    this.game.drawOutlinedString(mode + "   余牌 " + (this.wallEnd - this.wallPos), 120, 131, 16777215, 0, 17, this.game.smallFont);
    this.drawDiscards(0, 150);
    if (this.phase == 1) {
      for (int i = 0; i < this.offerCount; ++i) {
        // Buttons are 36 wide and centred on x 120; with 3 offers they start at 66, 102 and 138.
        int x = 120 - this.offerCount * 18 + i * 36;
        g.setColor(i == this.offerCursor ? 16776960 : 16777215);
        g.fillRect(x + 2, 244, 32, 18);
        g.setColor(0);
        g.setFont(this.game.smallFont);
        g.drawString(OFFER_NAMES[this.offers[i]], x + 18, 246, 17);
      }
    } else if (this.phase == 2) {
      this.game.drawOutlinedString("对手思考中…", 120, 246, 16777215, 0, 17, this.game.smallFont);
    }
    this.drawHand(0, 272, true);
    this.game.drawOutlinedString(this.phase == 1 ? "确定" : "出牌", 2, 320, 16777215, 0, 36, this.game.smallFont);
    this.game.drawOutlinedString("菜单", 238, 320, 16777215, 0, 40, this.game.smallFont);
  }

  private void drawResult() {
    Graphics g = this.graphics;
    g.setClip(0, 0, 240, 320);
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    String title = this.winner < 0 ? "流局" : (this.winner == 0 ? "恭喜，你和了！" : "对手和了");
    this.game.drawOutlinedString(title, 120, 4, 16776960, 0, 17, this.game.smallFont);
    if (this.winner >= 0) {
      this.drawHand(this.winner, 24, true);
    }
    for (int i = 0; i < this.fanLines.size(); ++i) {
      this.game.drawOutlinedString((String) this.fanLines.elementAt(i), 120, 62 + i * 16, 16777215, 0, 17, this.game.smallFont);
    }
    int y = 66 + this.fanLines.size() * 16;
    if (this.winner >= 0) {
      this.game.drawOutlinedString("共 " + this.fanTotal + " 番", 120, y, 16776960, 0, 17, this.game.smallFont);
    }
    this.game.drawOutlinedString("获得 " + this.payout + (gameMode == 2 ? " 银两" : " 金"), 120, y + 20, 16776960, 0, 17, this.game.smallFont);
    this.game.drawOutlinedString("按任意键继续", 120, 318, 16777215, 0, 33, this.game.smallFont);
    if (this.petals != null) {
      for (int i = 0; i < this.petals.length; ++i) {
        this.petals[i].paint(g);
      }
    }
  }
}
