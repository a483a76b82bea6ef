/*
 * A unit that a segment places from its wave, a boss's missile, and the base of the bosses and the
 * terrain. It keeps its world position and shows its model there, shifted by GameWorld's offsets.
 * It drives along its turn (4096 to a full turn, 0 ahead in z) at its speed in units a second.
 * Kinds 3 and 9 hurt the ship on contact (GameWorld applies that), kind 9 is a missile that leaves
 * the list once spent, kind 10 is a pick-up that hands on its power-up when taken, and a unit of
 * size 0 never collides.
 */
public class Enemy implements Unit {
	public byte powerUp;
	private final MeshModel model;
	private final int kind;
	private final int size;
	private final int speed;
	private final int maxHealth;
	private int health;
	private int x;
	private int y;
	private int z;
	private int turn;
	private int clock;
	private int reload;

	public Enemy(MeshModel model, int kind, int x, int y, int z, int turn, int speed, int health, int size) {
		this.model = model;
		this.kind = kind;
		this.x = x;
		this.y = y;
		this.z = z;
		this.turn = turn;
		this.speed = speed;
		this.health = maxHealth = health;
		this.size = size;
	}

	/**
	 * A boss: it stands still until it fights.
	 */
	protected Enemy(MeshModel model, int kind, int health) {
		this(model, kind, 0, 0, 0, 0, 0, health, 700);
	}

	@Override
	public void onTick(int delta) {
		move(delta);
	}

	private void move(int delta) {
		if (health > 0 && speed != 0) {
			x += (Trig.sin(turn) * speed >> 12) * delta / 1000;
			z += (Trig.sin(turn + 1024) * speed >> 12) * delta / 1000;
		}
		model.setPosition(x + (int) GameWorld.offsetX, y, z + (int) GameWorld.offsetY);
		if (kind == 9 && (health <= 0 || z < GameWorld.getShipZ() - GameWorld.offsetY - 4000)) {
			GameWorld.getEnemies().remove(this);
		}
	}

	/**
	 * A boss keeps ahead of the ship; while it fights it sweeps from side to side and fires a
	 * missile back at the ship every second.
	 */
	protected final void hover(int delta, boolean fighting) {
		z = GameWorld.getShipZ() - (int) GameWorld.offsetY + 3000;
		if (fighting && health > 0) {
			clock += delta;
			x = Trig.sin(clock >> 1) * 1500 >> 12;
			reload -= delta;
			if (reload < 0) {
				reload = 1000;
				GameWorld.add(new Enemy(Resources.load(9), 9, x, y, z, 2048, 3000, 1, 300));
			}
		}
		move(delta);
	}

	@Override
	public final void applyHealthChange(int healthDelta) {
		if (health <= 0) {
			return;
		}
		health += healthDelta;
		if (health <= 0) {
			model.active = false;
			if (kind == 10) {
				take();
			}
		}
	}

	/**
	 * Power-ups 1 to 4 raise the gun's level, 5 mends the ship, 6 shields it, and 7 arms the nuke
	 * that GameplayScreen sets off on the next fire; the HUD then shows its icon.
	 */
	private void take() {
		Unit ship = GameWorld.getPlayerShip();
		if (powerUp <= 4 && GameWorld.getGun().level < powerUp) {
			GameWorld.getGun().level = powerUp;
		} else if (powerUp == 5) {
			ship.applyHealthChange(400 - ship.getHealth());
		} else if (powerUp == 6) {
			((PlayerState) ship).shielded = true;
		}
		((GameplayScreen) Game.screens[3]).setPowerUp(powerUp);
	}

	@Override
	public final boolean collidesWith(long x, long y, long z) {
		return health > 0 && size > 0 && x - this.x <= size && this.x - x <= size && z - this.z <= size
				&& this.z - z <= size;
	}

	@Override
	public final int getShipX() {
		return model.getX();
	}

	@Override
	public final int getShipY() {
		return model.getY();
	}

	@Override
	public final int getShipZ() {
		return model.getZ();
	}

	@Override
	public final void attachTo(SpriteList enemies) {
	}

	@Override
	public final MeshModel getBody() {
		return null;
	}

	@Override
	public final void onCollide(int x1, int y1, int z1, int dx1, int dy1, int dz1, HitShape target, long hitTime) {
	}

	@Override
	public final boolean canCollide() {
		return size > 0;
	}

	@Override
	public final void setHealth(int health) {
		this.health = health;
	}

	@Override
	public final int getMaxHealth() {
		return maxHealth;
	}

	@Override
	public final int getHealth() {
		return health;
	}

	@Override
	public final int getDisplayHealth() {
		return health;
	}

	@Override
	public final MeshModel getModel() {
		return model;
	}

	@Override
	public final PlayerUnit getGun() {
		return null;
	}

	@Override
	public final boolean isDead() {
		return health <= 0;
	}

	@Override
	public final int getKind() {
		return kind;
	}

	@Override
	public final void reset() {
	}
}
