/**
 * The arctic levels' boss, of kind 5. It fights while ArcticBossLogic is active.
 */
public final class ArcticBossUnit extends Enemy {
	public ArcticBossUnit() {
		super(LevelLoader.bossModel, 5, 800);
	}

	public final void onTick(int delta) {
		hover(delta, ArcticBossLogic.active);
	}
}
