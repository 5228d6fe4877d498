import java.io.IOException;

import javax.microedition.lcdui.Image;

final class ImageLoader {
    public Image image;
    int width;
    int height;

    ImageLoader() {
        image = null;
        width = 0;
        height = 0;
    }

    public final int loadImage(String s) {
        try {
            image = Image.createImage(s);
            width = image.getWidth();
            height = image.getHeight();
            return 0;
        } catch (IOException ioexception) {
            return -1;
        }
    }
}
