/*
 * Writes a decision graph as an OPML outline. export builds a DOM with head and body elements and
 * starts one outline at each entity that has no incoming links, or no outgoing links when
 * exporting backwards. appendOutline then recurses along links in that direction, nesting each
 * vertex it reaches under the one it came from. Options read at construction choose the direction,
 * Unicode symbols, and whether each outline's text carries an equation. The serialized XML is
 * written as UTF-8 to the stream the provider opens.
 */
package unnamed;

import com.lorrerel.MathUtils;
import com.lorrerel.OutputStreamProvider;
import com.lorrerel.TextUtil;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Vertex;
import com.lannetia.app.FLDocument;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.LinkedList;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OpmlExporter
    implements Exporter
{
    private DecisionGraph graph;
    private Document xmlDocument;
    private boolean forward;
    private boolean unicode;
    private boolean includeEquation;
    private String timesSymbol;
    private String ellipsis;

    public OpmlExporter()
    {
    }

    public static ValueReader constantMapping(Object value)
    {
        return new ConstantValueMapping(value);
    }

    public OpmlExporter(FLDocument doc, Options options)
    {
        graph = doc.getGraph();
        // Each option value is cast to Boolean and unboxed, so every key must be present with a
        // Boolean value or construction fails.
        forward = ((Boolean) options.get("OPMLExportForward")).booleanValue();
        unicode = ((Boolean) options.get("OPMLExportUnicode")).booleanValue();
        includeEquation = ((Boolean) options.get("OPMLExportIncludeEquation")).booleanValue();
        timesSymbol = (unicode ? "\u00D7" : "x");
        ellipsis = (unicode ? "\u2026" : "...");
    }

    public void export(OutputStreamProvider osb)
        throws IOException, ParserConfigurationException
    {
        xmlDocument = XmlUtils.createDocument("opml");
        Element root = xmlDocument.getDocumentElement();
        XmlUtils.setAttribute(root, "version", "1.0");
        Element head = XmlUtils.createElement(xmlDocument, "head");
        root.appendChild(head);
        Element body = XmlUtils.createElement(xmlDocument, "body");
        root.appendChild(body);
        // each entity without links in the export direction starts a top-level outline
        for (Vertex vertex : (LinkedList<Vertex>) graph.listVertices())
        {
            if (graph.isEntity(vertex))
            {
                int degree;
                if (forward)
                    degree = graph.inDegree(vertex, true);
                else
                    degree = graph.outDegree(vertex, true);
                if (degree == 0)
                    appendOutline(vertex, null, body, forward);
            }
        }
        String xml = XmlUtils.serializeDocument(xmlDocument);
        OutputStreamWriter oswriter = null;
        // The writer is closed in finally so the stream is released even if writing throws;
        // closing an OutputStreamWriter also closes the stream it wraps.
        try
        {
            oswriter = new OutputStreamWriter(osb.openOutputStream(), "UTF-8");
            oswriter.write(xml);
            oswriter.flush();
        }
        finally
        {
            if (oswriter != null)
                oswriter.close();
        }
    }

    private void appendOutline(Vertex vertex, Edge2 edge, Element parent, boolean followForward)
    {
        Element outline = XmlUtils.createElement(xmlDocument, "outline");
        parent.appendChild(outline);
        VertexOperator operator = (VertexOperator) graph.getForwardOperator(vertex);
        String operatorText = unicode ? operator.getAbbreviation() : operator.getSymbol();
        String title = null;
        // An entity is titled with its class name, a colon and its title; a junctor takes the
        // operator text as its title only when no equation is added, because the equation would
        // show the operator anyway; any other vertex has no title.
        if (graph.isEntity(vertex))
            title = graph.getEntityClass(vertex).getName() + ": " + graph.getTitle(vertex);
        else
        if (graph.isJunctor(vertex) && !includeEquation)
            title = operatorText;
        String equation = null;
        if (includeEquation)
        {
            String weightText = null;
            Double weight;
            // A weight is shown only for a vertex reached through a link whose weight is set and
            // not approximately 1, so top-level outlines and links of weight 1 add no factor.
            if (edge != null && (weight = graph.getWeight(edge)) != null && !MathUtils.approxEqual(weight.doubleValue(), 1.0D))
                weightText = operator.formatValue(weight);
            int inputs;
            String valueText;
            boolean hasInputs = (inputs = graph.inDegree(vertex, true)) > 0;
            boolean multipleInputs;
            // With two or more inputs the operator is written as applied to an ellipsis, as in
            // op(…); an entity with at most one input shows no operator, and other vertices keep
            // the bare operator text.
            if (multipleInputs = inputs > 1)
                operatorText = String.format("%s(%s)", new Object[] {
                    operatorText, ellipsis
                });
            else
            if (graph.isEntity(vertex))
                operatorText = null;
            valueText = operator.formatValue(graph.getConfidence(vertex));
            String equalsSign = null;
            // The equals sign is set only when the vertex has inputs and its confidence formats to
            // a value.
            if (valueText != null && hasInputs)
                equalsSign = "=";
            equation = TextUtil.join(" ", false, operatorText, equalsSign, valueText);
            // An empty equation is left unwrapped, so no empty parentheses appear.
            if (equation.length() > 0)
                equation = String.format("(%s)", new Object[] {
                    equation
                });
            // For weight text w the result reads (w × (equation)), or (w x (equation)) without
            // Unicode.
            if (weightText != null)
                equation = String.format("(%s %s %s)", new Object[] {
                    weightText, timesSymbol, equation
                });
        }
        XmlUtils.setAttribute(outline, "text", TextUtil.join(" ", false, title, equation));
        String note = graph.resolveNote(vertex, false);
        if (note != null)
            XmlUtils.setAttribute(outline, "_note", note);
        Iterable iterable;
        if (followForward)
            iterable = graph.outEdges(vertex);
        else
            iterable = graph.inEdges(vertex);
        for (Edge2 childEdge : (Iterable<Edge2>) iterable)
        {
            // Skipping back edges keeps the recursion from looping around cycles; there is no
            // visited set, so a vertex reached along several paths is written once under each of
            // them.
            if (graph.isBackEdge(childEdge))
                continue;
            Vertex child;
            if (followForward)
                child = graph.targetOf(childEdge);
            else
                child = graph.sourceOf(childEdge);
            appendOutline(child, childEdge, outline, followForward);
        }
    }

}
