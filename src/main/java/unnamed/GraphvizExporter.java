package unnamed;

import com.lorrerel.OutputStreamProvider;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lannetia.app.FLDocument;
import com.lannetia.decisiongraph.DecisionGraph;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The <code>GraphvizExporter</code> class converts a Flying Logic decision
 * graph into a graphviz DOT language representation.
 */
public final class GraphvizExporter implements Exporter {

  private final FLDocument document;
  private final DecisionGraph graph;
  private final Orientation layoutDirection;
  private final Pattern labelPattern;
  private StringBuffer output;

  public GraphvizExporter(final FLDocument doc) {
    this.document = doc;
    this.graph = doc.getGraph();
    this.layoutDirection = document.getOrientation();
    // Matches one DOT record-label special character (space, quote, braces, bar, angle brackets)
    // so it can be prefixed with a backslash.
    this.labelPattern = Pattern.compile("([ \"{}|<>])");
  }

  /**
   * Export the graph into a GraphViz DOT language representation.
   */
  @Override
  public final void export(final OutputStreamProvider outputStreamProvider) throws IOException {
    // Built fully in memory first; the output stream is opened only after the whole text exists.
    output = new StringBuffer("graph LanneTia {\n");
    switch (layoutDirection) {
      case LEFT_TO_RIGHT:
        output.append("\trankdir=LR;\n");
        break;

      case RIGHT_TO_LEFT:
        output.append("\trankdir=RL;\n");
        break;

      case BOTTOM_TO_TOP:
        output.append("\trankdir=BT;\n");
        break;

      // Outer-to-inner has no DOT equivalent and uses the same bottom-to-top rank direction.
      case OUTER_TO_INNER:
        output.append("\trankdir=BT;\n");
        break;

      // Top-to-bottom is the DOT default, so no rankdir line is written.
      case TOP_TO_BOTTOM:
        break;
    }

    // Only parentless vertices are visited here; nested ones are written by writeCluster, so each
    // vertex appears once.
    for (final Vertex vertex : graph.vertices()) {
      if (graph.parentOf(vertex) == null) {
        // Top-level groups, entities and junctors; groups write their children themselves.
        if (graph.isGroup(vertex)) {
          writeCluster(vertex, 1);
        } else if (graph.isEntity(vertex)) {
          writeNode(vertex, 1);
        } else if (graph.isJunctor(vertex)) {
          writeSwatchNode(vertex, 1);
        }
      }
    }

    for (final Edge2 edge : graph.edges()) {
      final Vertex source = graph.sourceOf(edge);
      final Vertex target = graph.targetOf(edge);

      // Node names are "eid" plus the vertex id, matching the names used by writeNode,
      // writeSwatchNode and writeCluster.
      output.append("\teid");

      // Back edges are written target-first with dir=back, so the arrow keeps its meaning while
      // DOT ranks them like forward edges.
      if (graph.isBackEdge(edge)) {
        // Backward-flowing connections: always reverse source and target
        output.append(target.getId().getValue());
        output.append(" -- eid");
        output.append(source.getId().getValue());
        output.append(" [dir=back style=bold];\n");
      } else {
        // Forward-flowing connections: maintain source-with-target relationship
        output.append(source.getId().getValue());
        output.append(" -- eid");
        output.append(target.getId().getValue());
        output.append(" [dir=forward];\n");
      }
    }

    output.append("}\n");

    Writer writer = null;

    try {
      writer = new OutputStreamWriter(outputStreamProvider.openOutputStream(), "UTF-8");
      writer.write(output.toString());
      writer.flush();
    } finally {
      if (writer != null) {
        writer.close();
      }
    }
  }

  private void indent(final int indentLevel) {
    for (int i = 0; i < indentLevel; i++) {
      output.append("\t");
    }
  }

  private void writeNode(final Vertex vertex, final int indentLevel) {
    indent(indentLevel);
    output.append("eid");
    output.append(vertex.getId().getValue());
    final String name = escapeLabel(graph.getEntityClass(vertex).getName());
    final String title = escapeLabel(graph.getTitle(vertex));
    output.append(" [label=\"");
    // Horizontal layouts put name and title side by side; braces in vertical layouts stack them.
    // Outer-to-inner gets a bottom-to-top rank direction and stacks them the same way.
    switch (layoutDirection) {
      case LEFT_TO_RIGHT:
      case RIGHT_TO_LEFT:
        output.append(name);
        output.append(" | ");
        output.append(title);
        break;

      case BOTTOM_TO_TOP:
      case OUTER_TO_INNER:
      case TOP_TO_BOTTOM:
        output.append("{ ");
        output.append(name);
        output.append(" | ");
        output.append(title);
        output.append(" }");
        break;
    }
    output.append("\" shape=Mrecord");
    output.append(" style=\"filled\" fillcolor=\"white\"");
    output.append("];\n");
  }

  private void writeSwatchNode(final Vertex vertex, final int indentLevel) {
    // Junctors are drawn as small fixed-size circles labelled with their operator's abbreviation and
    // filled with its colour.
    final ColorRGB color = graph.getForwardOperator(vertex).getColor();
    indent(indentLevel);
    output.append("eid");
    output.append(vertex.getId().getValue());
    output.append(" [label=\"");
    output.append(graph.getForwardOperator(vertex).getAbbreviation());
    output.append("\"");

    output.append(" shape=\"circle\"");
    output.append(" width=\"0.35\" height=\"0.35\" fixedsize=\"true\"");
    output.append(" fontsize=\"9\" style=\"filled\" fillcolor=\"");
    output.append(color.toHexString());
    output.append("\"");
    output.append("];\n");
  }

  /**
   * Writes out a cluster. The written output will use the specified
   * indentation level.
   * 
   * @param vertex
   *          the cluster to write in the dot language
   * @param indentLevel
   *          the indentation level
   */
  private void writeCluster(final Vertex vertex, final int indentLevel) {
    final String title = graph.getTitle(vertex);

    indent(indentLevel);
    output.append("subgraph cluster_eid");
    output.append(vertex.getId().getValue());
    output.append(" {\n");

    int newIndentLevel = indentLevel + 1;

    // Double quotes in the title are escaped so the quoted label stays intact.
    if (title != null && title.length() > 0) {
      indent(newIndentLevel);
      output.append("label=\"");
      output.append(title.replace("\"", "\\\""));
      output.append("\";\n");
    }

    final ColorRGB color = graph.getColor(vertex);

    if (color != null) {
      // Nesting depth sets the lightening factor, with a minimum of 2: depth 2 gives 0.9, depth 3
      // gives 0.81.
      int level = newIndentLevel;
      if (level < 2) {
        level = 2;
      }
      final double lightAmount = Math.pow(0.9, level - 1);
      final ColorRGB groupNodeColor = color.lighten(lightAmount);

      indent(newIndentLevel);
      output.append("style=\"filled\";\n");
      indent(newIndentLevel);
      output.append("color=\"");
      output.append(groupNodeColor.toHexString());
      output.append("\";\n");
    }

    // An exception while walking the children leaves the cluster partly written but still closed
    // below.
    try {
      for (final Vertex childVertex : (Iterable<Vertex>) graph.childVerticesOf(vertex)) {
        if (graph.isGroup(childVertex)) {
          writeCluster(childVertex, newIndentLevel);
        } else if (graph.isEntity(childVertex)) {
          writeNode(childVertex, newIndentLevel);
        } else if (graph.isJunctor(childVertex)) {
          writeSwatchNode(childVertex, newIndentLevel);
        }
      }
    } catch (final Exception e) {
      // Errors while walking the children are ignored.
    }

    // Steps back to the caller's level so the closing brace lines up with the opening "subgraph"
    // line.
    newIndentLevel--;
    indent(newIndentLevel);
    output.append("}\n");
  }

  // Escapes the characters that are special in DOT record labels.
  private String escapeLabel(final String name) {
    // Null and empty names both produce an empty label.
    if (name == null || name.length() == 0) {
      return "";
    }

    final Matcher matcher = labelPattern.matcher(name);
    // The replacement "\\$1" puts a literal backslash before the captured character, so "a|b"
    // becomes "a\|b".
    return matcher.replaceAll("\\\\$1");
  }
}
