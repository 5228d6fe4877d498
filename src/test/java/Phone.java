import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Headless;

/**
 * Test helper: starts MainMIDlet in MicroEmulator's headless phone, with its own class loader as a
 * phone would, presses the phone's keys and reads the game's fields.
 */
final class Phone {
    /**
     * These are the codes the phone's keypad passes to keyPressed.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    final MIDlet midlet;
    final Object canvas;

    private Phone() throws Exception {
        // This is a 240x320 headless device, and the MIDlet gets its own class loader.
        Headless.main(new String[] {"--resizableDevice", "240", "320", "MainMIDlet"});
        midlet = MIDletBridge.getCurrentMIDlet();
        // The canvas sits in MainMIDlet's static field, read through the phone's class loader.
        canvas = staticField("MainMIDlet", "game");
        wakeGameLoop();
    }

    /**
     * MicroEmulator's Timer (MIDletTimer) starts its thread before the game schedules its loop: a thread that found no task
     * waits with no timeout, and schedule()'s notify may have come before that wait. Once the thread waits, wake it.
     */
    private void wakeGameLoop() throws Exception {
        Object timer = field(canvas, "gameTimer");
        Thread thread = (Thread) field(timer, "thread");
        // The notify must come after the thread waits; a notify sent earlier is lost and the loop
        // never runs.
        waitFor("the game loop's thread to wait", () -> thread.getState() == Thread.State.WAITING
                || thread.getState() == Thread.State.TIMED_WAITING);
        Object tasks = field(timer, "tasks");
        // notifyAll needs the monitor that the timer's thread waits on.
        synchronized (tasks) {
            tasks.notifyAll();
        }
    }

    /** A new phone, its record stores empty, at the sound question. */
    static Phone start() throws Exception {
        Phone phone = new Phone();
        // The test takes the logo scene past frame 70 to mean the sound question is up.
        phone.waitFor("the sound question", () -> phone.scene() == phone.field(phone.canvas, "logoScene")
                && ((Integer) phone.staticField("LogoState", "frameCounter")) > 70);
        return phone;
    }

    /** A new phone at the main menu, music off. */
    static Phone atMainMenu() throws Exception {
        Phone phone = start();
        // SOFT_RIGHT answers no, so music stays off; the waits go through Config state 1 to the
        // menu's state 20.
        phone.key(SOFT_RIGHT);
        phone.waitForConfig(1);
        phone.waitForConfig(20);
        return phone;
    }

    /**
     * Ends the MIDlet as the emulator does, unless it has ended itself, and returns once its timer's MIDletThread-* threads
     * and MicroEmulator's MIDletThreadsTerminator, which waits for them, have ended.
     */
    void stop() {
        MIDletContext context = MIDletBridge.getMIDletContext(midlet);
        try {
            if (context != null) {
                // This is skipped when the MIDlet has already ended itself, as after the exit
                // item.
                context.getMIDletAccess().destroyApp(true);
                MIDletBridge.destroyMIDletContext(context);
            }
            // This waits so that no thread of this phone runs on into the next phone.
            waitFor("the stopped MIDlet's threads to end", () -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(thread -> thread.getName().startsWith("MIDletThread")));
        } catch (Exception e) {
            // stop() throws nothing checked, so @After and the test loops can call it as it is.
            throw new AssertionError(e);
        }
    }

    /** Presses a key as the emulator's keypad does and waits until the phone has handled it. */
    void key(int code) throws InterruptedException {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
        CountDownLatch handled = new CountDownLatch(1);
        // callSerially runs behind the key event on the display's event thread, so the count-down
        // means the key was handled.
        Display.getDisplay(midlet).callSerially(handled::countDown);
        if (!handled.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("key " + code + " was not handled");
        }
    }

    void keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            key(code);
        }
    }

    Object scene() {
        return field(canvas, "gameScene");
    }

    Object config() {
        return field(canvas, "configScene");
    }

    Object table() {
        return field(canvas, "tableScene");
    }

    int state() {
        // nextState is one static shared by Config and the table.
        return ((Byte) staticField("GameState", "nextState")).intValue();
    }

    void waitForConfig(int state) throws Exception {
        // Both scene and state are checked, because a state number alone doesn't tell Config from
        // the table.
        waitFor("Config state " + state, () -> scene() == config() && state() == state);
    }

    /** Any key on the result screen settles the game; then Config's screen configState follows. */
    void settle(int configState) throws Exception {
        key(SELECT);
        waitForConfig(configState);
    }

    void waitForTable(int state) throws Exception {
        waitFor("GameScreen state " + state, () -> scene() == table() && state() == state);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    void waitFor(String what, Condition condition) throws Exception {
        // This polls every 40 ms for at most 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(40);
        }
    }

    /** Stage 1's opening hands (res/map.bin): the player is ready on 一万 or 四万 once 北 is gone. */
    static final int[] MINE = {0, 1, 2, 13, 14, 15, 26, 27, 28, 30, 30, 1, 2, 33};
    static final int[] HERS = {6, 7, 8, 10, 10, 17, 18, 22, 22, 23, 33, 34, 36};

    /** Lays out the table in play: the player's 14 tiles (the last one just drawn), the opponent's 13, the wall's next tiles. */
    void rig(int[] mine, int[] hers, int... next) {
        Object table = table();
        int[][] grid = (int[][]) field(table, "grid");
        // Row 13 of the opponent's column stays -1, since she holds 13 tiles.
        for (int row = 0; row < 14; ++row) {
            grid[row][0] = mine[row];
            grid[row][1] = row < 13 ? hers[row] : -1;
        }
        ((int[]) field(table, "declaredRows"))[0] = 0;
        ((int[]) field(table, "declaredRows"))[1] = 0;
        set(table, "offerCount", 0);
        set(table, "cursor", 13);
        set(table, "phase", 0);
        // Tiles written at wallPos are drawn next, in order. Cursor 13 points at the just-drawn
        // tile, so SELECT discards it.
        System.arraycopy(next, 0, (int[]) field(table, "wall"), (Integer) field(table, "wallPos"), next.length);
    }

    int tableInt(String name) {
        return (Integer) field(table(), name);
    }

    /** Plays stage 1's hands to the player's self-drawn 一万 through the keys: discard 北, the opponent throws 白, 和. */
    void winGame() throws Exception {
        // The wall gets 36 for the opponent to draw and throw, then 0 for the player's winning
        // draw. Phase 1 is the 和 offer, and the second SELECT takes it.
        rig(MINE, HERS, 36, 0);
        key(SELECT);
        waitFor("the 和 offer", () -> tableInt("phase") == 1);
        key(SELECT);
        waitForTable(70);
    }

    /** The opponent draws its winning 中 after the player's 北. */
    void loseGame() throws Exception {
        // The opponent's hand waits on 34, and 34 is the tile she draws.
        rig(MINE, new int[] {6, 7, 8, 10, 11, 12, 17, 17, 17, 22, 23, 24, 34}, 34);
        key(SELECT);
        waitForTable(70);
    }

    /** The wall is empty when the opponent should draw. */
    void drawGame() throws Exception {
        // Setting wallEnd to wallPos leaves nothing to draw.
        rig(MINE, HERS);
        set(table(), "wallEnd", tableInt("wallPos"));
        key(SELECT);
        waitForTable(70);
    }

    Class<?> gameClass(String name) {
        try {
            // The phone's own loader is used because classes from the test's class path have
            // separate statics the phone never sees.
            return Class.forName(name, true, midlet.getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    Object staticField(String className, String name) {
        return read(find(gameClass(className), name), null);
    }

    void setStatic(String className, String name, Object value) {
        write(find(gameClass(className), name), null, value);
    }

    static Object field(Object target, String name) {
        return read(find(target.getClass(), name), target);
    }

    static void set(Object target, String name, Object value) {
        write(find(target.getClass(), name), target, value);
    }

    /** Calls a static method of the game's own classes, on this phone. */
    Object call(String className, String method, Object... args) throws Exception {
        return invoke(gameClass(className), null, method, args);
    }

    /** Calls a method of target, private ones too. */
    static Object call(Object target, String method, Object... args) throws Exception {
        return invoke(target.getClass(), target, method, args);
    }

    private static Object invoke(Class<?> type, Object target, String method, Object... args) throws Exception {
        for (java.lang.reflect.Method m : type.getDeclaredMethods()) {
            // This matches only by name and argument count, among the class's own declared
            // methods, and calls the first match found.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                try {
                    return m.invoke(target, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // This rethrows the game's own exception instead of the reflective wrapper.
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new AssertionError("no method " + method);
    }

    private static Field find(Class<?> type, String name) {
        // This walks up the superclasses so inherited private fields are found; the nearest
        // declaration wins.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name + " in " + type);
    }

    private static Object read(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static void write(Field f, Object target, Object value) {
        try {
            f.set(target, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
