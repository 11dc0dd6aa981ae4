package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The signing-in view: the text and a row of dots that light up in turn.
 */
public final class ProgressView {
	private int width;
	private int height;
	private String text;

	public ProgressView(int width, int height, String text) {
		this.width = width;
		this.height = height;
		this.text = text;
	}

	public final void paint(Graphics g) {
		g.setColor(0);
		flob.controller.Screen.normalFont().drawString(g, text, width / 2, height / 2 - 20, Graphics.HCENTER | Graphics.TOP);
		int lit = (int) (System.currentTimeMillis() / 200 % 5);
		for (int i = 0; i < 5; i++) {
			g.setColor(i == lit ? 0xff8000 : 0x4800a5);
			g.fillArc(width / 2 - 40 + i * 16, height / 2 + 4, 10, 10, 0, 360);
		}
	}

	public final void keyReleased(int keyCode) {
	}
}
