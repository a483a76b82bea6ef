/**
 * A unit of the world: the player's ship state, the units that segments place, the bosses, their
 * missiles and the terrain. getShipX/Y/Z give where its model stands on screen (world position
 * plus GameWorld's offsets); collidesWith takes a world position.
 */
public interface Unit {
	public int getShipX();

	public int getShipY();

	public int getShipZ();

	public void attachTo(SpriteList enemies);

	public MeshModel getBody();

	public void onTick(int delta);

	public void onCollide(int x1, int y1, int z1, int dx1, int dy1, int dz1, HitShape target, long hitTime);

	public boolean canCollide();

	public void setHealth(int health);

	public int getMaxHealth();

	public int getHealth();

	public int getDisplayHealth();

	public MeshModel getModel();

	public PlayerUnit getGun();

	public boolean isDead();

	public int getKind();

	public void reset();

	public void applyHealthChange(int healthDelta);

	public boolean collidesWith(long x, long y, long z);
}
