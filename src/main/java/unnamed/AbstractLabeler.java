package unnamed;

/**
 * This is the base class for all labelers of node and edge labels.
 */
public abstract class AbstractLabeler extends YHandlerNode {
  private EdgeScorer weighter = null;
  private boolean labelsReady = false;
  private boolean debugMode = false;
  private boolean cancelled = false;
  private boolean nodeOverlapCheck = true;
  private boolean edgeOverlapCheck = true;
  private Object lock = null;
  private LayerKeys overlapRemover;
  private boolean initialized = false;

  /**
   * Creates a new instance of AbstractLabeler.
   */
  protected AbstractLabeler() {
    super();
    weighter = new EdgeScorer();
  }

  /**
   * Computes the labeling of the given graph.
   *
   * @param graph Layout data structure
   */
  public final void layout(LayoutGraph graph) {
    // Any wrapped handler lays out the graph first, so labels are placed against its final node
    // and edge geometry.
    if (getHandler() != null) {
      getHandler().layout(graph);
    }

    try {
      LayoutLog.log(this, "Start labeling");

      // The grouping helper is built only when the graph carries a model entry; later steps treat
      // a null helper as "no grouping".
      if (graph.lookup(LabelKeys.MODEL) != null) {
        overlapRemover = new LayerKeys(graph);
      }

      Stopwatch current = new Stopwatch();

      // STEP 1: collect all labels and create their candidates
      ValueReader setSelection = null;

      // First pass only counts labels, so the candidate array can be sized exactly before any
      // candidate is built.
      int labelCount = 0;

      for (TreeCursor nodeEnum = graph.nodeCursor();
           nodeEnum.hasCurrent(); nodeEnum.moveNext()) {
        labelCount += graph.getNodePorts(nodeEnum.tree()).length;
      }

      for (ArcCursorSource edgeEnum = graph.arcCursor();
           edgeEnum.hasCurrent(); edgeEnum.moveNext()) {
        labelCount += graph.getEdgeRealizers(edgeEnum.getArc()).length;
      }

      // One running index across node labels and then edge labels; it doubles as the candidate id
      // and its array slot, so the two filling loops must visit labels in the same order as the
      // counting loops.
      int labelIndex = 0;
      LayoutTask[] candidates = new LayoutTask[labelCount];

      for (TreeCursor nodeEnum = graph.nodeCursor();
           nodeEnum.hasCurrent(); nodeEnum.moveNext()) {
        LabelOwner[] labels = graph.getNodePorts(nodeEnum.tree());

        for (int i = 0; i < labels.length; ++i, ++labelIndex) {
          candidates[labelIndex] =
            new LabelTask(labelIndex, labels[i]);

          // setSelection is never assigned here, so this branch does not run as written.
          if (setSelection != null && !setSelection.getBoolean(labels[i])) {
            candidates[labelIndex].markAttached(true);
          }

          // With node overlap checks off, every node label is preselected, which later sorts it
          // first and keeps it out of the independent set choice.
          if (!nodeOverlapCheck) {
            candidates[labelIndex].markAttached(true);
          }

          candidates[labelIndex].layout(graph);
        }
      }

      new LinkedNodeList();

      // enumerate edges
      for (ArcCursorSource edgeEnum = graph.arcCursor();
           edgeEnum.hasCurrent(); edgeEnum.moveNext()) {
        EdgeRealizer[] labels = graph.getEdgeRealizers(edgeEnum.getArc());

        for (int i = 0; i < labels.length; ++i, ++labelIndex) {
          candidates[labelIndex] =
            new EdgeTask(labelIndex, labels[i]);

          if (setSelection != null && !setSelection.getBoolean(labels[i])) {
            candidates[labelIndex].markAttached(true);
          }

          // With edge overlap checks off, edge labels are preselected in the same way as node
          // labels.
          if (!edgeOverlapCheck) {
            candidates[labelIndex].markAttached(true);
          }

          candidates[labelIndex].layout(graph);
        }
      }

      Stopwatch sw = new Stopwatch(); // start the stop watch

      LayoutLog.log(this, "Handle Node Overlaps !");

      // Node bounds and every label position share one sweep list, so a single sweep reports each
      // label-node overlap pair.
      LinkedNodeList overlapCandidates = new LinkedNodeList();

      // remove potential overlaps with nodes
      for (TreeCursor nodeEnum = graph.nodeCursor();
           nodeEnum.hasCurrent(); nodeEnum.moveNext()) {
        overlapCandidates.add(new LabelNode(graph.getBounds(
              nodeEnum.tree()), nodeEnum.tree()));
      }

      for (int i = 0; i < candidates.length; ++i) {
        LinkedNodeList labels = candidates[i].getItems();

        for (Cursor2 labelEnum = labels.cursor();
             labelEnum.hasCurrent(); labelEnum.moveNext()) {
          overlapCandidates.add(labelEnum.current());
        }
      }

      DocumentExporter.sweep(overlapCandidates,
        new EdgeNodeOverlapFilter(graph, overlapRemover));

      LayoutLog.log(this, "Time: " + sw);

      // Edge overlaps are marked only after node overlaps, and both run before applyLabels so the
      // weights see every mark.
      handleEdgeOverlaps(graph, candidates);

      LayoutLog.log(this, "Label Number: " + candidates.length);
      applyLabels(candidates); // apply the solution

      LayoutLog.log(this, "Time: " + current);
    } finally {
      // The grouping helper is disposed even when labeling throws, and cleared so a later run
      // starts without it.
      if (overlapRemover != null) {
        overlapRemover.dispose();
        overlapRemover = null;
      }
    }
  }

  /**
   * Marks label candidates that are crossed by edge segments.
   *
   * @param graph the graph whose edges are checked
   * @param candidates all label candidates
   */
  private void handleEdgeOverlaps(LayoutGraph graph,
    LayoutTask[] candidates) {
    Stopwatch sw = new Stopwatch(); // start the stop watch
    LayoutLog.log(this, "Handle Edge Overlaps !");

    // Label positions and edge segments go into one sweep, so each crossing pair is reported to
    // the filter.
    LinkedNodeList edgeIntervals = new LinkedNodeList();

    for (int i = 0; i < candidates.length; ++i) {
      LinkedNodeList labels = candidates[i].getItems();

      for (Cursor2 labelEnum = labels.cursor();
           labelEnum.hasCurrent(); labelEnum.moveNext()) {
        edgeIntervals.add(labelEnum.current());
      }
    }

    YPointPath path;
    CrossingCursor segments;
    PathCrossing crossingPoint;

    for (ArcCursorSource ece = graph.arcCursor(); ece.hasCurrent(); ece.moveNext()) {
      // compute the path of the edge
      path = LayoutUtils.computeEdgePath(graph, ece.getArc());

      // add each segment to the list
      for (segments = path.segments(); segments.hasCurrent();
           segments.moveNext()) {
        crossingPoint = segments.current();
        edgeIntervals.add(new NodeEdge(crossingPoint, ece.getArc()));
      }
    }

    // Passing false means labels on edges that share a port with the crossing edge are not
    // skipped.
    DocumentExporter.sweep(edgeIntervals,
      new EdgeVisibilityFilter(graph, false));

    LayoutLog.log(this, "Time: " + sw);
  }

  /**
   * Computes the weight of a label position.
   *
   * @param current the label position
   *
   * @return the weight of the label position
   */
  public final double getWeight(Label2 current) {
    // When a scorer is present it decides the weight alone; the constructor always sets one, so
    // the code below runs only if it is cleared.
    if (weighter != null) {
      return weighter.computeEdgeScore(current);
    }

    double weight = 1.0;
    Object key = current.getUserObject();

    if (key instanceof ModelEdgeLayouter) {
      // The weight peaks at cost 0.5 and falls to 0 at cost 0 or 1; for example a cost of 0.25
      // gives 1 - |2 * 0.25| = 0.5.
      weight = 1.0 -
        Math.abs(2.0 * (0.5 - ((SampleInfo) key).getCost()));
    }

    return weight;
  }

  /**
   * Chooses and applies the label positions.
   *
   * @param labels all label candidates
   */
  protected abstract void applyLabels(LayoutTask[] labels);
}
