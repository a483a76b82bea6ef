/**
 * The ground model under a whole level: an effect that never collides.
 */
public final class Terrain extends Enemy {
	public Terrain(MeshModel model) {
		super(model, 0, 0, 0, 0, 0, 0, 1, 0);
	}
}
