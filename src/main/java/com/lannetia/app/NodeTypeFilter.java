package com.lannetia.app;

import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.Vertex;

/**
 * Matches entity vertices whose entity id (type id) is the given number; edges and junctors never match.
 */
final class NodeTypeFilter
    implements GraphFilter
{
    private FLDocument document;
    private int type;

    public NodeTypeFilter(FLDocument flDocument, int typeId)
    {
        document = flDocument;
        type = typeId;
    }

    @Override
    public final boolean matches(GraphElement graphelement)
    {
        if (graphelement instanceof Vertex)
        {
            if (document.graph.isEntity((Vertex)graphelement) && document.graph.getTypeId((Vertex)graphelement) == type)
            {
                return true;
            }
            return false;
        }
        return false;
    }
}
