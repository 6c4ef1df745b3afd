/*
 * Draws a window of text lines with lcdui Graphics. Each line is paired by index with an Integer
 * alignment code, so alignments must hold at least as many entries as the lines painted.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextList {

    public Vector alignments = new Vector();
    public Vector lines = new Vector();
    public int leftX = 0;
    public int topY = 0;
    public int centerX = 0;
    public int color = 0;
    public int firstLine = 0;
    public int lastLine = 1;
    public int lineHeight = 20;

    public final void dispose() {
        Enumeration enumeration = this.alignments.elements();

        while (enumeration.hasMoreElements()) {
            enumeration.nextElement();
        }

        // Both vectors are set to null, so calling paint after dispose throws
        // NullPointerException.
        this.alignments.removeAllElements();
        this.alignments = null;
        enumeration = this.lines.elements();

        while (enumeration.hasMoreElements()) {
            enumeration.nextElement();
        }

        this.lines.removeAllElements();
        this.lines = null;
    }

    public final void paint(Graphics g) {
        int spacing = 0;

        for (int i = this.firstLine; i < this.lastLine && i < this.lines.size(); ++i) {
            String str = (String) this.lines.elementAt(i);
            Integer alignment = (Integer) this.alignments.elementAt(i);
            g.setColor(this.color);
            // Code 1 draws left-aligned at leftX and code 3 draws centred on centerX. Other codes
            // draw nothing but still take up one line height.
            switch (alignment.intValue()) {
                case 1:
                    g.drawString(str, this.leftX, this.topY + spacing, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                default:
                    break;
                case 3:
                    g.drawString(str, this.centerX, this.topY + spacing, Graphics.TOP | Graphics.HCENTER);
            }

            spacing += this.lineHeight;
        }

    }
}
