/*
 * A styled layout node of type 11 that keeps an arc array and two offsets. The second constructor
 * argument becomes xOffset and the first becomes yOffset.
 */
package unnamed;

final class WeightedBendPoint extends StyledLayoutNode
{

    WeightedBendPoint(double yOrNodeHeightOffset, double leftOrBottom, Arc bendPoints[], Span halfBase)
    {
        super((byte)11, null, null, null);
        this.bendPoints = bendPoints;
        xOffset = leftOrBottom;
        yOffset = yOrNodeHeightOffset;
    }
    
    final Arc[] bendPoints;
    final double xOffset;
    final double yOffset;
}
