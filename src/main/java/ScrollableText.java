import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollableText {
    private int top, left, width, height, align;
    private byte lineHeight;
    private int linesPerPage, scrollOffset, visibleEnd;
    private int color = 0x000000;
    private String[] lines;
    private Image arrowImage;

    public ScrollableText(int x, int y, int w, int h, int alignment) {
        top = y;
        left = x;
        width = w;
        height = h;
        align = alignment;
        lineHeight = (byte) (FontHolder.font.getHeight() + 1);
        linesPerPage = height / lineHeight;

        try {
            if (arrowImage == null) {
                arrowImage = Image.createImage("/jt.png");
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    public final void setColor(int c) {
        color = c;
    }

    public final void setText(String text) {
        lines = wrapText(text, FontHolder.font, width - 10, "\r\n");
        scrollOffset = 0;
    }

    private static String[] wrapText(String txt, Font f, int maxWidth, String brk) {
        try {
            if (txt == null || txt.length() < 1) {
                return null;
            }
            Vector v = new Vector();
            char[] chars = txt.toCharArray();
            int cnt = chars.length;
            int lineChars = 0, lineWidth = 0;

            int i;
            for (i = 0; i < cnt; i++) {
                if (brk.indexOf(txt.charAt(i)) < 0 && lineWidth + f.charWidth(txt.charAt(i)) <= maxWidth) {
                    lineWidth += f.charWidth(txt.charAt(i));
                    lineChars++;
                    continue;
                }
                // the line feed of a CR LF pair has already broken the line
                if (txt.charAt(i) == '\n' && i > 0 && txt.charAt(i - 1) == '\r') {
                    continue;
                }
                // keep line
                if (lineChars > 0) {
                    v.addElement(txt.substring(i - lineChars, i));
                } else {
                    v.addElement("");
                }
                lineChars = 0;
                lineWidth = 0;

                // new line begins with current character, 
                // unless it's a break character
                if (brk.indexOf(txt.charAt(i)) >= 0) {
                    continue;
                }
                lineWidth += f.charWidth(txt.charAt(i));
                lineChars++;
            }

            // keep last line, if any remaining
            if (lineChars > 0) {
                v.addElement(txt.substring(i - lineChars, i));
            }
            String[] sArr = new String[v.size()];
            v.copyInto(sArr);
            return sArr;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(color);

        visibleEnd = scrollOffset + linesPerPage;
        if (visibleEnd > lines.length) {
            visibleEnd = lines.length;
        }

        int lineOffset = top;
        if (linesPerPage >= lines.length) {
            lineOffset += (height - lines.length * lineHeight) >> 1;
        }

        if (align < 0) {        //LEFT aligned
            for (int i = scrollOffset; i < visibleEnd; i++) {
                g.drawString(lines[i], left + 5, lineOffset + (i - scrollOffset) * lineHeight, Graphics.TOP | Graphics.LEFT);
            }
        } else if (align == 0) {     //center aligned
            for (int i = scrollOffset; i < visibleEnd; i++) {
                g.drawString(lines[i], left + (width >> 1), lineOffset + (i - scrollOffset) * lineHeight, Graphics.TOP | Graphics.HCENTER);
            }
        } else {      //RIGHT aligned
            for (int i = scrollOffset; i < visibleEnd; i++) {
                g.drawString(lines[i], left + width - 5, lineOffset + (i - scrollOffset) * lineHeight, Graphics.TOP | Graphics.RIGHT);
            }
        }

        if (scrollOffset != 0) {
            g.setClip(left + ((width - arrowImage.getWidth()) >> 1), lineOffset - arrowImage.getHeight(), arrowImage.getWidth(), arrowImage.getHeight() >> 1);
            g.drawImage(arrowImage, left + (width >> 1), lineOffset, Graphics.BOTTOM | Graphics.HCENTER);
        }

        if (scrollOffset + linesPerPage < lines.length) {
            g.setClip(left + ((width - arrowImage.getWidth()) >> 1), lineOffset + (visibleEnd - scrollOffset) * lineHeight + (arrowImage.getHeight() >> 1), arrowImage.getWidth(), arrowImage.getHeight() >> 1);
            g.drawImage(arrowImage, left + (width >> 1), lineOffset + (visibleEnd - scrollOffset) * lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
        g.setClip(0, 0, 800, 800);
    }

    public final void scroll(boolean up) {
        if (up) {
            if (scrollOffset != 0) {
                scrollOffset--;
            }
        } else if (scrollOffset + linesPerPage < lines.length) {
            scrollOffset++;
        }
    }
}
