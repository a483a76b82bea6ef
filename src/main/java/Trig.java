/*
 * Stand-in for the phone's 3D renderer: integer trigonometry. An angle of 4096 is a full turn and
 * a result of 4096 means 1.
 */
public final class Trig {
	public final static int sin(int angle) {
		return (int) Math.floor(Math.sin(angle * Math.PI / 2048) * 4096 + 0.5);
	}
}
