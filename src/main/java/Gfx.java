/*
 * Static drawing and loading helpers; the private singleton exists only to supply a Class for
 * resource lookup. Images are built from a resource whose bytes are overwritten by a patch before
 * decoding, regions are blitted through a clip, numbers are drawn from a digit strip, and strings
 * get a one-pixel outline.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Gfx
{
	private static Gfx instance = new Gfx();

	private Gfx() {}

	private static Gfx getInstance()
	{
		return instance;
	}

	/**
	 * Clips to the destination rectangle and shifts the whole image so source point (sx, sy) lands
	 * on (x, y); the clip stays in force after return.
	 */
	public static final void drawImageRegion(Graphics g, Image image, int x, int y, int sx, int sy, int sw, int sh)
	{
		g.setClip(x, y, sw, sh);
		g.drawImage(image, x - sx, y - sy, 0);
	}

	/**
	 * The patch resource begins with three ints, total image length, offset and patch length, then
	 * the patch bytes; those bytes replace the image bytes from offset onward before decoding, and
	 * any exception is printed and yields null.
	 */
	public static Image loadImage(String imageName, String patchName)
	{
		try
		{
			byte pallettePatch[] = null;
			int imageSize = 0;
			int offset = 0;
			int patchSize = 0;
			DataInputStream dis = new DataInputStream(getInstance().getClass().getResourceAsStream(patchName));
			imageSize = dis.readInt();
			offset = dis.readInt();
			patchSize = dis.readInt();
			pallettePatch = new byte[patchSize];
			dis.readFully(pallettePatch);
			dis.close();
			dis = new DataInputStream(getInstance().getClass().getResourceAsStream(imageName));
			byte imageData[] = null;
			imageData = new byte[imageSize];
			dis.readFully(imageData);
			dis.close();
			for (int i = offset; i < offset + patchSize; i++)
					imageData[i] = pallettePatch[i - offset];
			return Image.createImage(imageData, 0, imageSize);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Glyph for digit d is taken from column d * spriteWidth of a single-row strip, and the sign
	 * is dropped. For 305, left alignment draws 3, 0, 5 moving right by stepX from x; otherwise it
	 * draws 5, 0, 3 moving left, so the last digit sits at x.
	 */
	public static final void drawDigits(Graphics g, Image image, int number, int x, int y, int spriteWidth, int spriteHeight, int stepX, int stepY, boolean leftAlign)
	{
		int n = Math.abs(number);
		int digitCount = 0;
		int tx = x;
		int ty = y;
		int digitNum = 0;
		int digit = 0;
		int[] digitBuf = new int[11];
		int bufPos = digitBuf.length - 1;
		do
		{
			digit = n % 10;
			n /= 10;
			digitBuf[bufPos--] = digit;
			digitCount++;
		}
		while (n != 0);
		digitBuf[bufPos] = 0;
		if (leftAlign)
			do
			{
				digitNum = digitBuf[++bufPos];
				drawImageRegion(g, image, tx, ty, digitNum * spriteWidth, 0, spriteWidth, spriteHeight);
				tx += stepX;
				ty += stepY;
			}
			while (bufPos < digitBuf.length - 1);
		else
		{
			bufPos = digitBuf.length - 1;
			do
			{
				digitNum = digitBuf[bufPos--];
				drawImageRegion(g, image, tx, ty, digitNum * spriteWidth, 0, spriteWidth, spriteHeight);
				tx -= stepX;
				ty += stepY;
			}
			while (--digitCount > 0);
		}
	}

	/**
	 * Draws the text offset one pixel right, down, up and left in the outline colour, then the
	 * fill on top.
	 */
	public static final void drawOutlinedString(Graphics g, int outlineColor, int fillColor, int x, int y, String text, int anchor)
	{
		g.setColor(outlineColor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x - 1, y, anchor);
		g.setColor(fillColor);
		g.drawString(text, x, y, anchor);
	}

}
