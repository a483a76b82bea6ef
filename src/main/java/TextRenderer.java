/*
 * Draws text with a dark outline so that it reads over the game scene: the one-line messages of
 * the screens, and the menu and text box lines.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

	/**
	 * Draws one line in the system font given by style, a Font style and size added together. When
	 * centered, x is an offset from the middle of the screen. The graphics is left with Game.font.
	 */
	public final static void draw(String text, boolean centered, int x, int y, byte style) {
		Graphics g = Game.graphics;
		// The low three bits are the Font style (bold, italic, underlined), the rest the size.
		g.setFont(Font.getFont(Font.FACE_SYSTEM, style & 7, style & ~7));
		if (centered) {
			drawOutlined(text, Game.width / 2 + x, y, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
		} else {
			drawOutlined(text, x, y, Graphics.LEFT | Graphics.TOP, 0xFFFFFF);
		}
		g.setFont(Game.font);
	}

	/**
	 * Draws text in the current font: black one pixel to each side, then in color on top.
	 */
	final static void drawOutlined(String text, int x, int y, int anchor, int color) {
		Graphics g = Game.graphics;
		g.setColor(0x000000);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}
}
