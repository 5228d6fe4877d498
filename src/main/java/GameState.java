import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

abstract class GameState {

    public GameState() {
        backgroundImage = null;
        game = null;
        graphics = null;
        items = null;
    }

    public abstract void enter();

    public abstract void exit();

    public abstract void render();

    public abstract void onKey(int i);

    Image backgroundImage;
    int timer;
    static boolean initialized = false;
    static boolean enabled = true;
    GameCanvas game;
    Graphics graphics;
    Vector items;
    static byte gameMode;
    static byte nextState;
}
