/*
 * Plays a mission, the results screen, the ending screen and saving through the emulator and
 * checks the scores, medal flags, levels and screens they leave behind. Private fields are read by
 * reflection, and until() steps frames until a text box finishes revealing. The mission and
 * results screens are cached once and reused by every test, so each test sets the level and the
 * flags it needs before showing a screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResultsTest {
	private static GameplayScreen mission;
	private static MissionScreen results;

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
		mission = (GameplayScreen) Game.screens[3];
		results = (MissionScreen) Game.screens[4];
	}

	/**
	 * Reads a private field declared on the owner's own class; inherited fields are not found.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static ProgressBar text(Object screen, String name) throws Exception {
		return (ProgressBar) field(screen, name);
	}

	/**
	 * Steps frames up to 500 times until the condition holds, and fails the test if it still does
	 * not.
	 */
	private static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Emulator.frames(1, 5);
		}
		assertTrue(done.getAsBoolean());
	}

	private static void showMission(int level) throws Exception {
		Game.currentLevel = level;
		Emulator.show(mission);
	}

	private static void showResults(int level, int medals) {
		Game.currentLevel = level;
		results.medalFlags = (short) medals;
		Emulator.show(results);
	}

	/**
	 * Each key press is followed by a frame step, so the screen reacts before the next assertion.
	 */
	private static void press(int key) throws Exception {
		Emulator.press(key);
		Emulator.frames(1, 5);
	}

	@Test
	public void wonMissionRatingStoresScoreMedalsAndLevelThenGoesOn() throws Exception {
		for (int level = 0; level <= 8; level += 8) {
			showMission(level);
			Emulator.frames(2, 5);
			Game.maxLevel = 5;
			// Medal bit 4 is set before the mission so the test can check that new medals are
			// added to old ones rather than replacing them.
			Game.medalFlags[level] = 4;
			GameWorld.getGun().level = 1;
			// Places an enemy 300 units ahead of the ship, relative to the world offset.
			GameWorld.add(new Enemy(Resources.load(1), 1, GameWorld.getShipX() - (int) GameWorld.offsetX, 0,
					GameWorld.getShipZ() - (int) GameWorld.offsetY + 300, 0, 0, 30, 400));
			Game.navigator.keyPressed(53);
			Emulator.frames(1, 10);
			Game.navigator.keyReleased(53);
			// A frame of 2.5 s ends the burst: two shots, two hits, one kill.
			mission.startTime -= 2500;
			mission.setFlags(28, 0);
			GameWorld.getEnemies().clear();
			Emulator.frames(1, 5);
			until(text(mission, "progressBar")::isFinished);
			press(53);
			assertTrue((mission.flags & 128) != 0);
			assertEquals(100, Game.scores[level]);
			// The stored flags keep the old bit 4 and add 0x300, while the results screen gets
			// only the new 0x300.
			assertEquals(0x304, Game.medalFlags[level]);
			assertEquals(0x300, results.medalFlags);
			// A level-0 win leaves the higher maxLevel of 5 alone; a level-8 win raises it to 9.
			assertEquals(level == 8 ? 9 : 5, Game.maxLevel);
			until(text(mission, "progressBar")::isFinished);
			EndingScreen.won = false;
			press(53);
			// Winning level 8 goes to the ending screen with won set instead of to the results
			// screen.
			assertSame(Game.screens[level == 8 ? 8 : 4], Game.navigator.current);
			assertEquals(level == 8, EndingScreen.won);
		}
	}

	@Test
	public void resultsScreenShowsEachEarnedMedalThenStartsTheNextLevel() throws Exception {
		showResults(8, 0);
		// The first press is too early and the results screen stays.
		press(-5);
		assertSame(results, Game.navigator.current);
		Emulator.frames(1, 510);
		press(-5);
		// After level 8 the next level is 0.
		assertEquals(0, Game.currentLevel);
		assertSame(Game.screens[3], Game.navigator.current);
		// A won mission leaves these flags behind.
		mission.setFlags(188, 0);
		showResults(2, 0x124);
		// Medals 0x124 give three medal texts, 53, 57 and 61, one per press; the fourth press
		// starts level 3.
		int[] texts = {53, 57, 61, 0};
		for (int i = 0; i < 4; i++) {
			Emulator.frames(1, 510);
			// The left soft key advances the screen just as fire does.
			press(i == 1 ? -6 : -5);
			assertEquals(texts[i] == 0 ? 3 : 2, Game.currentLevel);
			if (texts[i] != 0) {
				assertEquals(texts[i], text(results, "meter").textId);
			}
		}
		showMission(3);
		Game.navigator.keyPressed(53);
		Emulator.frames(1, 10);
		Game.navigator.keyReleased(53);
		// Firing in the next mission must register shots.
		assertTrue(Game.totalShots > 0);
	}

	private static int entries() throws Exception {
		// Counts the commands on the page menu held by the results screen's level field.
		return ((Menu) field(field(results, "level"), "page")).commands.size();
	}

	@Test
	public void resultsMenuLeadsToMainMenuRetryAndTheQuitPage() throws Exception {
		showResults(2, 0);
		press(-7);
		assertEquals(2, results.flags & 2);
		press(-7);
		assertEquals(0, results.flags & 2);
		press(-7);
		press(-5);
		assertSame(Game.screens[1], Game.navigator.current);
		showResults(2, 0);
		press(-7);
		for (int key : new int[] {-2, -2, -2, -5}) {
			press(key);
		}
		// The quit page has three entries; going back restores the four-entry pause menu.
		assertEquals(3, entries());
		press(-7);
		assertEquals(4, entries());
		press(-2);
		press(-5);
		assertSame(results, Game.navigator.current);
		press(-2);
		press(-5);
		// The last entry picked here retries level 2 through the same screen that random level and
		// retry use.
		assertSame(Game.screens[2], Game.navigator.current);
		assertEquals(2, Game.currentLevel);
	}

	@Test
	public void endingShowsWonOrLostTextAndThenAKeyReturnsToTheMainMenu() throws Exception {
		for (int lost = 0; lost < 2; lost++) {
			EndingScreen.won = lost == 0;
			Emulator.show(Game.screens[8]);
			ProgressBar text = text(Game.screens[8], "text");
			// Text 72 is shown for a won game and 73 for a lost one.
			assertEquals(72 + lost, text.textId);
			press(53);
			// A key press while the text is still revealing does not leave the screen.
			assertSame(Game.screens[8], Game.navigator.current);
			until(text::isFinished);
			press(53);
			assertSame(Game.screens[1], Game.navigator.current);
		}
	}

	@Test
	public void savedProgressIsReadBackAtTheNextStart() throws Exception {
		for (int round = 1; round <= 2; round++) {
			Game.scores[3] = 700 * round;
			Game.medalFlags[3] = (short) (0x111 * round);
			Game.maxLevel = (short) (3 + round);
			Game.saveProgress();
		}
		Game.scores[3] = Game.medalFlags[3] = Game.maxLevel = 0;
		Method read = Game.class.getDeclaredMethod("readProgress");
		read.setAccessible(true);
		read.invoke(null);
		// Only the second save's values come back, so a later save replaces the earlier one.
		assertEquals(1400, Game.scores[3]);
		assertEquals(0x222, Game.medalFlags[3]);
		assertEquals(5, Game.maxLevel);
	}
}
