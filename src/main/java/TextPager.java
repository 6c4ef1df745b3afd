/*
 * Wraps text into lines with TextRenderer.wrapText, groups them into pages of linesPerPage, and
 * paints the current page with alignment, outline and wave effects. Construction must finish with
 * computePages, which the constructors do; navigation methods move pageIndex and report through
 * their return value whether the end has been reached.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPager
{
	public int x;

	public int y;

	public int lineWidth;

	public int lineSpacing;

	public int linesPerPage;

	public String[] lines;

	public int pageCount;

	public int pageIndex;

	public int color;

	public Font font;

	public byte alignment;

	/**
	 * Defaults to 0, and drawing treats any value of 0 or more as an outline, so text is outlined
	 * in black unless setStyle passes a negative colour.
	 */
	public int outlineColor;

	public int waveRange;

	public int frameCount;

	/**
	 * Empty strings are kept as blank lines, and each other entry is wrapped on its own, so the
	 * given line breaks are preserved.
	 */
	public TextPager(String[] lines, int x, int y, int lineWidth, int lineSpacing, int linesPerPage, Font font)
	{
		// Default fill is white (0xFFFFFF).
		this.color = 16777215;
		configure(x, y, lineWidth, lineSpacing, linesPerPage, font);
		Vector collected = new Vector();
		for (int i = 0; i < lines.length; i++)
		{
			if (lines[i].length() == 0)
				collected.addElement(lines[i]);
			else
			{
				String[] wrapped;
				wrapped = TextRenderer.wrapText(lines[i], lineWidth, this.font);
				for (int j = 0; j < wrapped.length; j++)
					collected.addElement(wrapped[j]);
			}
		}
		this.lines = new String[collected.size()];
		collected.copyInto(this.lines);
		computePages();
	}

	public TextPager(String text, int x, int y, int lineWidth, int lineSpacing, int linesPerPage, Font font)
	{
		this.color = 16777215;
		configure(x, y, lineWidth, lineSpacing, linesPerPage, font);
		this.lines = TextRenderer.wrapText(text, lineWidth, this.font);
		computePages();
	}

	private void configure(int x, int y, int lineWidth, int lineSpacing, int linesPerPage, Font font)
	{
		this.x = x;
		this.y = y;
		this.lineWidth = lineWidth;
		this.lineSpacing = lineSpacing;
		this.linesPerPage = linesPerPage;
		this.font = font;
	}

	/**
	 * Rounds up: 7 lines at 3 per page give 2 full pages plus 1, so 3; linesPerPage of 0 throws
	 * ArithmeticException. Also returns to the first page.
	 */
	public final void computePages()
	{
		this.pageCount = this.lines.length / this.linesPerPage;
		if (this.lines.length % this.linesPerPage != 0) this.pageCount++;
		this.pageIndex = 0;
	}

	public final void setStyle(byte alignment, int color, int outlineColor, int waveRange)
	{
		this.alignment = alignment;
		this.color = color;
		this.outlineColor = outlineColor;
		this.waveRange = waveRange;
	}

	/**
	 * Returns true without moving when already on the last page, false after moving forward.
	 */
	public final boolean advancePage()
	{
		if (pageIndex < pageCount - 1)
		{
			pageIndex++;
			return false;
		}
		return true;
	}

	/**
	 * Always returns false.
	 */
	public final boolean previousPage()
	{
		if (pageIndex > 0) pageIndex--;
		return false;
	}

	/**
	 * Moves forward unconditionally and returns true once the index passes the last page; paint
	 * then draws nothing because every line index is out of range.
	 */
	public final boolean stepPage()
	{
		pageIndex++;
		if (pageIndex < pageCount) return false;
		return true;
	}

	/**
	 * Line i of the page is lines[linesPerPage * pageIndex + i]. Alignment 1 right-aligns to x +
	 * lineWidth, 3 centres, and any other value is left-aligned; width is measured with
	 * TextRenderer.font. Centring a 40-pixel line in width 100 gives px = x + 30.
	 */
	public final void paint(Graphics g)
	{
		frameCount++;
		if (lines == null) return;
		g.setFont(font);
		for (int i = 0; i < linesPerPage; i++)
			if (linesPerPage * pageIndex + i < lines.length)
			{
				int px = x;
				switch (alignment)
				{
					case 1:
						px = x + lineWidth - TextRenderer.font.stringWidth(lines[linesPerPage * pageIndex + i]);
						break;
					case 3:
						px = x + (lineWidth - TextRenderer.font.stringWidth(lines[linesPerPage * pageIndex + i]) >> 1);
				}
				TextRenderer.drawWavyText(g, lines[linesPerPage * pageIndex + i], px, y + lineSpacing * i, color, outlineColor, waveRange);
			}
	}

	/**
	 * Same as paint(Graphics) but anchored at (tx, ty) instead of the stored x and y.
	 */
	public final void paint(Graphics g, int tx, int ty)
	{
		frameCount++;
		if (lines == null) return;
		g.setFont(font);
		for (int i = 0; i < linesPerPage; i++)
			if (linesPerPage * pageIndex + i < lines.length)
			{
				int px = tx;
				switch (alignment)
				{
					case 1:
						px = tx + lineWidth - TextRenderer.font.stringWidth(lines[linesPerPage * pageIndex + i]);
						break;
					case 3:
						px = tx + (lineWidth - TextRenderer.font.stringWidth(lines[linesPerPage * pageIndex + i]) >> 1);
				}
				TextRenderer.drawWavyText(g, lines[linesPerPage * pageIndex + i], px, ty + lineSpacing * i, color, outlineColor, waveRange);
			}
	}

}
