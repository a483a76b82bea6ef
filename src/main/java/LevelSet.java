/**
 * A stage made of a fixed mix of waves; the theme's level set picks the mix.
 */
public abstract class LevelSet implements Stage {
	private ToneParams[] waves;

	protected LevelSet(ToneParams[] waves) {
		this.waves = waves;
	}

	@Override
	public final ToneParams[] getWaves() {
		return waves;
	}

	@Override
	public final void release() {
		for (int i = 0; i < waves.length; i++) {
			waves[i].release();
		}
		waves = null;
	}
}
