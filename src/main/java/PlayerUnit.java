/*
 * The player's gun. Its bullets are the points of one model: fire shoots from a part of the
 * helicopter, as many bullets side by side as the gun's level plus one, at most one volley each
 * interval. A bullet flies ahead at range / lifetime units a millisecond until it hits a unit of the
 * enemy list or has flown its range. The gun counts every bullet in Game.totalShots, its own hits,
 * and each kill in Game.kills by the unit's kind and in Game.comboHits. The emitter it is
 * handed is the world's explosion, shown when the ship blows up.
 */
public final class PlayerUnit {
	public byte level;
	public SpriteList enemies;
	private final ModelData bullets;
	private final Renderer renderer;
	private final int[] x;
	private final int[] y;
	private final int[] z;
	private final int[] flown;
	private final int range;
	private final int lifetime;
	private final int damage;
	private final int interval;
	private int reload;
	private int hits;

	public PlayerUnit(int count, int range, int lifetime, int damage, int interval, Model bullets, Renderer renderer,
			Emitter explosion) {
		this.bullets = (ModelData) bullets;
		this.renderer = renderer;
		this.range = range;
		this.lifetime = lifetime;
		this.damage = damage;
		this.interval = interval;
		x = new int[count];
		y = new int[count];
		z = new int[count];
		flown = new int[count];
		GameWorld.setExplosion(explosion);
	}

	public final void fire(Model part) {
		if (reload > 0) {
			return;
		}
		reload = interval;
		int[] sizes = bullets.getAlphas();
		for (int shot = 0, i = 0; shot <= level && i < sizes.length; i++) {
			if (sizes[i] == 0) {
				x[i] = part.getX() - (int) GameWorld.offsetX + (2 * shot - level) * 150;
				y[i] = part.getY();
				z[i] = part.getZ() - (int) GameWorld.offsetY;
				flown[i] = 0;
				sizes[i] = 100;
				Game.totalShots++;
				shot++;
			}
		}
	}

	public final void update(int delta) {
		reload -= delta;
		int[] sizes = bullets.getAlphas();
		int step = range * delta / lifetime;
		for (int i = 0; i < sizes.length; i++) {
			if (sizes[i] == 0) {
				continue;
			}
			z[i] += step;
			flown[i] += step;
			if (flown[i] > range) {
				sizes[i] = 0;
				continue;
			}
			Unit[] units = enemies.items;
			for (int j = 0; j < units.length; j++) {
				// Pick-ups are taken by flying into them, not by shooting them.
				if (units[j].getKind() != 10 && units[j].collidesWith(x[i], y[i], z[i])) {
					units[j].applyHealthChange(-damage);
					hits++;
					sizes[i] = 0;
					if (units[j].isDead()) {
						Game.kills[units[j].getKind()]++;
						Game.comboHits++;
					}
					break;
				}
			}
		}
	}

	public final void addRenderables() {
		int[] vertices = bullets.vertices;
		for (int i = 0; i < x.length; i++) {
			vertices[3 * i] = x[i] + (int) GameWorld.offsetX;
			vertices[3 * i + 1] = y[i];
			vertices[3 * i + 2] = z[i] + (int) GameWorld.offsetY;
		}
		renderer.add(bullets);
	}

	/**
	 * Hits to shots on the 4096 scale.
	 */
	public final int getAccuracy() {
		return Game.totalShots == 0 ? 0 : (hits << 12) / Game.totalShots;
	}
}
