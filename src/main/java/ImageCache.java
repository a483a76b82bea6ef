/*
 * Holds the images the menus draw: the cursor highlight, a shaded bar one menu line high. load
 * builds it and unload drops it. The screens store each frame's length in frameTime, which paces
 * the pulse of the highlight's border.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageCache {
	public static int frameTime;
	private static Image cursor;
	/**
	 * Milliseconds into the one-second pulse of the cursor border.
	 */
	private static int pulse;

	public final static void load() {
		cursor = buildCursor();
	}

	public final static void unload() {
		cursor = null;
	}

	/**
	 * Draws the highlight centred across the screen with its top at y, and advances the pulse.
	 */
	final static void drawCursor(int y) {
		pulse = (pulse + frameTime) % 1000;
		// Rises from 0 to 255 over the first half second and falls back over the second.
		int glow = (pulse < 500 ? pulse : 1000 - pulse) * 255 / 500;
		Graphics g = Game.graphics;
		int x = (Game.width - cursor.getWidth()) / 2;
		g.drawImage(cursor, x, y, Graphics.LEFT | Graphics.TOP);
		g.setColor(glow << 16 | glow << 8 | 0xFF);
		g.drawRect(x, y, cursor.getWidth() - 1, cursor.getHeight() - 1);
	}

	private static Image buildCursor() {
		int width = Game.width - 24;
		int height = Game.font.getHeight() + 4;
		Image image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		for (int line = 0; line < height; line++) {
			int level = 0xA0 - line * 0x60 / height;
			g.setColor((level >> 2) << 16 | (level >> 1) << 8 | level);
			g.drawLine(0, line, width - 1, line);
		}
		return image;
	}
}
