/*
 * Keeps the last 15 sampled positions in a ring buffer and draws them as a fading trail model.
 * addPoint stores one sample. Each render copies the buffer into the model's vertices, bumps the
 * offsets and lays an alpha ramp from the oldest point to the newest. When no sample has arrived
 * since the previous render, the oldest slot is blanked, so the trail shrinks until it hides.
 */
import java.util.Random;

public final class TrailRenderer {
	private long[] trailPoints;
	private int lastWriteIndex;
	private int writeIndex;
	private int[] jitter;
	private Model trailShape;
	private boolean samplePending;
	private boolean visible;
	
    public TrailRenderer() {
    	trailShape = Model.create(128, 47, 0, 95, 47, 200, 15, (byte) 1);
    	trailShape.mode = 1;
    	trailShape.setTexture(Resources.loadTexture(2));
    	writeIndex = 0;
    	jitter = new int[15];
    	Random r = new Random();
    	for (int i = 0; i < jitter.length; i++) {
    		// Jitter values fall in 5..24.
    		jitter[i] = r.nextInt(20) + 5;
    	}
        // Holds 15 points of x, y and z; Short.MAX_VALUE marks an empty slot.
        trailPoints = new long[45];
        for (int i = 0; i < trailPoints.length; i++) {
        	trailPoints[i] = Short.MAX_VALUE;
        }
    	samplePending = true;
    	visible = false;
    }
    
    public final void addPoint(long x, long y, long z) {
    	trailPoints[writeIndex] = x;
    	trailPoints[writeIndex + 1] = y;
    	trailPoints[writeIndex + 2] = z;
    	writeIndex += 3;
    	if (writeIndex >= trailPoints.length) {
    		writeIndex = 0;
    	}
    	visible = true;
    	samplePending = false;
    	lastWriteIndex = writeIndex;
    }
    
    public final void render() {
    	if (!visible) {
    		return;
    	}
    	
    	int[] v = ((ModelData) trailShape).vertices;
    	for (int i = 0; i < v.length; i += 3) {
    		// x and z are shifted by the world offsets so the trail follows GameWorld's moving
    		// origin.
    		v[i] = (int)(trailPoints[i] + GameWorld.offsetX);
    		v[i + 1] = (int)trailPoints[i + 1];
    		v[i + 2] = (int)(trailPoints[i + 2] + GameWorld.offsetY);
    	}
    	int[] offsets = ((ModelData) trailShape).getAlphas();
    	offsets[writeIndex / 3] = 200;
    	for (int i = 0; i < offsets.length; i++) {
    		offsets[i] += jitter[i];
    	}
    	int[] colors = ((ModelData) trailShape).colors;
    	// The write slot holds the oldest point, and alpha rises from there; with 15 colors the
    	// oldest gets 0 and the newest 238.
    	int i = writeIndex / 3;
    	for (int j = 0; j < colors.length; j++) {
    		
    		// calculate alpha
    		colors[i] = (((255 * j) / colors.length) << 24) | 0xFFFFFF;
    		i++;
    		if (i >= colors.length) {
    			i = 0;
    		}
    	}
    	Game.renderer.add(trailShape);
    	
    	if (samplePending) {
        	trailPoints[writeIndex] = Short.MAX_VALUE;
        	trailPoints[writeIndex + 1] = Short.MAX_VALUE;
        	trailPoints[writeIndex + 2] = Short.MAX_VALUE;
        	writeIndex += 3;
        	if (writeIndex >= trailPoints.length) {
        		writeIndex = 0;
        	}
    		// Reaching lastWriteIndex means every slot has been blanked since the last sample.
    		if (writeIndex == lastWriteIndex) {
    			visible = false;
    		}
    	}
    	samplePending = true;
    }
}
