/*
 * Drives GameplayScreen through whole fights in the emulator that Emulator.start opens, setting
 * Game and GameWorld fields directly and running the frames itself. mission shows the gameplay
 * screen for a level with the gun reset, until runs frames until a condition holds, and
 * targetAhead puts a kind-1 Enemy in line in front of the ship. The tests share one screen and all
 * the static game state, so each of them begins with mission.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

public class FightTest {
	private static GameplayScreen screen;

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
		// The cast fails unless Game.screens[3] is the screen that runs a mission.
		screen = (GameplayScreen) Game.screens[3];
	}

	/**
	 * Two short frames after loading let the level run a little before a test changes it.
	 */
	private static void mission(int level) throws Exception {
		Game.currentLevel = level;
		Game.gunLevel = 0;
		Emulator.show(screen);
		Emulator.frames(2, 5);
	}

	/**
	 * Gives up after 500 frames of about 5 ms, so the final assertTrue fails the test instead of
	 * looping forever.
	 */
	private static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Emulator.frames(1, 5);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * getShipX and getShipZ include GameWorld's offsets while Enemy takes a world position, so the
	 * offsets are taken off; z is how far ahead the target stands. Where Segment passes 400 for a
	 * kind-1 unit, this passes 0.
	 */
	private static Enemy targetAhead(int z) {
		Enemy target = new Enemy(Resources.load(1), 1, GameWorld.getShipX() - (int) GameWorld.offsetX, 0,
				GameWorld.getShipZ() - (int) GameWorld.offsetY + z, 0, 0, 30, 400);
		GameWorld.add(target);
		return target;
	}

	/**
	 * Looks only at the owner's own class, so a field declared in a superclass is not found.
	 */
	private static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Holds the key through exactly one frame.
	 */
	private static void fireOneFrame(int key) throws Exception {
		Game.navigator.keyPressed(key);
		Emulator.frames(1, 10);
		Game.navigator.keyReleased(key);
	}

	@Test
	public void firingSendsLevelPlusOneBulletsThatKillTheUnitAhead() throws Exception {
		mission(0);
		GameWorld.getGun().level = 1;
		Enemy first = targetAhead(300);
		fireOneFrame(-5);
		assertEquals(2, Game.totalShots);
		assertTrue(first.isDead());
		assertEquals(1, Game.kills[1]);
		assertEquals(4096, GameWorld.getGun().getAccuracy());
		Enemy second = targetAhead(3000);
		until(second::isDead);
		assertEquals(2, Game.kills[1]);
		assertTrue(Game.comboHits > 0);
		assertTrue(Game.totalShots > 2);
	}

	@Test
	public void eachThemesBossJoinsSlowsTheShipFightsAndWinsWhenKilled() throws Exception {
		// Levels 0, 3 and 6 expect bosses of kind 4, 5 and 6, and index i also picks which boss
		// logic must be running.
		int[] levels = {0, 3, 6};
		for (int i = 0; i < 3; i++) {
			mission(levels[i]);
			GameWorld.shipController.speed = 2560;
			until(() -> (screen.flags & 4) != 0);
			// SpriteList keeps units in the order they joined, so the boss is the last item once
			// flag 4 is set.
			Unit boss = GameWorld.getEnemies().items[GameWorld.getEnemies().items.length - 1];
			assertEquals(4 + i, boss.getKind());
			until(() -> (screen.flags & 8) != 0);
			assertEquals(1280, GameWorld.shipController.speed);
			assertEquals(37 + levels[i], ((ProgressBar) field(screen, "progressBar")).textId);
			until(() -> (screen.flags & 16) != 0);
			assertEquals(0, GameWorld.shipController.speed);
			assertTrue(new boolean[] {DesertBossLogic.timerRunning, ArcticBossLogic.active, OceanBossLogic.active}[i]);
			// Waits until the last unit to join is of kind 9, the kind the other tests call a
			// missile.
			until(() -> GameWorld.getEnemies().items[GameWorld.getEnemies().items.length - 1].getKind() == 9);
			assertFalse((screen.flags & 32) != 0);
			// Level 3 is set just before the kill because Game.gunLevel is expected to hold it
			// after the win.
			GameWorld.getGun().level = 3;
			boss.applyHealthChange(-1000000);
			Emulator.frames(1, 10);
			assertTrue((screen.flags & 32) != 0);
			assertEquals(47, ((ProgressBar) field(screen, "progressBar")).textId);
			assertTrue(((PlayerState) GameWorld.getPlayerShip()).shielded);
			assertEquals(3, Game.gunLevel);
		}
	}

	@Test
	public void finalLevelCountdownRunningOutLosesTheMissionIntoTheEnding() throws Exception {
		mission(8);
		// Skips the boss's arrival; later 121 s pass in one frame, as the countdown uses the frame time.
		screen.setFlags(12, 0);
		GameWorld.shipController.speed = 2560;
		until(() -> DesertBossLogic.timerRunning);
		assertFalse(DesertBossLogic.timeUp);
		screen.startTime -= 121000;
		Emulator.frames(2, 10);
		assertTrue(DesertBossLogic.timeUp);
		Emulator.frames(1, 10);
		assertTrue((screen.flags & 64) != 0);
		assertEquals(46, ((ProgressBar) field(screen, "progressBar")).textId);
		until(((ProgressBar) field(screen, "progressBar"))::isFinished);
		// won is set first, so the last assertion shows that losing cleared it; 53 is
		// Canvas.KEY_NUM5.
		EndingScreen.won = true;
		Emulator.press(53);
		Emulator.frames(1, 10);
		assertSame(Game.screens[8], Game.navigator.current);
		assertFalse(EndingScreen.won);
	}
}
