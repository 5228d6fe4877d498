/*
 * Static helpers for text and images: drawing characters on a fixed grid with a shadow, splitting
 * text into lines that fit a pixel width, drawing random numbers and making grayscale copies of
 * images. Measuring and drawing both use the shared small font from FontHolder, so splitText
 * widths match what drawWrappedChars draws.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextUtil {
    private static char[] charBuffer = null;
    private static Random random = new Random();

    /**
     * Lays the first len characters on a grid whose cells are as wide as one CJK character and 20
     * pixels tall. Each character gets a light gray copy one pixel down and right as a shadow, and
     * the clip covers len / charsPerLine + 1 rows.
     */
    static void drawWrappedChars(Graphics g, String str, int startX, int startY, int len, int color, int maxWidth) {
        g.setFont(FontHolder.font);
        charBuffer = str.toCharArray();
        int charWidth = FontHolder.font.stringWidth("阿");
        int charsPerLine = maxWidth / charWidth;
        g.setClip(startX, startY, maxWidth, 20 * (len / charsPerLine + 1));

        for (int i = 0; i < len; ++i) {
            // From three full rows on, the text scrolls: charsPerLine 10 and len 45 give 4 full
            // rows, so row 4 lands at startY + 60 and row 0 at startY - 20, above the clip,
            // leaving the latest four rows visible.
            if (len / charsPerLine > 2) {
                g.setColor(13816530);
                g.drawChar(charBuffer[i], startX + charWidth * (i % charsPerLine) + 1, startY + 20 * (i / charsPerLine - len / charsPerLine + 3) + 1, 0);
                g.setColor(color);
                g.drawChar(charBuffer[i], startX + charWidth * (i % charsPerLine), startY + 20 * (i / charsPerLine - len / charsPerLine + 3), 0);
            } else {
                g.setColor(13816530);
                g.drawChar(charBuffer[i], startX + charWidth * (i % charsPerLine) + 1, startY + 20 * (i / charsPerLine) + 1, 0);
                g.setColor(color);
                g.drawChar(charBuffer[i], startX + charWidth * (i % charsPerLine), startY + 20 * (i / charsPerLine), 0);
            }
        }

        g.setClip(0, 0, 240, 320);
    }

    /**
     * Shifting out the sign bit leaves a non-negative value, so the result lies from 0 to max - 1;
     * max must be positive.
     */
    public static final int nextRandom(int max) {
        return (random.nextInt() >>> 1) % max;
    }

    /**
     * Replaces red, green and blue with the weighted sum 0.299 R + 0.587 G + 0.114 B in integer
     * arithmetic and keeps alpha; pure red 255 gives 255 * 299000 / 1000000 = 76.
     */
    public static Image toGrayscale(Image sourceImage) {
        int w = sourceImage.getWidth();
        int h = sourceImage.getHeight();
        int[] asRGB = new int[sourceImage.getWidth() * sourceImage.getHeight()];
        sourceImage.getRGB(asRGB, 0, sourceImage.getWidth(), 0, 0, sourceImage.getWidth(), sourceImage.getHeight());

        for (int i = 0; i < h; ++i) {
            for (int j = 0; j < w; ++j) {
                int x = asRGB[i * w + j];
                int gray = ((x >> 16 & 255) * 299000 + (x >> 8 & 255) * 587000 + (x & 255) * 114000) / 1000000;
                // The shift pair keeps only the alpha byte before the gray channels are put in.
                x = x >> 24 << 24 | gray << 16 | gray << 8 | gray;
                asRGB[i * w + j] = x;
            }
        }

        return Image.createRGBImage(asRGB, w, h, true);
    }

    /**
     * Returns null for a non-positive width and a single empty row for null or empty text.
     */
    public static String[] splitText(String source, int maxWidth) {
        if (maxWidth <= 0) {
            return null;
        } else if (source != null && !source.equals("")) {
            String[] rows = null;
            StringBuffer current = new StringBuffer("");

            for (int i = 0; i < source.length(); ++i) {
                current.append(source.charAt(i));
                // When a character overflows, it is removed, the row is closed, and i steps back
                // so the same character starts the next row; rows grows by one slot per row.
                if (FontHolder.font.stringWidth(current.toString()) > maxWidth) {
                    current.deleteCharAt(current.length() - 1);
                    if (rows == null) {
                        rows = new String[1];
                    } else {
                        String[] newArray = new String[rows.length + 1];
                        System.arraycopy(rows, 0, newArray, 0, rows.length);
                        rows = newArray;
                    }

                    rows[rows.length - 1] = current.toString();
                    current.delete(0, current.length());
                    --i;
                }
            }

            if (current.length() > 0) {
                if (rows == null) {
                    rows = new String[1];
                } else {
                    String[] newArray = new String[rows.length + 1];
                    System.arraycopy(rows, 0, newArray, 0, rows.length);
                    rows = newArray;
                }

                rows[rows.length - 1] = current.toString();
            }

            return rows;
        } else {
            return new String[]{""};
        }
    }
}
