/*
 * Stand-in for the phone's 3D renderer: a texture, which holds only its id.
 */
public final class Monitor {
	final int id;

	Monitor(int id) {
		this.id = id;
	}
}
