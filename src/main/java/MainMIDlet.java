import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet {

    public MainMIDlet() {
    }

    public void pauseApp() {
        game.hideNotify();
    }

    public void startApp() {
        Display.getDisplay(this);
        Displayable displayable = Display.getDisplay(this).getCurrent();
        if (displayable == null) {
            game = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(game);
            game.startGameLoop();
        } else {
            game.repaintPending = false;
            if (game.paused) {
                if (game.gameScene.equals(game.tableScene) && GameState.nextState == 63) {
                    GameState.nextState = 8;
                }
                game.paused = false;
                game.startGameLoop();
            }
            if (displayable != game) {
                Display.getDisplay(this).setCurrent(displayable);
            }
        }
    }

    public void destroyApp(boolean flag) {
        game = null;
    }

    private static GameCanvas game = null;

}
