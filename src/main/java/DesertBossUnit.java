/**
 * The desert levels' boss, of kind 4. It fights while DesertBossLogic's countdown runs and has
 * not run out.
 */
public final class DesertBossUnit extends Enemy {
	public DesertBossUnit() {
		super(LevelLoader.bossModel, 4, 600);
	}

	public final void onTick(int delta) {
		hover(delta, DesertBossLogic.timerRunning && !DesertBossLogic.timeUp);
	}
}
