/*
 * Stand-in for the phone's 3D renderer: a node with a position, drawn by Renderer as a small
 * square coloured from its id. create gives a ModelData of points instead.
 */
public class Model {
	public int mode;
	public boolean active = true;
	final int id;
	private int x, y, z;

	Model(int id) {
		this.id = id;
	}

	// The texture coordinates a to e are ignored, and every point starts at size 0.
	public final static Model create(int a, int b, int c, int d, int e, int size, int count, byte kind) {
		return new ModelData(kind, count);
	}

	public final void setTexture(Monitor t) {
	}

	public final void setScale(int x, int y, int z) {
	}

	public final void setPosition(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getZ() {
		return z;
	}

	public final void release() {
		active = false;
	}
}
