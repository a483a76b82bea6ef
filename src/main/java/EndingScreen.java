/*
 * The end of the campaign, shown after the final level: text 72 when it was won, 73 when it was
 * lost. Once the text is shown, any key returns to the main menu.
 */
public final class EndingScreen extends GameStateBase {
	public static boolean won;
	private ProgressBar text;

	public final int loadScreens() {
		text = new ProgressBar(10, 10, Game.width - 20, Game.height - 20, won ? 72 : 73);
		text.reset();
		return 0;
	}

	public final void release() {
		text = null;
	}

	public final void handleKey(int key) {
		if (text.isFinished()) {
			Game.navigator.setCurrent(Game.screens[1]);
		}
	}

	public final void onFlagsChanged(long setFlags, long clearFlags) {
	}

	public final void syncTimer() {
	}

	public final void update() {
		text.draw();
	}

	public final void render() {
		Game.graphics.setColor(0);
		Game.graphics.fillRect(0, 0, Game.width, Game.height);
	}
}
