/*
 * Holds shared screen metrics and two text layouts: a plain small system font and a bold small
 * one. width and height start at 240 by 320 and are public so the MIDlet can overwrite them with
 * the real canvas size. Most font accessors hand out the same two objects, so a change to one
 * layout shows in every caller.
 */
package flob.controller;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.BaseScreen;
import unnamed.Dialog;
import unnamed.FontTextLayout;
import unnamed.TextLayout;

/**
 * Screen size, the shared fonts and the drawing helpers that all screens use.
 */
public final class Screen
{
	public static int width = 240;
	public static int height = 320;
	private static final TextLayout plain = new FontTextLayout(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
	private static final TextLayout bold = new FontTextLayout(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), 0xffffff);

	public static Font getFont()
	{
		// The cast holds because plain is always built as a FontTextLayout.
		return ((FontTextLayout) plain).getFont();
	}

	public static TextLayout createTextLayout()
	{
		// Unlike the other accessors, this returns a new layout on each call, so it is not shared
		// with other callers.
		return new FontTextLayout(getFont(), 0);
	}

	public static TextLayout getTextLayout()
	{
		return plain;
	}

	public static TextLayout normalFont()
	{
		return plain;
	}

	public static TextLayout listFont()
	{
		return plain;
	}

	public static TextLayout defaultFont()
	{
		return plain;
	}

	public static TextLayout softKeyFont()
	{
		return bold;
	}

	public static TextLayout highlightFont()
	{
		return bold;
	}

	public static void drawPanel(Graphics g, int x, int y, int w, int h)
	{
		// Panels use 8-pixel corner arcs, the same as drawPanelBorder, so a border drawn over a
		// fill lines up.
		g.fillRoundRect(x, y, w, h, 8, 8);
	}

	public static void drawPanelBorder(Graphics g, int x, int y, int w, int h)
	{
		g.drawRoundRect(x, y, w, h, 8, 8);
	}

	public static Dialog createDialog(String text, BaseScreen owner, String leftLabel, String leftAction, Object[] leftData,
			String rightLabel, String rightAction, Object[] rightData)
	{
		return new Dialog(text, owner, leftLabel, leftAction, leftData, rightLabel, rightAction, rightData);
	}
}
