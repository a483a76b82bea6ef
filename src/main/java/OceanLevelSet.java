/**
 * The waves that the ocean levels' ground is built from.
 */
public final class OceanLevelSet extends LevelSet {
	public OceanLevelSet() {
		super(new ToneParams[] {new ToneShapeA(), new ToneShapeA(), new ToneShapeB(), new ToneShapeC()});
	}
}
