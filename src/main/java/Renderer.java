/*
 * Stand-in for the phone's 3D renderer: draws the queued models seen from above around the camera
 * node, each as a small square, and a ModelData as one square per point.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Renderer {
	public static int backgroundColor;
	private final static int[] THEME_COLORS = {0xD8C088, 0xD8ECF4, 0x2060A0, 0x483858};
	private Graphics graphics;
	private Model camera;
	private Vector queue = new Vector();

	public final static void init(int theme) {
		backgroundColor = THEME_COLORS[theme & 3];
	}

	/**
	 * The stand-in has no animation to advance and nothing to free.
	 */
	public final static void update(int dt, int t) {
	}

	public final static void release() {
	}

	public final void bind(Graphics g) {
		graphics = g;
	}

	public final void unbind(Graphics g) {
		graphics = null;
	}

	public final void add(Model m) {
		queue.addElement(m);
	}

	public final void apply(Model node) {
		camera = node;
	}

	public final boolean project(ScreenPoint p) {
		p.x = screenX(p.x);
		p.y = screenY(p.z);
		return p.x >= 0 && p.x < Game.width && p.y >= 0 && p.y < Game.height;
	}

	public final void render(long time) {
		for (int i = 0; i < queue.size(); i++) {
			Model m = (Model) queue.elementAt(i);
			if (!m.active) {
				continue;
			}
			if (m instanceof ModelData) {
				ModelData d = (ModelData) m;
				int[] sizes = d.getAlphas();
				for (int j = 0; j < sizes.length; j++) {
					if (sizes[j] <= 0 || (d.colors[j] >>> 24) == 0) {
						continue;
					}
					int side = Math.min(2 + (sizes[j] >> 6), 12);
					graphics.setColor(d.colors[j] & 0xFFFFFF);
					graphics.fillRect(screenX(m.getX() + d.vertices[3 * j]) - side / 2,
							screenY(m.getZ() + d.vertices[3 * j + 2]) - side / 2, side, side);
				}
			} else {
				// Multiplying by an odd constant spreads neighbouring ids over distinct colours.
				graphics.setColor((m.id * 0x9E3779B1 >>> 8 | 0x404040) & 0xFFFFFF);
				graphics.fillRect(screenX(m.getX()) - 4, screenY(m.getZ()) - 4, 8, 8);
			}
		}
		queue.removeAllElements();
	}

	private int screenX(int x) {
		return Game.width / 2 + ((x - camera.getX()) >> 5);
	}

	private int screenY(int z) {
		return Game.height / 2 - ((z - camera.getZ()) >> 5);
	}
}
