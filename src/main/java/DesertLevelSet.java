/**
 * The waves that the desert levels' ground is built from.
 */
public final class DesertLevelSet extends LevelSet {
	public DesertLevelSet() {
		super(new ToneParams[] {new ToneShapeA(), new ToneShapeB(), new ToneShapeC()});
	}
}
