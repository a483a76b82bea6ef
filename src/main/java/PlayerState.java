/**
 * The PlayerState object keeps track of the internal state of the player's ship.
 */
public final class PlayerState implements Unit {
    public static int displayHealth = 0;
    public static int maxHealth = 500;
    
    /**
     * Starts at 0, so applyHealthChange does nothing until setHealth gives a positive value.
     */
    private int health = 0;
    
    public boolean shielded = false;
    public int damageTaken = 0;

    public final void applyHealthChange(int healthDelta) {
    	// Changes are ignored once health is 0 or less, and losses are ignored while shielded.
    	// damageTaken sums only the losses, so it stays 0 or negative. Vibration fires for every
    	// applied change, including gains.
    	if (health <= 0) {
    		return;
    	}
        if ((healthDelta < 0) && shielded) {
            return;
        }
        health += healthDelta;
        if (healthDelta < 0) {
            damageTaken += healthDelta;
        }
        
        if (Game.vibrateOn) {
            Game.display.vibrate(100);
        }
    }
    
	@Override
	public final int getShipX() {
		return GameWorld.getShipX();
	}

	@Override
	public final int getShipY() {
		return GameWorld.getShipY();
	}

	@Override
	public final int getShipZ() {
		return GameWorld.getShipZ();
	}
	
	@Override
	public final void attachTo(SpriteList enemies) {
	}

	@Override
	public final MeshModel getBody() {
	    return null;
	}

    @Override
	public final void onTick(int delta) {
	}

    @Override
    public final void onCollide(int x1, int y1, int z1, int dx1, int dy1, int dz1, HitShape target, long hitTime) {
    }
    
    @Override
    public final boolean canCollide() {
    	return true;
    }
    
	public final boolean collidesWith(long x, long y, long z) {
		if (health <= 0) {
			return false;
		}
		
		// The world offsets are added back before comparing. The hit area is a square with
		// half-width getMaxHealth() around the ship on x and z, and y is ignored. With 500, a dx
		// of 400 and a dz of -600 misses.
		int dx = (int)(x + GameWorld.offsetX - getShipX());
		int dz = (int)(z + GameWorld.offsetY - getShipZ());
		if (dx <= getMaxHealth() && dx >= -getMaxHealth() && 
				dz <= getMaxHealth() && dz >= -getMaxHealth()) {
			return true;
		}
		return false;
	}
    
    @Override
    public final void setHealth(int health) {
    	this.health = health;
    	// displayHealth is shared by every instance and never shows less than 1.
    	displayHealth = health <= 0 ? 1 : health;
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
        return displayHealth;
    }

	@Override
	public final MeshModel getModel() {
		return null;
	}

	@Override
	public final PlayerUnit getGun() {
		return null;
	}

	@Override
	public final boolean isDead() {
		if (health <= 0) {
			return true;
		}
		return false;
	}
	
	public final void resetDamageTaken() {
		this.damageTaken = 0;
	}
	
	@Override
	public final int getKind() {
		return 0;
	}

	@Override
	public final void reset() {
	}
	
	public PlayerState() {
	    shielded = false;
	}
}
