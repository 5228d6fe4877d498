/*
 * Shares one small system font; loading the class also requests the medium and large fonts.
 */
import javax.microedition.lcdui.Font;

public final class FontHolder {
    public static Font font = Font.getFont(0, 0, 8);

    static {
        Font.getFont(0, 0, 0);
        Font.getFont(0, 0, 16);
    }
}
