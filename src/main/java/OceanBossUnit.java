/**
 * The ocean levels' boss, of kind 6. It fights while OceanBossLogic is active.
 */
public final class OceanBossUnit extends Enemy {
	public OceanBossUnit() {
		super(LevelLoader.bossModel, 6, 900);
	}

	public final void onTick(int delta) {
		hover(delta, OceanBossLogic.active);
	}
}
