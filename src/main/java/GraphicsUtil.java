/*
 * Static drawing helpers that shift most coordinates by MainCanvas.offsetX and offsetY before
 * calling the MIDP Graphics API, plus a loader that builds an Image from a resource after
 * overwriting a span of its bytes. drawDigits uses drawImageClipped to cut single glyphs out of a
 * strip image, and drawOutlinedString and drawTextAt take their font from MainCanvas.
 * drawBackground and drawFrame use raw coordinates and set a fixed 352 by 416 clip.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
	/**
	 * Kept so that loadSplitImage has an object whose class resolves the resource paths.
	 */
	private static GraphicsUtil instance = new GraphicsUtil();

	private GraphicsUtil() {
	}

	private static GraphicsUtil getInstance() {
		return instance;
	}

    /**
     * Sets the clip to the destination rectangle and draws the whole image shifted so that pixel
     * (srcX, srcY) lands at (dx, dy). With srcX 20 and dx 100, the image's left edge goes to 80.
     * The clip is left in place, so later drawing on g stays inside that rectangle until a caller
     * resets it.
     */
    public static final void drawImageClipped(
        final Graphics g, final Image img, final int dx, final int dy, final int srcX, final int srcY,
        final int width, final int height
    ) {
        g.setClip(dx + MainCanvas.offsetX, dy + MainCanvas.offsetY, width, height);
        g.drawImage(img, (dx - srcX) + MainCanvas.offsetX, (dy - srcY) + MainCanvas.offsetY, 0);
    }

    public static final void drawImageAt(final Graphics g, final Image img, final int x, final int y, final int anchor) {
        g.drawImage(img, x + MainCanvas.offsetX, y + MainCanvas.offsetY, anchor);
    }
	
    public static void fillRectAt(final Graphics g, int x, int y, int width, int height) {
        g.fillRect(x + MainCanvas.offsetX, y + MainCanvas.offsetY, width, height);
    }

	// Loads an image whose bytes are stored in "bin", with a patch block
	// (total length, patch offset, patch length, patch bytes) read from "desc".
	public static Image loadSplitImage(String bin, String desc) {
		try {
			Image img = null;
			int length = 0;
			int v0 = 0;
			int v1 = 0;
			// A missing resource gives a null stream, so the first readInt throws. The catch below
			// then prints the error and returns null.
			DataInputStream i = new DataInputStream(GraphicsUtil.getInstance().getClass().getResourceAsStream(desc));
			length = i.readInt();
			v0 = i.readInt();
			v1 = i.readInt();

			byte[] buf = new byte[v1];
			i.readFully(buf);
			i.close();
			DataInputStream i2 = new DataInputStream(GraphicsUtil.getInstance().getClass().getResourceAsStream(bin));
			byte[] bin3 = null;
			// readFully needs exactly length bytes from bin, so a shorter resource throws an
			// EOFException and the method returns null.
			bin3 = new byte[length];
			i2.readFully(bin3);
			i2.close();
			int i3;
			// Overwrites bin3 from offset v0 with the v1 patch bytes. With v0 16 and v1 8, bytes
			// 16 to 23 come from buf[0] to buf[7]. The span must lie inside length, or the copy
			// throws.
			for (i3 = v0; i3 < v0 + v1; ++i3) {
				bin3[i3] = buf[i3 - v0];
			}
			img = Image.createImage(bin3, 0, length);
			return img;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

    
	public static final void drawDigits(
        final Graphics g, final Image img, int n, int dx, int dy, int w, int h, int px, int py, boolean direction
    ) {
		n = Math.abs(n);
		int numDigits = 0;
		
        // Digits are stored right-aligned in eleven slots. For example, 407 fills slots 8..10 with
        // 4,0,7 and leaves iDigitCount at 7. The source x is digit*w, so img holds glyphs 0-9 side
        // by side, each w wide.
        final int digit[] = new int[11];
        int iDigitCount = digit.length-1;
        do {
            digit[iDigitCount--] = (int)(n % 10);
            n /= 10;
            numDigits++;
        } while (n != 0);
        // Zeroes the slot just left of the top digit. The left-to-right loop pre-increments past
        // it, so that slot is never drawn.
        digit[iDigitCount] = 0;
        
        // Draw from left to right
        if( direction ) {
            // Starting from the free slot, the pre-increment reaches the top digit first. So 407
            // draws slots 8, 9 and 10 at dx, dx+px and dx+2px.
            do {
                ++iDigitCount;
                drawImageClipped(g, img, dx, dy, digit[iDigitCount]*w, 0, w, h);
                dx += px;
                dy += py;
            } while (iDigitCount < (digit.length-1));
        }
        // Draw from right to left, starting with the last digit
        else {
            // Starts at the ones digit in slot 10 and steps left numDigits times, moving dx back
            // by px for each glyph. dy still grows by py, as in the other branch.
            int iDraw = digit.length-1;
            do {
                drawImageClipped(g, img, dx, dy, digit[iDraw]*w, 0, w, h);
                --iDraw;
                dx -= px;
                dy += py;
            } while (--numDigits > 0);
        }
	}

    
	public static final void drawOutlinedString(Graphics g, int borderColor, int textColor, int x, int y, String str, int anchor) {
        x += MainCanvas.offsetX;
        y += MainCanvas.offsetY;
		final Font SIZE = MainCanvas.getInstance().font;

        g.setColor(borderColor);
        g.setFont(SIZE);
		
		// Four copies in borderColor, shifted one pixel right, down, up and left, form the outline
		// before the text is drawn over them at the exact position.
		g.drawString(str, x + 1, y + 0, anchor);
		g.drawString(str, x + 0, y + 1, anchor);
		g.drawString(str, x + 0, y - 1, anchor);
		g.drawString(str, x - 1, y + 0, anchor);

		g.setColor(textColor);
		g.drawString(str, x + 0, y + 0, anchor);
	}

    public static void drawTextAt(final Graphics g, final String str, final int x, final int y, final int anchor) {
        g.setFont(MainCanvas.getInstance().font);
        g.drawString(str, x + MainCanvas.offsetX, y + MainCanvas.offsetY, anchor);
    }
	
	/**
	 * Draws background once anchored at the top and once with its bottom at 416. It then draws
	 * content below the background's height twice, anchored left at 0 and right at 352. No
	 * MainCanvas offset is applied here.
	 */
	public static final void drawBackground(Graphics g, Image background, Image content) {
		g.setClip(0, 0, 352, 416);
		g.drawImage(background, 0   , 0                  , Graphics.TOP | Graphics.LEFT);
		g.drawImage(background, 0   , 416, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(content, 0  , background.getHeight(), Graphics.TOP | Graphics.LEFT);
		g.drawImage(content, 352, background.getHeight(), Graphics.TOP | Graphics.RIGHT);
	}
    
    /**
     * Draws a one-pixel black rectangle just outside the screenWidth by screenHeight area whose
     * top-left corner is (x, y). The lines lie at x-1, y-1, x+screenWidth and y+screenHeight, so
     * no pixel of that area is covered.
     */
    public static void drawFrame(Graphics g, int x, int y) {
        // Border
        g.setColor(0x000000);
        g.setClip(0, 0, 352, 416);
        g.drawLine(x-1, y-1, x + MainCanvas.screenWidth, y-1);
        g.drawLine(x-1, y-1, x-1, y + MainCanvas.screenHeight);
        g.drawLine(x + MainCanvas.screenWidth, y + MainCanvas.screenHeight-1+1, x + MainCanvas.screenWidth, y-1);
        g.drawLine(x + MainCanvas.screenWidth, y + MainCanvas.screenHeight-1+1, x-1, y + MainCanvas.screenHeight-1+1);
    }
}
