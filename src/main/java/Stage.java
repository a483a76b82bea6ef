/**
 * A stage provides the waves of a level; each wave names the assets to load.
 */
public interface Stage {
	
	/**
	 * getLoadProgress loads each wave's assets, one wave per call.
	 */
	public ToneParams[] getWaves();
	
	public void release();
}
