/**
 * A stage made of a fixed mix of waves; the theme's level set picks the mix.
 */
public abstract class LevelSet implements Stage {
	private ToneParams[] waves;

	protected LevelSet(ToneParams[] waves) {
		this.waves = waves;
	}

	public final ToneParams[] getWaves() {
		return waves;
	}

	public final void release() {
		for (int i = 0; i < waves.length; i++) {
			waves[i].release();
		}
		waves = null;
	}
}
