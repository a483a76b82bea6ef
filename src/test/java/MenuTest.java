/*
 * Drives the game's menus and text boxes through the emulator with key codes, then reads back what
 * a frame draws to check the cursor, the labels and which screen comes next. The drawn helper
 * swaps Game.graphics for a recording stub, runs a draw routine, and turns the strings of the last
 * run into a "|"-separated line, with the cursor entry in brackets. The tests share static game
 * state, so each one sets the current level or shows a screen before it presses keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
	/**
	 * Menu text as screen() renders it: entries in order, the cursor entry in brackets, each
	 * followed by "|"; soft-key labels come after the entries.
	 */
	private final static String MAIN = "[Start mission]|Random level|Options|Help|About|Exit|";
	private final static String QUIT = "Quit the game?|[Yes]|No|";

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
	}

	@Test
	public void numberAndArrowKeysMoveTheMainMenuCursor() {
		Emulator.show(Game.screens[1]);
		// The digit keys use their character codes (54 is '6', 50 is '2'); the nine presses must
		// leave the cursor one entry below where showing the menu puts it.
		keys(54, 56, -4, -2, 54, 50, 52, -3, -1);
		assertTrue(screen().startsWith("Start mission|[Random level]|"));
	}

	@Test
	public void fiveFireAndLeftSoftKeyStartTheMissionOfTheCurrentLevel() {
		// 53 is the '5' key, -5 fire and -6 the left soft key; each pass resets the level and menu
		// so every key is tested from the first entry.
		for (int key : new int[] {53, -5, -6}) {
			Game.currentLevel = 2;
			Emulator.show(Game.screens[1]);
			keys(key);
			Game.navigator.frame();
			assertSame(Game.screens[3], Game.navigator.current);
			assertEquals(2, Game.currentLevel);
		}
	}

	@Test
	public void randomLevelEntryStartsALevelFrom8ThatTheMenuDropsAgain() {
		Game.currentLevel = 20;
		Emulator.show(Game.screens[1]);
		// Showing the main menu resets the current level, so the 20 set above does not survive.
		assertEquals(0, Game.currentLevel);
		// With this seed the first nextInt(32767) is 0, the lowest pick.
		MainMenu.getRandom((MainMenu) Game.screens[1]).setSeed(28491);
		keys(-2, 53);
		Game.navigator.frame();
		assertSame(Game.screens[2], Game.navigator.current);
		assertEquals(8, Game.currentLevel);
	}

	@Test
	public void optionsFlipMusicAndVibrationAndBackReturnsToTheMainMenu() {
		Emulator.show(Game.screens[1]);
		Game.musicOn = Game.vibrateOn = true;
		if (!Game.music.isPlaying()) {
			Game.music.play();
		}
		// Two downs from "Start mission" reach Options, which 53 opens.
		keys(-2, -2, 53);
		assertEquals("[Music: on]|Vibration: on|Select|Back|", screen());
		keys(53);
		// Toggling music off must also stop playback, which is why the test starts it first.
		assertFalse(Game.musicOn || Game.music.isPlaying());
		keys(-5);
		assertTrue(Game.musicOn && Game.music.isPlaying());
		keys(-2, -6);
		assertFalse(Game.vibrateOn);
		assertEquals("Music: on|[Vibration: off]|Select|Back|", screen());
		keys(-7);
		assertEquals(MAIN + "Select|", screen());
	}

	@Test
	public void aboutShowsText8AndTheSuiteVersionUntilBack() {
		Emulator.show(Game.screens[1]);
		keys(-1, -1, 53);
		// The page joins text 8's lines with spaces, then adds the version and the Back label;
		// replacing '|' makes the rendered line comparable.
		assertEquals(Texts.get(8).replace('\n', ' ') + " v.1.0.0 Back ", screen().replace('|', ' '));
		keys(-7);
		assertTrue(screen().startsWith(MAIN));
	}

	@Test
	public void helpSubmenuOpensTwoTextPagesThatGoBackToIt() {
		String submenu = "[Controls]|Power-ups|Select|Back|";
		Emulator.show(Game.screens[1]);
		keys(-2, -2, -2, 53);
		assertEquals(submenu, screen());
		// On a text page -2 and -1 must not leave the page; they cancel out and text 10 is still
		// shown.
		keys(53, -2, -1);
		assertEquals(Texts.get(10).replace('\n', ' ') + " Back ", screen().replace('|', ' '));
		keys(-7);
		assertEquals(submenu, screen());
		keys(-2, 53);
		assertEquals(Texts.get(12).replace('\n', ' ') + " Back ", screen().replace('|', ' '));
		keys(-7);
		assertEquals(submenu, screen());
		keys(-7);
		assertTrue(screen().startsWith(MAIN));
	}

	@Test
	public void exitPageSkipsItsTitleAndNoOrBackReturnToTheMainMenu() {
		Emulator.show(Game.screens[1]);
		keys(-1, 53);
		assertEquals(QUIT + "Select|Back|", screen());
		// Two downs from Yes land on Yes again: the wrap goes past No and skips the title line.
		keys(-2, -2);
		assertTrue(screen().startsWith(QUIT));
		keys(-1);
		// Up from Yes wraps to No, again without stopping on the title.
		assertTrue(screen().startsWith("Quit the game?|Yes|[No]|"));
		keys(53);
		assertTrue(screen().startsWith(MAIN));
		keys(-1, 53, -7);
		assertTrue(screen().startsWith(MAIN));
	}

	@Test
	public void rightSoftKeyPausesTheMissionAndThePauseMenuPagesGoBackToPage0() {
		GameStateBase mission = showMission(Game.screens[3]);
		String page0 = "[Main menu]|Options|Retry|Exit|";
		keys(-7);
		// Bit 2 of the mission flags marks it paused; the right soft key sets and clears it.
		assertEquals(2, mission.flags & 2);
		assertTrue(screen().startsWith(page0));
		keys(-7);
		assertEquals(0, mission.flags & 2);
		keys(-7, -2, 53);
		assertTrue(screen().startsWith("[Music: "));
		keys(-7);
		assertTrue(screen().startsWith(page0));
		keys(-1, 53);
		assertTrue(screen().startsWith(QUIT));
		keys(-7);
		assertTrue(screen().startsWith(page0));
		assertEquals(2, mission.flags & 2);
	}

	@Test
	public void retryFromThePauseMenuRestartsTheMissionUnpaused() {
		GameStateBase mission = showMission(Game.screens[3]);
		keys(-7, -2, -2, 53);
		// Retry leads to the same screen that the random-level entry opens, and showing it must
		// leave the mission unpaused.
		Emulator.show(Game.screens[2]);
		assertEquals(0, mission.flags & 2);
	}

	@Test
	public void textBoxRevealsFromTheStartAndTakesATextIdOnlyWhenItChanged() {
		final ProgressBar bar = new ProgressBar(0, 0, 170, 200, "abcdefg");
		Runnable draw = () -> bar.draw();
		// Each draw reveals three more characters, so "abcdefg" needs three draws to finish.
		assertEquals("abc|", drawn(1, draw));
		assertEquals("abcdef|", drawn(1, draw));
		assertFalse(bar.isFinished());
		assertEquals("abcdefg|", drawn(1, draw));
		assertTrue(bar.isFinished());
		bar.reset();
		assertFalse(bar.isFinished());
		assertEquals("abc|", drawn(1, draw));
		bar.textId = 15;
		bar.reset();
		// After textId changed, reset loads that id's text instead of the old one.
		assertEquals("No|", drawn(1, draw));
		bar.textId = 14;
		bar.setText("kept");
		bar.reset();
		// setText after the id change keeps its text through reset; four characters need two
		// draws.
		assertEquals("kept|", drawn(2, draw));
	}

	@Test
	public void textBoxScrollsByLinesWithinItsText() {
		final ProgressBar bar = new ProgressBar(0, 0, 170, 2 * Game.font.getHeight(), "a\nb\nc\nd");
		Runnable draw = () -> bar.draw();
		// The box is two lines high; three draws finish revealing the seven characters.
		assertEquals("a|b|", drawn(3, draw));
		bar.scrollDown();
		assertEquals("b|c|", drawn(1, draw));
		bar.scrollDown();
		bar.scrollDown();
		// Scrolling stops once the last line is at the bottom, so the second down has no effect.
		assertEquals("c|d|", drawn(1, draw));
		bar.scrollUp();
		bar.scrollUp();
		bar.scrollUp();
		bar.scrollDown();
		// Three ups stop at the top line, so the one down lands on "b".
		assertEquals("b|c|", drawn(1, draw));
		bar.reset();
		assertEquals("a|b|", drawn(3, draw));
	}

	private static GameStateBase showMission(GameStateBase screen) {
		Game.currentLevel = 0;
		Emulator.show(screen);
		return screen;
	}

	private static void keys(int... codes) {
		for (int code : codes) {
			Emulator.press(code);
		}
	}

	private static String screen() {
		// Only the 60th update's text is returned, so the reveal and other per-frame changes have
		// run on before it is read.
		return drawn(60, () -> Game.navigator.current.update());
	}

	/**
	 * Runs draw the given number of times with a recording Graphics and returns what the last run
	 * drew; the real Graphics is put back even if a draw throws.
	 */
	private static String drawn(int draws, Runnable draw) {
		final StringBuffer out = new StringBuffer();
		final int[] cursorY = new int[1];
		Graphics real = Game.graphics;
		// The stub ignores shapes; drawImage records a y position and drawString records the text.
		Game.graphics = new Graphics() {
			int color;

			public void setColor(int c) {
				color = c;
			}

			public void setFont(Font f) {
			}

			public void setClip(int x, int y, int w, int h) {
			}

			public void fillRect(int x, int y, int w, int h) {
			}

			public void drawRect(int x, int y, int w, int h) {
			}

			public void drawLine(int x, int y, int x2, int y2) {
			}

			public void drawImage(Image i, int x, int y, int a) {
				cursorY[0] = y;
			}

			public void drawString(String s, int x, int y, int a) {
				// Strings drawn in color 0 are left out of the result.
				if (color != 0) {
					// A string drawn 2 pixels below the last image is taken as the cursor entry
					// and wrapped in brackets.
					out.append(y == cursorY[0] + 2 ? "[" + s + "]" : s).append('|');
				}
			}
		};
		try {
			for (int i = 0; i < draws; i++) {
				// Clearing the buffer on each run keeps only the last frame's text.
				out.setLength(0);
				// Starts each run at -9 so that an image drawn in an earlier run cannot bracket a
				// string.
				cursorY[0] = -9;
				draw.run();
			}
		} finally {
			Game.graphics = real;
		}
		return out.toString();
	}
}
