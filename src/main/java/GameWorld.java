/*
 * Runs one level as static state: startLevel seeds a shared Random and builds a chain of four
 * segments. Each update call advances the front segment with the steering pair and a movement
 * budget, and recycles it to the back once the budget runs past it. The same call then updates
 * the guns, the explosion and the enemy list, tests enemies against the ship, and updates the
 * ship controller last. initialize must run before startLevel, and shipController must be assigned
 * before startLevel or update, since both use it.
 */
import java.util.Random;

/**
 * A GameWorld is the environment where the action in the game takes place.
 * The game world encapsulates the state of a game.
 */
public final class GameWorld {
	
	private static int seed;
	private static long spawnCount;
    private static Random random;
    public static Segment[] segments;
    public static PlayerHelicopter shipController;
    private static MeshModel lastBody;
    private static PathSolver pathSolver;
    /**
     * Movement left to spend on segments[0]. advance returns what remains; a result of zero or
     * less means the segment is used up, and its negation carries into the next segment.
     */
    private static int budget;
    /**
     * steer[0] accumulates the controller's steer delta and is nudged back by 10 after each
     * advance. steer[1] accumulates steerAngle and is clamped to 700..768.
     */
    private static int[] steer = new int[2];
    private static PlayerUnit gun;
    private static PlayerUnit secondGun;
    private static PlayerUnit thirdGun;
    private static SpriteList enemies;
    private static SpriteList effects;
    private static Emitter explosion;
    private static boolean exploding;
    private static Stage stage;
    private static int waveIndex;
    public static long offsetX;
    public static long offsetY;
    private static SpriteList pendingSprites;
    private static Unit playerShip;
    private static int contactHealthChange;
    
    private static short steerDirection;
    
    /** 
     * Resets the world state and creates new containers for the enemies,
     * the effects and the player's ship.
     */
    public final static void initialize() {
    	steer[0] = 0;
        steer[1] = 0;
        budget = 0;
        pathSolver = new PathSolver();
        enemies = new SpriteList();
        playerShip = new PlayerState();
        pendingSprites = new SpriteList();
        pendingSprites.add(playerShip);
        effects = new SpriteList();
        exploding = false;
        contactHealthChange = 0;
        steerDirection = 0;
    }
    
    /** 
     * Sets the player's gun and hands it the enemy list.
     * @param gun the PlayerUnit to set 
     */
    public final static void setGun(PlayerUnit gun) { 
        GameWorld.gun = gun;
        if (GameWorld.gun != null) {
        	// The gun gets this list reference, so a later initialize leaves the gun
        	// holding the previous list.
        	GameWorld.gun.enemies = enemies;
        }
    }
    
    public final static PlayerUnit getGun() { 
        return gun;
    }

    /**
     * A unit that can collide joins the enemy list, any other the effects list.
     */
    public final static void add(Unit unit) {
    	if (unit.canCollide()) {
    		enemies.add(unit);
    	} else {
    		effects.add(unit);
    	}
    }
	
	public final static void setSeed(int seed) {
    	GameWorld.seed = seed;
    	// One Random is reused and reseeded, so the same seed reproduces the same segment
    	// sequence.
    	if (random == null) {
    		random = new Random(GameWorld.seed);
    	} else {
    		random.setSeed(GameWorld.seed);
    	}
    }
    
    public final static void startLevel(int seed, Stage stage) {
        // initialize stages
    	waveIndex = 0;
        spawnCount = 0;
        GameWorld.stage = stage;
    	setSeed(seed);
        segments = new Segment[4];
        // Segment 0 starts the chain, and segments 1..3 each derive from their predecessor; only
        // the units of 1..3 join the enemy list here.
        segments[0] = new Segment(random, stage, 0);
        for (int i = 1; i < segments.length; i++) {
        	segments[i] = new Segment(random, stage, segments[i - 1], i);
        	enemies.add(segments[i].unit);
        }
        // The world origin follows segments[0]: the offsets are its position negated, and they are
        // set before any segment is built.
        offsetX = -segments[0].offsetX;
        offsetY = -segments[0].offsetY;
        for (int i = 0; i < segments.length; i++) {
        	segments[i].build();
        }
        exploding = false;
        lastBody = null;
    	steerDirection = 0;
        ((PlayerState)playerShip).shielded = false;
        // A starting budget of 2048 is spent on segments[0] at once, and the remainder is what the
        // first update continues from.
        budget = 2048;
        budget = segments[0].advance(pathSolver, steer, budget, false);
        shipController.body.setLimits(Short.MAX_VALUE, Short.MAX_VALUE, Short.MAX_VALUE);
        shipController.body.setEnabled(false);
        System.gc();
    }

    public final static int getLoadProgress() {
    	// Each call loads the assets of one wave and reports the percentage done. With 4 waves it
    	// returns 25, 50, 75 and 100, then 0 once waveIndex reaches the wave count. It also
    	// returns 0 when there is no stage or no wave array.
    	if (stage == null || stage.getWaves() == null || waveIndex == stage.getWaves().length) {
    		return 0;
    	}

        int e[] = stage.getWaves()[waveIndex].getStepTable();
        for (int i = 0; (e != null) && (i < e.length); i++) {
        	Resources.load(stage.getWaves()[waveIndex].getStepTable()[i]);
        }

        waveIndex++;
        return 100 * waveIndex / stage.getWaves().length;
    }
    
    public final static void setExplosion(Emitter emitter) {
    	explosion = emitter;
    }
    
    public final static void setContactHealthChange(int healthChange) {
    	contactHealthChange = healthChange;
    }
    
    public final static void update(int delta) {
    	// Input is accumulated before advance so that advance sees this frame's values. The clamp
    	// turns, for example, 780 into 768.
    	steer[0] += shipController.getSteerDelta();
    	steer[1] += shipController.steerAngle;
    	steer[1] = steer[1] > 768 ? 768 : 
    			steer[1] < 700 ? 700 : steer[1];
    	
    	steerDirection = 0;
    	// Taken before advance, so the comparison below can tell whether advance moved steer[0].
    	int lastSteer = steer[0];
    	int r = segments[0].advance(pathSolver, steer, budget, false);
        // When the budget passes the end of segments[0], that segment is released and dropped from
        // the enemy list, and the rest shift down one slot. A new segment chained to the last one
        // is appended with index spawnCount + 3. The offsets are then re-based on the new front
        // segment, all four segments are rebuilt, and the carried budget is passed to the new
        // front.
        if (r <= 0) {
        	budget = -r;
        	enemies.remove(segments[0].unit);
        	segments[0].release();
        	segments[0] = null;
        	for (int i = 1; i < segments.length; i++) {
        		segments[i - 1] = segments[i];
        	}
        	segments[segments.length - 1] = new Segment(random, stage,
        			segments[segments.length - 2], spawnCount + segments.length - 1);
        	enemies.add(segments[segments.length - 1].unit);
        	offsetX = -segments[0].offsetX;
        	offsetY = -segments[0].offsetY;
        	for (int i = 0; i < segments.length; i++) {
        		segments[i].build();
        	}
        	segments[0].advance(pathSolver, steer, budget, false);
        	spawnCount++;
        }
        
        // If advance lowered steer[0], direction 1 is reported and 10 is added back; if it raised
        // steer[0], direction 2 is reported and 10 is taken off. For example, lastSteer 50 with 40
        // after advance gives direction 1 and steer[0] of 50.
        if (lastSteer > steer[0]) {
          steerDirection = 1;
          steer[0] += 10;
        } else if (lastSteer < steer[0]) {
          steerDirection = 2;
          steer[0] -= 10;
        }
        
        // The budget grows by the controller's speed every frame and is spent by the next update's
        // advance.
        budget += shipController.speed;
        shipController.body.setPathSolver(pathSolver);
        shipController.body.setEnabled(false);

        // Check exploding
        if (playerShip.getHealth() <= 0 && !exploding && shipController.isDead()) {
        	exploding = true;
            if (explosion != null) {
            	explosion.reset();
            }
        	System.out.println("exploding: " + shipController.getModel());
        	shipController.getModel().setAnimation((byte) 1);
        }

        // update all other objects
        if (gun != null) {
        	gun.update(delta);
        }
        if (secondGun != null) {
        	secondGun.update(delta);
        }
        if (thirdGun != null) {
        	thirdGun.update(delta);
        }
        if (explosion != null && explosion.isActive()) {
        	explosion.getModel().setPosition(shipController.getModel().getX(), shipController.getModel().getY(), shipController.getModel().getZ());
        	explosion.update(delta);
        }
        
        // update bots
        if (!enemies.isEmpty()) {
        	enemies.update(delta);
        	
        	Unit enemy = null;
        	Unit[] units = enemies.items;
        	for (int i = 0; units != null && i < units.length; i++) {
        		enemy = units[i];
        		// Kinds 3 and 9 are destroyed on contact and add contactHealthChange to the player's
        		// health. Kind 10 is only destroyed, and other kinds are not tested.
        		switch (enemy.getKind()) {
        		case 3:
        		case 9:
        			// Each unit is given the ship position minus the world offsets, with offsetY
        			// applied to z.
        			if (enemy.collidesWith(getShipX() - offsetX, getShipY(), getShipZ() - offsetY)) {
        				
        				// collide with enemy
        				enemy.applyHealthChange(-1000000);
        				
        				// collide with player
        				playerShip.applyHealthChange(contactHealthChange);
        			}
        			break;
					
        		case 10:
                    if (enemy.collidesWith(getShipX() - offsetX, getShipY(), getShipZ() - offsetY)) {

                        // remove the unit
                        enemy.applyHealthChange(-1000000);
                    }
        			break;
        		}
        	}
        }
                
        // update player last
        shipController.update(delta);
    }

    public final static void addRenderables() {
    	// Needs the segments filled by startLevel. The ship and segment bodies are queued before
    	// the guns, the enemies with their guns, active explosion and effects.
    	if (lastBody != null) {
    		Game.renderer.add(lastBody);
    	}
    	Game.renderer.add(shipController.body);
    	
    	for (int i = 0; i < segments.length; i++) {
    		Game.renderer.add(segments[i].body);
    	}
    	
    	if (gun != null) {
    		gun.addRenderables();
    	}
    	if (secondGun != null) {
    		secondGun.addRenderables();
    	}
    	if (thirdGun != null) {
    		thirdGun.addRenderables();
    	}
    	if (!enemies.isEmpty()) {
    		Unit[] units = enemies.items;
    		for (int i = 0; i < units.length; i++) {
    			Game.renderer.add(units[i].getModel());
    			if (units[i].getGun() != null) {
        	    	units[i].getGun().addRenderables();
    			}
    		}
    	}
    	
    	if (explosion != null && explosion.isActive()) {
    		Game.renderer.add(explosion.getModel());
    	}
    	
    	if (!effects.isEmpty()) {
    		// Each effect queues its model, and also its body when it has one.
    		Unit[] units = effects.items;
    		for (int i = 0; i < units.length; i++) {
    			Game.renderer.add(units[i].getModel());
    			if (units[i].getBody() != null) {
    				Game.renderer.add(units[i].getBody());
    			}
    		}
    	}
    }

    public final static void fireGun() {
        if (gun != null) {
        	gun.fire(shipController.getPart(0));
        }
    }
    
    public final static void shutdown() {
    	// Segments are disposed and nulled one at a time before the array is dropped. The enemy
    	// and effect lists are emptied but kept, so getEnemies still returns the same list object.
    	if (segments != null) {
    		for (int i = 0; i < segments.length; i++) {
    			if (segments[i] != null) {
            		segments[i].dispose();
            		segments[i] = null;
    			}
        	}
    	}
    	segments = null;
    	steer[0] = 0;
        steer[1] = 0;
        budget = 0;
    	gun = null;
    	secondGun = null;
    	thirdGun = null;
    	enemies.clear();
    	effects.clear();
    	offsetX = 0;
    	offsetY = 0;
    	// After the stage is released and cleared, getLoadProgress returns 0 until a new stage is
    	// set.
    	if (stage != null) {
    		stage.release();
    	}
    	stage = null;
    }
    
    
    /**
     * @return the enemies
     */
    public final static SpriteList getEnemies() {
        return enemies;
    }

    /**
     * Counts segments recycled since startLevel reset the count to 0.
     */
    public final static long getSpawnCount() {
    	return spawnCount;
    }
    
    /**
     * @param stage the stage to set
     */
    public final static void setStage(Stage stage) {
        GameWorld.stage = stage;
    }

    public final static int getShipX() {
    	return shipController.getModel().getX();
    }
    
    public final static int getShipY() {
    	return shipController.getModel().getY();
    }
    
    public final static int getShipZ() {
    	return shipController.getModel().getZ();
    }
    
    public final static boolean isExploding() {
    	return exploding;
    }
    
    public final static Unit getPlayerShip() {
    	return playerShip;
    }
    
    public final static SpriteList getPendingSprites() {
    	return pendingSprites;
    }
    
    public final static SpriteList getEffects() {
    	return effects;
    }
    
    public final static MeshModel getShipBody() {
    	return shipController.getModel();
    }
    
    public final static short getSteerDirection() {
      return steerDirection;
    }

    public final static byte getGunLevel() { 
        // Requires a non-null gun to have been passed to setGun.
        return gun.level;
    }
    
    public final static int getSteerX() {
      return steer[0];
    }
    
    public final static int getSteerY() {
      return steer[1];
    }
}
