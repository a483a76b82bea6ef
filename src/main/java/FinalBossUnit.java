/**
 * The final level's boss, of kind 7. It fights while DesertBossLogic's countdown runs and has
 * not run out.
 */
public final class FinalBossUnit extends Enemy {
	public FinalBossUnit() {
		super(LevelLoader.bossModel, 7, 1200);
	}

	public final void onTick(int delta) {
		hover(delta, DesertBossLogic.timerRunning && !DesertBossLogic.timeUp);
	}
}
