/*
 * Stand-in for the phone's 3D renderer: hands out a new model or texture for an id.
 */
public final class Resources {
	public final static MeshModel load(int id) {
		return new MeshModel(id);
	}

	public final static Monitor loadTexture(int id) {
		return new Monitor();
	}
}
