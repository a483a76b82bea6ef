/**
 * Conjunto fijo de parámetros para ToneParams.
 */
public final class ToneShapeC implements ToneParams {
    private int length = 40;
    private int offset = 0;
    
    private int range = 1;
    private int phase = 0;
    private int width = 1;
    
    private int[] shape = {
        0, 0, 0,
        -2048, 4096, 0,
        0, 512, -512,
        4096, 0, 0,
        2048, 4096, 0,
        0, 511, -512
    };
    
    /**
     * Apart from pitch and the three tables, every field here holds the same values as in
     * ToneShapeB, shape, levels, steps and scales included.
     */
    private int[] pitch = {4};
    
    private int[] levels = {0, 0, 0};
    private int[] steps = {0, -2048, 0};
    private int[] scales = {4915, 4096, 4177};
    
    /**
     * These are ToneShapeB's five stepTable values shifted left by one place, with its first value
     * moved to the end; gainTable and curveTable again hold fifteen entries each.
     */
    private int[] stepTable = {1, 1, 10, 3, 3};
    private int[] gainTable = {616, -948, -1697, -1275, -948, 1476, 277, 1139, 960, -605, 700, -1536, -878, 700, 1141};
    /**
     * Zero everywhere except at indexes 10 and 13, where ToneShapeB's curveTable has its non-zero
     * entries at 1 and 13.
     */
    private int[] curveTable = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -2048, 0, 0, -2048, 0};
    
    @Override
    public int getWidth() { return width; }
    
    @Override
    public int getPhase() { return phase; }
    
    @Override
    public int getOffset() { return offset; }
    
    @Override
    public int getRange() { return range; }
    
    @Override
    public int getLength() { return length; }
    
    @Override
    public int[] getShape() { return shape; }
    
    @Override
    public int[] getPitch() { return pitch; }
    
    @Override
    public int[] getStepTable() { return stepTable; }
    
    @Override
    public int[] getCurveTable() { return curveTable; }
    
    @Override
    public int[] getGainTable() { return gainTable; }
    
    @Override
    public int[] getSteps() { return steps; }
    
    @Override
    public int[] getScales() { return scales; }
    
    @Override
    public int[] getLevels() { return levels; }
    
    /**
     * After this every array getter returns null, though the int fields keep their values, so a
     * caller must not read the arrays once release has run.
     */
    @Override
    public void release() {
        shape = null;
        pitch = null;
        levels = null;
        steps = null;
        scales = null;
        stepTable = null;
        gainTable = null;
        curveTable = null;
    }
}
