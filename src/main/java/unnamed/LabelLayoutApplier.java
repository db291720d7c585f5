/*
 * Wraps a delegate Layouter. Before running it, this records each edge label's and each node
 * port's position relative to the tail or node center into maps registered on the graph.
 * Afterwards it reads those maps back to set edge label placement parameters and port boxes, then
 * unregisters and releases the maps it created. With no delegate set, nothing happens. Recording
 * is skipped for a kind whose key is already registered; that existing map is still read after
 * layout but is not released here. Edge labels are recorded by default, node ports only after
 * enableNodeLabels.
 */
package unnamed;

/**
 * Records the label layouts of a graph, runs the delegate layouter and then
 * applies the recorded label layouts again.
 */
public final class LabelLayoutApplier
        implements LayoutDelegating {
    private Layouter delegate;
    /**
     * Off until enableNodeLabels; both recording and reapplying node ports depend on it.
     */
    private boolean nodeLabelsEnabled = false;
    private boolean edgeLabelsEnabled = true;
    /**
     * Together with edgePortsEnabled it gates the whole reapply phase, and edge labels are
     * reapplied only when this one is set.
     */
    private boolean nodePortsEnabled = true;
    private boolean edgePortsEnabled = false;
    /**
     * Map this call created for edge labels, keyed by arc; non-null only from recording until
     * cleanup at the end of layout.
     */
    private ValueAccessor edgeLabels;
    private ValueAccessor nodeLabels;

    public final void setDelegate(Layouter layouter) {
        delegate = layouter;
    }

    public final void layout(LayoutGraph layoutGraph) {
        // Without a delegate the method returns without reading or changing the graph.
        if (delegate != null) {
            LabelLayoutApplier labelLayoutApplier = this;
            if (labelLayoutApplier.edgeLabelsEnabled || labelLayoutApplier.nodeLabelsEnabled) {
                LayoutGraph layoutGraph2 = layoutGraph;
                LabelLayoutApplier labelLayoutApplier1 = labelLayoutApplier;
                // label locations are stored relative to the center of the (source) node
                if ((layoutGraph2.lookup(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY)) == null && labelLayoutApplier1.edgeLabelsEnabled) {
                    labelLayoutApplier1.edgeLabels = layoutGraph2.createNodeMap();
                    layoutGraph2.register(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY, labelLayoutApplier1.edgeLabels);
                    ArcCursorSource arcCursorSource = layoutGraph2.arcCursor();
                    while (arcCursorSource.hasCurrent()) {
                        Arc arc1 = arcCursorSource.getArc();
                        NodeBox nodeBox = layoutGraph2.lookupNodeBox(arc1.getTail());
                        NodeBox nodeBox1 = layoutGraph2.lookupNodeBox(arc1.getHead());
                        EdgeBends edgeBends = layoutGraph2.lookupEdgeBends(arc1);
                        EdgeRealizer[] edgeRealizerArray = layoutGraph2.lookupEdgeRealizers(arc1);

                        // One entry per realizer in the same order, so the reapply phase can pair
                        // them by index once the lengths match.
                        PositionedLabelLayout[] positionedLabelLayout = new PositionedLabelLayout[edgeRealizerArray.length];
                        for (int index = 0; index < edgeRealizerArray.length; ++index) {
                            YRectangle yRectangle = edgeRealizerArray[index].getLayout();
                            // Built from the realizer rectangle's x and y as its size arguments
                            // and the realizer's side as placement; the location is set on the
                            // next lines.
                            positionedLabelLayout[index] = new PositionedLabelLayout(yRectangle.getX(), yRectangle.getY(), edgeRealizerArray[index].getSide());
                            YPoint yPoint = edgeRealizerArray[index].getPlacer().computePortPoint(yRectangle, edgeBends, nodeBox, nodeBox1, edgeRealizerArray[index].getUserObject());
                            // Stores the placer's port point relative to the tail node center.
                            // Example: a tail box at (10, 20) sized 40 by 20 has center (30, 30),
                            // so a port point (50, 25) is stored as (20, -5).
                            positionedLabelLayout[index].setLocation(yPoint.xCoord - (nodeBox.getX() + nodeBox.getWidth() * 0.5), yPoint.yCoord - (nodeBox.getY() + nodeBox.getHeight() * 0.5));
                        }
                        labelLayoutApplier1.edgeLabels.setValue(arc1, positionedLabelLayout);
                        arcCursorSource.moveNext();
                    } 
                }
                 
                if ((layoutGraph2.lookup(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY)) == null && labelLayoutApplier1.nodeLabelsEnabled) {
                    labelLayoutApplier1.nodeLabels = layoutGraph2.createNodeMap();

                    layoutGraph2.register(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY, labelLayoutApplier1.nodeLabels);
                    TreeCursor treeCursor = layoutGraph2.nodeCursor();
                    while (treeCursor.hasCurrent()) {
                        Node2 node2 = treeCursor.tree();
                        NodeBox nodeBox = layoutGraph2.lookupNodeBox(node2);
                        LabelOwner[] labelOwnerArray = layoutGraph2.lookupNodePorts(node2);
                        PositionedLabelLayout[] positionedLabelLayout = new PositionedLabelLayout[labelOwnerArray.length];
                        for (int index = 0; index < labelOwnerArray.length; ++index) {
                            YRectangle yRectangle = labelOwnerArray[index].getBox();
                            positionedLabelLayout[index] = new PositionedLabelLayout(yRectangle.getX(), yRectangle.getY());
                            Label label = labelOwnerArray[index].getLabel();
                            // The label position is read only after refresh, so keep refresh
                            // between taking the label and reading its position.
                            labelOwnerArray[index].refresh();
                            YPoint yPoint = label.getPosition();
                            positionedLabelLayout[index].setLocation(yPoint.xCoord - (nodeBox.getX() + nodeBox.getWidth() * 0.5), yPoint.yCoord - (nodeBox.getY() + nodeBox.getHeight() * 0.5));
                        }

                        labelLayoutApplier1.nodeLabels.setValue(node2, positionedLabelLayout);

                        treeCursor.moveNext();
                    }
                     
                }
            }
            // Offsets recorded above are relative to node centers, so they stay tied to their
            // nodes when the delegate moves them.
            labelLayoutApplier.delegate.layout(layoutGraph);
            LayoutGraph layoutGraph2 = layoutGraph;
            LabelLayoutApplier labelLayoutApplier2 = labelLayoutApplier;
            // Looked up from the graph rather than taken from the fields, so maps already
            // registered under these keys by other code are used as well.
            ValueReader edgeLabelValues = layoutGraph2.lookup(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY);
            ValueReader nodeLabelValues = layoutGraph2.lookup(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY);
            if (edgeLabelValues != null || nodeLabelValues != null) {
                // With both port flags off, nothing is reapplied even when maps exist.
                if (labelLayoutApplier2.nodePortsEnabled || labelLayoutApplier2.edgePortsEnabled) {
                    TreeCursor iterator1 = layoutGraph2.nodeCursor();
                    while (iterator1.hasCurrent()) {
                        Node2 node2 = iterator1.tree();
                        Arc arc1;
                        // Node ports are reapplied only when nodeLabelsEnabled is set, which is
                        // false by default and is set to true by enableNodeLabels.
                        if (nodeLabelValues != null && labelLayoutApplier2.nodeLabelsEnabled) {
                            PositionedLabelLayout[] positionedLabelLayout = (PositionedLabelLayout[])nodeLabelValues.getValue(node2);
                            LabelOwner[] labelOwnerArray = layoutGraph2.lookupNodePorts(node2);
                            // Entries are paired by index only when counts match; a node whose
                            // port count changed during layout is skipped.
                            if (positionedLabelLayout != null && labelOwnerArray != null && positionedLabelLayout.length == labelOwnerArray.length) {
                                for (int index = 0; index < labelOwnerArray.length; ++index) {
                                    LabelOwner labelOwner = labelOwnerArray[index];
                                    PositionedLabelLayout labelLayout = positionedLabelLayout[index];
                                    Node2 node3 = node2;
                                    LayoutGraph layoutGraph3 = layoutGraph2;
                                    Label label = labelOwner.getLabel();
                                    labelLayout.getBounds();
                                    layoutGraph3.lookupNodeBox(node3);
                                    // Sets each port's box from its label's current box.
                                    labelOwner.setBox(label.getBox());
                                }
                            }
                        }
                        // Edge labels are reapplied under nodePortsEnabled, and each arc is
                        // visited once, from its tail node's outgoing list.
                        if (edgeLabelValues != null && labelLayoutApplier2.nodePortsEnabled) {
                            for (arc1 = node2.firstOutArc(); arc1 != null; arc1 = arc1.getNextTail()) {
                                PositionedLabelLayout[] positionedLabelLayout = (PositionedLabelLayout[])edgeLabelValues.getValue(arc1);
                                EdgeRealizer[] edgeRealizer = layoutGraph2.lookupEdgeRealizers(arc1);
                                // Arcs with no recorded array, no realizers, or a realizer count
                                // that differs from the record are skipped.
                                if (positionedLabelLayout == null || edgeRealizer == null || positionedLabelLayout.length != edgeRealizer.length)
                                    continue;
                                for (int index = 0; index < edgeRealizer.length; ++index) {
                                    EdgeRealizer realizer = edgeRealizer[index];
                                    PositionedLabelLayout labelLayout = positionedLabelLayout[index];
                                    Arc arc2 = arc1;
                                    LayoutGraph layoutGraph3 = layoutGraph2;
                                    // The placer turns the recorded rectangle, the arc's current
                                    // bends and both end node boxes into a placement parameter,
                                    // which becomes the realizer's user object.
                                    realizer.setUserObject(realizer.getPlacer().computeLabelPlacement(labelLayout.getBounds(), layoutGraph3.lookupEdgeBends(arc2), layoutGraph3.lookupNodeBox(arc2.getTail()), layoutGraph3.lookupNodeBox(arc2.getHead())));
                                }
                            }
                        }
                        iterator1.moveNext();
                    }
                }
            }
            LayoutGraph layoutGraph3 = layoutGraph;
            LabelLayoutApplier labelLayoutApplier3 = labelLayoutApplier;
            // Only maps this call created are removed and released, and the fields go back to null
            // so the next call starts fresh; maps found already registered stay in place.
            if (labelLayoutApplier3.edgeLabels != null) {
                layoutGraph3.remove(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY);
                layoutGraph3.releaseAccessor(labelLayoutApplier3.edgeLabels);
                labelLayoutApplier3.edgeLabels = null;
            }
            if (labelLayoutApplier3.nodeLabels != null) {
                layoutGraph3.remove(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY);
                layoutGraph3.releaseAccessor(labelLayoutApplier3.nodeLabels);
                labelLayoutApplier3.nodeLabels = null;
            }
        }
    }

    public final void disableEdgePorts(boolean b) {
        edgePortsEnabled = false;
    }

    public final void enableNodeLabels(boolean b) {
        // Node port recording and reapplying stay on for every later layout call, since no shown
        // method turns them off again.
        nodeLabelsEnabled = true;
    }
}
