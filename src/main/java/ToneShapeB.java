/**
 * Conjunto fijo de parámetros para ToneParams.
 */
public final class ToneShapeB implements ToneParams {
    
    private int length = 40;
    private int offset = 0;
    
    /**
     * range and width are both 1 here, where ToneShapeA has 14 for each; nothing in this class
     * changes them.
     */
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
    
    private int[] pitch = {6};
    
    private int[] levels = {0, 0, 0};
    /**
     * Only the middle entry of steps is non-zero, and the three scales differ from one another,
     * unlike the equal scales in ToneShapeA.
     */
    private int[] steps = {0, -2048, 0};
    private int[] scales = {4915, 4096, 4177};
    
    /**
     * stepTable holds five entries, while gainTable and curveTable hold fifteen each, three times
     * its length; curveTable is zero everywhere except at indexes 1 and 13.
     */
    private int[] stepTable = {3, 1, 1, 10, 3};
    private int[] gainTable = {-415, 700, -817, -1284, -948, 1351, 635, -948, 813, -1337, 1139, -1060, 270, 700, -182};
    private int[] curveTable = {0, -2048, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -2048, 0};
    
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
     * Nulling every array field means each array getter returns null after release, while the int
     * getters keep returning their values; a caller must not read the arrays once this has run.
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
