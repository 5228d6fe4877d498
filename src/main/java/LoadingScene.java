/*
 * Shows a progress bar between scenes while preloading the target scene's images through the
 * canvas, one image per rendered frame. enter(from, to) exits the old scene, makes this scene
 * current and sets the frame count to the larger of 20 and the target's item count. Each render
 * then draws the bar and loads the next queued image. Once the count is reached, switchToNext
 * enters the target and makes it the canvas's scene.
 */
import javax.microedition.lcdui.Image;

public final class LoadingScene extends GameState {
    private GameState fromScene;
    private GameState toScene;
    private int count;
    private Image[] frameImages = null;
    private Image backgroundImage;
    private Image loadingImage;
    private Image heartImage;
    private Image dotImage;
    private int frame = 0;

    public LoadingScene(GameCanvas game) {
        this.game = game;
    }

    /**
     * Loads the bar art; failures are ignored, and while frameImages is still null, render retries
     * this on each frame.
     */
    public final void enter() {
        try {
            this.backgroundImage = Image.createImage("/beijing.png");
            this.loadingImage = Image.createImage("/loading.png");
            this.heartImage = Image.createImage("/heart.png");
            this.dotImage = Image.createImage("/loadingdian.png");
            this.frameImages = new Image[2];
            this.frameImages[0] = Image.createImage("/burkuang.png");
            this.frameImages[1] = Image.createImage("/bur.png");
        } catch (Exception e) {
        }

    }

    /**
     * Returns false only when there is no target. At least 20 frames are shown even for a short
     * list, so the bar is always visible for a moment.
     */
    public final boolean enter(GameState from, GameState to) {
        if (to == null) {
            return false;
        } else {
            this.fromScene = from;
            this.toScene = to;
            if (from != null) {
                this.fromScene.exit();
            }

            if (this.toScene.items.size() < 20) {
                this.count = 20;
            } else {
                this.count = this.toScene.items.size();
            }

            if (this.count <= 0) {
                this.switchToNext();
            } else {
                this.game.gameScene = this;
                this.timer = 0;
            }

            return true;
        }
    }

    public final void render() {
        if (this.frameImages != null) {
            this.game.graphics.setColor(0);
            this.game.graphics.fillRect(0, 0, 240, 320);
            this.game.graphics.drawImage(this.backgroundImage, 0, 0, 20);
            // One copy extends right from x 120 and a mirrored copy extends left from it, forming
            // one bar centred on the screen.
            this.game.graphics.drawImage(this.frameImages[0], 120, 160, 6);
            this.game.graphics.drawRegion(this.frameImages[0], 0, 0, this.frameImages[0].getWidth(), this.frameImages[0].getHeight(), 2, 120, 160, 10);
            int width = this.frameImages[1].getWidth();
            int height = this.frameImages[1].getHeight();
            // bar is drawn mirrored, so its full length is twice the image width
            int progress = this.timer * (width << 1) / this.count;
            this.game.graphics.drawImage(this.heartImage, 120 - width + progress, 160 - (height >> 1), 33);
            // The clip reveals the filled image only up to the progress, growing from the bar's
            // left end.
            this.game.graphics.setClip(120 - width, 160 - (height >> 1), progress, height);
            this.game.graphics.drawImage(this.frameImages[1], 120, 160, 6);
            this.game.graphics.drawRegion(this.frameImages[1], 0, 0, width, height, 2, 120, 160, 10);
            this.game.graphics.setClip(0, 0, 240, 320);
            this.game.graphics.drawImage(this.loadingImage, 120, height + 160, 17);

            // Draws dots up to index frame / 3 % 3, so one, two and three dots show in turn, each
            // for three frames.
            for (int i = 0; i < 3; ++i) {
                this.game.graphics.drawImage(this.dotImage, 120 + (this.loadingImage.getWidth() >> 1) + 3 + (this.dotImage.getWidth() + 2) * i, height + 160 + this.loadingImage.getHeight(), 36);
                if (i == this.frame / 3 % 3) {
                    break;
                }
            }

            ++this.frame;
        } else {
            this.enter();
        }

        // At most one image loads per frame, item number timer while items remain; later frames
        // only advance the bar. With 5 items and count 20, loads happen on frames 0 to 4 and the
        // switch on the 21st render.
        if (this.timer < this.count) {
            if (this.timer < this.toScene.items.size()) {
                this.game.loadImage((String)this.toScene.items.elementAt(this.timer));
            }

            ++this.timer;
            return;
        }

        this.switchToNext();
    }

    /**
     * Drops the art references; because render checks frameImages, the art is reloaded when this
     * scene is used again.
     */
    public final void exit() {
        if (this.frameImages != null) {
            for(int i = 0; i < this.frameImages.length; ++i) {
                this.frameImages[i] = null;
            }

            this.frameImages = null;
            this.backgroundImage = null;
            this.loadingImage = null;
            this.heartImage = null;
            this.dotImage = null;
        }

    }

    public final void onKey(int key) {
    }

    /**
     * The loading scene's own art is dropped before the target is entered, and gameScene changes
     * last so the next render goes to the target.
     */
    private void switchToNext() {
        if (this.toScene != null) {
            this.exit();
            this.toScene.enter();
            this.game.gameScene = this.toScene;
        }

    }
}
