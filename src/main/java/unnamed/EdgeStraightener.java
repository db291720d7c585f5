/*
 * Turns each chain of kind-1 nodes into the edge points of the route arc named by their NodeState,
 * then deletes every kind-1 node. The walks assume each kind-1 node has an incoming and an
 * outgoing arc.
 */
package unnamed;

final class EdgeStraightener {
    
    public static void straightenEdges(LayoutGraph graph, LayoutContext edgeMapper) {
        NodeIterator nodeIterator = graph.nodeCursor();
        while (nodeIterator.hasNext()) {
            Node2 node = nodeIterator.node();
            NodeState portInfo;
            // Marking the route makes each chain build only once, although every node of the chain
            // is visited.
            if ((portInfo = edgeMapper.contextOf(node)).getKind() == 1 && !graph.isMarked(portInfo.getRoute())) {
                // walk back to the first node of the chain of kind 1
                for (Node2 previous = node.firstInArc().getTail(); edgeMapper.contextOf(previous).getKind() == 1; previous = previous.firstInArc().getTail()) {
                    node = previous;
                }
                graph.mark(portInfo.getRoute());
                Arc algEdge = node.firstInArc();
                EdgeList source = new EdgeList();
                // Each arc adds its absolute source point, its bends, and its target point when
                // that differs from its source point. The loop stops at the arc whose head is not
                // kind 1, and the steps below add that arc the same way.
                for (; edgeMapper.contextOf(algEdge.getHead()).getKind() == 1; algEdge = algEdge.getHead().firstOutArc()) {
                    YPoint edgePoint = graph.getAbsoluteSourcePoint(algEdge);
                    source.add(edgePoint);
                    source.absorb(graph.getEdgePointList(algEdge));
                    YPoint edgePoint2;
                    if (!(edgePoint2 = graph.getAbsoluteTargetPoint(algEdge)).equals(edgePoint)) {
                        source.add(edgePoint2);
                    }
                }
                YPoint edgePoint = graph.getAbsoluteSourcePoint(algEdge);
                source.add(edgePoint);
                source.absorb(graph.getEdgePointList(algEdge));
                YPoint edgePoint2;
                if (!(edgePoint2 = graph.getAbsoluteTargetPoint(algEdge)).equals(edgePoint)) {
                    source.add(edgePoint2);
                }
                graph.setEdgePoints(portInfo.getRoute(), source);
            }
            nodeIterator.advance();
        }
        // Removal waits until every chain is read, because the walks above follow arcs through
        // kind-1 nodes.
        nodeIterator = graph.nodeCursor();
        while (nodeIterator.hasNext()) {
            if (edgeMapper.contextOf(nodeIterator.node()).getKind() == 1) {
                graph.removeNode(nodeIterator.node());
            }
            nodeIterator.advance();
        }
    }
}
