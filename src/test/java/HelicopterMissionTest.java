/*
 * Checks mission pieces one at a time in the shared emulator: explosions, the trail, Sweep, ground
 * building, flying, hazards and pick-ups, and losing and retrying. start shows the gameplay screen
 * for a level, place puts a unit of a kind on the ship, and white counts the pure white pixels a
 * drawing leaves on a black image, which is how the tests see whether a trail or text was drawn.
 * Game's static state carries over from test to test, so a test sets the fields it depends on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class HelicopterMissionTest {
	@BeforeClass
	public static void startGame() throws Exception {
		Emulator.start();
	}

	@Test
	public void anExplosionShowsGrowsAndFadesItsParticlesThenEnds() {
		// A new emitter is inactive until reset. After 10 updates of 50 ms some point must have a
		// size above 0, after 26 every alpha must lie strictly between 0 and 255, and after 66 the
		// emitter must have ended.
		ParticleEmitter boom = new ParticleEmitter(16, Resources.loadTexture(2), 128, 96, 48, 128, 80, 4096, 800, 400);
		ModelData points = (ModelData) boom.getModel();
		assertFalse(boom.isActive());
		boom.reset();
		assertTrue(boom.isActive());
		update(boom, 10);
		int grown = 0;
		for (int size : points.getAlphas()) {
			grown = Math.max(grown, size);
		}
		assertTrue(grown > 0);
		update(boom, 16);
		assertTrue(boom.isActive());
		for (int color : points.colors) {
			assertTrue(color >>> 24 > 0 && color >>> 24 < 255);
		}
		update(boom, 40);
		assertFalse(boom.isActive());
		boom.reset();
		assertTrue(boom.isActive());
		// -1 has every ARGB bit set, opaque white, so reset is expected to restore the first
		// colour.
		assertEquals(-1, points.colors[0]);
	}

	@Test
	public void aTrailShowsWhilePointsArriveAndHidesOnceTheyStop() {
		// Draws on a fresh Renderer whose camera is a new model, and the finally puts the game's
		// own renderer back.
		Renderer shared = Game.renderer;
		Game.renderer = new Renderer();
		Game.renderer.apply(Resources.load(0));
		try {
			TrailRenderer trail = new TrailRenderer();
			assertEquals(0, drawn(trail));
			for (int i = 0; i < 20; i++) {
				trail.addPoint(-GameWorld.offsetX, 0, -GameWorld.offsetY);
				assertTrue(drawn(trail) > 0);
			}
			// Each drawn call renders once, so renders counts the renders during which the trail
			// stays visible after the last point; more than 1 and fewer than 15 are expected.
			int renders = 0;
			while (renders < 99 && drawn(trail) > 0) {
				renders++;
			}
			assertTrue(renders > 1 && renders < 15);
			trail.addPoint(-GameWorld.offsetX, 0, -GameWorld.offsetY);
			assertTrue(drawn(trail) > 0);
		} finally {
			Game.renderer = shared;
		}
	}

	@Test
	public void aSweepMovesBetweenItsBoundsAndSettlesOnItsCentre() {
		// The bounds 100 and 200 have centre 150. advance and retreat for 5000 reach a bound,
		// settle for 300 gets only part of the way back, and settle for 5000 arrives.
		Sweep sweep = new Sweep(100, 200);
		sweep.advance(5000);
		assertEquals(200, sweep.value);
		sweep.settle(300);
		assertTrue(sweep.value > 150 && sweep.value < 200);
		sweep.settle(5000);
		assertEquals(150, sweep.value);
		sweep.retreat(5000);
		assertEquals(100, sweep.value);
		sweep.settle(300);
		assertTrue(sweep.value > 100 && sweep.value < 150);
		sweep.settle(5000);
		assertEquals(150, sweep.value);
	}

	@Test
	public void aMissionBuildsTheGroundOfItsThemeFromItsLevelNumber() {
		// levels and themes pair up by index, and level 10 appears twice with a different gun
		// level.
		int[] levels = {10, 2, 4, 7, 8, 14, 10};
		int[] themes = {1, 0, 1, 2, 0, 2, 1};
		for (int i = 0; i < levels.length; i++) {
			Game.gunLevel = (byte) (i % 4);
			start(levels[i]);
			// The expected ground is four chained Segments from a Random seeded with the level
			// number, and ground turns both sides into text to compare them.
			Random random = new Random(levels[i]);
			Stage set = themes[i] == 0 ? new DesertLevelSet() : themes[i] == 1 ? new ArcticLevelSet() : new OceanLevelSet();
			Segment[] expected = {new Segment(random, set, 0), null, null, null};
			for (int j = 1; j < 4; j++) {
				expected[j] = new Segment(random, set, expected[j - 1], j);
			}
			assertEquals(ground(expected), ground(GameWorld.segments));
			assertEquals(themes[i], Game.getTheme());
			if (levels[i] > 8) {
				assertNull(LevelLoader.bossModel);
			} else {
				// Levels above 8 have no boss model; level 8 expects model 7 and the rest 4 plus
				// their theme.
				assertEquals(levels[i] == 8 ? 7 : 4 + themes[i], LevelLoader.bossModel.id);
			}
			assertTrue(GameWorld.shipController.isAlive());
			assertEquals(400, GameWorld.getPlayerShip().getHealth());
			assertEquals(0, GameWorld.getSpawnCount());
			assertEquals(i % 4, GameWorld.getGunLevel());
			assertSame(GameWorld.getEnemies(), GameWorld.getGun().enemies);
		}
	}

	@Test
	public void heldKeysFlyTheHelicopterWithinItsBoundsAndLeaveATrail() throws Exception {
		start(0);
		Emulator.frames(2, 50);
		assertEquals(0, drawn(GameWorld.shipController.trail));
		// Canvas key codes: 52 is KEY_NUM4, 50 is KEY_NUM2 and 56 is KEY_NUM8; -4 and -2 are raw
		// codes. 1600 is Segment's HALF_WIDTH, the limit that advance holds the side position to.
		hold(-4, 45);
		assertEquals(1600, GameWorld.getShipX());
		assertTrue(drawn(GameWorld.shipController.trail) > 0);
		hold(52, 5);
		assertTrue(GameWorld.getShipX() < 1600);
		hold(50, 25);
		assertEquals(2400, ahead());
		hold(-2, 5);
		assertTrue(ahead() < 2400);
		hold(56, 25);
		assertEquals(0, ahead());
	}

	@Test
	public void theHelicopterHoldsItsLineWhileNoKeyIsHeld() throws Exception {
		start(0);
		// With no key held for 25 frames of 50 ms, the side position must stay at 0.
		Emulator.frames(25, 50);
		assertEquals(0, GameWorld.getShipX());
	}

	@Test
	public void theGroundScrollsOnAndTheIntroTextSlidesAwayOnceTheLevelTimeRuns() throws Exception {
		start(1);
		Emulator.frames(2, 50);
		// A plain frame must show white pixels, the colour TextRenderer draws text in; after 20
		// more frames none must remain.
		assertTrue(white(Game.navigator::frame) > 0);
		GameWorld.shipController.speed = 2560;
		Emulator.frames(5, 20);
		GameWorld.shipController.speed = 0;
		assertTrue(GameWorld.getSpawnCount() >= 4);
		for (int i = 0; i < 4; i++) {
			// Segment i's body is expected at z 2560·i, so each of these segments is 2560 long.
			assertEquals(2560 * i, GameWorld.segments[i].body.getZ());
		}
		assertEquals(4, GameWorld.getEnemies().items.length);
		Emulator.frames(20, 50);
		assertEquals(0, white(Game.navigator::frame));
	}

	@Test
	public void hazardsHurtTheShipAndPickUpsHandOnTheirPowerUps() throws Exception {
		Game.gunLevel = 0;
		start(0);
		// Speed 0 keeps the ship still, so the units placed on it stay in contact.
		GameWorld.shipController.speed = 0;
		Emulator.frames(2, 20);
		GameWorld.getEnemies().clear();
		PlayerState ship = (PlayerState) GameWorld.getPlayerShip();
		Enemy tank = place(1, 0, 0);
		Enemy mine = place(3, 0, 0);
		Enemy missile = place(9, 0, 0);
		Emulator.frames(1, 20);
		// The mine and the missile die on contact and health drops by 20 in all, while the tank
		// survives.
		assertEquals(380, ship.getHealth());
		assertEquals(-20, ship.damageTaken);
		assertTrue(mine.isDead() && missile.isDead() && !tank.isDead());
		// take hands over a power-up through a kind-10 unit: 2 then 1 leave the gun at level 2, 5
		// restores 400 health, 6 shields the ship from the next mine, and 7 makes fire key -5 kill
		// a unit 5000 ahead.
		take(2);
		take(1);
		assertEquals(2, GameWorld.getGunLevel());
		take(5);
		assertEquals(400, ship.getHealth());
		take(6);
		place(3, 0, 0);
		Emulator.frames(1, 20);
		assertTrue(ship.shielded);
		assertEquals(400, ship.getHealth());
		Enemy far = place(1, 0, 5000);
		take(7);
		assertFalse(far.isDead());
		Game.navigator.keyPressed(-5);
		Emulator.frames(1, 20);
		Game.navigator.keyReleased(-5);
		assertTrue(far.isDead());
		java.lang.reflect.Field blast = PlayerHelicopter.class.getDeclaredField("blast");
		blast.setAccessible(true);
		assertTrue(((Emitter) blast.get(GameWorld.shipController)).isActive());
	}

	@Test
	public void aLostMissionOffersARetryThatStartsTheLevelAfresh() throws Exception {
		GameplayScreen screen = start(0);
		ParticleEmitter explosion = new ParticleEmitter(1, Resources.loadTexture(2), 128, 96, 48, 128, 80, 1024, 500, 250);
		GameWorld.setExplosion(explosion);
		lose();
		assertEquals(0, GameWorld.getPlayerShip().getHealth());
		assertTrue(GameWorld.isExploding() && explosion.isActive() && !GameWorld.shipController.isAlive());
		assertEquals(64, screen.flags & 64);
		// A press this early must leave flag 2 clear; after 6 more frames the same press sets it.
		Emulator.press(53);
		assertEquals(0, screen.flags & 2);
		Emulator.frames(6, 20);
		Emulator.press(53);
		assertEquals(2, screen.flags & 2);
		Emulator.press(-2);
		// startTime is cleared so that await waits until the screen has loaded again.
		screen.startTime = 0;
		Emulator.press(53);
		await(screen);
		assertEquals(400, GameWorld.getPlayerShip().getHealth());
		assertEquals(0, GameWorld.getSpawnCount());
		assertFalse(GameWorld.isExploding());
		GameWorld.shipController.speed = 2560;
		Emulator.frames(2, 20);
		assertTrue(GameWorld.getSpawnCount() > 0);
	}

	@Test
	public void leavingALostMissionReleasesTheWorldForTheMainMenu() throws Exception {
		start(2);
		lose();
		Emulator.frames(6, 20);
		// Two presses of 53 with no -2 between them lead to the main menu, which is expected to
		// have released the segments, the enemies and the boss model.
		Emulator.press(53);
		Game.screens[1].startTime = 0;
		Emulator.press(53);
		await(Game.screens[1]);
		assertTrue(GameWorld.getEnemies().isEmpty());
		assertNull(GameWorld.segments);
		assertNull(LevelLoader.bossModel);
		// After a loss on level 9, the same presses lead to screens[6] instead.
		start(9);
		lose();
		Emulator.frames(6, 20);
		Emulator.press(53);
		Emulator.frames(1, 20);
		assertSame(Game.screens[6], Game.navigator.current);
	}

	private static GameplayScreen start(int level) {
		Game.currentLevel = level;
		GameplayScreen screen = (GameplayScreen) Game.screens[3];
		Emulator.show(screen);
		return screen;
	}

	private static void await(GameStateBase screen) throws InterruptedException {
		while (Game.navigator.current != screen || screen.startTime == 0) {
			Emulator.frames(1, 5);
		}
	}

	private static void lose() throws InterruptedException {
		// Clearing the enemies first leaves the mine as the only unit that hits the ship with 10
		// health.
		GameWorld.getEnemies().clear();
		GameWorld.getPlayerShip().setHealth(10);
		place(3, 0, 0);
		Emulator.frames(2, 20);
	}

	private static Enemy place(int kind, int powerUp, int ahead) {
		// Subtracting the offsets turns the ship's on-screen position back into the world position
		// Enemy takes; ahead adds distance in z.
		Enemy unit = new Enemy(Resources.load(kind), kind, GameWorld.getShipX() - (int) GameWorld.offsetX, GameWorld.getShipY(),
				GameWorld.getShipZ() - (int) GameWorld.offsetY + ahead, 0, 0, 30, 400);
		unit.powerUp = (byte) powerUp;
		GameWorld.add(unit);
		return unit;
	}

	private static void take(int powerUp) throws InterruptedException {
		place(10, powerUp, 0);
		Emulator.frames(1, 20);
	}

	private static void hold(int key, int frames) throws InterruptedException {
		Game.navigator.keyPressed(key);
		Emulator.frames(frames, 50);
		Game.navigator.keyReleased(key);
	}

	private static int ahead() {
		// How far the ship's z is past the z of its path solver; holding 50 drives it to 2400 and
		// holding 56 back to 0.
		return GameWorld.getShipZ() - GameWorld.shipController.body.pathSolver.z;
	}

	private static void update(ParticleEmitter emitter, int frames) {
		for (int i = 0; i < frames; i++) {
			emitter.update(50);
		}
	}

	private static String ground(Segment[] segments) {
		StringBuilder text = new StringBuilder();
		for (Segment segment : segments) {
			// Each unit gets one tick of zero time before its position is read, the same on both
			// sides of the comparison.
			segment.unit.onTick(0);
			text.append(segment.body.id + " " + segment.unit.getKind() + " " + segment.unit.powerUp + " "
					+ segment.unit.getShipX() + " " + segment.unit.getShipZ() + ";");
		}
		return text.toString();
	}

	private static int drawn(TrailRenderer trail) {
		return white(() -> {
			Game.renderer.bind(Game.graphics);
			trail.render();
			Game.renderer.render(0);
		});
	}

	private static int white(Runnable draw) {
		// Swaps Game.graphics for an off-screen image filled black, and restores it in finally
		// even if the drawing throws; only pixels of exactly 0xFFFFFF are counted.
		Image image = Image.createImage(Game.width, Game.height);
		Graphics shown = Game.graphics;
		Game.graphics = image.getGraphics();
		Game.graphics.setColor(0);
		Game.graphics.fillRect(0, 0, Game.width, Game.height);
		try {
			draw.run();
		} finally {
			Game.graphics = shown;
		}
		int[] pixels = new int[Game.width * Game.height];
		image.getRGB(pixels, 0, Game.width, 0, 0, Game.width, Game.height);
		int white = 0;
		for (int pixel : pixels) {
			white += (pixel & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
		}
		return white;
	}
}
