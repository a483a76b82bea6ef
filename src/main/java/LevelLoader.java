/*
 * Loads what a level needs beside its ground. begin puts the bosses' logic back to rest; the next
 * getProgress call loads the model of the level's boss and reports 100, and later calls report 0.
 * A random level, above 8, has no boss. clear drops what was loaded.
 */
public final class LevelLoader {
	public static MeshModel bossModel;
	private static boolean pending;

	public final static void begin(int level) {
		DesertBossLogic.timerRunning = false;
		DesertBossLogic.timeUp = false;
		ArcticBossLogic.active = false;
		OceanBossLogic.active = false;
		pending = level <= 8;
	}

	public final static int getProgress(int level) {
		if (!pending) {
			return 0;
		}
		bossModel = Resources.load(level == 8 ? 7 : 4 + Game.getTheme());
		pending = false;
		return 100;
	}

	public final static void clear() {
		bossModel = null;
	}
}
