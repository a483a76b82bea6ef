/*
 * The look of the main menu's pages, which the menu screen draws over its scene with no soft-key
 * bar of its own: a Theme draws that bar and, when made with panel set, a dark panel behind the
 * entries. Pages without a Theme rely on their screen to draw the bar.
 */
import javax.microedition.lcdui.Graphics;

public final class Theme {
	private final boolean panel;

	public Theme(boolean panel) {
		this.panel = panel;
	}

	/**
	 * Draws the soft-key bar, and the panel over the given area of the entries.
	 */
	final void draw(int x, int y, int width, int height) {
		Graphics g = Game.graphics;
		g.setColor(0x333333);
		g.fillRect(0, Game.height - 18, Game.width, 18);
		g.setColor(0x000000);
		g.drawLine(0, Game.height - 18, Game.width, Game.height - 18);
		g.setColor(0x555555);
		g.drawLine(0, Game.height - 17, Game.width, Game.height - 17);
		if (panel) {
			g.setColor(0x202830);
			g.fillRect(x, y, width, height);
			g.setColor(0x8090A0);
			g.drawRect(x, y, width - 1, height - 1);
		}
	}
}
