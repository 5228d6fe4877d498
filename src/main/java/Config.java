/*
 * Runs the game's front-end screens as one state machine keyed by nextState. The screens are the
 * opening animation and story, the main menu, stage selection, stake entry, sound and vibration
 * settings, help and credits pages, the beauty-selection scene and an SMS purchase dialog. The
 * open* methods load the images a screen needs and set nextState. onKey reads the same nextState
 * to interpret key codes, and render draws the matching screen and advances animTick, whose
 * meaning changes with the state. The release methods null images when a screen is left. Purchase
 * progress lives in static fields that the onSendFinished callback shares and that are persisted
 * in record stores.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 游戏综合类，包括游戏设置、游戏开场动画等。
 */
public final class Config extends GameState {
  // ==================== 图片资源 ====================
  private Image menuPanelImage;
  /**
   * Strip of four equal button frames: each screen clips a quarter of its width and shifts the
   * image so that the first, second or third quarter shows. The stage screen uses quarters 0 and
   * 1; the panel screens use quarter 2 on the left and quarter 1 on the right.
   */
  private Image buttonImage;
  /**
   * Page-turn hint drawn on the help and credits pages only when maxPage is above 0.
   */
  private Image pageTurnImage;
  /**
   * Strip of five equal title columns (getWidth() / 5); each screen picks one by where it places
   * the image behind a one-column clip. Help shows column 0, sound 1, stake entry 2, credits 3 and
   * vibration 4.
   */
  private Image menuTitleImage;
  private Image stageBackdropImage;
  private Image dotImage;
  private Image dotEmptyImage;
  /**
   * Every stage dot is first drawn with this image, so dots beyond the reached stages keep it.
   */
  private Image dotAltImage;
  /**
   * Strip of five stage frames side by side; stageFrameOffsets and stageFrameWidths give each
   * frame's slice.
   */
  private Image stageFrameImage;
  private Image selectFrameImage;
  /**
   * Strip of eight equal units (getWidth() >> 3) holding the settings-screen labels and option
   * graphics that the settings render cases cut out one or two units at a time.
   */
  private Image soundBarImage;
  /**
   * Two-frame cursor: only half its width is shown, and the half alternates every two animTick
   * steps to make it blink.
   */
  private Image soundChoiceImage;
  private Image coinImage;
  /**
   * Popup panel behind the "not enough money" messages on the stake and stage screens.
   */
  private Image panelImage;
  private Image menuBottomImage;
  private Image arrowImage;
  /**
   * Strip of six equal menu labels; state 20 shows column menuIndex through a one-label-wide clip.
   */
  private Image mainMenuTextImage;
  /**
   * Drawn rotated 180 degrees (transform 3) above the text and unrotated below it when a page list
   * has more than one page.
   */
  private Image scrollArrowImage;
  // ==================== 静态数据 ====================
  /**
   * 选关界面中各关卡点的位置
   */
  private static final int[][] stageDotPositions;
  /**
   * 选关框的位置
   */
  private static final int[][] stageFramePositions;
  /**
   * 选关框图片的横向偏移
   */
  private static final int[] stageFrameOffsets;
  /**
   * 选关框的裁剪宽度
   */
  private static final int[] stageFrameWidths;
  /**
   * 开场闪光的位置
   */
  private static final int[][] flashPositions;
  /**
   * 开场美女图片的位置
   */
  private static final int[][] introPositions;
  /**
   * Parallel to imageNames: 0–7 are opening frames loaded in state 41, 8–12 the pictures that pop
   * in, 13 the bottom-left background, 14 the logo, and 15–16 the two flash frames. openMainMenu
   * replaces this array and loads only indices 8–16.
   */
  private Image[] menuImages;
  /**
   * 开场与主菜单图片的文件名（不含扩展名）
   */
  private static final String[] imageNames;
  // ==================== 运行时状态 ====================
  public static int betAmount;
  /**
   * Five editable digits, each kept in 0–9 by wrap-around in onKey.
   */
  private static int[] betDigits;
  /**
   * Index of the digit being edited, clamped to 0–4 without wrap.
   */
  private static int betCursor;
  /**
   * Scrolling text box for the purchase dialog, created lazily at 10,20 with size 220×280 by
   * whichever path needs it first.
   */
  private ScrollableText dialogPanel;
  /**
   * Order details from SmsOrderFactory. The dialog text treats getLevel() as the number of charged
   * messages and getIndex() as the price per message.
   */
  ConfigData smsOrder;
  /**
   * True only when the order has a non-null name and label and getIndex() is 1. One extra message
   * is then counted before the charged ones.
   */
  private static boolean freeSmsIncluded;
  private static boolean soundEnabled;
  private static byte smsState;
  /**
   * Messages counted so far. loadSmsCounter reads it from, and onSendFinished writes it to, record
   * 1 of "SENDRMS1022" together with smsPaidFlag.
   */
  private static int smsSentCount;
  /**
   * Sub-state of the purchase dialog: 0 waits for confirmation, 1 ignores keys while sending, 2
   * reports success and 3 offers a retry.
   */
  private static byte smsStep;
  private static String dialogText;
  private static String[] smsPrefixText;
  /**
   * Last result of readFlag("rms_dltrystatte"). It is true only when that store's record 1 holds
   * the text "1".
   */
  static boolean flagRead;
  /**
   * Set once all charged messages are counted. While it is true, the stake and stage screens skip
   * the purchase dialog.
   */
  private static boolean smsPaidFlag;
  private String[] betHelpLines;
  private static boolean skipIntro;
  /**
   * Index of the story line shown in state 40. State 41 resets it indirectly through openMainMenu,
   * and left/right in the main menu overwrite it with 1 or −1.
   */
  private byte textIndex;
  /**
   * Ten 15-pixel frame tiles loaded by drawRoleSelect from /pic/kuang0–9.png. drawFrame uses 0, 5,
   * 6 and 7 as the top-left, top-right, bottom-right and bottom-left corners, 1 and 8 as the top
   * and bottom edges, 3 and 9 as the left and right edges, and 2 as the fill.
   */
  private Image[] frameTiles;
  /**
   * Progress of the story screen's first phase. It rises by 2 per frame up to 240, after which the
   * text box phase starts.
   */
  private int slideX;
  private static final String[] introTexts = {"三位主公，不要再打啦！！看看这些打坏的花花草草，要是还打死了小朋友怎么办啊？", "我这里有个方法可以轻松愉快得天下！大家罢兵回国，各自追求天下美女，", "谁能赢得天下美女的芳心，最后抱得貂蝉归，谁就是天下之主。", "如果三位不同意，我就代表天庭没收凡间所有美女收编天庭了哦！",
          "于是，三位主公新的战斗开始了。"};
  private int charCount;
  /**
   * Number of characters revealed so far by a typewriter effect. It serves the story lines in
   * state 40 and the beauty's reply (beautyTexts[9]) in states 18 and 48.
   */
  private int charPos;
  /**
   * Typewriter counter for the player's answer, beautyTexts[10], which starts only after charPos
   * has reached the end of the beauty's reply.
   */
  private int replyPos;
  /**
   * Number of middle tile rows computed by the last drawFrame call.
   */
  private int rows;
  /**
   * Selected main-menu entry, wrapped within 0..menuCount−1 by left and right.
   */
  private int menuIndex;
  private int spareCounter;
  private String[] operationHelpLines;
  private String[] creditsLines;
  /**
   * Current page, shared by the help, credits and stake-help lists; each open* method resets it to
   * 0.
   */
  private byte creditsPage;
  /**
   * Last page index, computed as ceil(lines / linesPerPage) − 1.
   */
  private byte maxPage;
  /**
   * Lines per page. It is derived from the panel height for help and credits, and fixed at 3 for
   * the stake help.
   */
  private byte linesPerPage;
  private String[] mainMenuItems;
  private int menuCount;
  /**
   * Frames left before an on-screen hint disappears in the role scene. In state −100 it instead
   * counts frames before confirmRoleChoice runs.
   */
  private int hintTimer;
  /**
   * Chooses which reply pair the role scene plays and what the final key in state 48 does. Only
   * the constructor assigns it, setting 8, which selects the "> 7" branch.
   */
  private int outcome;
  /**
   * Sound option cursor: 0 turns music on and 1 turns it off when confirmed.
   */
  byte soundSel;
  /**
   * Vibration option cursor with the same 0 = on, 1 = off meaning, preset from game.vibrationOn by
   * openSoundSettings.
   */
  private byte vibrationChoice;
  /**
   * Per-screen frame counter. The intro runs it 0–90 and then loops 80–90, the stage screen loops
   * 60–90, the stake screen loops 80–200 and the settings screens loop 0–80. Values below each
   * screen's base show that screen's popup.
   */
  private short animTick;
  /**
   * Frame counter for the role scene; the player portrait mirrors every 20 counts.
   */
  private static int frameTick;
  /**
   * Role-scene images: 0 is the player portrait, 1–8 the eight beauties in beautyIndex order, and
   * 9 a shadow drawn under the centre.
   */
  private Image[] beautyImages;
  private Image beautyBackground;
  /**
   * Selected beauty, wrapped within 0–7. Her unlock state is SaveData.beauties[0][beautyIndex +
   * 1].
   */
  public byte beautyIndex;
  private int[][] beautyPositions;
  private boolean showHint;
  private boolean replyShown;
  /**
   * True while the opening "who first?" speech is shown. The first confirm only clears it, and
   * left/right are ignored until then.
   */
  private boolean beautyIntro;
  /**
   * Slots 0–7 are each beauty's description, 8 is the current hint, 9 the beauty's reply and 10
   * the player's answer.
   */
  private String[] beautyTexts;
  /**
   * Silver cost per beautyIndex. A beauty already paid once (state 2) costs half, for example 1000
   * / 2 = 500 for index 4.
   */
  private int[] beautyPrices;
  /**
   * Height in pixels of the black bars drawn at the top and bottom in state 1. It shrinks by 4 per
   * frame while positive.
   */
  private int fadeBars;

  static {
    // One dot per level index 0–9; the list's length also sets the last dot index used by the
    // stage screen.
    stageDotPositions = new int[][]{{145, 245}, {164, 233}, {184, 156}, {191, 133}, {106, 137}, {128, 137}, {131, 181}, {108, 197}, {72, 183}, {40, 183}};
    // One frame per pair of levels, selected by levelIndex / 2, so levels 0–1 share frame 0 and
    // levels 8–9 share frame 4.
    stageFramePositions = new int[][]{{88, 261}, {131, 214}, {53, 157}, {134, 150}, {34, 210}};
    // Each offset is the running sum of the preceding widths: 0, 47, 47+70=117, 117+59=176,
    // 176+47=223.
    stageFrameOffsets = new int[]{0, 47, 117, 176, 223};
    stageFrameWidths = new int[]{47, 70, 59, 47, 53};
    flashPositions = new int[][]{{76, 97}, {42, 292}, {81, 298}, {235, 221}, {107, 60}};
    introPositions = new int[][]{{-34, 106}, {163, 106}, {135, 145}, {14, 145}, {51, 160}};
    // Seventeen base names; ".png" is appended when they are loaded, and the array index matches
    // menuImages.
    imageNames = new String[]{"piantou_1", "piantou_2", "piantou_3", "piantou_4", "piantou_5", "piantou_6", "piantou_7", "piantou_8", "mm_8", "mm_6", "mm_2", "mm_9", "mm_3", "fmbj", "mjlogo", "shanguang1", "shanguang2"};
    // Starts consistent with betDigits {0,0,0,0,1}, whose weighted sum is 100.
    betAmount = 100;
    betDigits = new int[]{0, 0, 0, 0, 1};
    betCursor = 0;
    freeSmsIncluded = false;
    soundEnabled = true;
    smsState = 0;
    smsSentCount = 0;
    smsPrefixText = new String[]{"点击“点播”，您将获取完整版游戏。"};
    skipIntro = true;
    frameTick = 1;
  }

  /**
   * Opens the record store named by key and writes the string's bytes (platform default encoding)
   * as record 1. readFlag later compares such a record with "1". Any failure is only printed.
   */
  public static void saveString(String key, String content) {
    try {
      RecordStorage2 storage = new RecordStorage2();
      storage.open(key);
      byte[] data = content.getBytes();
      storage.saveRecord(1, data, 0, data.length);
      storage.close();
    }
    catch (Exception error) {
      error.printStackTrace();
    }
  }

  /**
   * Returns true only when record 1 of the store named indexText exists and decodes to exactly
   * "1". A missing record, other content or any exception yields false.
   */
  private static boolean readFlag(String indexText) {
    boolean result = false;
    try {
      RecordStorage2 storage = new RecordStorage2();
      storage.open(indexText);
      if (storage.hasRecord(1)) {
        // A null record becomes the empty string so that the comparison below simply fails.
        String content = storage.readRecord(1) == null ? "" : new String(storage.readRecord(1));
        if (content.equals("1")) {
          result = true;
        }
      }
      storage.close();
    }
    catch (Exception error) {
      error.printStackTrace();
    }
    return result;
  }

  /**
   * Restores the purchase progress from record 1 of "SENDRMS1022": a boolean followed by an int,
   * in the layout onSendFinished writes. A missing record resets both fields to false and 0.
   */
  private static void loadSmsCounter() {
    try {
      RecordStorage2 storage = new RecordStorage2();
      storage.open("SENDRMS1022");
      DataInputStream input = storage.readRecordStream(1);
      if (input != null) {
        smsPaidFlag = input.readBoolean();
        smsSentCount = input.readInt();
      } else {
        smsPaidFlag = false;
        smsSentCount = 0;
      }
      storage.close();
    }
    catch (Exception error) {
      error.printStackTrace();
    }
  }

  private static boolean sendTextMessage(String receiver, String message) {
    String addr = "sms://" + receiver;
    try {
      MessageConnection connection = (MessageConnection) Connector.open(addr);
      TextMessage text = (TextMessage) connection.newMessage("text");
      text.setPayloadText(message);
      connection.close();
      ++smsSentCount;
      System.out.println("addr " + addr + "content " + message + ",countnum " + smsSentCount);
      return true;
    }
    catch (Exception error) {
      error.printStackTrace();
      return false;
    }
  }

  /**
   * Frees the main-menu strips and menuImages 8–16 when a menu entry is chosen, keeping slots 0–7.
   * It then requests garbage collection.
   */
  private void releaseAnimFrames() {
    menuBottomImage = null;
    arrowImage = null;
    mainMenuTextImage = null;
    if (menuImages != null) {
      for (int index = imageNames.length - 1; index >= 8; --index) {
        menuImages[index] = null;
      }
    }
    System.gc();
  }

  /**
   * Drops every image a sub-screen may have loaded, including the shared backgroundImage. The null
   * checks only group fields that are loaded together. Collection is requested at the end so that
   * the next screen's images fit.
   */
  private void releaseMenuImages() {
    menuPanelImage = null;
    selectFrameImage = null;
    if (soundBarImage != null) {
      soundBarImage = null;
      soundChoiceImage = null;
    }
    if (backgroundImage != null) {
      backgroundImage = null;
    }
    menuTitleImage = null;
    buttonImage = null;
    if (coinImage != null) {
      coinImage = null;
    }
    if (panelImage != null) {
      panelImage = null;
    }
    if (pageTurnImage != null) {
      pageTurnImage = null;
      scrollArrowImage = null;
    }
    if (stageBackdropImage != null) {
      stageBackdropImage = null;
      dotImage = null;
      dotEmptyImage = null;
      dotAltImage = null;
      stageFrameImage = null;
    }
    System.gc();
  }

  /**
   * Tiles a 15-pixel frame into the rectangle: the middle rows first, then the top and bottom
   * edges and the right edge, with the four corners last so they cover edge tiles. For height 90,
   * 90 % 15 == 0 gives rows = 4, so the rows sit at y+15…y+60 and the bottom edge at y+75. For
   * height 100 there are 5 rows, and the bottom edge at y+85 overlaps the last row. frameTiles
   * must already be loaded by drawRoleSelect.
   */
  public final void drawFrame(Graphics graphics, int x, int y, int width, int height) {
    if (height % 15 == 0) {
      rows = height / 15 - 2;
    } else {
      rows = height / 15 - 1;
    }
    for (int i = 0; i < rows; ++i) {
      graphics.drawImage(this.frameTiles[3], x, y + 15 + i * 15, 0);
    }
    for (int i = 0; i < rows; ++i) {
      for (int j = 0; j < (width - 15) / 15; ++j) {
        graphics.drawImage(this.frameTiles[2], x + 15 + j * 15, y + 15 + i * 15, 0);
      }
    }
    for (int i = 0; i < (width - 15) / 15; ++i) {
      graphics.drawImage(this.frameTiles[1], x + 15 + i * 15, y, 0);
    }
    for (int i = 0; i < (width - 15) / 15; ++i) {
      graphics.drawImage(this.frameTiles[8], x + 15 + i * 15, y + height - 15, 0);
    }
    for (int i = 0; i < rows; ++i) {
      graphics.drawImage(this.frameTiles[9], x + width - 15, y + 15 + i * 15, 0);
    }
    graphics.drawImage(this.frameTiles[0], x, y, 0);
    graphics.drawImage(this.frameTiles[5], x + width - 15, y, 0);
    graphics.drawImage(this.frameTiles[6], x + width - 15, y + height - 15, 0);
    graphics.drawImage(this.frameTiles[7], x, y + height - 15, 0);
  }

  /**
   * Draws a 90-pixel-high pair of frames at y: a portrait frame on the left sized to the portrait
   * plus 10, and a text frame filling the rest of the 240-pixel width. The last argument is passed
   * to TextUtil.drawWrappedChars. Callers pass a growing charPos or replyPos for a typewriter
   * effect, or the full text length.
   */
  private void drawSpeechBox(Graphics graphics, Image portrait, String text, int x, int y, int width, int height, int maxLines) {
    drawFrame(graphics, portrait.getWidth() + 10, y, 240 - portrait.getWidth() - 10, 90);
    drawFrame(graphics, 0, y, portrait.getWidth() + 10, 90);
    // Limits the portrait to a 60-pixel-high window inside its frame before drawing it.
    graphics.setClip(5, y + 15, portrait.getWidth(), 60);
    graphics.drawImage(portrait, 5, y + 15, 0);
    // The full screen clip must be restored, or the text and later drawing would stay cut to the
    // portrait window.
    graphics.setClip(0, 0, 240, 320);
    TextUtil.drawWrappedChars(graphics, text, portrait.getWidth() + 15, y + 5, maxLines, 10502410, 240 - portrait.getWidth() - 20);
  }

  /**
   * Draws state 40. While slideX is below 240 it advances the first phase by 2 pixels per frame.
   * After that it draws a tiled box spanning y 215 to 320 and reveals introTexts[textIndex] one
   * character per frame.
   */
  private void drawIntroStory() {
    this.graphics.setClip(0, 0, 240, 320);
    if (this.slideX < 240) {
      this.slideX += 2;
      if (this.charCount < ((Object[]) null).length << 1) {
        ++this.charCount;
      }
      for (int i = 0; i < this.charCount / 2; ++i) {
        this.game.drawOutlinedString(String.valueOf(((char[]) null)[i]), 180 - 20 * (i / 5), 40 + 20 * (i % 5) + 20 * (i / 5), 16776960, 15885601, 0, this.game.font);
      }
    } else {
      // The box is built by hand with five middle rows from y 230 to 290 and 14 fill columns from
      // x 15, and its edges are drawn at y 215 and 305.
      for (int i = 0; i < 5; ++i) {
        this.graphics.drawImage(this.frameTiles[3], 0, 230 + i * 15, 0);
      }
      for (int i = 0; i < 5; ++i) {
        this.graphics.drawImage(this.frameTiles[9], 225, 230 + i * 15, 0);
      }
      for (int i = 0; i < 5; ++i) {
        for (int j = 0; j < 14; ++j) {
          this.graphics.drawImage(this.frameTiles[2], 15 + j * 15, 230 + i * 15, 0);
        }
      }
      this.graphics.drawImage(this.frameTiles[0], 0, 215, 0);
      this.graphics.drawImage(this.frameTiles[5], 225, 215, 0);
      this.graphics.drawImage(this.frameTiles[6], 225, 305, 0);
      this.graphics.drawImage(this.frameTiles[7], 0, 305, 0);
      for (int i = 0; i < 14; ++i) {
        this.graphics.drawImage(this.frameTiles[1], 15 + i * 15, 215, 0);
      }
      for (int i = 0; i < 14; ++i) {
        this.graphics.drawImage(this.frameTiles[8], 15 + i * 15, 305, 0);
      }
      this.graphics.setColor(10502410);
      // The last line is shown whole at once. Other lines grow by one character per frame until
      // length − 1, after which the else branch pins charPos to the full length, which is the
      // value onKey in state 40 waits for before moving to the next line.
      if (this.textIndex == introTexts.length - 1) {
        TextUtil.drawWrappedChars(this.graphics, introTexts[this.textIndex], 10, 230, introTexts[this.textIndex].length(), 10502410, 220);
      } else if (this.charPos < introTexts[this.textIndex].length() - 1) {
        TextUtil.drawWrappedChars(this.graphics, introTexts[this.textIndex], 10, 230, this.charPos, 10502410, 220);
        ++this.charPos;
      } else {
        TextUtil.drawWrappedChars(this.graphics, introTexts[this.textIndex], 10, 230, introTexts[this.textIndex].length(), 10502410, 220);
        this.charPos = introTexts[this.textIndex].length();
      }
    }
  }

  /**
   * Sets up the field defaults and starts in state 18. items lists three image paths, and enter()
   * calls game.nextImage() three times, once per entry.
   */
  public Config(GameCanvas game) {
    this.frameTiles = new Image[10];
    this.slideX = 0;
    this.charPos = 0;
    this.replyPos = 0;
    this.menuIndex = 0;
    this.spareCounter = 0;
    this.operationHelpLines = null;
    this.creditsLines = null;
    this.creditsPage = 0;
    this.maxPage = 0;
    this.linesPerPage = 10;
    this.mainMenuItems = null;
    this.menuCount = 6;
    this.hintTimer = 0;
    this.outcome = 8;
    this.soundSel = 0;
    this.vibrationChoice = 0;
    this.animTick = 0;
    this.beautyImages = null;
    this.beautyBackground = null;
    this.beautyIndex = 0;
    // Bottom-right anchor points (anchor 40) for the eight beauty portraits, indexed by
    // beautyIndex.
    this.beautyPositions = new int[][]{{201, 109}, {230, 163}, {96, 107}, {165, 104}, {72, 163}, {131, 122}, {203, 204}, {104, 208}};
    this.showHint = false;
    this.replyShown = false;
    this.beautyIntro = false;
    // Eleven slots, of which 8–10 start empty and are filled at run time with hints and the two
    // reply lines.
    this.beautyTexts = new String[]{"小丫头：主公身边可怜的小丫头", "蔡文姬：神奇才女，背书能力超强", "甄姬：传说中的洛神,搅得兄弟心神不宁啊", "孙尚香：家有仙妻的原型，打打闹闹很是拿手", "黄月英：每一个成功的男人背后，都要有一个黄月英", "小乔：拥有活活把周瑜气死的美貌", "大乔：小乔的姐姐通常也沉个鱼落个燕的", "貂蝉：别人一笑要钱，貂蝉一笑要命", "", "", ""};
    this.beautyPrices = new int[]{0, 200, 400, 600, 1000, 1500, 3000, 6000};
    this.fadeBars = 0;
    this.game = game;
    this.items = new Vector();
    this.items.addElement("/res/menu1.png");
    this.items.addElement("/res/menu2.png");
    this.items.addElement("/res/f.png");
    this.nextState = 18;
    try {
      if (skipIntro) {
        this.textIndex = 0;
        this.hintTimer = 0;
      }
    }
    catch (Exception ignored) {
    }
  }

  /**
   * Steps the game's image loading three times and sets up four menu label strings.
   */
  public final void enter() {
    this.game.nextImage();
    this.game.nextImage();
    this.game.nextImage();
    this.menuIndex = 0;
    this.mainMenuItems = new String[4];
    this.mainMenuItems[0] = "帮助";
    this.mainMenuItems[1] = "客服";
    this.mainMenuItems[2] = "消费记录";
    this.mainMenuItems[3] = "声音:开";
  }

  /**
   * Clears the game's image list and then the images this screen holds for the role scene and the
   * panels.
   */
  public final void exit() {
    if (this.game != null) {
      this.game.clearImages();
    }
    this.releaseGameImages();
  }

  /**
   * Interprets a key code for the current screen. Negative values are device key codes. In the
   * on-screen labels −6 is the left soft key ("确定"/"点播") and −7 the right soft key ("返回"). −1/−2
   * page or scroll, and −3/−4 move left and right.
   */
  public final void onKey(int keyCode) {
    switch (this.nextState) {
      // The opening animation ignores keys; it advances to the menu on its own in render.
      case 1:
        return;
      case 4:
        // Back leaves help. When help was opened from the table scene, the panel images are freed
        // and the loading scene returns to the table in state 63. Otherwise the main menu opens.
        if (keyCode == -7) {
          if (this.game.tableScene.helpFromGame) {
            this.releaseMenuImages();
            this.game.loadingScene.enter(this, this.game.tableScene);
            this.nextState = 63;
            this.game.tableScene.helpFromGame = false;
          } else {
            this.openMainMenu();
            this.operationHelpLines = null;
          }
        } else if (keyCode == -6 || keyCode == -5 || keyCode == -2) {
          ++this.creditsPage;
          if (this.creditsPage > this.maxPage) {
            this.creditsPage = 0;
          }
        } else if (keyCode == -1) {
          --this.creditsPage;
          if (this.creditsPage < 0) {
            this.creditsPage = this.maxPage;
          }
        }
        return;
      case 5:
        // Back on the vibration screen acts only when it was opened from the table scene;
        // otherwise the key does nothing.
        if (keyCode == -7) {
          if (this.game.tableScene.settingsFromGame) {
            this.releaseMenuImages();
            this.game.loadingScene.enter(this, this.game.tableScene);
            this.nextState = 63;
            this.game.tableScene.settingsFromGame = false;
          }
        }
        else if (keyCode == -6 || keyCode == -5) {
          // Confirm applies the cursor (0 means on) and returns to the table scene when opened
          // from there.
          if (this.vibrationChoice == 0) {
            this.game.vibrationOn = true;
          } else {
            this.game.vibrationOn = false;
          }
          if (this.game.tableScene.settingsFromGame) {
            this.releaseMenuImages();
            this.game.loadingScene.enter(this, this.game.tableScene);
            this.animTick = 0;
            this.nextState = 63;
            this.game.tableScene.settingsFromGame = false;
          }
        }
        else if (keyCode == -3) {
          --this.vibrationChoice;
          if (this.vibrationChoice < 0) {
            this.vibrationChoice = 1;
          }
        }
        else if (keyCode == -4) {
          ++this.vibrationChoice;
          if (this.vibrationChoice > 1) {
            this.vibrationChoice = 0;
          }
        }
        break;
      case 6:
        if (keyCode == -7) {
          this.openMainMenu();
        } else if (keyCode == -6 || keyCode == -5 || keyCode == -2) {
          ++this.creditsPage;
          if (this.creditsPage > this.maxPage) {
            this.creditsPage = 0;
          }
        } else if (keyCode == -1) {
          --this.creditsPage;
          if (this.creditsPage < 0) {
            this.creditsPage = this.maxPage;
          }
        }
        return;
      // Same handling as vibration, except that back and confirm fall back to the main menu when
      // not opened from the table scene, and confirm writes game.musicOn.
      case 9:
        if (keyCode == -7) {
          if (this.game.tableScene.settingsFromGame) {
            this.releaseMenuImages();
            this.game.loadingScene.enter(this, this.game.tableScene);
            this.nextState = 63;
            this.game.tableScene.settingsFromGame = false;
          } else {
            this.openMainMenu();
          }
        }
        else if (keyCode == -6 || keyCode == -5) {
          if (this.soundSel == 0) {
            this.game.musicOn = true;
          } else {
            this.game.musicOn = false;
          }
          if (this.game.tableScene.settingsFromGame) {
            this.releaseMenuImages();
            this.game.loadingScene.enter(this, this.game.tableScene);
            this.animTick = 0;
            this.nextState = 63;
            this.game.tableScene.settingsFromGame = false;
          } else {
            this.openMainMenu();
          }
        }
        else if (keyCode == -3) {
          --this.soundSel;
          if (this.soundSel < 0) {
            this.soundSel = 1;
          }
        }
        else if (keyCode == -4) {
          ++this.soundSel;
          if (this.soundSel > 1) {
            this.soundSel = 0;
          }
        }
        break;
      // While animTick is below 80 the "not enough money" popup is up, and any key only dismisses
      // it by jumping to 80.
      case 16:
        if (this.animTick < 80) {
          this.animTick = 80;
        }
        else if (this.animTick >= 80 && keyCode == -3) {
          if (betCursor > 0) {
            --betCursor;
          }
        }
        else if (this.animTick >= 80 && keyCode == -4) {
          if (betCursor < betDigits.length - 1) {
            ++betCursor;
          }
        }
        else if (this.animTick >= 80 && keyCode == -2) {
          // Digits wrap between 0 and 9, and the total is recomputed after each change. From
          // {0,0,0,0,1}, down on digit 4 gives 0 (stake 0), and down again gives 9 (stake 900).
          if (betDigits[betCursor] <= 0) {
            betDigits[betCursor] = 9;
          } else {
            --betDigits[betCursor];
          }
          betAmount = betDigits[0] * 1000000 + betDigits[1] * 100000 + betDigits[2] * 10000 + betDigits[3] * 1000 + betDigits[4] * 100;
        }
        else if (this.animTick >= 80 && keyCode == -1) {
          if (betDigits[betCursor] >= 9) {
            betDigits[betCursor] = 0;
          } else {
            ++betDigits[betCursor];
          }
          betAmount = betDigits[0] * 1000000 + betDigits[1] * 100000 + betDigits[2] * 10000 + betDigits[3] * 1000 + betDigits[4] * 100;
        }
        else if ((this.animTick >= 80 && keyCode == -5) || keyCode == -6) {
          // When the "rms_dltrystatte" flag holds "1" and the purchase is not yet completed,
          // confirming opens the purchase dialog (state 35) instead of starting a round.
          flagRead = Config.readFlag("rms_dltrystatte");
          Config.loadSmsCounter();
          if (flagRead && !smsPaidFlag) {
            smsState = 0;
            this.smsOrder = SmsOrderFactory.createPayInfo("544", "011", "00", "000", "4");
            // Only an order with both name and label set and a per-message price of 1 adds the
            // extra first message.
            if (this.smsOrder.getName() == null || this.smsOrder.getLabel() == null || this.smsOrder.getIndex() != 1) {
              freeSmsIncluded = false;
            } else {
              freeSmsIncluded = true;
            }
            String body = this.smsOrder.getSource();
            // Remaining messages are getLevel() − smsSentCount, plus 1 when the extra message
            // applies. For example, level 2 with the extra message and 1 already counted leaves 2
            // − 1 + 1 = 2.
            Config.dialogText = smsPrefixText[0] + "需发送" + (freeSmsIncluded ? "1条免费短信和" : "") + this.smsOrder.getLevel() + "条收费短信，" + this.smsOrder.getIndex() + "元/条，合计" + this.smsOrder.getLevel() * this.smsOrder.getIndex() + "元，（不含通信费），客服电话：12345678900。\r\n" + body + "\r\n您已经发送" + smsSentCount + "条短信，还需发送" + (this.smsOrder.getLevel() - smsSentCount + (freeSmsIncluded ? 1 : 0)) + "条短信" + (freeSmsIncluded ? "，第一条免费短信是用来接收免费游戏信息。" : "。");
            if (this.dialogPanel == null) {
              this.dialogPanel = new ScrollableText(10, 20, 220, 280, -1);
            }
            this.dialogPanel.setText(Config.dialogText);
            smsStep = 0;
            this.nextState = 35;
          } else if (betAmount > 0) {
            if (this.game.gold >= Config.betAmount) {
              this.game.gold -= Config.betAmount;
              this.game.saveState();
              this.game.loadingScene.enter(this, this.game.tableScene);
              this.nextState = 103;
              this.releaseMenuImages();
            } else {
              // Restarting the counter at 50 keeps the popup up for the 30 frames it takes
              // drawBetScreen to reach 80.
              this.animTick = 50;
            }
          }
        } else if (keyCode == -7) {
          this.openMainMenu();
        }
        return;
      // Stage selection. Left stops at level 0, and right moves on only from a stage whose state
      // is 2, up to level 9.
      case 17:
        if (keyCode == -3) {
          if (this.game.levelIndex > 0) {
            --this.game.levelIndex;
          }
        } else if (keyCode == -4) {
          if (this.game.levelIndex < 9) {
            if (this.game.stageStates[this.game.levelIndex] == 2) {
              ++this.game.levelIndex;
            }
          }
        } else if (keyCode == -5 || keyCode == -6) {
          flagRead = Config.readFlag("rms_dltrystatte");
          Config.loadSmsCounter();
          // Same purchase gate as the stake screen, checked before any stage is entered.
          if (flagRead && !smsPaidFlag) {
            smsState = 0;
            this.smsOrder = SmsOrderFactory.createPayInfo("544", "011", "00", "000", "4");
            if (this.smsOrder.getName() == null || this.smsOrder.getLabel() == null || this.smsOrder.getIndex() != 1) {
              freeSmsIncluded = false;
            } else {
              freeSmsIncluded = true;
            }
            String body = this.smsOrder.getSource();
            Config.dialogText = smsPrefixText[0] + "需发送" + (freeSmsIncluded ? "1条免费短信和" : "") + this.smsOrder.getLevel() + "条收费短信，" + this.smsOrder.getIndex() + "元/条，合计" + this.smsOrder.getLevel() * this.smsOrder.getIndex() + "元，（不含通信费），客服电话：12345678900。\r\n" + body + "\r\n您已经发送" + smsSentCount + "条短信，还需发送" + (this.smsOrder.getLevel() - smsSentCount + (freeSmsIncluded ? 1 : 0)) + "条短信" + (freeSmsIncluded ? "，第一条免费短信是用来接收免费游戏信息。" : "。");
            if (this.dialogPanel == null) {
              this.dialogPanel = new ScrollableText(10, 20, 220, 280, -1);
            }
            this.dialogPanel.setText(Config.dialogText);
            smsStep = 0;
            this.nextState = 35;
          } else if (this.game.stageStates[this.game.levelIndex] == 2) {
            this.game.loadingScene.enter(this, this.game.tableScene);
            this.nextState = 103;
            this.releaseMenuImages();
            if (this.menuImages[14] != null) {
              this.menuImages[14] = null;
            }
          } else if (this.game.stageStates[this.game.levelIndex] == 1) {
            if (this.game.gold >= this.game.stagePrices[this.game.levelIndex]) {
              this.game.gold -= this.game.stagePrices[this.game.levelIndex];
              this.game.stagePrices[this.game.levelIndex] = 0;
              this.game.saveState();
              this.game.loadingScene.enter(this, this.game.tableScene);
              this.nextState = 103;
              this.releaseMenuImages();
              if (this.menuImages[14] != null) {
                this.menuImages[14] = null;
              }
            } else {
              // Not enough gold: restarting at 30 shows the price popup for the 30 frames until
              // the stage screen's counter passes 60.
              this.animTick = 30;
            }
          }
        } else if (keyCode == -7) {
          this.openMainMenu();
        }
        return;
      case 18:
        // Left and right cycle through beautyIndex 0–7 once the intro box is gone. The hint shows
        // the price for her state: 0 means the full price, 2 half, and any other state 0. It stays
        // for 20 frames.
        if (keyCode == -3) {
          if (!this.beautyIntro) {
            --this.beautyIndex;
            if (this.beautyIndex < 0) {
              this.beautyIndex = 7;
            }
            if (SaveData.beauties[0][this.beautyIndex + 1] == 2) {
              this.beautyTexts[8] = "需要" + this.beautyPrices[this.beautyIndex] / 2 + "银两";
              this.showHint = true;
            } else if (SaveData.beauties[0][this.beautyIndex + 1] == 0) {
              this.beautyTexts[8] = "需要" + this.beautyPrices[this.beautyIndex] + "银两";
              this.showHint = true;
            } else {
              this.beautyTexts[8] = "需要0银两";
              this.showHint = true;
            }
            this.hintTimer = 20;
          }
        } else if (keyCode == -4) {
          if (!this.beautyIntro) {
            ++this.beautyIndex;
            if (this.beautyIndex > 7) {
              this.beautyIndex = 0;
            }
            if (SaveData.beauties[0][this.beautyIndex + 1] == 2) {
              this.beautyTexts[8] = "需要" + this.beautyPrices[this.beautyIndex] / 2 + "银两";
              this.showHint = true;
            } else if (SaveData.beauties[0][this.beautyIndex + 1] == 0) {
              this.beautyTexts[8] = "需要" + this.beautyPrices[this.beautyIndex] + "银两";
              this.showHint = true;
            } else {
              this.beautyTexts[8] = "需要0银两";
              this.showHint = true;
            }
            this.hintTimer = 20;
          }
        }
        else if (keyCode == -5 || keyCode == -6) {
          // The first confirm only closes the opening speech.
          if (this.beautyIntro) {
            this.beautyIntro = false;
            return;
          }
          // Every beauty after the first needs the first one (slot 1) to be in state 1.
          if (this.beautyIndex > 0 && SaveData.beauties[0][1] != 1) {
            this.beautyTexts[8] = "先从小丫头开始！";
            this.showHint = true;
            this.hintTimer = 20;
            return;
          }
          // 最后一位需要先解锁前面所有人
          if (this.beautyIndex == 7) {
            // Slots 1–7 cover beauties 0–6, and all of them must be in state 1 before the last one
            // can be chosen.
            for (int i = 1; i < 8; ++i) {
              if (SaveData.beauties[0][i] != 1) {
                this.beautyTexts[8] = "慢慢来，这么急！";
                this.showHint = true;
                this.hintTimer = 20;
                return;
              }
            }
          }
          // Beauty 0 is free. A beauty in state 0 costs the full price and moves to state 2, a
          // beauty in state 2 costs half, and state 1 costs nothing. Too little silver shows a
          // hint and enters state 49, which the next key leaves.
          if (this.beautyIndex > 0) {
            if (SaveData.beauties[0][this.beautyIndex + 1] == 0) {
              if (SaveData.silver < this.beautyPrices[this.beautyIndex]) {
                this.beautyTexts[8] = "和我玩至少要" + this.beautyPrices[this.beautyIndex] + "银两哦！";
                this.showHint = true;
                this.hintTimer = 20;
                this.nextState = 49;
                return;
              }
              SaveData.silver -= this.beautyPrices[this.beautyIndex];
              SaveData.beauties[0][this.beautyIndex + 1] = 2;
            } else if (SaveData.beauties[0][this.beautyIndex + 1] == 2) {
              if (SaveData.silver < this.beautyPrices[this.beautyIndex] / 2) {
                this.beautyTexts[8] = "和我玩至少要" + this.beautyPrices[this.beautyIndex] / 2 + "银两哦！";
                this.showHint = true;
                this.hintTimer = 20;
                this.nextState = 49;
                return;
              }
              SaveData.silver -= this.beautyPrices[this.beautyIndex] / 2;
            }
          }

          // Fills the reply pair for the current outcome. Outcome 0 also charges 100 silver at
          // once and clamps the total at 0.
          if (this.outcome == 0) {
            this.beautyTexts[9] = "嗖。主公你被弹珠打中了。主公你的头在流血。主公！主公！！。送进医院治疗（医药费100两）";
            this.beautyTexts[10] = "终于出院了#%！@#￥（和谐）此仇不报非君子!";
            SaveData.loadData();
            SaveData.silver -= 100;
            if (SaveData.silver < 0) {
              SaveData.silver = 0;
            }
            SaveData.saveData();
          } else if (this.outcome == 1) {
            this.beautyTexts[9] = "主公，看你脚下，好大一坨便便。。。。。今天太倒霉了，回去换鞋子吧。";
            this.beautyTexts[10] = "就算是便便也阻止不了我！我还会回来的！";
          } else if (this.outcome > 7) {
            this.beautyTexts[9] = "老娘今天心情好，来吧！";
            this.beautyTexts[10] = "亲爱的我来了！";
          } else if (this.outcome > 4) {
            this.beautyTexts[9] = "啊呀，你太慢了，我已经答应和其他人玩了！";
            this.beautyTexts[10] = "居然比我还快，看我去灭了他！！！";
          } else if (this.outcome > 1) {
            this.beautyTexts[9] = "找本小姐玩，没点实力可不行哦！给你个小测试，赢了才能进屋！";
            this.beautyTexts[10] = "哈哈，我就是传说的游戏之王!";
          }
          // Starts the reply typewriter from the beginning and switches to state 48, which render
          // draws with the same role-scene code.
          this.replyShown = true;
          this.charPos = 0;
          this.replyPos = 0;
          this.nextState = 48;
        } else if (keyCode == -7) {
          // Back frees the role-scene images and panels before the main menu reloads its own.
          this.releaseGameImages();
          this.openMainMenu();
        }
        return;
      case 20:
        // Left and right wrap menuIndex over menuCount entries. charPos and textIndex are reset
        // along with it.
        if (keyCode == -3) {
          --this.menuIndex;
          if (this.menuIndex < 0) {
            this.menuIndex = this.menuCount - 1;
          }
          this.charPos = 0;
          this.textIndex = 1;
        } else if (keyCode == -4) {
          ++this.menuIndex;
          if (this.menuIndex > this.menuCount - 1) {
            this.menuIndex = 0;
          }
          this.charPos = 0;
          this.textIndex = -1;
        } else if (keyCode == -6 || keyCode == -5) {
          // The menu strips are freed before the chosen screen loads its images, so both sets are
          // not held at once.
          this.releaseAnimFrames();
          switch (this.menuIndex) {
            case 0:
              SaveData.initStore();
              SaveData.loadData();
              SaveData.closeStore();
              this.openStageSelect();
              break;
            case 1:
              this.openBetScreen();
              break;
            case 2:
              this.openSoundMenu();
              break;
            case 3:
              this.openOperationHelp();
              break;
            case 4:
              this.backgroundImage = GameCanvas.createImageSafe("beijing.png");
              this.menuPanelImage = GameCanvas.createImageSafe("caidankuang.png");
              this.menuTitleImage = GameCanvas.createImageSafe("menuname.png");
              this.buttonImage = GameCanvas.createImageSafe("button.png");
              this.pageTurnImage = GameCanvas.createImageSafe("fanye.png");
              this.scrollArrowImage = GameCanvas.createImageSafe("res/jiantou.png");
              // Credits are built inline. Lines are wrapped to the panel width minus 20, and
              // linesPerPage = (panel height − 50 − 2 × button height) / 20, for example (240 − 50
              // − 40) / 20 = 7. With 7 per page, 14 lines give maxPage 1 and 15 lines give 2.
              this.creditsLines = GameCanvas.wrapText("游戏名称：\n摩登女郞麻将\n\n开发商：\n示例工作室\n（Sample Studio）\n\n客服电话：\n12345678900\n\n客服信箱：\nservice@mail.example", this.menuPanelImage.getWidth() - 20, this.game.smallFont);
              this.creditsPage = 0;
              this.linesPerPage = (byte) ((this.menuPanelImage.getHeight() - 50 - (this.buttonImage.getHeight() << 1)) / 20);
              if (this.creditsLines.length % this.linesPerPage == 0) {
                this.maxPage = (byte) (this.creditsLines.length / this.linesPerPage - 1);
              } else {
                this.maxPage = (byte) (this.creditsLines.length / this.linesPerPage);
              }
              this.timer = 0;
              this.nextState = 6;
              break;
            case 5:
              GameCanvas.exitRequested = true;
              break;
            case 6:
              TextUtil.nextRandom(2);
              GameCanvas.openProjectSite();
              GameCanvas.exitRequested = true;
              break;
            default:
              break;
          }
        }
        break;
      case 35:
        // The purchase dialog; smsStep decides which keys count.
        switch (smsStep) {
          case 0:
            // Back at the first prompt is treated as a cancelled purchase and leads to the retry
            // prompt (step 3).
            if (keyCode == -7) {
              dialogText = "点播失败，退出请按返回。是否重新点播？";
              this.dialogPanel.setText(dialogText);
              smsStep = 3;
            } else if (keyCode == -6) {
              dialogText = "发送中......";
              this.dialogPanel.setText(dialogText);
              ((Canvas) this.game).repaint();
              smsStep = 1;
              int localSmsCount = smsSentCount;
              if (freeSmsIncluded && smsSentCount == 0) {
                new TaskThreadA(this).start();
              } else {
                if (freeSmsIncluded) {
                  --localSmsCount;
                }

                if (localSmsCount < this.smsOrder.getLevel()) {
                  new TaskThreadB(this).start();
                }
              }
            } else if (keyCode == -1) {
              this.dialogPanel.scroll(true);
            } else if (keyCode == -2) {
              this.dialogPanel.scroll(false);
            }
            break;
          case 1:
            return;
          // After success, confirm continues to stage selection; up and down scroll the text.
          case 2:
            if (keyCode == -6) {
              this.openStageSelect();
            } else if (keyCode == -1) {
              this.dialogPanel.scroll(true);
            } else if (keyCode == -2) {
              this.dialogPanel.scroll(false);
            }
            break;
          case 3:
            // On the retry prompt, back requests program exit, and confirm repeats the step 0 send
            // logic with TaskThreadC and TaskThreadD.
            if (keyCode == -7) {
              GameCanvas.exitRequested = true;
            } else if (keyCode == -6) {
              dialogText = "发送中......";
              this.dialogPanel.setText(dialogText);
              ((Canvas) this.game).repaint();
              smsStep = 1;
              int localSmsCount2 = smsSentCount;
              if (freeSmsIncluded && smsSentCount == 0) {
                new TaskThreadC(this).start();
              } else {
                if (freeSmsIncluded) {
                  --localSmsCount2;
                }

                if (localSmsCount2 < this.smsOrder.getLevel()) {
                  new TaskThreadD(this).start();
                }
              }
            } else if (keyCode == -1) {
              this.dialogPanel.scroll(true);
            } else if (keyCode == -2) {
              this.dialogPanel.scroll(false);
            }
            break;
          default:
            break;
        }
        break;
      case 40:
        if (keyCode == -7 || keyCode == -5) {
          if (this.charCount < ((Object[]) null).length << 1) {
            this.charCount = ((Object[]) null).length << 1;
          } else if (this.slideX < 240) {
            this.slideX = 240;
          } else if (this.textIndex < introTexts.length - 1) {
            if (this.charPos < introTexts[this.textIndex].length()) {
              this.charPos = introTexts[this.textIndex].length();
            } else if (this.charPos == introTexts[this.textIndex].length()) {
              this.charPos = 0;
              ++this.textIndex;
            }
          } else {
            this.nextState = 41;
          }
        }
        break;
      case 48:
        // The first press completes the beauty's reply, the second the player's answer, and the
        // third acts on outcome. A value above 7 confirms the beauty, 2–7 go to the table through
        // the loading scene, and 0 or 1 return to selection, with 0 charging another 100 silver.
        if (keyCode == -5 || keyCode == -6 || keyCode == -7) {
          if (this.charPos < this.beautyTexts[9].length()) {
            this.charPos = this.beautyTexts[9].length();
          } else if (this.replyPos < this.beautyTexts[10].length()) {
            this.replyPos = this.beautyTexts[10].length();
          } else {
            if (this.outcome == 0) {
              SaveData.loadData();
              SaveData.silver -= 100;
              if (SaveData.silver < 0) {
                SaveData.silver = 0;
              }
              SaveData.saveData();
              this.nextState = 18;
            } else if (this.outcome == 1) {
              this.nextState = 18;
            } else if (this.outcome > 7) {
              this.confirmRoleChoice();
            } else if (this.outcome > 4) {
              this.game.loadingScene.enter(this, this.game.tableScene);
            } else if (this.outcome > 1) {
              this.game.loadingScene.enter(this, this.game.tableScene);
              this.nextState = 102;
            }
            this.replyShown = false;
          }
        }
        break;
      case 49:
        // Any key closes the "not enough silver" pause and returns to selection.
        this.nextState = 18;
        break;
      case 99:
        return;
      default:
        break;
    }
  }

  /**
   * Loads the panel images, wraps the help text to the panel width minus 20, and computes paging
   * as for credits. It then enters state 4.
   */
  public final void openOperationHelp() {
    this.backgroundImage = GameCanvas.createImageSafe("beijing.png");
    this.menuPanelImage = GameCanvas.createImageSafe("caidankuang.png");
    this.menuTitleImage = GameCanvas.createImageSafe("menuname.png");
    this.buttonImage = GameCanvas.createImageSafe("button.png");
    this.pageTurnImage = GameCanvas.createImageSafe("fanye.png");
    this.scrollArrowImage = GameCanvas.createImageSafe("res/jiantou.png");
    this.operationHelpLines = GameCanvas.wrapText("操作说明：\n按左软键，中间键，与“5”字键在游戏中起到确定与打牌的作用，右软键在游戏中起了点开菜单与取消的作用。上下左右的操作分别对应“8”，“2”，“4”，“6”。\n\n客服电话：\n12345678900\n\n客服信箱：\nservice@mail.example", this.menuPanelImage.getWidth() - 20, this.game.smallFont);
    this.creditsPage = 0;
    this.linesPerPage = (byte) ((this.menuPanelImage.getHeight() - 50 - (this.buttonImage.getHeight() << 1)) / 20);
    if (this.operationHelpLines.length % this.linesPerPage == 0) {
      this.maxPage = (byte) (this.operationHelpLines.length / this.linesPerPage - 1);
    } else {
      this.maxPage = (byte) (this.operationHelpLines.length / this.linesPerPage);
    }
    this.timer = 0;
    this.nextState = 4;
  }

  /**
   * Resets the stake to 100 with the cursor on the first digit and splits the help text into
   * 3-line pages before entering state 16. animTick is not touched. Coming from the main menu it
   * is at 80 or more, so the popup starts hidden.
   */
  public final void openBetScreen() {
    this.gameMode = 1;
    this.backgroundImage = GameCanvas.createImageSafe("beijing.png");
    this.menuPanelImage = GameCanvas.createImageSafe("caidankuang.png");
    this.menuTitleImage = GameCanvas.createImageSafe("menuname.png");
    this.buttonImage = GameCanvas.createImageSafe("button.png");
    this.selectFrameImage = GameCanvas.createImageSafe("xuankuang.png");
    this.coinImage = GameCanvas.createImageSafe("jinbi.png");
    this.panelImage = GameCanvas.createImageSafe("kuang.png");
    this.game.loadState();
    betAmount = 100;
    betCursor = 0;
    betDigits = new int[]{0, 0, 0, 0, 1};
    this.betHelpLines = GameCanvas.wrapText("本模式您可修改输入的金钱量（本金）。每番为本金的10%，并退回本金。", this.menuPanelImage.getWidth() - 20, this.game.smallFont);
    this.creditsPage = 0;
    this.linesPerPage = 3;
    if (this.betHelpLines.length % this.linesPerPage == 0) {
      this.maxPage = (byte) (this.betHelpLines.length / this.linesPerPage - 1);
    } else {
      this.maxPage = (byte) (this.betHelpLines.length / this.linesPerPage);
    }
    SaveData.initStore();
    SaveData.loadData();
    SaveData.closeStore();
    this.nextState = 16;
  }

  /**
   * Loads the settings panel images, reloads save data and enters the sound screen with its blink
   * counter at 0.
   */
  public final void openSoundMenu() {
    this.backgroundImage = GameCanvas.createImageSafe("beijing.png");
    this.menuPanelImage = GameCanvas.createImageSafe("caidankuang.png");
    this.selectFrameImage = GameCanvas.createImageSafe("xuankuang.png");
    this.soundBarImage = GameCanvas.createImageSafe("sound.png");
    this.soundChoiceImage = GameCanvas.createImageSafe("choosekuang.png");
    this.menuTitleImage = GameCanvas.createImageSafe("menuname.png");
    this.buttonImage = GameCanvas.createImageSafe("button.png");
    SaveData.initStore();
    SaveData.loadData();
    SaveData.closeStore();
    this.animTick = 0;
    this.nextState = 9;
  }

  /**
   * Loads the same images as the sound screen and presets the cursor from game.vibrationOn (on →
   * 0) before entering state 5.
   */
  public final void openSoundSettings() {
    this.backgroundImage = GameCanvas.createImageSafe("beijing.png");
    this.menuPanelImage = GameCanvas.createImageSafe("caidankuang.png");
    this.selectFrameImage = GameCanvas.createImageSafe("xuankuang.png");
    this.soundBarImage = GameCanvas.createImageSafe("sound.png");
    this.soundChoiceImage = GameCanvas.createImageSafe("choosekuang.png");
    this.menuTitleImage = GameCanvas.createImageSafe("menuname.png");
    this.buttonImage = GameCanvas.createImageSafe("button.png");
    if (this.game.vibrationOn) {
      this.vibrationChoice = 0;
    } else {
      this.vibrationChoice = 1;
    }
    SaveData.initStore();
    SaveData.loadData();
    SaveData.closeStore();
    this.animTick = 0;
    this.nextState = 5;
  }

  /**
   * Stores beautyIndex as the active beauty in SaveData.beauties[0][0]. beautyWins is reset only
   * when the choice changes. The data is saved, and the loading scene hands over to the table
   * scene set to state 19.
   */
  private void confirmRoleChoice() {
    this.hintTimer = 0;
    if (SaveData.beauties[0][0] != this.beautyIndex) {
      SaveData.beauties[0][0] = this.beautyIndex;
      SaveData.beautyWins = 0;
    }
    SaveData.saveData();
    this.game.loadingScene.enter(this, this.game.tableScene);
    this.game.tableScene.changeState(19);
  }

  /**
   * Opens the main menu. It loads the menu strips and a fresh menuImages array holding only
   * indices 8–16, then frees sub-screen images. animTick is set to 80 so that drawIntroAnimation
   * draws the finished opening layout at once, since every threshold up to 70 is passed.
   */
  public final void openMainMenu() {
    this.menuBottomImage = GameCanvas.createImageSafe("menubottom.png");
    this.arrowImage = GameCanvas.createImageSafe("zuoyoujiantou.png");
    this.mainMenuTextImage = GameCanvas.createImageSafe("mainmenuzi.png");
    this.animTick = 80;
    this.menuImages = new Image[imageNames.length];
    for (int priorIndex = imageNames.length - 1; priorIndex >= 8; --priorIndex) {
      this.menuImages[priorIndex] = GameCanvas.createImageSafe(imageNames[priorIndex] + ".png");
    }
    this.releaseMenuImages();
    this.timer = 0;
    this.charPos = 1;
    this.textIndex = 1;
    frameTick = 0;
    this.nextState = 20;
  }

  /**
   * Enters stage selection in state 17. menuImages must already exist from openMainMenu, because
   * the logo slot is checked and reloaded here. animTick 60 starts the screen with the price popup
   * hidden.
   */
  public final void openStageSelect() {
    this.gameMode = 0;
    this.backgroundImage = GameCanvas.createImageSafe("beijing.png");
    this.stageBackdropImage = GameCanvas.createImageSafe("xuanguanbj.png");
    this.dotImage = GameCanvas.createImageSafe("dian.png");
    this.dotEmptyImage = GameCanvas.createImageSafe("dian1.png");
    this.dotAltImage = GameCanvas.createImageSafe("dian2.png");
    this.stageFrameImage = GameCanvas.createImageSafe("xuanguankuang.png");
    this.panelImage = GameCanvas.createImageSafe("kuang.png");
    this.animTick = 60;
    this.game.loadState();
    if (this.menuImages[14] == null) {
      this.menuImages[14] = GameCanvas.createImageSafe(imageNames[14] + ".png");
    }
    try {
      this.beautyIntro = false;
    }
    catch (Exception error) {
      error.printStackTrace();
    }
    this.nextState = 17;
  }

  /**
   * Draws one frame for the current state and advances that state's counters. Some cases also
   * switch state, such as the end of the opening or a deferred confirmRoleChoice.
   */
  public final void render() {
    switch (this.nextState) {
      case -100:
        this.drawIntroAnimation();
        // From the second frame on, the beauty choice is confirmed and the table scene takes over.
        if (++this.hintTimer > 1) {
          this.confirmRoleChoice();
        }
        break;
      case 1: {
        this.drawIntroAnimation();
        // The opening ends once animTick reaches 80. Save data is loaded and the main menu (state
        // 20) takes over.
        if (this.animTick >= 80) {
          SaveData.initStore();
          SaveData.loadData();
          SaveData.closeStore();
          this.nextState = 20;
          this.charPos = 0;
        }
        this.graphics.setColor(0, 0, 0);
        this.graphics.fillRect(0, 0, 240, this.fadeBars);
        this.graphics.fillRect(0, 320 - this.fadeBars, 240, this.fadeBars);
        if (this.fadeBars > 0) {
          this.fadeBars -= 4;
        }
        break;
      }
      case 4:
        this.drawOperationHelp();
        break;
      case 5: {
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, 240, 320);
        this.graphics.drawImage(this.backgroundImage, 0, 0, 20);
        this.graphics.drawImage(this.menuPanelImage, 120, 160, 3);
        this.graphics.drawImage(this.selectFrameImage, 121, 160, 3);
        // The sound bar is cut into eight units. The title label is units 0–1. Option 1 shows unit
        // 4 when selected and unit 6 otherwise, and option 2 shows unit 5 when selected and unit 7
        // otherwise.
        int unit = this.soundBarImage.getWidth() >> 3;
        int barHeight = this.soundBarImage.getHeight();
        this.graphics.setClip(120 - (this.soundBarImage.getWidth() >> 1), 160 - (barHeight >> 1), unit << 1, barHeight);
        this.graphics.drawImage(this.soundBarImage, 120 - (this.soundBarImage.getWidth() >> 1), 160, 6);
        this.graphics.setClip(120, 160 - (barHeight >> 1), unit, barHeight);
        this.graphics.drawImage(this.soundBarImage, 120 - unit * (this.vibrationChoice == 0 ? 4 : 6), 160, 6);
        this.graphics.setClip(120 + (unit << 1), 160 - (barHeight >> 1), unit, barHeight);
        this.graphics.drawImage(this.soundBarImage, 120 - unit - (this.vibrationChoice == 1 ? unit << 1 : unit << 2), 160, 6);
        // The cursor's clip is centred over slot 120 + unit / 2 plus 2 × unit per choice. Shifting
        // the image by half its width every two ticks swaps between its two frames.
        this.graphics.setClip(120 + (unit >> 1) - (this.soundChoiceImage.getWidth() >> 2) + (unit << 1) * this.vibrationChoice, 160 - (this.soundChoiceImage.getHeight() >> 1), this.soundChoiceImage.getWidth() >> 1, this.soundChoiceImage.getHeight());
        this.graphics.drawImage(this.soundChoiceImage, 120 + (unit >> 1) - (this.soundChoiceImage.getWidth() >> 2) + (unit << 1) * this.vibrationChoice - (this.soundChoiceImage.getWidth() >> 1) * (this.animTick / 2 % 2), 160, 6);
        if (++this.animTick > 80) {
          this.animTick = 0;
        }
        int titleWidth = this.menuTitleImage.getWidth() / 5;
        this.graphics.setClip(120 + (this.menuPanelImage.getWidth() >> 1) - 10 - titleWidth, 160 - (this.menuPanelImage.getHeight() >> 1) + 10, titleWidth, this.menuTitleImage.getHeight());
        this.graphics.drawImage(this.menuTitleImage, 120 + (this.menuPanelImage.getWidth() >> 1) - 10 - this.menuTitleImage.getWidth(), 160 - (this.menuPanelImage.getHeight() >> 1) + 10, 20);
        this.graphics.setClip(120 - (this.menuPanelImage.getWidth() >> 1) + 10, 160 + (this.menuPanelImage.getHeight() >> 1) - 10 - this.buttonImage.getHeight(), this.buttonImage.getWidth() >> 2, this.buttonImage.getHeight());
        this.graphics.drawImage(this.buttonImage, 120 - (this.menuPanelImage.getWidth() >> 1) + 10 - (this.buttonImage.getWidth() >> 1), 160 + (this.menuPanelImage.getHeight() >> 1) - 10, 36);
        this.graphics.setClip(120 + (this.menuPanelImage.getWidth() >> 1) - 10 - (this.buttonImage.getWidth() >> 2), 160 + (this.menuPanelImage.getHeight() >> 1) - 10 - this.buttonImage.getHeight(), this.buttonImage.getWidth() >> 2, this.buttonImage.getHeight());
        this.graphics.drawImage(this.buttonImage, 120 + (this.menuPanelImage.getWidth() >> 1) - 10 + (this.buttonImage.getWidth() >> 1), 160 + (this.menuPanelImage.getHeight() >> 1) - 10, 40);
        this.graphics.setClip(0, 0, 240, 320);
        // Two lines of different colour one pixel apart form the divider under the title.
        this.graphics.setColor(4409673);
        this.graphics.drawLine(120 - (this.menuPanelImage.getWidth() >> 1) + 10, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + this.menuTitleImage.getHeight(), 120 + (this.menuPanelImage.getWidth() >> 1) - 10, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + this.menuTitleImage.getHeight());
        this.graphics.setColor(6515049);
        this.graphics.drawLine(120 - (this.menuPanelImage.getWidth() >> 1) + 10, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + this.menuTitleImage.getHeight() + 1, 120 + (this.menuPanelImage.getWidth() >> 1) - 10, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + this.menuTitleImage.getHeight() + 1);
        break;
      }
      case 6:
        this.drawCreditsScreen();
        break;
      case 9: {
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, 240, 320);
        this.graphics.drawImage(this.backgroundImage, 0, 0, 20);
        this.graphics.drawImage(this.menuPanelImage, 120, 160, 3);
        this.graphics.drawImage(this.selectFrameImage, 121, 160, 3);
        // Same layout as the vibration screen, except that the label is taken from units 2–3 and
        // the title from column 1.
        int unit = this.soundBarImage.getWidth() >> 3;
        int barHeight = this.soundBarImage.getHeight();
        this.graphics.setClip(120 - (this.soundBarImage.getWidth() >> 1), 160 - (barHeight >> 1), unit << 1, barHeight);
        this.graphics.drawImage(this.soundBarImage, 120 - (this.soundBarImage.getWidth() >> 1) - (unit << 1), 160, 6);
        this.graphics.setClip(120, 160 - (barHeight >> 1), unit, barHeight);
        this.graphics.drawImage(this.soundBarImage, 120 - unit * (this.soundSel == 0 ? 4 : 6), 160, 6);
        this.graphics.setClip(120 + (unit << 1), 160 - (barHeight >> 1), unit, barHeight);
        this.graphics.drawImage(this.soundBarImage, 120 - unit - (this.soundSel == 1 ? unit << 1 : unit << 2), 160, 6);
        this.graphics.setClip(120 + (unit >> 1) - (this.soundChoiceImage.getWidth() >> 2) + (unit << 1) * this.soundSel, 160 - (this.soundChoiceImage.getHeight() >> 1), this.soundChoiceImage.getWidth() >> 1, this.soundChoiceImage.getHeight());
        this.graphics.drawImage(this.soundChoiceImage, 120 + (unit >> 1) - (this.soundChoiceImage.getWidth() >> 2) + (unit << 1) * this.soundSel - (this.soundChoiceImage.getWidth() >> 1) * (this.animTick / 2 % 2), 160, 6);
        if (++this.animTick > 80) {
          this.animTick = 0;
        }
        int titleWidth = this.menuTitleImage.getWidth() / 5;
        this.graphics.setClip(120 + (this.menuPanelImage.getWidth() >> 1) - 10 - titleWidth, 160 - (this.menuPanelImage.getHeight() >> 1) + 10, titleWidth, this.menuTitleImage.getHeight());
        this.graphics.drawImage(this.menuTitleImage, 120 + (this.menuPanelImage.getWidth() >> 1) - 10 - (titleWidth << 1), 160 - (this.menuPanelImage.getHeight() >> 1) + 10, 20);
        this.graphics.setClip(120 - (this.menuPanelImage.getWidth() >> 1) + 10, 160 + (this.menuPanelImage.getHeight() >> 1) - 10 - this.buttonImage.getHeight(), this.buttonImage.getWidth() >> 2, this.buttonImage.getHeight());
        this.graphics.drawImage(this.buttonImage, 120 - (this.menuPanelImage.getWidth() >> 1) + 10 - (this.buttonImage.getWidth() >> 1), 160 + (this.menuPanelImage.getHeight() >> 1) - 10, 36);
        this.graphics.setClip(120 + (this.menuPanelImage.getWidth() >> 1) - 10 - (this.buttonImage.getWidth() >> 2), 160 + (this.menuPanelImage.getHeight() >> 1) - 10 - this.buttonImage.getHeight(), this.buttonImage.getWidth() >> 2, this.buttonImage.getHeight());
        this.graphics.drawImage(this.buttonImage, 120 + (this.menuPanelImage.getWidth() >> 1) - 10 + (this.buttonImage.getWidth() >> 1), 160 + (this.menuPanelImage.getHeight() >> 1) - 10, 40);
        this.graphics.setClip(0, 0, 240, 320);
        this.graphics.setColor(4409673);
        this.graphics.drawLine(120 - (this.menuPanelImage.getWidth() >> 1) + 10, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + this.menuTitleImage.getHeight(), 120 + (this.menuPanelImage.getWidth() >> 1) - 10, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + this.menuTitleImage.getHeight());
        this.graphics.setColor(6515049);
        this.graphics.drawLine(120 - (this.menuPanelImage.getWidth() >> 1) + 10, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + this.menuTitleImage.getHeight() + 1, 120 + (this.menuPanelImage.getWidth() >> 1) - 10, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + this.menuTitleImage.getHeight() + 1);
        break;
      }
      case 16:
        this.drawBetScreen();
        break;
      case 17: {
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, 240, 320);
        this.graphics.drawImage(this.backgroundImage, 0, 0, 20);
        this.graphics.drawImage(this.stageBackdropImage, 120, 60, 17);
        this.graphics.drawImage(this.menuImages[14], 120, 0, 17);
        // The frame for levelIndex / 2 is cut from the strip. For level 5 this is frame 2: the
        // clip runs from x 53 over width 59, and the image is shifted left by 117.
        int frameHeight = this.stageFrameImage.getHeight();
        this.graphics.setClip(stageFramePositions[this.game.levelIndex / 2][0], stageFramePositions[this.game.levelIndex / 2][1] - frameHeight, stageFrameWidths[this.game.levelIndex / 2], frameHeight);
        this.graphics.drawImage(this.stageFrameImage, stageFramePositions[this.game.levelIndex / 2][0] - stageFrameOffsets[this.game.levelIndex / 2], stageFramePositions[this.game.levelIndex / 2][1], 36);
        this.graphics.setClip(0, 0, 240, 320);
        int lastDot;
        // Every dot starts as the unreached image, and lastDot ends up as the last index, 9.
        for (int i = lastDot = stageDotPositions.length - 1; i >= 0; --i) {
          this.graphics.drawImage(this.dotAltImage, stageDotPositions[i][0], stageDotPositions[i][1], 20);
        }
        // 已开启的关卡
        for (int i = 0; i < lastDot; ++i) {
          if (this.game.stageStates[i] == 0) {
            break;
          }
          this.graphics.drawImage(this.dotEmptyImage, stageDotPositions[i][0], stageDotPositions[i][1], 20);
        }
        // The current level's dot blinks, switching images every 3 frames.
        Image currentDot = this.animTick / 3 % 2 == 1 ? this.dotImage : this.dotEmptyImage;
        this.graphics.drawImage(currentDot, stageDotPositions[this.game.levelIndex][0], stageDotPositions[this.game.levelIndex][1], 20);
        // The price popup shows while animTick is below 60; onKey sets it to 30 after a failed
        // purchase, and the wrap from 90 back to 60 keeps it hidden afterwards.
        if (this.animTick < 60) {
          this.graphics.drawImage(this.panelImage, 120, 160, 3);
          this.game.drawOutlinedString("开启本关需要 " + this.game.stagePrices[this.game.levelIndex] + " 金", 120, 160 - (this.game.smallFont.getHeight() >> 1), 16777215, 0, 17, this.game.smallFont);
        }
        if (++this.animTick > 90) {
          this.animTick = 60;
        }
        // releaseMenuImages may have cleared the button strip, so it is reloaded on demand.
        if (this.buttonImage == null) {
          this.buttonImage = GameCanvas.createImageSafe("button.png");
        }
        int keyWidth = this.buttonImage.getWidth() >> 2;
        int keyHeight = this.buttonImage.getHeight();
        this.graphics.setClip(4, 320 - keyHeight - 4, keyWidth, keyHeight);
        this.graphics.drawImage(this.buttonImage, 4 - keyWidth * 0, 316, 36);
        this.graphics.setClip(240 - keyWidth - 4, 320 - keyHeight - 4, keyWidth, keyHeight);
        this.graphics.drawImage(this.buttonImage, 240 - keyWidth * 2 - 4, 316, 36);
        break;
      }
      case 18:
        this.drawRoleSelect(this.graphics);
        break;
      case 20: {
        this.drawIntroAnimation();
        if (!GameCanvas.exitRequested) {
          // Arrows bob 2 pixels every two ticks. The left arrow shows the left half of its image
          // and the right arrow the right half, and the label strip is shifted so that column
          // menuIndex sits in the centre clip.
          this.graphics.drawImage(this.menuBottomImage, 120, 320, 33);
          int itemWidth = this.mainMenuTextImage.getWidth() / 6;
          this.graphics.setClip(120 - (itemWidth >> 1) - this.arrowImage.getWidth() + (this.animTick / 2 % 2 << 1), 320 - (this.menuBottomImage.getHeight() + this.arrowImage.getHeight() >> 1), this.arrowImage.getWidth() >> 1, this.arrowImage.getHeight());
          this.graphics.drawImage(this.arrowImage, 120 - (itemWidth >> 1) + (this.animTick / 2 % 2 << 1), 320 - (this.menuBottomImage.getHeight() >> 1), 10);
          this.graphics.setClip(120 + (itemWidth + this.arrowImage.getWidth() >> 1) - (this.animTick / 2 % 2 << 1), 320 - (this.menuBottomImage.getHeight() + this.arrowImage.getHeight() >> 1), this.arrowImage.getWidth() >> 1, this.arrowImage.getHeight());
          this.graphics.drawImage(this.arrowImage, 120 + (itemWidth >> 1) - (this.animTick / 2 % 2 << 1), 320 - (this.menuBottomImage.getHeight() >> 1), 6);
          this.graphics.setClip(120 - (itemWidth >> 1), 320 - (this.menuBottomImage.getHeight() >> 1) - (this.mainMenuTextImage.getHeight() >> 1), itemWidth, this.mainMenuTextImage.getHeight());
          this.graphics.drawImage(this.mainMenuTextImage, 120 + (this.mainMenuTextImage.getWidth() - itemWidth >> 1) - itemWidth * this.menuIndex, 320 - (this.menuBottomImage.getHeight() >> 1), 3);
        }
        break;
      }
      case 35: {
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, 240, 320);
        this.graphics.setColor(16777215);
        this.graphics.setFont(FontHolder.font);
        this.dialogPanel.setColor(16777215);
        this.dialogPanel.paint(this.graphics);
        // After success only "继续" is offered. Otherwise the left and right soft-key labels match
        // the confirm and back keys.
        if (smsStep == 2) {
          this.graphics.drawString("继续", 0, 320, 36);
        } else {
          this.graphics.drawString("点播", 0, 320, 36);
          this.graphics.drawString("返回", 240, 320, 40);
        }
        break;
      }
      case 40:
        this.drawIntroStory();
        break;
      case 41:
        // openMainMenu must run first because it creates a new menuImages array. Frames 0–7 are
        // loaded afterwards into that array, and animTick is reset to 0 so that the whole opening
        // plays in state 1.
        this.openMainMenu();
        this.animTick = 0;
        for (int index = 7; index >= 0; --index) {
          this.menuImages[index] = GameCanvas.createImageSafe(imageNames[index] + ".png");
        }
        this.nextState = 1;
        break;
      case 48:
        this.drawRoleSelect(this.graphics);
        break;
      case 49:
        break;
      default:
        break;
    }

    // timer rises by 3 every frame regardless of state; the open* methods reset it to 0.
    this.timer += 3;
  }

  /**
   * Draws the stake panel: gold owned beside a coin, five digit cells each charWidth('8') + 3 wide
   * with underlines, a blinking cursor underline under betCursor, and the fixed "00" suffix. Below
   * the panel the help lines are shown in pages of three.
   */
  private void drawBetScreen() {
    int top = 160 - (this.menuPanelImage.getHeight() >> 1);
    int bottom = 160 + (this.menuPanelImage.getHeight() >> 1);
    this.graphics.setColor(0);
    this.graphics.fillRect(0, 0, 240, 320);
    this.graphics.drawImage(this.backgroundImage, 0, 0, 20);
    this.graphics.drawImage(this.menuPanelImage, 120, 160, 3);
    int titleWidth = this.menuTitleImage.getWidth() / 5;
    int titleHeight = this.menuTitleImage.getHeight();
    this.graphics.setClip(120 + (this.menuPanelImage.getWidth() >> 1) - 10 - titleWidth, top + 10, titleWidth, titleHeight);
    this.graphics.drawImage(this.menuTitleImage, 120 + (this.menuPanelImage.getWidth() >> 1) - 10 + (titleWidth << 1), top + 10, 24);
    this.graphics.setClip(120 - (this.menuPanelImage.getWidth() >> 1) + 10, bottom - 10 - this.buttonImage.getHeight(), this.buttonImage.getWidth() >> 2, this.buttonImage.getHeight());
    this.graphics.drawImage(this.buttonImage, 120 - (this.menuPanelImage.getWidth() >> 1) + 10 - (this.buttonImage.getWidth() >> 1), bottom - 10, 36);
    this.graphics.setClip(120 + (this.menuPanelImage.getWidth() >> 1) - 10 - (this.buttonImage.getWidth() >> 2), bottom - 10 - this.buttonImage.getHeight(), this.buttonImage.getWidth() >> 2, this.buttonImage.getHeight());
    this.graphics.drawImage(this.buttonImage, 120 + (this.menuPanelImage.getWidth() >> 1) - 10 + (this.buttonImage.getWidth() >> 1), bottom - 10, 40);
    this.graphics.setClip(0, 0, 240, 320);
    this.graphics.setColor(4409673);
    this.graphics.drawLine(120 - (this.menuPanelImage.getWidth() >> 1) + 10, top + 20 + titleHeight, 120 + (this.menuPanelImage.getWidth() >> 1) - 10, top + 20 + titleHeight);
    this.graphics.setColor(6515049);
    this.graphics.drawLine(120 - (this.menuPanelImage.getWidth() >> 1) + 10, top + 20 + titleHeight + 1, 120 + (this.menuPanelImage.getWidth() >> 1) - 10, top + 20 + titleHeight + 1);
    this.graphics.setClip(0, 0, 240, 320);
    this.graphics.setColor(4409673);
    this.graphics.drawLine(120 - (this.menuPanelImage.getWidth() >> 1) + 10, bottom - 20 - this.buttonImage.getHeight(), 120 + (this.menuPanelImage.getWidth() >> 1) - 10, bottom - 20 - this.buttonImage.getHeight());
    this.graphics.setColor(6515049);
    this.graphics.drawLine(120 - (this.menuPanelImage.getWidth() >> 1) + 10, bottom - 20 - this.buttonImage.getHeight() + 1, 120 + (this.menuPanelImage.getWidth() >> 1) - 10, bottom - 20 - this.buttonImage.getHeight() + 1);
    this.graphics.drawImage(this.selectFrameImage, 121, top + 20 + titleHeight, 17);
    this.graphics.drawImage(this.selectFrameImage, 121, (top + 20 + titleHeight - 2) + this.selectFrameImage.getHeight(), 17);
    this.graphics.drawImage(this.coinImage, 120, (top + 20 + titleHeight - 2) + this.selectFrameImage.getHeight() - 8, 33);
    this.game.drawOutlinedString("x" + this.game.gold, 120 + (this.coinImage.getWidth() >> 1) + 4, (top + 20 + titleHeight - 2) + this.selectFrameImage.getHeight() - 6, 16777215, 0, 36, this.game.smallFont);
    this.game.drawOutlinedString("输入金钱量", 120 + (this.coinImage.getWidth() >> 1) - 2, top + 20 + titleHeight - 2 + (this.selectFrameImage.getHeight() << 1) - 8, 16777215, 0, 40, this.game.smallFont);
    for (int digit = 0; digit < 5; ++digit) {
      this.game.drawOutlinedString(betDigits[digit] + "", 120 + (this.coinImage.getWidth() >> 1) + 3 + digit * (this.game.smallFont.charWidth('8') + 3), top + 20 + titleHeight - 2 + (this.selectFrameImage.getHeight() << 1) - 6, 16777215, 0, 36, this.game.smallFont);
      this.graphics.drawLine(120 + (this.coinImage.getWidth() >> 1) + 3 + digit * (this.game.smallFont.charWidth('8') + 3), top + 20 + titleHeight - 2 + (this.selectFrameImage.getHeight() << 1) - 8, 120 + (this.coinImage.getWidth() >> 1) + (digit + 1) * (this.game.smallFont.charWidth('8') + 3), top + 20 + titleHeight - 2 + (this.selectFrameImage.getHeight() << 1) - 8);
    }
    // 闪烁的光标下划线
    if ((this.animTick >> 1) % 2 == 1) {
      this.graphics.setColor(10066329);
    } else {
      this.graphics.setColor(16777215);
    }
    this.graphics.drawLine(120 + (this.coinImage.getWidth() >> 1) + 3 + betCursor * (this.game.smallFont.charWidth('8') + 3), top + 20 + titleHeight - 2 + (this.selectFrameImage.getHeight() << 1) - 8, 120 + (this.coinImage.getWidth() >> 1) + (betCursor + 1) * (this.game.smallFont.charWidth('8') + 3), top + 20 + titleHeight - 2 + (this.selectFrameImage.getHeight() << 1) - 8);
    this.graphics.setColor(16777215);
    this.game.drawOutlinedString("00", 120 + (this.coinImage.getWidth() >> 1) + 2 + 5 * (this.game.smallFont.charWidth('8') + 3), top + 20 + titleHeight - 2 + (this.selectFrameImage.getHeight() << 1) - 6, 16777215, 0, 36, this.game.smallFont);
    this.graphics.setColor(16777215);
    this.graphics.setFont(this.game.smallFont);
    int textX = 120 - (this.menuPanelImage.getWidth() >> 1) + 10;
    int line = 0;
    // When the help needs more than one page, it turns automatically once per pass of animTick
    // through 80–200, at tick 199.
    if (this.linesPerPage < this.betHelpLines.length && this.animTick == 199) {
      ++this.creditsPage;
      if (this.creditsPage > this.maxPage) {
        this.creditsPage = 0;
      }
    }
    while (line < this.linesPerPage) {
      this.graphics.setFont(this.game.smallFont);
      if (this.creditsPage * this.linesPerPage + line < this.betHelpLines.length) {
        this.graphics.drawString(this.betHelpLines[this.creditsPage * this.linesPerPage + line], textX, 170 + line * 20, 20);
      }
      ++line;
    }
    // The "not enough money" popup is visible while animTick is below 80; onKey sets 50 to show
    // it.
    if (this.animTick < 80) {
      this.graphics.drawImage(this.panelImage, 120, 160, 3);
      this.game.drawOutlinedString("您所拥有的金额不足！", 120, 160 - (this.game.smallFont.getHeight() >> 1), 16777215, 0, 17, this.game.smallFont);
    }
    if (++this.animTick > 200) {
      this.animTick = 80;
    }
  }

  /**
   * Draws the credits panel with title column 3. Scroll arrows and the page-turn hint appear only
   * when maxPage is above 0. The current page's lines are centred 20 pixels apart.
   */
  private void drawCreditsScreen() {
    int titleWidth = this.menuTitleImage.getWidth() / 5;
    int titleHeight = this.menuTitleImage.getHeight();
    this.graphics.setColor(0);
    this.graphics.fillRect(0, 0, 240, 320);
    this.graphics.drawImage(this.backgroundImage, 0, 0, 20);
    this.graphics.drawImage(this.menuPanelImage, 120, 160, 3);
    this.graphics.setClip(120 + (this.menuPanelImage.getWidth() >> 1) - 10 - titleWidth, 160 - (this.menuPanelImage.getHeight() >> 1) + 10, titleWidth, titleHeight);
    this.graphics.drawImage(this.menuTitleImage, 120 + (this.menuPanelImage.getWidth() >> 1) - 10 + titleWidth, 160 - (this.menuPanelImage.getHeight() >> 1) + 10, 24);
    if (this.maxPage > 0) {
      this.graphics.setClip(0, 0, 240, 320);
      this.graphics.drawRegion(this.scrollArrowImage, 0, 0, this.scrollArrowImage.getWidth(), this.scrollArrowImage.getHeight(), 3, 120, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + titleHeight + 3, 17);
      this.graphics.drawImage(this.scrollArrowImage, 120, 160 + (this.menuPanelImage.getHeight() >> 1) - 20 - this.buttonImage.getHeight() - 2, 33);
      this.graphics.drawImage(this.pageTurnImage, 120 - (this.menuPanelImage.getWidth() >> 1) + 10, 160 + (this.menuPanelImage.getHeight() >> 1) - 10, 36);
    }
    this.graphics.setClip(120 + (this.menuPanelImage.getWidth() >> 1) - 10 - (this.buttonImage.getWidth() >> 2), 160 + (this.menuPanelImage.getHeight() >> 1) - 10 - this.buttonImage.getHeight(), this.buttonImage.getWidth() >> 2, this.buttonImage.getHeight());
    this.graphics.drawImage(this.buttonImage, 120 + (this.menuPanelImage.getWidth() >> 1) - 10 + (this.buttonImage.getWidth() >> 1), 160 + (this.menuPanelImage.getHeight() >> 1) - 10, 40);
    this.graphics.setClip(0, 0, 240, 320);
    this.graphics.setColor(4409673);
    this.graphics.drawLine(120 - (this.menuPanelImage.getWidth() >> 1) + 10, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + titleHeight, 120 + (this.menuPanelImage.getWidth() >> 1) - 10, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + titleHeight);
    this.graphics.setColor(6515049);
    this.graphics.drawLine(120 - (this.menuPanelImage.getWidth() >> 1) + 10, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + titleHeight + 1, 120 + (this.menuPanelImage.getWidth() >> 1) - 10, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + titleHeight + 1);
    int textTop = 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + titleHeight + 10;
    this.graphics.setColor(16777215);
    this.graphics.setFont(this.game.smallFont);
    for (int line = 0; line < this.linesPerPage; ++line) {
      this.graphics.setFont(this.game.smallFont);
      if (this.creditsPage * this.linesPerPage + line < this.creditsLines.length) {
        this.graphics.drawString(this.creditsLines[this.creditsPage * this.linesPerPage + line], 120, textTop + 20 * line, 17);
      }
    }
    this.graphics.setClip(0, 0, 240, 320);
    this.graphics.setColor(4409673);
    this.graphics.drawLine(120 - (this.menuPanelImage.getWidth() >> 1) + 10, 160 + (this.menuPanelImage.getHeight() >> 1) - 20 - this.buttonImage.getHeight(), 120 + (this.menuPanelImage.getWidth() >> 1) - 10, 160 + (this.menuPanelImage.getHeight() >> 1) - 20 - this.buttonImage.getHeight());
    this.graphics.setColor(6515049);
    this.graphics.drawLine(120 - (this.menuPanelImage.getWidth() >> 1) + 10, 160 + (this.menuPanelImage.getHeight() >> 1) - 20 - this.buttonImage.getHeight() + 1, 120 + (this.menuPanelImage.getWidth() >> 1) - 10, 160 + (this.menuPanelImage.getHeight() >> 1) - 20 - this.buttonImage.getHeight() + 1);
  }

  /**
   * Same panel as credits but with title column 0, and the lines are left-aligned at the panel's
   * inner edge.
   */
  private void drawOperationHelp() {
    int titleWidth = this.menuTitleImage.getWidth() / 5;
    int titleHeight = this.menuTitleImage.getHeight();
    this.graphics.setColor(0);
    this.graphics.fillRect(0, 0, 240, 320);
    this.graphics.drawImage(this.backgroundImage, 0, 0, 20);
    this.graphics.drawImage(this.menuPanelImage, 120, 160, 3);
    this.graphics.setClip(120 + (this.menuPanelImage.getWidth() >> 1) - 10 - titleWidth, 160 - (this.menuPanelImage.getHeight() >> 1) + 10, titleWidth, titleHeight);
    this.graphics.drawImage(this.menuTitleImage, 120 + (this.menuPanelImage.getWidth() >> 1) - 10 - titleWidth, 160 - (this.menuPanelImage.getHeight() >> 1) + 10, 20);
    if (this.maxPage > 0) {
      this.graphics.setClip(0, 0, 240, 320);
      this.graphics.drawRegion(this.scrollArrowImage, 0, 0, this.scrollArrowImage.getWidth(), this.scrollArrowImage.getHeight(), 3, 120, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + titleHeight + 3, 17);
      this.graphics.drawImage(this.scrollArrowImage, 120, 160 + (this.menuPanelImage.getHeight() >> 1) - 20 - this.buttonImage.getHeight() - 2, 33);
      this.graphics.drawImage(this.pageTurnImage, 120 - (this.menuPanelImage.getWidth() >> 1) + 10, 160 + (this.menuPanelImage.getHeight() >> 1) - 10, 36);
    }
    this.graphics.setClip(120 + (this.menuPanelImage.getWidth() >> 1) - 10 - (this.buttonImage.getWidth() >> 2), 160 + (this.menuPanelImage.getHeight() >> 1) - 10 - this.buttonImage.getHeight(), this.buttonImage.getWidth() >> 2, this.buttonImage.getHeight());
    this.graphics.drawImage(this.buttonImage, 120 + (this.menuPanelImage.getWidth() >> 1) - 10 + (this.buttonImage.getWidth() >> 1), 160 + (this.menuPanelImage.getHeight() >> 1) - 10, 40);
    int left = 120 - (this.menuPanelImage.getWidth() >> 1) + 10;
    this.graphics.setClip(0, 0, 240, 320);
    this.graphics.setColor(4409673);
    this.graphics.drawLine(left, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + titleHeight, 120 + (this.menuPanelImage.getWidth() >> 1) - 10, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + titleHeight);
    this.graphics.setColor(6515049);
    this.graphics.drawLine(left, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + titleHeight + 1, 120 + (this.menuPanelImage.getWidth() >> 1) - 10, 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + titleHeight + 1);
    int textTop = 160 - (this.menuPanelImage.getHeight() >> 1) + 20 + titleHeight + 10;
    this.graphics.setColor(16777215);
    this.graphics.setFont(this.game.smallFont);
    for (int line = 0; line < this.linesPerPage; ++line) {
      if (this.creditsPage * this.linesPerPage + line < this.operationHelpLines.length) {
        this.graphics.drawString(this.operationHelpLines[this.creditsPage * this.linesPerPage + line], left, textTop + line * 20, 20);
      }
    }
    this.graphics.setClip(0, 0, 240, 320);
    this.graphics.setColor(4409673);
    this.graphics.drawLine(left, 160 + (this.menuPanelImage.getHeight() >> 1) - 20 - this.buttonImage.getHeight(), 120 + (this.menuPanelImage.getWidth() >> 1) - 10, 160 + (this.menuPanelImage.getHeight() >> 1) - 20 - this.buttonImage.getHeight());
    this.graphics.setColor(6515049);
    this.graphics.drawLine(left, 160 + (this.menuPanelImage.getHeight() >> 1) - 20 - this.buttonImage.getHeight() + 1, 120 + (this.menuPanelImage.getWidth() >> 1) - 10, 160 + (this.menuPanelImage.getHeight() >> 1) - 20 - this.buttonImage.getHeight() + 1);
  }

  /**
   * Plays the opening on a timeline driven by animTick. Below 57 it cycles the frames, pictures
   * pop in from 31 to 47 every 4 ticks, and above 56 the frames and background are freed and image
   * 13 is drawn. The logo drops in from 59, and flashes start at 65, 67, 69 and 71. After 90 the
   * counter loops through 80–90 so the flashes keep animating.
   */
  private void drawIntroAnimation() {
    if (GameCanvas.exitRequested) {
      return;
    }
    this.graphics.setColor(0);
    this.graphics.fillRect(0, 0, 240, 320);
    if (this.animTick > 56) {
      this.backgroundImage = null;
      for (int index = 0; index < 8; ++index) {
        this.menuImages[index] = null;
      }
    } else {
      // The frame index is (animTick % 14) >> 1; for example, tick 9 gives 9 >> 1 = 4.
      this.graphics.drawImage(this.menuImages[this.animTick % 14 >> 1], 120, 160, 3);
    }
    if (this.animTick > 56) {
      this.graphics.drawImage(this.menuImages[13], 0, 320, 36);
    }
    if (this.animTick > 30) {
      this.graphics.drawImage(this.menuImages[8], introPositions[0][0], introPositions[0][1], 20);
    }
    if (this.animTick > 34) {
      this.graphics.drawRegion(this.menuImages[9], 0, 0, this.menuImages[9].getWidth(), this.menuImages[9].getHeight(), 2, introPositions[1][0], introPositions[1][1], 20);
    }
    if (this.animTick > 38) {
      this.graphics.drawImage(this.menuImages[10], introPositions[2][0], introPositions[2][1], 20);
    }
    if (this.animTick > 42) {
      this.graphics.drawRegion(this.menuImages[11], 0, 0, this.menuImages[11].getWidth(), this.menuImages[11].getHeight(), 2, introPositions[3][0], introPositions[3][1], 20);
    }
    if (this.animTick > 46) {
      this.graphics.drawImage(this.menuImages[12], introPositions[4][0], introPositions[4][1], 20);
    }
    if (this.animTick > 58) {
      // The logo's bottom edge moves down 17 pixels every two ticks and stops at 7 × 17 = 119. For
      // example, tick 60 gives ((60 − 58) >> 1) + 1 = 2, so y = 34.
      this.graphics.drawImage(this.menuImages[14], 120, 17 * (this.animTick - 58 >> 1 >= 6 ? 7 : (this.animTick - 58 >> 1) + 1), 33);
    }
    if (this.animTick > 64) {
      // (animTick % 8) >> 2 alternates between flash images 15 and 16 every four ticks.
      this.graphics.drawImage(this.menuImages[15 + (this.animTick % 8 >> 2)], flashPositions[0][0], flashPositions[0][1], 3);
      this.graphics.drawImage(this.menuImages[15 + (this.animTick % 8 >> 2)], flashPositions[1][0], flashPositions[1][1], 3);
    }
    if (this.animTick > 66) {
      this.graphics.drawImage(this.menuImages[15 + (this.animTick % 8 >> 2)], flashPositions[2][0], flashPositions[2][1], 3);
    }
    if (this.animTick > 68) {
      this.graphics.drawImage(this.menuImages[15 + (this.animTick % 8 >> 2)], flashPositions[3][0], flashPositions[3][1], 3);
    }
    if (this.animTick > 70) {
      this.graphics.drawImage(this.menuImages[15 + (this.animTick % 8 >> 2)], flashPositions[4][0], flashPositions[4][1], 3);
    }
    // Keeping the counter at 80 or above after the opening leaves the pictures and the logo in
    // their final positions for the main menu.
    if (++this.animTick > 90) {
      this.animTick = 80;
    }
  }

  /**
   * Frees the role-scene portraits and the panel images so that the next screen can load its own.
   */
  private void releaseGameImages() {
    this.beautyBackground = null;
    if (this.beautyImages != null) {
      for (int index = 0; index < this.beautyImages.length; ++index) {
        this.beautyImages[index] = null;
      }
      this.beautyImages = null;
    }
    this.menuPanelImage = null;
    this.buttonImage = null;
    this.menuTitleImage = null;
    this.coinImage = null;
    this.panelImage = null;
    this.soundBarImage = null;
    this.selectFrameImage = null;
  }

  /**
   * The first call only loads the images and returns without drawing. It loads the background, the
   * player portrait, the eight beauties (greyed when in state 0), the shadow and the frame tiles,
   * and resets the intro and hint flags. Later calls draw the scene.
   */
  private void drawRoleSelect(Graphics graphics) {
    if (this.beautyImages == null) {
      try {
        this.beautyBackground = Image.createImage("/pic/j.png");
        this.beautyTexts[8] = null;
        this.beautyImages = new Image[10];
        this.beautyIntro = true;
        this.replyShown = false;
        this.showHint = false;
        this.beautyImages[0] = Image.createImage(this.game.tableScene.playerPortraits[0]);
        for (int index = 0; index < 8; ++index) {
          // 未解锁的人物显示为灰色
          if (SaveData.beauties[0][index + 1] == 0) {
            this.beautyImages[index + 1] = TextUtil.toGrayscale(Image.createImage(this.game.tableScene.beautyPortraits[index]));
          } else {
            this.beautyImages[index + 1] = Image.createImage(this.game.tableScene.beautyPortraits[index]);
          }
        }
        this.beautyImages[9] = Image.createImage("/pic/yingzi.png");
        for (int index = 0; index < this.frameTiles.length; ++index) {
          this.frameTiles[index] = Image.createImage("/pic/kuang" + index + ".png");
        }
        this.charPos = 0;
      }
      catch (Exception error) {
        error.printStackTrace();
      }
    }
    else {
      graphics.drawImage(this.beautyBackground, 0, 0, 0);
      graphics.drawImage(this.beautyImages[9], 115, 105, 3);
      // Only beauties in state 1 stand in the scene, but once the intro is closed the selected one
      // is drawn over them whatever her state.
      for (int index = 0; index < 8; ++index) {
        if (SaveData.beauties[0][index + 1] == 1) {
          graphics.drawImage(this.beautyImages[index + 1], this.beautyPositions[index][0], this.beautyPositions[index][1], 40);
        }
      }
      if (!this.beautyIntro) {
        graphics.drawImage(this.beautyImages[this.beautyIndex + 1], this.beautyPositions[this.beautyIndex][0], this.beautyPositions[this.beautyIndex][1], 40);
      }
      // The player portrait switches between normal and mirrored (transform 2) every 20 frames.
      if (frameTick / 20 % 2 == 0) {
        graphics.drawImage(this.beautyImages[0], 125, 50, 17);
      }
      else {
        graphics.drawRegion(this.beautyImages[0], 0, 0, this.beautyImages[0].getWidth(), this.beautyImages[0].getHeight(), 2, 125, 50, 17);
      }
      graphics.setColor(10502410);
      if (this.showHint) {
        this.drawFrame(graphics, 0, 0, 240, 40);
        this.game.drawOutlinedString(this.beautyTexts[8], 120, 10, 16776960, 15885601, 17, this.game.smallFont);
      }
      // The text boxes follow the conversation. The intro speech comes first. The selected
      // beauty's description shows while no reply is running. During a reply, her line is typed at
      // the bottom, then the player's answer is typed at the top while her line stays complete.
      // Finally both are shown in full.
      if (this.beautyIntro) {
        String introText = "现在有" + SaveData.silver + "银两, 天下美女众多，从谁开始呢？";
        this.drawSpeechBox(graphics, this.beautyImages[0], introText, 0, 210, 240, 90, introText.length());
      }
      else if (!this.replyShown) {
        this.drawSpeechBox(graphics, this.beautyImages[this.beautyIndex + 1], this.beautyTexts[this.beautyIndex], 0, 210, 240, 90, this.beautyTexts[this.beautyIndex].length());
      }
      else if (this.charPos < this.beautyTexts[9].length()) {
        this.drawSpeechBox(graphics, this.beautyImages[this.beautyIndex + 1], this.beautyTexts[9], 0, 210, 240, 90, this.charPos);
        ++this.charPos;
      }
      else if (this.replyPos < this.beautyTexts[10].length()) {
        this.drawSpeechBox(graphics, this.beautyImages[0], this.beautyTexts[10], 0, 0, 240, 90, this.replyPos);
        this.drawSpeechBox(graphics, this.beautyImages[this.beautyIndex + 1], this.beautyTexts[9], 0, 210, 240, 90, this.beautyTexts[9].length());
        ++this.replyPos;
      }
      else {
        this.drawSpeechBox(graphics, this.beautyImages[0], this.beautyTexts[10], 0, 0, 240, 90, this.beautyTexts[10].length());
        this.drawSpeechBox(graphics, this.beautyImages[this.beautyIndex + 1], this.beautyTexts[9], 0, 210, 240, 90, this.beautyTexts[9].length());
      }

      // The black strip under the boxes keeps the soft-key labels readable.
      graphics.setColor(0);
      graphics.fillRect(0, 300, 240, 20);

      if (!this.replyShown) {
        this.game.drawOutlinedString("确定", 5, 320, 16776960, 15885601, 36, this.game.smallFont);
        this.game.drawOutlinedString("返回", 235, 320, 16776960, 15885601, 40, this.game.smallFont);
        if (!this.beautyIntro) {
          this.game.drawOutlinedString("左右键选择", 120, 320, 16776960, 15885601, 33, this.game.smallFont);
        }
      }
      else {
        this.game.drawOutlinedString("继续", 235, 320, 16776960, 15885601, 40, this.game.smallFont);
      }
      // The hint stays while hintTimer counts down from 20 and is hidden once it reaches 0.
      if (this.hintTimer > 0) {
        --this.hintTimer;
      }
      else {
        this.showHint = false;
      }
      ++frameTick;
    }
  }

  /**
   * Static entry that forwards to sendTextMessage and returns its result.
   */
  static boolean sendSms(Config cfg, String receiver, String message) {
    return Config.sendTextMessage(receiver, message);
  }

  static void setSoundEnabled(boolean flag) {
    soundEnabled = flag;
  }

  static byte getDefaultDirection() {
    return 0;
  }

  static boolean isSoundEnabled() {
    return soundEnabled;
  }

  /**
   * Handles the end of a send attempt. The game is unpaused, and only result code 0 is acted on.
   * Success while charged messages remain rebuilds the dialog with the new counts and returns to
   * step 0. Success after the last one resets the count, marks the purchase done and shows step 2.
   * Failure shows the retry prompt (step 3).
   */
  static void onSendFinished(Config cfg, int resultCode, boolean success) {
    System.out.println("sendFinish:" + resultCode + ",successed " + success);
    cfg.game.paused = false;
    switch (resultCode) {
      case 0:
        if (success) {
          // The extra first message does not count toward getLevel(). With level 2 and the extra
          // message, counts 1 and 2 return to step 0, and a count of 3 gives 3 − 1 = 2, which
          // completes the purchase.
          int sentCount = smsSentCount;
          if (freeSmsIncluded) {
            sentCount = smsSentCount - 1;
          }

          if (sentCount < cfg.smsOrder.getLevel()) {
            String body = cfg.smsOrder.getSource();
            dialogText = smsPrefixText[0] + "需发送" + (freeSmsIncluded ? "1条免费短信和" : "") + cfg.smsOrder.getLevel() + "条收费短信，" + cfg.smsOrder.getIndex() + "元/条，合计" + cfg.smsOrder.getLevel() * cfg.smsOrder.getIndex() + "元，（不含通信费），客服电话：12345678900。\r\n" + body + "\r\n您已经发送" + smsSentCount + "条短信，还需发送" + (cfg.smsOrder.getLevel() - smsSentCount + (freeSmsIncluded ? 1 : 0)) + "条短信" + (freeSmsIncluded ? "，第一条免费短信是用来接收免费游戏信息。" : "。");
            if (cfg.dialogPanel == null) {
              cfg.dialogPanel = new ScrollableText(10, 20, 220, 280, -1);
            }
            cfg.dialogPanel.setText(dialogText);
            smsStep = 0;
          } else {
            dialogText = "点播成功。请按确定键继续游戏！";
            if (cfg.dialogPanel == null) {
              cfg.dialogPanel = new ScrollableText(10, 20, 220, 280, -1);
            }
            cfg.dialogPanel.setText(dialogText);
            smsSentCount = 0;
            smsPaidFlag = true;
            smsStep = 2;
          }

          // Saves the flag and the count as a boolean followed by an int in record 1 of
          // "SENDRMS1022", the layout loadSmsCounter reads; write errors are ignored.
          try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(byteStream);
            output.writeBoolean(smsPaidFlag);
            output.writeInt(smsSentCount);
            byte[] data = byteStream.toByteArray();
            output.close();
            byteStream.close();
            if (data != null) {
              RecordStorage2 storage = new RecordStorage2();
              storage.open("SENDRMS1022");
              storage.saveRecord(1, data, 0, data.length);
              storage.close();
            }
          } catch (Exception ignored) {
          }
          break;
        }

        dialogText = "点播失败，退出请按返回。是否重新点播？";
        if (cfg.dialogPanel == null) {
          cfg.dialogPanel = new ScrollableText(10, 20, 220, 280, -1);
        }
        cfg.dialogPanel.setText(dialogText);
        smsStep = 3;
        break;
      default:
        break;
    }
  }
}
