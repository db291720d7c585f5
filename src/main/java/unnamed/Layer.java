package unnamed;

/**
 * One layer of a layered drawing: its position among the layers and its nodes in order.
 */
public interface Layer
{
    /** The position of this layer, 0 for the first layer. */
    int getIndex();

    /** The nodes of this layer, in their order within the layer. */
    TreeList nodes();
}
