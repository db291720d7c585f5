package unnamed;

/**
 * The layers of a layered drawing, in order from the first layer to the last.
 */
public interface LayerList
{
    int layerCount();

    int size();

    ChainRun getLayer(int index);

    ChainRun get(int index);
}
