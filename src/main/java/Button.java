/*
 * A soft key of a menu page: its label on the soft-key bar, at the left or right end, and the
 * action that the back key runs for a right button. The left button only shows a label; the
 * screens route its key to Level.confirm.
 */
import javax.microedition.lcdui.Graphics;

public final class Button {
	final Action action;
	private final boolean left;
	private final int textId;

	public Button(Action action, boolean left, int textId) {
		this.action = action;
		this.left = left;
		this.textId = textId;
	}

	final void draw() {
		int y = Game.height - Game.font.getHeight() - 1;
		if (left) {
			TextRenderer.drawOutlined(Texts.get(textId), 2, y, Graphics.LEFT | Graphics.TOP, 0xFFFFFF);
		} else {
			TextRenderer.drawOutlined(Texts.get(textId), Game.width - 2, y, Graphics.RIGHT | Graphics.TOP, 0xFFFFFF);
		}
	}
}
