/*
 * Stand-in for the phone's 3D renderer: a loaded model, which also serves as a ship's body. Only
 * the path solver is kept.
 */
public final class MeshModel extends Model {
	public PathSolver pathSolver;

	MeshModel(int id) {
		super(id);
	}

	public final void setAnimation(int animation) {
	}

	public final void setLimits(int x, int y, int z) {
	}

	public final void setEnabled(boolean enabled) {
	}

	public final void setPathSolver(PathSolver solver) {
		pathSolver = solver;
	}
}
