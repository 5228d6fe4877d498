import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoState extends GameState {

    public LogoState(GameCanvas game) {
        logoImage = null;
        logoImageAlt = null;
        this.game = game;
        items = new Vector();
    }

    public final void enter() {
        try {
            logoImage = Image.createImage("/DLlogo.png");
            logoImageAlt = Image.createImage("/res/logo2.png");
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    public final void exit() {
        if (game != null) {
            game.clearImages();
        }
        logoImage = null;
        logoImageAlt = null;
    }

    public final void onKey(int i) {
        if (frameCounter > 70) {
            if (i == -6 || i == -5) {
                game.musicOn = true;
                game.configScene.soundSel = 0;
                goToMainMenu();
            } else if (i == -7) {
                game.musicOn = false;
                game.configScene.soundSel = 1;
                goToMainMenu();
            }
        }
    }

    public final void render() {
        frameCounter++;
        if (frameCounter <= 45) {
            graphics.setColor(0xffffff);
            graphics.fillRect(0, 0, 240, 320);
            graphics.drawImage(logoImage, 120, 160, 3);
        } else if (frameCounter <= 70) {
            graphics.setColor(0xffffff);
            graphics.fillRect(0, 0, 240, 320);
            graphics.drawImage(logoImageAlt, 120, 160, 3);
        } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            game.drawOutlinedString("\u662F\u5426\u5F00\u542F\u58F0\u97F3\uFF1F", 120, 160, 0xffffff, 0, Graphics.TOP|Graphics.HCENTER, game.smallFont);
            game.drawOutlinedString("\u662F", 4, 310, 0xffffff, 0, Graphics.BOTTOM|Graphics.LEFT, game.smallFont);
            game.drawOutlinedString("\u5426", 236, 310, 0xffffff, 0, Graphics.BOTTOM|Graphics.RIGHT, game.smallFont);
        }
    }

    private void goToMainMenu() {
        logoImage = null;
        logoImageAlt = null;
        game.loadingScene.enter(this, game.configScene);
        GameState.nextState = 41;
        System.out.println(" ***GameLogo 进入到m_pgeGamelogo状态后马上转到GAME_MAINMENU状态***");
    }

    public final void reset() {
        timer = 0;
    }

    private Image logoImage;
    private Image logoImageAlt;
    private static int frameCounter = 15;
}
