/*
 * Stand-in for the phone's 3D renderer: hands out a new model or texture for an id.
 */
public final class Resources {
	public static final MeshModel load(int id) {
		return new MeshModel(id);
	}

	public static final Monitor loadTexture(int id) {
		return new Monitor(id);
	}
}
