/*
 * Combines static graph helpers with an Exporter that runs a document's XML through an XSLT
 * stylesheet. The helpers work from degrees, counts and arcs: one groups nodes around chains of
 * single-successor nodes, one tests for a tree, and one picks a central node, removing the arcs
 * EdgeRemover collects before its walk and reinserting them afterwards. An instance keeps a
 * stylesheet stream, a document and change flags, and export buffers the document's XML in memory
 * before transforming it.
 */
package unnamed;

import com.lorrerel.OutputStreamProvider;
import com.lorrerel.UncheckedException;
import com.lorrerel.ui.StreamPersistable;
import com.lannetia.app.FLDocument;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XsltExporter implements Exporter
{
    public static TreeList[] splitComponents(Graph graph)
    {
        // Starts at each node's in-degree and drops by one for each chain predecessor consumed in
        // the loop below, so zero means every in-arc was consumed that way.
        int[] dependencies = new int[graph.nodeCount()];
        LinkedNodeList components = new LinkedNodeList();
        TreeList sources = new TreeList();
        for (TreeCursor cursor = graph.nodeCursor(); cursor.hasNext(); cursor.next())
        {
            Node2 node = cursor.tree();
            dependencies[node.index()] = node.inDegree();
            // Seeds the worklist with sources that have exactly one out-arc, the starts of chains.
            if (node.inDegree() == 0 && node.outDegree() == 1)
            {
                sources.add(node);
            }
        }
        while (!sources.isEmpty())
        {
            Node2 node = sources.takeFirst();
            // A head queued below may have no out-arcs, so only nodes with a successor pass the
            // count on.
            if (node.outDegree() > 0)
            {
                // The node at the head of this node's last arc is its successor in the chain.
                Node2 head = node.lastOutEdge().getHead();
                dependencies[head.index()]--;
                // A successor continues the chain only when all its in-arcs are consumed and it
                // has at most one out-arc; for a->b->c where c has two out-arcs, b drops to 0 and
                // is queued, while c drops to 0 but is not.
                if (head.outDegree() <= 1 && dependencies[head.index()] == 0)
                {
                    sources.add(head);
                }
            }
        }
        for (TreeCursor cursor = graph.nodeCursor(); cursor.hasNext(); cursor.next())
        {
            Node2 node = cursor.tree();
            int dependency = dependencies[node.index()];
            // A fully consumed node whose out-degree is not 1 ends its chains, so it anchors a
            // group with everything reachable below it.
            if (dependency == 0 && node.outDegree() != 1 && node.inDegree() > 0)
            {
                TreeList newComponent = new TreeList();
                newComponent.add(node);
                collectSubtree(node, newComponent);
                components.addLast(newComponent);
            }
            else if (dependency > 0 && dependency < node.inDegree())
            {
                TreeList newComponent = new TreeList();
                newComponent.add(node);
                for (TreeCursor cursorT = node.successors(); cursorT.hasNext(); cursorT.next())
                {
                    Node2 childNode = cursorT.tree();
                    if (dependencies[childNode.index()] == 0 && childNode.outDegree() == 1)
                    {
                        newComponent.add(childNode);
                        collectSubtree(childNode, newComponent);
                    }
                }
                components.addLast(newComponent);
            }
        }
        // Groups appear in node-cursor order of their anchor nodes.
        return (TreeList[]) components.toArray(new TreeList[components.size()]);
    }

    public static boolean isTree(Graph graph)
    {
        // An empty graph counts as a tree.
        if (graph.isEmpty())
        {
            return true;
        }
        // A tree on n nodes has exactly n-1 arcs, so any other count is rejected without a
        // traversal.
        if (graph.nodeCount() != graph.arcCount() + 1)
        {
            return false;
        }
        TreeChecker treeChecker = new TreeChecker();
        try
        {
            // TreeChecker signals a violation by throwing, which becomes false here.
            treeChecker.traverse(graph);
        }
        catch (TreeArgumentException e)
        {
            return false;
        }
        return true;
    }

    public static Node2 findCentralNode(Graph graph)
    {
        TreeCursor cursor = graph.nodeCursor();
        Node2 fallBack = null;
        int k = 0;
        // A unique sink is returned at once; failing that, a unique source is tried.
        for (cursor.reset(); cursor.hasNext(); cursor.next())
        {
            if (cursor.tree().outDegree() == 0)
            {
                fallBack = cursor.tree();
                k++;
            }
        }
        if (k == 1)
        {
            return fallBack;
        }
        k = 0;
        for (cursor.reset(); cursor.hasNext(); cursor.next())
        {
            if (cursor.tree().inDegree() == 0)
            {
                fallBack = cursor.tree();
                k++;
            }
        }
        if (k == 1)
        {
            return fallBack;
        }
        ValueAccessor weight;
        weight = GraphTraverser.forIntArray(new int[graph.nodeCount()]);
        Graph g = graph;
        Node2 sourceNode = g.firstNode();
        Node2[] rootHolder = new Node2[1];
        // Passed as the sizes array: computeBestWeight sets each visited entry before any parent
        // reads it, so the -1 fill is overwritten.
        int[] parent = new int[g.nodeCount()];
        Arrays.fill(parent, -1);
        // collectEdges removes the back edges before the recursion so the walk follows a tree and
        // terminates; they are put back afterwards.
        ArcIterable edges = collectEdges(g, sourceNode);
        // Starting from -1 makes the first finished node, whose weight is at least 0, the first
        // candidate; later nodes replace it only with a strictly larger weight.
        computeBestWeight(sourceNode, weight, rootHolder, parent, -1);
        for (ArcCursorSource arcCursor = edges.newCursor(); arcCursor.hasNext(); arcCursor.next())
        {
            g.reinsertArc(arcCursor.getArc());
        }
        return rootHolder[0];
    }

    /**
     * Post-order walk over out-arcs that returns the largest weight seen so far, handing it on to
     * later siblings and recording its node in rootHolder[0].
     */
    private static int computeBestWeight(Node2 node, ValueAccessor weight,
                                         Node2[] rootHolder, int[] sizes,
                                         int bestWeight)
    {
        int size = 0;
        for (Arc arc = node.firstOutArc(); arc != null; arc = arc.getNextTail())
        {
            Node2 child = arc.getHead();
            int childWeight = computeBestWeight(child, weight, rootHolder, sizes, bestWeight);
            if (childWeight > bestWeight)
            {
                bestWeight = childWeight;
            }
            size += sizes[child.index()];
        }
        // size counts descendants, so this counts pairs with one node in the subtree below node
        // and one of the n-1-size nodes outside its subtree; the loop then adds pairs split
        // between two child subtrees. For a centre with three leaves, n=4: 3*(4-1-3)=0 plus three
        // leaf pairs gives 3, while each leaf gets 0.
        int newWeight = size * (node.graph().nodeCount() - 1 - size);
        for (Arc arc = node.firstOutArc(); arc != null; arc = arc.getNextTail())
        {
            for (Arc arc2 = arc.getNextTail(); arc2 != null; arc2 = arc2.getNextTail())
            {
                newWeight += sizes[arc.getHead().index()] * sizes[arc2.getHead().index()];
            }
        }
        weight.setIntValue(node, newWeight);
        // Subtree size including this node, read by the parent's sums.
        sizes[node.index()] = 1 + size;
        if (newWeight > bestWeight)
        {
            rootHolder[0] = node;
            return newWeight;
        }
        return bestWeight;
    }

    public static ArcIterable collectEdges(Graph graph, Node2 node)
    {
        ArcIterable result = new ArcIterable();
        EdgeRemover edgeRemover = new EdgeRemover(result);
        edgeRemover.clearRetain(false);
        edgeRemover.traverseFrom(graph, node);
        // Arcs are removed only after the walk ends, so the traversal runs on the unchanged graph;
        // the returned set lets the caller reinsert them.
        for (ArcCursorSource cursor = result.newCursor(); cursor.hasNext(); cursor.next())
        {
            graph.removeArc(cursor.getArc());
        }
        return result;
    }

    /**
     * Appends every node reachable through successors in depth-first preorder, excluding node
     * itself, which callers add first.
     */
    private static void collectSubtree(Node2 node, TreeList result)
    {
        for (TreeCursor cursor = node.successors(); cursor.hasNext(); cursor.next())
        {
            Node2 child = cursor.tree();
            result.add(child);
            collectSubtree(child, result);
        }
    }

    private FLDocument document;
    private InputStream stylesheet;
    private ChangeFlags flags;

    private XsltExporter()
    {
    }

    public XsltExporter(InputStream stylesheet, FLDocument document, ChangeFlags flags)
    {
        this.stylesheet = stylesheet;
        this.document = document;
        this.flags = flags;
    }

    public void export(OutputStreamProvider out) throws IOException
    {
        // A missing stylesheet is reported before any document state is changed.
        if (stylesheet == null)
            throw new IOException("Invalid XSLT file");

        // The document's XML is buffered in memory so the transformer gets a complete source.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The export settings must be set before getUiElement; every failure below clears them
        // again.
        document.setExtendedXMLExportSettings(flags);
        StreamPersistable persistable = document.getUiElement();
        try
        {
            persistable.writeTo(new BufferedOutputStream(outputStream));
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer(new StreamSource(stylesheet));
            StreamResult streamResult = new StreamResult(out.openOutputStream());
            transformer.transform(new StreamSource(new ByteArrayInputStream(outputStream.toByteArray())), streamResult);
        }
        catch (Exception ex)
        {
            document.clearExtendedXMLExportSettings();
            ex.printStackTrace();
            throw new UncheckedException(ex);
        }
    }
}
