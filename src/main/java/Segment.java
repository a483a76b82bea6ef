/*
 * A piece of ground built from one wave of the stage, with the unit that the wave places on it.
 * Segments are chained: each starts where the one before it ends, so the ground runs on in z. The
 * shared Random picks the wave and the pick-up's power-up, so one seed always builds the same
 * ground; the segment's index picks which of the wave's units it places.
 */
import java.util.Random;

public final class Segment {
	private final static int HALF_WIDTH = 1600;

	public Enemy unit;
	public MeshModel body;
	public long offsetX;
	public long offsetY;
	private final int length;

	public Segment(Random random, Stage stage, long index) {
		this(random, stage, 0, 0, index);
	}

	public Segment(Random random, Stage stage, Segment previous, long index) {
		this(random, stage, previous.offsetX, previous.offsetY + previous.length, index);
	}

	private Segment(Random random, Stage stage, long offsetX, long offsetY, long index) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		ToneParams wave = stage.getWaves()[random.nextInt(stage.getWaves().length)];
		length = wave.getLength() << 6;
		body = Resources.load(wave.getPitch()[0]);
		int[] kinds = wave.getStepTable();
		byte powerUp = (byte) (random.nextInt(7) + 1);
		if (kinds == null) {
			// A wave without tables places a unit that never collides and is not shown.
			unit = new Enemy(Resources.load(0), 0, (int) offsetX, 0, (int) offsetY, 0, 0, 1, 0);
			unit.getModel().active = false;
			return;
		}
		int i = (int) (index % kinds.length);
		int[] gains = wave.getGainTable();
		// Kind 1 drives along its turn; the others stand where they are put.
		unit = new Enemy(Resources.load(kinds[i]), kinds[i], (int) offsetX + gains[3 * i], gains[3 * i + 1],
				(int) offsetY + (length >> 1) + gains[3 * i + 2], wave.getCurveTable()[3 * i + 1],
				kinds[i] == 1 ? 400 : 0, 30, 400);
		unit.powerUp = powerUp;
	}

	/**
	 * Puts the solver at the given distance into this segment, over the steered side position held
	 * within the ground's width and at the steered height, and returns what is left of the segment.
	 */
	public final int advance(PathSolver solver, int[] steer, int distance, boolean unused) {
		steer[0] = steer[0] > HALF_WIDTH ? HALF_WIDTH : steer[0] < -HALF_WIDTH ? -HALF_WIDTH : steer[0];
		solver.x = (int) (offsetX + GameWorld.offsetX) + steer[0];
		solver.y = steer[1];
		solver.z = (int) (offsetY + GameWorld.offsetY) + distance;
		return length - distance;
	}

	public final void build() {
		body.setPosition((int) (offsetX + GameWorld.offsetX), 0, (int) (offsetY + GameWorld.offsetY));
	}

	public final void release() {
		body.release();
		unit.getModel().release();
	}

	/**
	 * Shutdown drops a segment the same way a recycle does.
	 */
	public final void dispose() {
		release();
	}
}
