/**
 * The point on the ground that the view follows, in screen coordinates: Segment.advance puts it
 * there, and the ship, whose body is handed the solver, flies over it.
 */
public final class PathSolver {
	public int x;
	public int y;
	public int z;
}
