/*
 * Starts the game once in MicroEmulator without a window, as the MIDlet starts for a player, then
 * stops its frame loop so that each test runs the frames itself.
 */
import org.microemu.app.Headless;

final class Emulator {
	/**
	 * The screen the program showed when it had started.
	 */
	static GameStateBase firstScreen;

	static void start() throws Exception {
		if (Game.midlet == null) {
			Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "src/main/suite/game.jad", "Game"});
			for (int i = 0; i < 200 && !ready(); i++) {
				Thread.sleep(50);
			}
			firstScreen = Game.navigator.current;
			Game.navigator.hideNotify();
			Thread.sleep(200);
		}
	}

	private static boolean ready() {
		return Game.navigator != null && Game.navigator.current == Game.screens[1] && Game.screens[1].startTime != 0;
	}

	/**
	 * Shows the screen as the navigator does, running frames until it is loaded.
	 */
	static void show(GameStateBase screen) {
		screen.startTime = 0;
		Game.navigator.setCurrent(screen);
		Game.navigator.frame();
		while (screen.startTime == 0 || Game.navigator.current != screen) {
			Game.navigator.frame();
		}
	}

	/**
	 * Runs frames about ms milliseconds apart.
	 */
	static void frames(int count, int ms) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			Thread.sleep(ms);
			Game.navigator.frame();
		}
	}

	static void press(int keyCode) {
		Game.navigator.keyPressed(keyCode);
		Game.navigator.keyReleased(keyCode);
	}
}
