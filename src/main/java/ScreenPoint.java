/*
 * Stand-in for the phone's 3D renderer: a point given in world coordinates with set, which
 * Renderer.project turns into screen coordinates in x and y.
 */
public final class ScreenPoint {
	public int x;
	public int y;
	public int z;

	public final void set(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
