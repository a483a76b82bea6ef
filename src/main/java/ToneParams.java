/**
 * A wave of a stage: the ground piece a segment is built from and the units it places. The step
 * table holds the kinds of the units (each kind is also the id of its model), the gain table
 * their x, y and z, and the curve table their turns about x, y and z, three values per kind.
 */
public interface ToneParams {
	public int getWidth();

	public int getPhase();

	public int getOffset();

	public int getRange();

	public int getLength();

	public int[] getShape();

	public int[] getPitch();

	public int[] getStepTable();

	public int[] getCurveTable();

	public int[] getGainTable();

	public int[] getSteps();

	public int[] getScales();

	public int[] getLevels();

	public void release();
}
