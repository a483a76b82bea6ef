/*
 * The player's helicopter. It flies over the path point that GameWorld's segments put in its
 * body's PathSolver: the side keys bank it through a Sweep, and the bank is the steering that
 * GameWorld takes each frame to move the path point sideways; up and down move it ahead of or back
 * to the path point, within bounds. It leaves a trail while it moves, and its camera node keeps
 * the view ahead of the path point. The ground scrolls by its speed, which slows for the boss and
 * stops once the boss fight starts.
 */
public final class PlayerHelicopter {
	private final static int MAX_AHEAD = 2400;
	private final static int CAMERA_AHEAD = 1600;

	public MeshModel body;
	public TrailRenderer trail;
	public int speed = 64;
	/**
	 * Added to the height the path point keeps; the helicopter holds its height.
	 */
	public int steerAngle;
	private final Model[] parts;
	private final Sweep bank = new Sweep(-800, 800);
	private final ParticleEmitter blast;
	private int ahead;
	private boolean moved;
	private boolean destroyed;

	public PlayerHelicopter(MeshModel heli, Model rotor, Model shadow, Model marker) {
		body = heli;
		parts = new Model[] {heli, rotor, shadow, marker};
		trail = new TrailRenderer();
		blast = new ParticleEmitter(16, Resources.loadTexture(2), 128, 96, 48, 128, 80, 4096, 800, 400);
		// A Sweep starts at its lower bound; the helicopter starts level.
		bank.settle(1024);
	}

	public final void moveLeft(int delta) {
		bank.retreat(delta << 2);
		moved = true;
	}

	public final void moveRight(int delta) {
		bank.advance(delta << 2);
		moved = true;
	}

	public final void moveUp(int delta) {
		ahead = ahead + (delta << 1) > MAX_AHEAD ? MAX_AHEAD : ahead + (delta << 1);
		moved = true;
	}

	public final void moveDown(int delta) {
		ahead = ahead - (delta << 1) < 0 ? 0 : ahead - (delta << 1);
		moved = true;
	}

	public final int getSteerDelta() {
		return bank.value >> 3;
	}

	public final void update(int delta) {
		bank.settle(delta);
		PathSolver path = body.pathSolver;
		if (path != null) {
			body.setPosition(path.x, path.y, path.z + ahead);
			parts[3].setPosition(path.x, 0, path.z + CAMERA_AHEAD);
		}
		if (moved) {
			trail.addPoint(body.getX() - GameWorld.offsetX, body.getY(), body.getZ() - GameWorld.offsetY);
			moved = false;
		}
		if (blast.isActive()) {
			blast.getModel().setPosition(body.getX(), body.getY(), body.getZ());
			blast.update(delta);
			Game.renderer.add(blast.getModel());
		}
	}

	public final Model getPart(int index) {
		return parts[index];
	}

	public final Model getCameraNode() {
		return parts[3];
	}

	public final MeshModel getModel() {
		return body;
	}

	public final boolean isDead() {
		return GameWorld.getPlayerShip().getHealth() <= 0;
	}

	public final boolean isAlive() {
		return !destroyed;
	}

	public final void destroy() {
		destroyed = true;
		body.active = false;
	}

	public final void prepareBoss() {
		speed >>= 1;
	}

	public final void startBoss() {
		speed = 0;
	}

	public final void triggerNuke() {
		blast.reset();
	}
}
