/*
 * Static text helpers built on one shared small system font: word wrapping, outlined drawing and a
 * per-character wave. The class is a full-screen Canvas whose paint draws nothing. wavePhase
 * chooses which offset of the four-step wave pattern the first character takes, so changing it
 * between frames shifts the wave along the text.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer extends Canvas
{
	public static final Font font;

	public static int wavePhase;

	static
	{
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		wavePhase = 0;
		new Random(System.currentTimeMillis());
	}

	public TextRenderer()
	{
		setFullScreenMode(true);
	}

	public final void paint(Graphics g) {}

	/**
	 * Grows the current line one character at a time and measures it; at width it breaks after a
	 * space or period at that point, else after the last one in the line, else cuts before the
	 * current character and adds a hyphen. Breaking characters stay at the end of their line, and
	 * empty text gives no lines.
	 */
	public static String[] wrapText(String text, int width, Font font)
	{
		String[] lines = null;
		int textLen = text.length();
		String textLine;
		int textNew = 0;
		int textEnd = 0;
		int textLastSpace = 0;
		boolean insInfCh = false;
		Vector intLines = new Vector();
		for (int i = 0; i < textLen; i++)
		{
			boolean addLine = false;
			insInfCh = false;
			char charAt = text.charAt(i);
			// The last character is never measured and always closes the final line, so that line
			// may exceed width.
			if (i != textLen - 1)
			{
				if (charAt == ' ' || charAt == '.') textLastSpace = i;
				int textSubWidth = font.substringWidth(text, textNew, i - textNew + 1);
				if (textSubWidth >= width)
				{
					if (charAt == ' ' || charAt == '.')
						textEnd = i + 1;
					else if (textLastSpace > textNew)
						textEnd = textLastSpace + 1;
					else
					{
						// no break point on this line: cut the word and hyphenate
						textEnd = i;
						insInfCh = true;
					}
					addLine = true;
				}
			}
			else
			{
				textEnd = i + 1;
				addLine = true;
			}
			if (addLine)
			{
				textLine = text.substring(textNew, textEnd);
				if (insInfCh) textLine = new StringBuffer().append(textLine).append("-").toString();
				intLines.addElement(textLine);
				textNew = textEnd;
			}
		}
		lines = new String[intLines.size()];
		intLines.copyInto(lines);
		return lines;
	}

	/**
	 * Draws the outline at the four diagonal one-pixel offsets; a negative outlineColor skips it.
	 */
	private static void drawOutlinedText(Graphics g, String text, int tx, int ty, int color, int outlineColor)
	{
		if (outlineColor >= 0)
		{
			g.setColor(outlineColor);
			g.drawString(text, tx + 1, ty - 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(text, tx - 1, ty + 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(text, tx - 1, ty - 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(text, tx + 1, ty + 1, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(color);
		g.drawString(text, tx, ty, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * With range 0 the string is drawn once. Otherwise each character is drawn at tx plus the
	 * width of the preceding text, raised or lowered by pattern[(j + (wavePhase & 3)) & 3]; with
	 * wavePhase 1 and range 2, characters get 0, +2, 0, -2.
	 */
	public static void drawWavyText(Graphics g, String text, int tx, int ty, int color, int outlineColor, int range)
	{
		if (range == 0)
		{
			drawOutlinedText(g, text, tx, ty, color, outlineColor);
			return;
		}
		int[] pattern = {-range, 0, range, 0};
		for (int j = 0; j < text.length(); j++)
		{
			int dw = font.substringWidth(text, 0, j);
			drawOutlinedText(g, text.substring(j, j + 1), tx + dw, ty + pattern[j + (wavePhase & 3) & 3], color, outlineColor);
		}
	}

}
