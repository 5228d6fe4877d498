/*
 * Runs a fixed 240 by 320 game screen. startGameLoop schedules a RefreshTask on a Timer every 40
 * ms, refresh asks for a repaint and serves it at once, and paint hands the Graphics to whichever
 * GameState sits in gameScene for that frame. Key and touch input is turned into a small set of
 * codes and passed to the same scene's onKey, so swapping gameScene, as LoadingScene does,
 * redirects both drawing and input. Scenes share a pool of 100 ImageLoader slots filled in load
 * order. Gold and per-stage data are kept by saveState and loadState in the record named mjstate,
 * and the drawing helpers work only while paint has set graphics.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameCanvas extends Canvas {
    /**
     * Checked on each refresh while the game is showing; once true, the loop is stopped and the
     * MIDlet destroyed.
     */
    static boolean exitRequested = false;
    public static MainMIDlet midlet = null;
    public Graphics graphics = null;
    private short imageCount = 0;
    private short imageIndex = 0;
    private ImageLoader[] images = null;
    public GameState gameScene = null;
    /**
     * True from the moment refresh requests a frame until paint has drawn it, so refresh never
     * queues a second repaint over an unfinished one.
     */
    boolean repaintPending;
    GameScreen tableScene = null;
    Config configScene = null;
    private LogoState logoScene = null;
    LoadingScene loadingScene = null;
    public Font font;
    public Font smallFont;
    boolean musicOn = false;
    boolean vibrationOn = true;
    private SoundPlayer musicPlayer = null;
    private Random random = new Random();
    boolean paused = false;
    private Timer gameTimer;
    /**
     * Static; cleared when the canvas is hidden, after which paint shows a return prompt instead
     * of the scene until a key mapping to -7 sets it again.
     */
    private static boolean showingGame = true;
    private int mapCount = 0;
    /**
     * Holds the map offset table only while loadMapRow runs; it is nulled after each read.
     */
    private static byte[] mapData;
    private byte[] tileBuffer = null;
    public byte[] tileIds = null;
    int gold;
    int levelIndex;
    /**
     * Ten stages; saveState writes gold, these ten bytes and then the ten prices, and loadState
     * reads them back in the same order.
     */
    byte[] stageStates = new byte[10];
    int[] stagePrices = new int[10];

    /**
     * Gives a value from min to max inclusive: negative draws are negated, then the remainder over
     * the range size is shifted by min, e.g. min 1, max 6 and a draw of 17 give 17 % 6 + 1 = 6.
     */
    public final int randomInt(int min, int max) {
        int nextInt;
        if ((nextInt = this.random.nextInt()) < 0) {
            nextInt = -nextInt;
        }
        return nextInt % (max + 1 - min) + min;
    }

    /**
     * Order matters: the image slots must exist before any scene loads images, the loading scene
     * loads its own art first, and enter(null, logoScene) then makes it the current scene with the
     * logo scene's items queued. Any exception is only printed, which leaves later fields such as
     * the fonts unset.
     */
    protected GameCanvas(MainMIDlet midlet) {

        try {
            this.setFullScreenMode(true);
            GameCanvas.midlet = midlet;
            this.repaintPending = true;
            this.images = new ImageLoader[100];

            for(int i = 0; i < this.images.length; ++i) {
                this.images[i] = new ImageLoader();
            }

            this.tableScene = new GameScreen(this);
            this.configScene = new Config(this);
            this.loadingScene = new LoadingScene(this);
            this.logoScene = new LogoState(this);
            this.loadingScene.enter();
            this.logoScene.reset();
            this.loadingScene.enter(null, this.logoScene);
            Font.getFont(0, 0, 16);
            this.font = Font.getFont(0, 0, 0);
            this.smallFont = Font.getFont(0, 0, 8);
        } catch (Exception e) {
            System.out.println("异常为：" + e);
        }

    }

    /**
     * Writes 54 bytes: a 4-byte gold, the 10 stage bytes, then 10 four-byte prices, the exact
     * order loadState reads. Write failures are ignored.
     */
    final void saveState() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(this.gold);
            out.write(this.stageStates);
            for(int i = 0; i < this.stagePrices.length; ++i) {
                out.writeInt(this.stagePrices[i]);
            }

            out.close();
            RecordStorage.saveRecord("mjstate", bytes.toByteArray());
        } catch (IOException e) {
        }

    }

    /**
     * Any failure while reading, such as a missing or short record, falls back to the defaults
     * below for all three fields, overwriting values read before the failure.
     */
    final void loadState() {
        byte[] data = RecordStorage.loadRecord("mjstate");
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            this.gold = in.readInt();
            in.readFully(this.stageStates);
            for(int i = 0; i < this.stagePrices.length; ++i) {
                this.stagePrices[i] = in.readInt();
            }
        } catch (Exception e) {
            // no record yet: 1000 gold, stage 1 reached and free, stage k costs 100 k
            this.gold = 1000;
            for(int i = 0; i < this.stagePrices.length; ++i) {
                this.stageStates[i] = (byte)(i == 0 ? 1 : 0);
                this.stagePrices[i] = 100 * i;
            }
        }

    }

    /**
     * Drops every image reference so the memory can be reclaimed and rewinds both counters, so the
     * next loadImage refills slot 0 and nextImage starts over.
     */
    protected final void clearImages() {
        for(int i = this.images.length - 1; i >= 0; --i) {
            this.images[i].image = null;
        }

        this.imageCount = 0;
        this.imageIndex = 0;
    }

    /**
     * A failed load still uses up its slot, so the nth call returns slot n - 1 and scenes can rely
     * on load order for indices.
     */
    protected final ImageLoader loadImage(String name) {
        try {
            this.images[this.imageCount].loadImage(name);
        } catch (Exception e) {
            System.out.println("Image no found " + name);
        }

        ++this.imageCount;
        return this.images[this.imageCount - 1];
    }

    /**
     * Steps round-robin through the loaded slots: with three images, calls return slots 0, 1, 2, 0
     * and so on; with none loaded it returns slot 0.
     */
    protected final ImageLoader nextImage() {
        ++this.imageIndex;
        if (this.imageIndex > this.imageCount) {
            this.imageIndex = 1;
        }

        return this.images[this.imageIndex - 1];
    }

    /**
     * Eight one-pixel offsets in the outline colour form a border under the final pass in the text
     * colour. It needs graphics set, so it only draws during paint, and it leaves smallFont
     * selected afterwards.
     */
    public final void drawOutlinedString(String text, int px, int py, int textColor, int outlineColor, int alignment, Font font) {
        this.graphics.setFont(font);
        this.graphics.setColor(outlineColor);
        this.graphics.drawString(text, px - 1, py - 1, alignment);
        this.graphics.drawString(text, px + 1, py + 1, alignment);
        this.graphics.drawString(text, px - 1, py + 1, alignment);
        this.graphics.drawString(text, px + 1, py - 1, alignment);
        this.graphics.drawString(text, px - 1, py, alignment);
        this.graphics.drawString(text, px + 1, py, alignment);
        this.graphics.drawString(text, px, py + 1, alignment);
        this.graphics.drawString(text, px, py - 1, alignment);
        this.graphics.setColor(textColor);
        this.graphics.drawString(text, px, py, alignment);
        this.graphics.setFont(this.smallFont);
    }

    /**
     * Clearing the pending flag lets refresh request frames again; a paused game restarts its
     * timer, and a table scene whose next state is 63 resumes in state 8 instead.
     */
    protected final void showNotify() {
        this.repaintPending = false;
        if (this.paused) {
            if (this.gameScene.equals(this.tableScene) && GameState.nextState == 63) {
                GameState.nextState = 8;
            }

            this.paused = false;
            this.startGameLoop();
        }

    }

    /**
     * Stopping the timer also releases the music; showingGame stays false until a key mapping to
     * -7 is pressed, so paint shows the return prompt.
     */
    protected final void hideNotify() {
        this.paused = true;
        this.stopGameLoop();
        if (showingGame) {
            showingGame = false;
        }

    }

    /**
     * Draws only the frame refresh asked for; graphics is set for the canvas and the scene just
     * during render and then nulled, so drawing helpers called at other times do nothing.
     */
    protected final void paint(Graphics g) {
        if (this.repaintPending) {
            this.graphics = g;
            this.gameScene.graphics = g;
            if (!this.paused && showingGame) {
                this.gameScene.render();
            }

            this.graphics = null;
            this.repaintPending = false;
            if (showingGame) {
                return;
            }

            // Prompt screen: black fill and white text centred horizontally; the shift binds after
            // the subtraction, so with a 16-pixel font the text top is at (320 - 16) / 2 = 152.
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.setColor(16777215);
            g.setFont(this.smallFont);
            g.drawString("按右键返回游戏！", 120, 320 - this.smallFont.getHeight() >> 1, 17);
        }

    }

    /**
     * Each call starts a new Timer whose task runs at once and then every 40 ms, about 25 frames
     * per second.
     */
    public final void startGameLoop() {
        System.out.println("***开始游戏线程的循环" + GameState.nextState);
        RefreshTask task = new RefreshTask(this);
        this.gameTimer = new Timer();
        this.gameTimer.schedule(task, 0L, 40L);
    }

    /**
     * Music is released together with the timer so that refresh builds a new player when the loop
     * restarts.
     */
    private void stopGameLoop() {
        if (this.gameTimer != null) {
            if (this.musicPlayer != null) {
                this.musicPlayer.stop();
                this.musicPlayer.release();
                this.musicPlayer = null;
            }

            this.gameTimer.cancel();
            this.gameTimer = null;
        }
    }

    /**
     * Skips the tick while a frame is still pending or no scene is set; serviceRepaints makes
     * paint run before the exit and music checks below.
     */
    public final void refresh() {
        if (!this.repaintPending && this.gameScene != null) {
            this.repaintPending = true;
            this.repaint(0, 0, 240, 320);
            this.serviceRepaints();
            if (!showingGame) {
                return;
            }

            if (exitRequested) {
                this.stopGameLoop();
                midlet.notifyDestroyed();
                return;
            }

            // The player is built once while music is on, and stopped and released when it is
            // turned off.
            if (this.musicOn) {
                if (this.musicPlayer == null) {
                    this.musicPlayer = new SoundPlayer("/res/1.mid", 0, -1);
                    this.musicPlayer.start();
                }
            } else if (this.musicPlayer != null) {
                this.musicPlayer.stop();
                this.musicPlayer.release();
                this.musicPlayer = null;
            }
        }
    }

    /**
     * Shows a width by height window of the image, whose top-left pixel in the image is (origX,
     * origY), at screen point (startX, startY) by clipping and shifting the whole image: origX 32
     * and startX 100 place the image at x 68. The clip is reset to the full screen afterwards.
     */
    public final void drawImage(int startX, int startY, int width, int height, int origX, int origY, ImageLoader image) {
        if (image != null && this.graphics != null) {
            this.graphics.setClip(startX, startY, width, height);
            this.graphics.drawImage(image.image, startX - origX, startY - origY, 20);
            this.graphics.setClip(0, 0, 240, 320);
        }
    }

    /**
     * Here srcX and srcY are the screen position, and destX, destY, width and height are the
     * region in the image, as the drawRegion call shows. Codes 1, 2, 4, 8 and 16 select the Sprite
     * transforms mirror, mirror with 180 rotation, 180 rotation, 90 rotation and 270 rotation; any
     * other nonzero code draws the region unchanged.
     */
    public final void drawImageClipped(int srcX, int srcY, int width, int height, int destX, int destY, ImageLoader image, int transform) {
        if (image != null && this.graphics != null) {
            int clipWidth = width;
            int clipHeight = height;
            int offsetX = destX;
            int offsetY = destY;
            int regionTransform = 0;
            switch(transform) {
            case 1:
                regionTransform = 2;
                offsetX = image.width - destX - width;
                break;
            case 2:
                regionTransform = 1;
                offsetY = image.height - destY - height;
                break;
            case 4:
                regionTransform = 3;
                offsetX = image.width - destX - width;
                offsetY = image.height - destY - height;
                break;
            case 8:
                regionTransform = 5;
                // Quarter turns swap the clip size: a 20 by 30 region covers 30 by 20 pixels on
                // screen.
                clipWidth = height;
                clipHeight = width;
                offsetX = image.height - destY - height;
                offsetY = destX;
                break;
            case 16:
                regionTransform = 6;
                clipWidth = height;
                clipHeight = width;
                offsetX = destY;
                offsetY = image.width - destX - width;
                break;
            default:
                break;
            }

            this.graphics.setClip(srcX, srcY, clipWidth, clipHeight);
            // Transform 0 draws like drawImage, clipping the full image instead of using
            // drawRegion.
            if (transform == 0) {
                this.graphics.drawImage(image.image, srcX - offsetX, srcY - offsetY, 20);
            } else {
                this.graphics.drawRegion(image.image, destX, destY, width, height, regionTransform, srcX, srcY, 20);
            }

            this.graphics.setClip(0, 0, 240, 320);
        }
    }

    /**
     * While the return prompt is up, keys are not passed to the scene; only a code mapping to -7
     * brings the game back.
     */
    protected final void keyPressed(int keyCode) {
        if (showingGame) {
            this.gameScene.onKey(mapKeyCode(keyCode));
        }

        if (!showingGame && mapKeyCode(keyCode) == -7) {
            showingGame = true;
        }

    }

    protected final void keyReleased(int keyCode) {
    }

    /**
     * Touch stands in for the soft keys: the bottom-left 40 by 40 corner sends -6 and the
     * bottom-right one sends -7; other touches are only logged.
     */
    protected final void pointerPressed(int x, int y) {
        System.out.println(x + ":" + y + "，GamePlay.m_iFrameState = " + GameState.nextState);
        if (x > 0 && x < 40 && y < 320 && y > 280) {
            this.gameScene.onKey(-6);
        }

        if (x > 200 && x < 240 && y < 320 && y > 280) {
            this.gameScene.onKey(-7);
        }

    }

    protected final void pointerReleased(int x, int y) {
    }

    /**
     * Big-endian: bytes 00 00 01 2C give 300.
     */
    private static int readInt32(byte[] data, int offset) {
        return ((data[offset + 3] & 255) << 0) + ((data[offset + 2] & 255) << 8) + ((data[offset + 1] & 255) << 16) + ((data[offset] & 255) << 24);
    }

    /**
     * Reads /res/map.bin afresh on every call: an unsigned short map count, then one 4-byte end
     * offset per map, then the map bodies back to back. A map starts where the previous one ends,
     * so with end offsets 100 and 250, map 1 skips 100 bytes past the table and reads 150. Any
     * failure is rethrown unchecked.
     */
    final byte[] loadMapRow(int mapIndex, int groupIndex) {
        try {
            this.tileIds = null;
            this.tileBuffer = null;
            if (this.tileBuffer == null) {
                int start = mapIndex;
                // header: map count, then the end offset of every map
                DataInputStream str = new DataInputStream("/res/map.bin".getClass().getResourceAsStream("/res/map.bin"));
                this.mapCount = str.readUnsignedShort();
                mapData = new byte[4 * this.mapCount];
                str.readFully(mapData, 0, 4 * this.mapCount);
                int offset = 0;
                // -1 selects the last map
                if (start == -1) {
                    start = this.mapCount - 1;
                }

                if (start > 0) {
                    offset = readInt32(mapData, 4 * (start - 1));
                }

                str.skip(offset);
                this.tileBuffer = new byte[readInt32(mapData, 4 * start) - offset];
                str.readFully(this.tileBuffer);
                str.close();
                mapData = null;
            }

            return this.loadTileRow(this.tileBuffer, groupIndex);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Each group holds 14 two-byte entries after an 11-byte prefix, so group 2 starts at 11 + 28 *
     * 2 = 67. Each big-endian entry is cast to byte, keeping only its low 8 bits. The map bytes
     * are released afterwards and only tileIds is kept.
     */
    private byte[] loadTileRow(byte[] data, int rowIndex) {
        this.tileIds = new byte[14];
        int startOffset = 5 + 6 + 14 * rowIndex * 2;

        for(int i = 0; i < 14; ++i) {
            this.tileIds[i] = (byte)(((data[startOffset] & 255) << 8) + (data[startOffset + 1] & 255));
            startOffset += 2;
        }

        this.tileBuffer = null;
        return this.tileIds;
    }

    // maps the numeric keypad onto the direction and soft keys
    private static int mapKeyCode(int keyCode) {
        if (keyCode == -6) {
            return -6;
        } else if (keyCode == -7) {
            return -7;
        } else {
            // Codes -1 to -7 pass through; keypad 2, 4, 5, 6 and 8 fold onto -1, -3, -5, -4 and -2
            // so digits and arrows reach scenes as one value; #, * and 0 become 4096, 8192 and
            // 32768; any other code passes through unchanged.
            switch(keyCode) {
            case -5:
                return -5;
            case -4:
                return -4;
            case -3:
                return -3;
            case -2:
                return -2;
            case -1:
                return -1;
            case 35:
                return 4096;
            case 42:
                return 8192;
            case 48:
                return 32768;
            case 50:
                return -1;
            case 52:
                return -3;
            case 53:
                return -5;
            case 54:
                return -4;
            case 56:
                return -2;
            default:
                return keyCode;
            }
        }
    }

    /**
     * Breaks on '|' or newline and wherever the next character would pass maxWidth, and that
     * character opens the new line. Separators never produce empty lines. With 12-pixel characters
     * and maxWidth 30, abcd becomes ab and cd.
     */
    public static String[] wrapText(String text, int maxWidth, Font font) {
        Vector lines = new Vector();
        StringBuffer current = new StringBuffer();
        int lineWidth = 0;
        int i = 0;

        for(int i2 = 0; i2 < text.length(); ++i2) {
            char c;
            boolean newLine = (c = text.charAt(i2)) == '|' || c == '\n';
            if (newLine) {
                if (current.length() != 0) {
                    lines.addElement(current.toString());
                }

                current = new StringBuffer();
                lineWidth = 0;
            } else {
                i = font.charWidth(c);
                if (maxWidth < lineWidth + i) {
                    lines.addElement(current.toString());
                    current = new StringBuffer();
                    lineWidth = 0;
                }

                current.append(c);
                lineWidth += i;
            }
        }

        if (current.length() > 0) {
            lines.addElement(current.toString());
        }

        String[] result = new String[lines.size()];

        for(i = 0; i < result.length; ++i) {
            result[i] = (String)lines.elementAt(i);
        }

        return result;
    }

    public static void log(String message) {
        System.out.println(message);
    }

    /**
     * Asks the device to open a web page through the MIDlet set in the constructor; a refusal is
     * ignored.
     */
    public static void openProjectSite() {
        try {
            midlet.platformRequest("http://search.example");
        } catch (IOException e) {
        }

    }

    /**
     * Prefixes a slash so names resolve from the root of the jar; on failure it prints the name
     * and returns null, so callers must check.
     */
    public static Image createImageSafe(String name) {
        try {
            return name.startsWith("/") ? Image.createImage(name) : Image.createImage("/" + name);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("name=" + name);
            return null;
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets callers write throw rethrow(t), giving the compiler a throw
        // while the original exception propagates unchanged.
        throw (T) thrown;
    }
}
