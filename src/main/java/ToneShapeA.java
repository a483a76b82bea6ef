/**
 * Conjunto fijo de parámetros para ToneParams.
 */
public final class ToneShapeA implements ToneParams {
    
    /**
     * length and offset are fixed here, and nothing in this class changes them; release leaves
     * them and the other int fields set, so the int getters still return these values after
     * release.
     */
    private int length = 40;
    private int offset = 0;
    
    private int range = 14;
    private int phase = 0;
    private int width = 14;
    
    /**
     * Eighteen values, written as six rows of three; getShape returns this same array, so a caller
     * that writes into it changes the data every later reader of this instance sees.
     */
    private int[] shape = {
        0, 0, 0,
        -2048, 4096, 0,
        0, 512, -512,
        4096, 0, 0,
        2048, 4096, 0,
        0, 511, -512
    };
    
    private int[] pitch = {2013};
    
    private int[] levels = {0, 0, 0};
    private int[] steps = {0, 0, 0};
    private int[] scales = {4096, 4096, 4096};
    
    /**
     * All three tables start as null and stay so, which means getStepTable, getGainTable and
     * getCurveTable return null for this set, and any caller must allow for that.
     */
    private int[] stepTable = null;
    private int[] gainTable = null;
    private int[] curveTable = null;
    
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
    
    @Override
    public void release() {
        // Liberar referencias para el recolector de basura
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
