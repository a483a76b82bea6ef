/**
 * The waves that the arctic levels' ground is built from.
 */
public final class ArcticLevelSet extends LevelSet {
	public ArcticLevelSet() {
		super(new ToneParams[] {new ToneShapeA(), new ToneShapeC(), new ToneShapeC(), new ToneShapeB()});
	}
}
