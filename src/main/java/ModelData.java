/*
 * Stand-in for the phone's 3D renderer: a model made of points, each with an offset from the
 * model's position (3 vertices per point), a 0xAARRGGBB colour and a size.
 */
public final class ModelData extends Model {
	public int[] vertices;
	public int[] colors;
	private int[] sizes;

	ModelData(int id, int count) {
		super(id);
		vertices = new int[3 * count];
		colors = new int[count];
		sizes = new int[count];
		for (int i = 0; i < count; i++) {
			colors[i] = 0xFFFFFFFF;
		}
	}

	public final int[] getAlphas() {
		return sizes;
	}
}
