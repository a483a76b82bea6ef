/*
 * The menu pages of one screen and the cursor on the page shown. Pages are numbered in the order
 * they are added, and the first one added is shown first. The cursor only rests on entries whose
 * action is enabled or missing; on a page with a text box, previous and next scroll the text.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Level {
	private final Vector pages = new Vector();
	private Menu page;
	/**
	 * The entry under the cursor, or -1 when no entry of the page can take it.
	 */
	private int selected;

	public final void add(Menu page) {
		pages.addElement(page);
		if (pages.size() == 1) {
			showPage(0);
		}
	}

	public final void showPage(int index) {
		page = (Menu) pages.elementAt(index);
		selected = -1;
		step(1);
		ProgressBar box = page.commands.textBox();
		if (box != null) {
			box.reset();
		}
	}

	public final void previous() {
		ProgressBar box = page.commands.textBox();
		if (box != null) {
			box.scrollUp();
		} else {
			step(-1);
		}
	}

	public final void next() {
		ProgressBar box = page.commands.textBox();
		if (box != null) {
			box.scrollDown();
		} else {
			step(1);
		}
	}

	public final void confirm() {
		if (selected >= 0) {
			Action action = page.commands.get(selected).action;
			if (action != null && action.isEnabled()) {
				action.run();
			}
		}
	}

	public final void select() {
		if (selected < 0 || !selectable(selected)) {
			step(1);
		}
	}

	public final void back() {
		Button button = page.rightButton;
		if (button != null && button.action != null) {
			button.action.run();
		}
	}

	public final void draw() {
		Graphics g = Game.graphics;
		g.setFont(Game.font);
		int count = page.commands.size();
		int lineHeight = Game.font.getHeight() + 4;
		// The entries are centred in the space above the soft-key bar.
		int top = (Game.height - 18 - count * lineHeight) / 2;
		if (page.theme != null) {
			page.theme.draw(8, top - 4, Game.width - 16, count * lineHeight + 8);
		}
		if (selected >= 0) {
			ImageCache.drawCursor(top + selected * lineHeight);
		}
		for (int i = 0; i < count; i++) {
			TextRenderer.drawOutlined(page.commands.get(i).label(), Game.width / 2, top + i * lineHeight + 2,
					Graphics.HCENTER | Graphics.TOP, selectable(i) ? 0xFFFFFF : 0xFFCC33);
		}
		ProgressBar box = page.commands.textBox();
		if (box != null) {
			box.draw();
		}
		if (page.leftButton != null) {
			page.leftButton.draw();
		}
		if (page.rightButton != null) {
			page.rightButton.draw();
		}
	}

	public final void release() {
		pages.removeAllElements();
		page = null;
	}

	/**
	 * Moves the cursor from the selected entry in direction, wrapping around the page, to the first
	 * entry that can take it. The cursor stays put when there is none.
	 */
	private void step(int direction) {
		int count = page.commands.size();
		int index = selected;
		for (int i = 0; i < count; i++) {
			index = (index + direction + count) % count;
			if (selectable(index)) {
				selected = index;
				return;
			}
		}
	}

	private boolean selectable(int index) {
		Action action = page.commands.get(index).action;
		return action == null || action.isEnabled();
	}
}
