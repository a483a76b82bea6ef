/*
 * A text box that reveals its text a few characters per draw, wrapped to the box width at spaces
 * and at '\n', and that scrolls by whole lines. The text is either given or taken from Texts by
 * textId; reset starts it over.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ProgressBar {
	private final static int CHARS_PER_DRAW = 3;

	public int textId;
	/**
	 * The textId whose text was last taken from Texts; while textId equals it, reset keeps the text.
	 */
	private int takenId;
	private final int x;
	private final int width;
	private int y;
	private int height;
	private String text;
	private String[] lines;
	private int length;
	private int shown;
	private int top;

	public ProgressBar(int x, int y, int width, int height, String text) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.text = text;
		textId = takenId = -1;
		reset();
	}

	public ProgressBar(int x, int y, int width, int height, int textId) {
		this(x, y, width, height, Texts.get(textId));
		this.textId = takenId = textId;
	}

	/**
	 * Takes the text of textId if it changed since it was last taken, then shows the text again
	 * from its first character and first line.
	 */
	public final void reset() {
		if (textId != takenId) {
			text = Texts.get(textId);
			takenId = textId;
		}
		wrap();
		shown = 0;
		top = 0;
	}

	/**
	 * Replaces the text; it is shown from the next reset.
	 */
	public final void setText(String text) {
		this.text = text;
		takenId = textId;
	}

	public final boolean isFinished() {
		return shown >= length;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final int getY() {
		return y;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void scrollUp() {
		if (top > 0) {
			top--;
		}
	}

	public final void scrollDown() {
		if (top < lines.length - height / Game.font.getHeight()) {
			top++;
		}
	}

	public final void draw() {
		if (shown < length) {
			shown += CHARS_PER_DRAW;
		}
		Graphics g = Game.graphics;
		g.setFont(Game.font);
		g.setClip(x, y, width, height);
		int left = shown;
		int lineY = y + 1;
		for (int i = 0; i < lines.length && left > 0 && lineY < y + height; i++) {
			String line = lines[i];
			if (i >= top) {
				TextRenderer.drawOutlined(line.substring(0, Math.min(line.length(), left)), x + 1, lineY,
						Graphics.LEFT | Graphics.TOP, 0xFFFFFF);
				lineY += Game.font.getHeight();
			}
			left -= line.length();
		}
		g.setClip(0, 0, Game.width, Game.height);
	}

	/**
	 * Splits the text into lines, breaking at the last space that fits, or inside a word that is
	 * wider than the box by itself.
	 */
	private void wrap() {
		String s = text == null ? "" : text;
		Font font = Game.font;
		int limit = width - 2;
		Vector out = new Vector();
		int start = 0;
		int space = -1;
		for (int i = 0; i <= s.length(); i++) {
			char c = i < s.length() ? s.charAt(i) : '\n';
			if (c == '\n') {
				out.addElement(s.substring(start, i));
				start = i + 1;
				space = -1;
				continue;
			}
			if (c == ' ') {
				space = i;
			}
			while (start < i && font.substringWidth(s, start, i + 1 - start) > limit) {
				if (space > start) {
					out.addElement(s.substring(start, space));
					start = space + 1;
				} else {
					out.addElement(s.substring(start, i));
					start = i;
				}
				space = -1;
			}
		}
		lines = new String[out.size()];
		out.copyInto(lines);
		length = 0;
		for (int i = 0; i < lines.length; i++) {
			length += lines[i].length();
		}
	}
}
