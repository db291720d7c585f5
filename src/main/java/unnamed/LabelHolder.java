/*
 * Layout node state that can take chain segments, a lane, edges and labels.
 */
package unnamed;

interface LabelHolder extends NodeState
{


    public abstract void addSegment(ChainRun chain);


    public abstract void setLane(int i);


    public abstract void addEdge(Node2 node);


    public abstract ListCell addLabel(Arc active);
}
