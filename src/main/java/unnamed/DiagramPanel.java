/*
 * Draws the laid-out shapes of a decision graph, keeps them in step with the document, and prints
 * them across a grid of pages. Layout rebuilds go through changeShape, which moves the work onto
 * the event dispatch thread and calls animateShapeChange; that method builds a DecisionGraphView
 * from the graph and the shared layout controller and can morph from the old shapes through a
 * PositionResolver, painting each frame at once. The currentShape container is the state that
 * painting, hit testing, highlighting, selection and printing all read, while savedShape, when
 * set, is painted in its place. The print methods share zoomScale: computePageGrid, layoutPage,
 * countPages or countRows sets it, and paintPage then uses it to tile the diagram onto pages.
 */
package unnamed;

import com.lorrerel.IteratorIterable;
import com.lorrerel.MathUtils;
import com.lorrerel.Marker;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.GeometryUtils;
import com.lorrerel.app.RichTextUtils;
import com.lorrerel.app.StyledTextIterator;
import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.GraphVisitor;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.graphics.Stopwatch;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.LayeredShapes;
import com.lorrerel.shape.ShapeContainer;
import com.lorrerel.ui.HtmlDocumentWriter;
import com.lorrerel.ui.HtmlTextStyler;
import com.lorrerel.ui.LinkEditorKit;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLPreferenceData;
import com.lannetia.app.FLRes;
import com.lannetia.app.ZoomSlider;
import com.lannetia.decisiongraph.DecisionGraph;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JSlider;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * A panel upon which a {@link DecisionGraph} is drawn.  Handles drawing, dragging, mouse events, and layout changes.
 *
 */
public class DiagramPanel extends ZoomableCanvas
    implements com.lorrerel.ui.TransferSupport, com.lannetia.app.print.PageRenderer
    {
    /**
     * Half-transparent green that setHighlighted puts on matching shapes as their shadow colour.
     */
    public static final ColorRGB HIGHLIGHT_COLOR = ColorRGB.GREEN.withAlpha(0.5);
    /**
     * Half-transparent blue used for selection labels, for labels on special edges and for shadows
     * on incoming edges.
     */
    private static ColorRGB ACCENT_COLOR = ColorRGB.BLUE.withAlpha(0.5);
    /**
     * Half-transparent red shadow that setEdgeHighlighted gives to edges that are not incoming.
     */
    private static ColorRGB MUTED_COLOR = ColorRGB.RED.withAlpha(0.5);
    /**
     * Highlight colour that setNodeEmphasis uses for emphasized shapes that are not the
     * originating one.
     */
    private static ColorRGB FOCUS_COLOR = ColorRGB.ORANGE;
    /**
     * Highlight colour that setNodeEmphasis uses for the originating shape.
     */
    private static ColorRGB DEFAULT_COLOR = ColorRGB.RED;

    /**
     * Smallest canvas size that fitToViewport allows, and the user size reported when there are no
     * shapes.
     */
    private static final Vector2i GRID_SIZE = new Vector2i(12, 8);

    FLDocument document;
    private DecisionGraph graph; // the graph we're drawing
    /**
     * The shapes that are painted, hit-tested and printed; each rebuild replaces them, and during
     * a morph they are the PositionResolver.
     */
    private ShapeContainer currentShape;
    /**
     * Non-null only between changeShape(…, true) and changeShape(…, false); paintComponent draws
     * it in place of currentShape while it is set.
     */
    private ShapeContainer savedShape;
    /**
     * One layout object kept for the panel's lifetime; its orientation and bias are compared with
     * the document's to decide whether old shapes can be reused.
     */
    private GraphLayout animationController;
    Observer eventHandler;
    ComponentAdapter resizeListener;
    /**
     * Marker whose shape carries the selection label; clearSelection takes the label off and
     * resets this to null.
     */
    private Marker selectedItem;

    /**
     * Morph length in seconds read by animateShapeChange; a value of zero turns the morph off.
     */
    double animationDuration;
    /**
     * Chooses the frame loop: false runs a stopwatch-timed loop, true runs a fixed count of frames
     * at 30 per second.
     */
    boolean smoothAnimation;

    /**
     * Print scale from diagram units to page units; the page-grid methods write it and paintPage
     * reads it, so one of them must run first.
     */
    private double zoomScale = 1.0;
    /**
     * When true, animateShapeChange derives the morph length from how far the shapes move and how
     * many there are, instead of using animationDuration.
     */
    boolean adaptiveZoom;
    /**
     * Input to MathUtils.scaleUnit when the adaptive duration bounds are picked.
     */
    double animationSpeed;

    /**
     * Cleared only while paintShapesShowingLabels(g, false) draws, then set back to true.
     */
    private boolean labelsVisible = true;
    /**
     * Static, so the flag is seen by every panel at once; paintPage sets it for the span of one
     * page paint.
     */
    private static boolean printing = false;

    /**
     * Passed to draw as forceUpdate until the first registerQualityListeners call clears it.
     */
    boolean firstPaint = true;

    /**
     * Makes a new DiagramPanel to draw the given document.
     */
    public DiagramPanel(FLDocument document) {
        this.document = document;
        graph = document.getGraph();
        // The layered layout keeps the shapes for the whole panel, so its settings carry over from
        // one rebuild to the next.
        animationController = new LayeredLayout();
        // One ClusterLayout instance serves as the bounds provider for both orientations below.
        ClusterLayout predecessorLayout = new ClusterLayout(animationController);
        animationController.setBoundsProvider(Orientation.INNER_TO_OUTER, predecessorLayout);
        animationController.setBoundsProvider(Orientation.OUTER_TO_INNER, predecessorLayout);
        // enable tooltips
        setToolTipText("enable");
        DiagramPanel panel = this;

        // add the focus listener, needed to get key focus.
        SelectionStabilizedListener focusListener = new SelectionStabilizedListener(panel);
        KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Listens to permanent focus changes across the whole application through the global
        // keyboard focus manager, not only to this panel's own focus.
        focusManager.addPropertyChangeListener("permanentFocusOwner", focusListener);

        // add the repaint listener
        panel.eventHandler = new RefreshOnEventListener(panel);

        // add the transfer support
        panel.setTransferHandler(new ObjectTransferHandler(panel));

        // The key listener added below receives events only when the panel can take focus.
        setFocusable(true);
        // Pressing the mouse on the panel is handled by this listener, whose class is named for
        // taking focus.
        addMouseListener(new FocusOnPressListener(this));

        addKeyListener(new ArrowKeyAdapter(this));

        // The resize listener is kept in a field; the ancestor listener below receives the panel
        // as well.
        resizeListener = new RecenterResizeListener(this);
        addAncestorListener(new AncestorComponentListener(this));

        setEnabled(true);

        DoubleValueListener durationListener = new DoubleValueListener(this);
        // These preference listeners are registered with a second argument of true; the speed
        // listener is added without hearing the current value.
        FLPreferenceData.AnimationSpeed.addListener(durationListener, true);

        FrameRateListener modeListener = new FrameRateListener(this);
        // The animation style preference goes to a FrameRateListener, which is given this panel.
        FLPreferenceData.Animation_Style.addListener(modeListener, true);

        BooleanValueListener zoomListener = new BooleanValueListener(this);
        FLPreferenceData.AdaptiveAnimation.addListener(zoomListener, true);

        SecondaryValueListener speedListener = new SecondaryValueListener(this);
        // Unlike the three listeners above, this one is added with a single argument.
        FLPreferenceData.AdaptiveSpeed.addListener(speedListener);
    }

    // isPrinting -------------------------------------------------------

    /**
     * True if the diagram is printing.
     */
    public static boolean isPrinting() {
        return printing;
    }

    // setPrinting -------------------------------------------------------

    /**
     * Sets whether the diagram is printing.
     */
    public static void setPrinting(boolean printing) {
        DiagramPanel.printing = printing;
    }

    // isLabelsVisible -------------------------------------------------------

    /**
     * True if some of the annotation labels should be visible.
     */
    public final boolean isLabelsVisible() {
        // Both the document's edge-annotation setting and the panel's own flag must be on; turning
        // off either one hides the labels.
        return (document.isEdgeAnnotationsVisible() && labelsVisible);
    }

    /**
     * Shared margin used by repaint regions, canvas sizing and getUserSize, so all of them grow
     * bounds in the same way.
     */
    private static Rect2i expandBounds(Rect2i bounds) {
        // Keeps the origin and grows the size by 20 on each axis; the result is used as a repaint
        // and sizing margin.
        return bounds.growBy(bounds.size.plus(20, 20));
    }

    public final void recenterOnShape() {
        // With no shapes nothing changes; otherwise the canvas is sized to the shape bounds, and
        // fitToViewport adds its own 20 to that size.
        if (currentShape != null) {
            fitToViewport(currentShape.getBounds().size);
        }
    }

    // getShapeBounds -------------------------------------------------------

    public final Rect2i getShapeBounds() {
        // Falls back to a 20 by 20 box at the origin when there are no shapes or no bounds, so the
        // print methods never see a zero size from an empty panel.
        Rect2i bounds = null;
        if (currentShape != null) {
            bounds = currentShape.getBounds();
        }
        if (bounds != null) {
            return bounds;
        } else {
            return new Rect2i(0, 0, 20, 20, (byte) 0);
        }
    }

    // getUserRect -------------------------------------------------------

    /**
     * When the document shows only some of the shapes, returns the padded
     * bounds of those shapes, shifted so that they start at non-negative
     * coordinates.
     */
    @Override
    public final Rect2 getUserRect() {
        // Only when a hoist key is set: the rectangle is the union of the base rectangles of those
        // shapes whose graph element is visible in the hoist.
        if (document.getHoistKey() != null) {
            DiagramPanel panel = this;
            Rect2 bounds = null;
            // Assumes currentShape is non-null whenever a hoist key is set.
            for (AbstractShape shape : (Iterable<AbstractShape>) new IteratorIterable(panel.currentShape.iterator2())) {
                if (panel.document.isVisibleInHoist(panel.document.getContainerFor(GraphVisitor.toEdgeOrVertex(shape.getDrawing())))) {
                    Rect2 shapeBounds = shape.getBaseRect();
                    if (bounds == null) {
                        bounds = shapeBounds;
                    } else {
                        bounds = bounds.union(shapeBounds);
                    }
                }
            }
            // With no visible shapes, the method falls through to the superclass rectangle.
            if (bounds != null) {
                // The bounds grow by 20 on the left and top before the shift below.
                bounds = bounds.insetBy(new Insets2D(-20.0, -20.0, 0.0, 0.0));
                double deltaX = bounds.getX();
                double deltaY = bounds.getY();
                // Only negative coordinates are shifted. Example: a union at (-5, 10) becomes
                // (-25, -10) after the inset and is moved by (25, 10) to start at (0, 0); a union
                // at (30, 40) becomes (10, 20) and is not moved.
                if (deltaX < 0.0) {
                    deltaX = -deltaX;
                } else {
                    deltaX = 0.0;
                }
                if (deltaY < 0.0) {
                    deltaY = -deltaY;
                } else {
                    deltaY = 0.0;
                }
                if (deltaX > 0.0 || deltaY > 0.0) {
                    // Only the returned rectangle moves; the shapes keep their coordinates.
                    bounds = bounds.translate(new Vector2D(deltaX, deltaY));
                }

                return bounds;
            }
        }
        return super.getUserRect();
    }

    // fitToViewport -------------------------------------------------------

    private void fitToViewport(Vector2i next) {
        // With no parent the viewport term stays zero, so only the shape size and GRID_SIZE count.
        Vector2D viewportSize = Vector2D.ZERO;
        DiagramPanel panel = this;
        // The parent must be a JViewport or null; any other parent makes this cast fail.
        JViewport viewport = (JViewport) panel.getParent();
        if (viewport != null) {
            Vector2D viewSize = new Vector2D(viewport.getSize());
            // The viewport's pixel size is turned into diagram units at the current zoom, so it
            // can be compared with the shape size.
            viewportSize = panel.unscaleSize(viewSize);
        }
        // Each axis takes the largest of shape size plus 20, viewport size and grid size. Example:
        // shapes 300 by 100 in a 500 by 400 viewport give 500 by 400; shapes 900 by 100 give 920
        // by 400.
        double width = MathUtils.max3(next.width + 20, viewportSize.dx, GRID_SIZE.width);
        double height = MathUtils.max3(next.height + 20, viewportSize.dy, GRID_SIZE.height);
        Vector2D size = new Vector2D(width, height);
        panel.setUserSize(size);
    }

    // changeShape -------------------------------------------------------

    /**
     * Rebuilds the layout on the event dispatch thread.
     */
    public final void changeShape(boolean toggling, boolean on) {
        // Only the first on=true saves the shapes, so repeated calls keep the earliest set;
        // on=false puts that set back into currentShape before the rebuild, so the rebuild starts
        // from it.
        if (on && savedShape == null) {
            savedShape = currentShape;
        } else if (!on && savedShape != null) {
            currentShape = savedShape;
            savedShape = null;
        }

        // The flag is inverted for animateShapeChange: on=true there means no morph and no fit or
        // repaint, while the saved shapes stay on screen.
        if (SwingUtilities.isEventDispatchThread()) {
            animateShapeChange(toggling, !on);
        } else {
            // Off the event dispatch thread, an on=true call waits until the deferred work has
            // run, and an on=false call returns at once.
            if (on) {
                try {
                    SwingUtilities.invokeAndWait(new DeferredToggleRunnable(this, toggling, on));
                } catch (Exception e) {
                }
            } else {
                SwingUtilities.invokeLater(new DeferredSetRunnable(this, toggling, on));
            }
        }
    }

    // animateShapeChange -------------------------------------------------------

    /**
     * Rebuilds the layout, animating from the previous shapes when requested.
     */
    final void animateShapeChange(boolean toggling, boolean on) {
        // Animation only happens when the duration is non-zero, the caller asked for it and there
        // are shapes to morph from; otherwise the new layout replaces the old one at once.
        if (animationDuration == 0.0 || !on || currentShape == null) {
            // A morph happens only when the duration is non-zero, on is true and there are shapes
            // to start from.
            toggling = false;
        }

        // A morph needs LayeredShapes because resolver.prepare below takes that type; otherwise
        // the method returns without building a new layout at all.
        if (toggling && !(currentShape instanceof LayeredShapes)) {
            return;
        }

        // the previous shapes are reused only if orientation and bias are unchanged
        boolean layoutChanged = (document.isLayoutIncremental() && currentShape != null) ?
            (animationController.getOrientation() != document.getOrientation())
            || (animationController.getBias() != document.getBias())
            : true;

        // create the graphView (layout)
        Rect2 bounds = new Rect2(20.0, 20.0, 1000.0, 1000.0);
        animationController.setBounds(bounds);
        animationController.setAlignment(73);
        animationController.setOrientation(document.getOrientation());
        animationController.setBias(document.getBias());
        animationController.setName("backEdge");

        DecisionGraphView graphView = new DecisionGraphView(graph, animationController, document,
            layoutChanged ? null : currentShape, this);

        // The new layout is fully built before currentShape is replaced, so hit testing keeps
        // using the old shapes until the swap.
        graphView.buildLayout();

        if (toggling) {
            // get the overall bounds
            Rect2i startRect = expandBounds(currentShape.getBounds());
            Rect2i nextBounds = expandBounds(graphView.getBounds());

            // setup the layer resolver
            PositionResolver resolver = new PositionResolver(graph);
            resolver.prepare((LayeredShapes) currentShape, graphView);
            // The resolver becomes currentShape, so each frame painted in the loops draws the
            // interpolated positions.
            currentShape = resolver;
            fitToViewport(startRect.boundingUnion(nextBounds).size);

            // animate
            double duration = animationDuration;
            if (adaptiveZoom) {
                // The lower and upper duration bounds both come from MathUtils.scaleUnit with the
                // animation speed as input.
                double minDuration = MathUtils.scaleUnit(animationSpeed, 0.25, 0.25);
                double maxDuration = MathUtils.scaleUnit(animationSpeed, 5.0, 1.0);
                double scale = resolver.getMaxDistance();
                // The resolver's maximum distance is capped at 5.
                if (scale > 5.0) {
                    scale = 5.0;
                }
                int edgeCount = resolver.size();
                // The resolver's size is clamped to 10..40 and mapped onto 0..1. Example: 4 gives
                // 0, 25 gives 0.5, 100 gives 1, so any size of 10 or less gives a product of 0.
                edgeCount = MathUtils.clampInt(edgeCount, 10, 40);
                double fraction = MathUtils.inverseLerp(edgeCount, 10.0, 40.0);
                duration = MathUtils.scaleUnit(fraction * scale, minDuration, maxDuration);
            }

            EasingType mode = EasingType.IN_AND_OUT;
            if (!smoothAnimation) {
                // Time-driven loop: each pass paints synchronously, then reads the stopwatch, so
                // slow frames are skipped over instead of slowing the morph down.
                Stopwatch stopwatch = new Stopwatch();
                Rect2i oldBounds = startRect;
                boolean done = false;
                for (double elapsed = 0.0; elapsed <= duration; ) {
                    registerQualityListeners();
                    // A duration of zero jumps straight to fraction 1 rather than dividing by
                    // zero.
                    double fraction = MathUtils.approxEqual(duration, 0.0) ? 1.0 : MathUtils.inverseLerp(elapsed, 0.0, duration);
                    fraction = applyEasing(fraction, mode);
                    resolver.setFraction(fraction);
                    Rect2i newBounds = expandBounds(resolver.getBounds());
                    Rect2i repaintBounds = oldBounds.boundingUnion(newBounds);
                    this.resetView();
                    // Synchronous painting is needed because the loop does not return to the event
                    // queue, so queued repaints would not run until it ended.
                    paintRegionImmediately(repaintBounds);
                    // The previous frame's bounds are joined into the next repaint so that areas
                    // the shapes leave are cleared.
                    oldBounds = newBounds;
                    if (done) break;
                    elapsed = stopwatch.elapsedSeconds();
                    // Once the stopwatch passes the duration, the time is clamped and one last
                    // frame is painted at exactly fraction 1. Example: with 0.5 s and a reading of
                    // 0.53, elapsed becomes 0.5, done is set, and the next pass paints and then
                    // breaks.
                    if (elapsed > duration) {
                        elapsed = duration;
                        done = true;
                    }
                }
            } else {
                // Frame-driven loop: 0.5 s gives 15 frames, and the loop runs 16 times with
                // fractions 0, 1/15, …, 1.
                int frames = (int) Math.round(duration * 30.0);
                Rect2i oldBounds = startRect;
                FrameRate metronome = new FrameRate(30.0);
                for (int frame = 0; frame <= frames; ++frame) {
                    // Every frame delivers QUALITY_REDUCED through registerQualityListeners, which
                    // also clears firstPaint.
                    registerQualityListeners();
                    metronome.reset();
                    double fraction = MathUtils.inverseLerp(frame, 0.0, frames);
                    fraction = applyEasing(fraction, mode);
                    resolver.setFraction(fraction);
                    Rect2i newBounds = expandBounds(resolver.getBounds());
                    Rect2i repaintBounds = oldBounds.boundingUnion(newBounds);

                    this.resetView();
                    paintRegionImmediately(repaintBounds);
                    oldBounds = newBounds;
                    // hold the frame rate at 30 frames per second
                    metronome.waitForNextFrame();
                }
            }

            // The finished view replaces the resolver before commit, so later painting and hit
            // testing use the real layout.
            currentShape = graphView;
            if (on) {
                fitToViewport(nextBounds.size);
            }
            resolver.commit();
        } else {
            currentShape = graphView;
            // When on is false, the new view is swapped in without fitting or repainting;
            // changeShape sets savedShape in that case, and that is what stays on screen.
            if (on) {
                Rect2i nextBounds = expandBounds(currentShape.getBounds());
                fitToViewport(nextBounds.size);
                resetView();
                repaint();
            }
        }
    }

    // repaintRegion -------------------------------------------------------

    public final void repaintRegion(Rect2i bounds) {
        // Bounds are normalized first, so a rectangle with a negative width or height still gives
        // a valid padded repaint area.
        Rect2i expanded = expandBounds(bounds.normalized());
        repaint(expanded.origin.x, expanded.origin.y, expanded.size.width, expanded.size.height);
    }

    // paintRegionImmediately -------------------------------------------------------

    private void paintRegionImmediately(Rect2i bounds) {
        // Same padding as repaintRegion, but painted at once; the animation loops rely on this.
        Rect2i expanded = expandBounds(bounds.normalized());
        paintImmediately(expanded.origin.x, expanded.origin.y, expanded.size.width, expanded.size.height);
    }

    // applyEasing -------------------------------------------------------

    private static double applyEasing(double fraction, EasingType mode) {
        switch (mode) {
            case IN:
                // IN: 1 - cos(f·π/2), so 0.5 maps to about 0.293 and the motion starts slowly.
                fraction = 1.0 - Math.cos(fraction * Math.PI / 2.0);
                break;
            case OUT:
                fraction = GeometryUtils.easeInSine(fraction);
                break;
            case IN_AND_OUT:
                // IN_AND_OUT: 0.5·(1 + sin(π(f - 0.5))) keeps 0, 0.5 and 1 fixed and maps 0.25 to
                // about 0.146, so the motion is slow at both ends.
                fraction = 0.5 * (1.0 + Math.sin(Math.PI * (fraction - 0.5)));
                break;
            // Any other mode leaves the fraction linear.
            default:
                break;
        } // switch
        return fraction;
    }

    // clipShapeAreas -------------------------------------------------------

    private void clipShapeAreas() {
        // Collects only the first unbroken run of fully opaque DateRangeShape items that have a
        // base shape, in iteration order; the scan stops at the first other shape after that run
        // has begun.
        ArrayList<DateRangeShape> items = new ArrayList<DateRangeShape>();
        boolean shouldContinue = false;
        for (Iterator<AbstractShape> iter = this.currentShape.iterator2(); iter.hasNext(); ) {
            AbstractShape shape = iter.next();

            if (shape instanceof DateRangeShape && shape.getOpacity() == 1.0 && shape.getBaseShape() != null) {
                shouldContinue = true;
                items.add((DateRangeShape) shape);
            } else {
                if (shouldContinue) {
                    break;
                }
            }
        }
        // Working backward, each item is given the union of all items after it as its excluded
        // area. Example: with A, B and C, C gets none, B excludes C, and A excludes C ∪ B.
        if (items.size() > 1) {
            ListIterator<DateRangeShape> iter = items.listIterator(items.size());
            DateRangeShape smallest = iter.previous();
            Area union = new Area(smallest.getBaseShape());
            smallest.setExcludedArea(null);
            for (; ; ) {
                DateRangeShape shape = iter.previous();
                // A clone is stored because the union keeps growing as later steps add to it.
                shape.setExcludedArea((Area) union.clone());
                if (!iter.hasPrevious()) {
                    break;
                }
                union.add(shape.getBaseArea());
            }
        } else {
            // A single matching item has its exclusion cleared; with none, nothing is changed.
            if (items.size() == 1) {
                items.get(0).setExcludedArea(null);
            }
        }
    }


    /////////////////////////////////////////////////////////
    //
    // 2D Rendering
    //
    /////////////////////////////////////////////////////////

    // isOpaque -------------------------------------------------------

    /**
     * All pixels are rendered.
     */
    @Override
    public boolean isOpaque() {
        return true;
    }

    // paintComponent -------------------------------------------------------

    /**
     * Paint the diagram.
     */
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        GraphicsUtils.enableAntialiasing(g2);
        if (isOpaque()) {
            // Because the panel reports itself opaque, it must fill its whole content area with
            // the background before the shapes are drawn.
            g2.setColor(FLDocument.getBackgroundColor());
            GraphicsUtils.fillRect(g2, new Rect2(0.0, 0.0, getContentSize()));
        }

        // Any saved shapes from changeShape are drawn in place of the current shapes until
        // changeShape puts them back; the current shapes are kept.
        ShapeContainer shapes = savedShape != null ? savedShape : currentShape;
        if (shapes != null) {
            // Until the first registerQualityListeners call, draws are told to force an update.
            boolean forceUpdate = firstPaint;
            // Exclusion areas are rebuilt from currentShape before every paint.
            clipShapeAreas();
            shapes.draw(g2, forceUpdate);
        }
    }

    // paintShapes -------------------------------------------------------

    /**
     * Paint the shapes that make up the diagram.  This is an alternate
     * painting loop used by <code>paintPage()</code> below.
     */
    public final void paintShapes(Graphics2D g) {
        // Used by paintPage, so printed pages are drawn without annotation labels.
        paintShapesShowingLabels(g, false);
    }

    public final void paintShapesShowingLabels(Graphics2D g, boolean showLabels) {
        GraphicsUtils.enableAntialiasing(g);
        clipShapeAreas();
        // isLabelsVisible reads this flag while the shapes draw, then it is set back to true
        // whatever it was before.
        labelsVisible = showLabels;
        // Draws currentShape with a forced update, even while savedShape is set.
        currentShape.draw(g, true);
        labelsVisible = true;
    }


    ///////////////////////////////////////////////////////////////
    //
    //  classes controlling printing
    //
    ///////////////////////////////////////////////////////////////

    private static Vector2D getImageableSize(PageFormat format) {
        return new Vector2D(format.getImageableWidth(), format.getImageableHeight());
    } // getImageableSize


    // computePageGrid -------------------------------------------------------

    @Override
    public final void computePageGrid(Dimension size, PageFormat format,
                                      String[] header, String[] footer) {
        // Sizes the page grid at a print scale of 1 and reports it through size.
        double width = 0.0;
        double height = 0.0;
        double offset = 0.0;
        Vector2D pageSize = getImageableSize(format);

        // The header and footer arrays need at least three non-null entries; each non-empty header
        // or footer takes 16 units from the usable page height.
        if (header[0].length() > 0 ||
            header[1].length() > 0 ||
            header[2].length() > 0) {
            offset = 16;
        }
        if (footer[0].length() > 0 ||
            footer[1].length() > 0 ||
            footer[2].length() > 0) {
            offset += 16;
        }

        Rect2i bounds = getShapeBounds();
        // Example: an imageable area of 540 by 720 with a header and a footer leaves 688 in
        // height, so shapes of 1200 by 900 need 3 by 2 pages.
        width = Math.ceil(bounds.getWidth() / pageSize.dx);
        height = Math.ceil(bounds.getHeight() / (pageSize.dy - offset));
        // The result never drops below one page on either axis.
        if (width == 0.0) {
            width = 1.0;
        }
        if (height == 0.0) {
            height = 1.0;
        }
        size.setSize(width, height);
        zoomScale = 1.0;
    }

    // layoutPage -------------------------------------------------------

    @Override
    public final Vector2i layoutPage(PageFormat format, int width, int height,
                                     String[] header, String[] footer) {
        // Scales the diagram to fit at most width by height pages while keeping its aspect ratio,
        // and returns the grid it actually uses.
        double topMargin = 0.0;
        double hmargin = 0.0;
        Vector2D pageSize = getImageableSize(format);

        if (header[0].length() > 0 ||
            header[1].length() > 0 ||
            header[2].length() > 0) {
            topMargin = 16;
        }
        if (footer[0].length() > 0 ||
            footer[1].length() > 0 ||
            footer[2].length() > 0) {
            hmargin = 16;
        }

        Rect2i bounds = getShapeBounds();
        // This branch is taken only for zero-sized bounds; since getShapeBounds is never empty, it
        // means shapes that have no extent.
        if (bounds.getWidth() != 0 && bounds.getHeight() != 0) {
            double pageAspect = (pageSize.dx * width) /
                ((pageSize.dy - topMargin - hmargin) * height);
            double networkAspect = ((double) bounds.getWidth()) / bounds.getHeight();

            // The side that limits the fit sets the scale. Example: 2 by 2 pages of 540 by 720
            // give an aspect of 0.75; shapes of 1600 by 800 (aspect 2) are limited by width, so
            // the scale is 1080/1600 = 0.675 and the result is 2 by ceil(540/720) = 1.
            if (pageAspect < networkAspect) {
                zoomScale = (pageSize.dx * width) / bounds.getWidth();
                int pageWidth = (int) Math.ceil(bounds.getWidth() * zoomScale / pageSize.dx);
                // Rounding can push the count past the limit, so the scale shrinks by 1% until it
                // fits.
                while (pageWidth > width) {
                    zoomScale *= 0.99;
                    pageWidth = (int) Math.ceil(bounds.getWidth() * zoomScale / pageSize.dx);
                }
                height = (int) Math.ceil(bounds.getHeight() * zoomScale /
                    (pageSize.dy - topMargin - hmargin));
            } else {
                zoomScale = ((pageSize.dy - topMargin - hmargin) * height) /
                    bounds.getHeight();
                int pageHeight = (int) Math.ceil(bounds.getHeight() * zoomScale /
                    (pageSize.dy - topMargin - hmargin));
                while (pageHeight > height) {
                    zoomScale *= 0.99;
                    pageHeight = (int) Math.ceil(bounds.getHeight() * zoomScale /
                        (pageSize.dy - topMargin - hmargin));
                }
                width = (int) Math.ceil(bounds.getWidth() * zoomScale / pageSize.dx);
            }
        } else {
            zoomScale = 1.0;
            width = 1;
            height = 1;
        }
        return new Vector2i(width, height);
    }

    @Override
    public final int countPages(PageFormat format, int rows, String[] header, String[] footer) {
        // Scales the diagram so its width spans rows pages across, then returns how many pages it
        // needs down.
        double topMargin = 0.0;
        double hmargin = 0.0;
        int width;
        int height;

        Vector2D pageSize = getImageableSize(format);
        if (header[0].length() > 0 ||
            header[1].length() > 0 ||
            header[2].length() > 0) {
            topMargin = 16;
        }
        if (footer[0].length() > 0 ||
            footer[1].length() > 0 ||
            footer[2].length() > 0) {
            hmargin = 16;
        }

        Rect2i bounds = getShapeBounds();
        if (bounds.getWidth() != 0 && bounds.getHeight() != 0) {
            // Example: rows = 2 with 540 by 720 pages and shapes of 1600 by 800 gives a scale of
            // 0.675, 2 pages across and ceil(540/720) = 1 page down.
            zoomScale = (rows * pageSize.dx) /
                bounds.getWidth();
            width = (int) Math.ceil(bounds.getWidth() * zoomScale / pageSize.dx);
            assert width >= rows;
            while (width > rows) {
                zoomScale *= 0.99;
                width = (int) Math.ceil(bounds.getWidth() * zoomScale / pageSize.dx);
            }
            height = (int) Math.ceil(bounds.getHeight() * zoomScale /
                (pageSize.dy - topMargin - hmargin));
        } else {
            zoomScale = 1.0;
            width = 1;
            height = 1;
        }
        return height;
    }

    // countRows -------------------------------------------------------

    @Override
    public final int countRows(PageFormat format, int width, String[] header, String[] footer) {
        // The reverse of countPages: it scales the height to span width pages down and returns the
        // number of pages across.
        double topMargin = 0.0;
        double hmargin = 0.0;
        int height;
        int rval;

        Vector2D pageSize = getImageableSize(format);
        if (header[0].length() > 0 ||
            header[1].length() > 0 ||
            header[2].length() > 0) {
            topMargin = 16;
        }
        if (footer[0].length() > 0 ||
            footer[1].length() > 0 ||
            footer[2].length() > 0) {
            hmargin = 16;
        }

        Rect2i bounds = getShapeBounds();
        if (bounds.getWidth() != 0 && bounds.getHeight() != 0) {
            // Example: width = 1 with a usable height of 720 and shapes of 1600 by 800 gives a
            // scale of 0.9, 1 page down and ceil(1440/540) = 3 pages across.
            zoomScale = (width * (pageSize.dy - topMargin - hmargin)) /
                bounds.getHeight();
            height = (int) Math.ceil(bounds.getHeight() * zoomScale /
                (pageSize.dy - topMargin - hmargin));
            assert height >= width;
            while (height > width) {
                zoomScale *= 0.99;
                height = (int) Math.ceil(bounds.getHeight() * zoomScale /
                    (pageSize.dy - topMargin - hmargin));
            }
            rval = (int) Math.ceil(bounds.getWidth() * zoomScale / pageSize.dx);
        } else {
            zoomScale = 1.0;
            rval = 1;
        }
        return rval;
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        // Uses the document's own headers, footers, halo and ink settings, and the zoomScale that
        // an earlier page-grid call left behind.
        return paintPage(graphics, pageFormat, pageIndex, document.getHeaders(), document.getFooters(),
            document.getPrintShowSelectionHalo(), document.getPrintSaveInk());
    }


    // paintPage -------------------------------------------------------

    @Override
    public final int paintPage(Graphics g, PageFormat format, int pageIndex,
                               String[] header, String[] footer, boolean useShadows, boolean printing) {
        Font headfoot = new Font("SansSerif", Font.BOLD, 8);
        String message;
        Graphics2D g2;
        int width;
        int height;
        int pageCount;
        int pageCode;
        double topMargin = 0.0;
        double hmargin = 0.0;
        Vector2D pageSize;

        Rect2i bounds = getShapeBounds();

        pageSize = getImageableSize(format);

        if (header[0].length() > 0 ||
            header[1].length() > 0 ||
            header[2].length() > 0) {
            topMargin = 16;
        }
        if (footer[0].length() > 0 ||
            footer[1].length() > 0 ||
            footer[2].length() > 0) {
            hmargin = 16;
        }

        // The page grid is worked out again from zoomScale with the same margins as the grid
        // methods, so page numbers match what they reported.
        width = (int) Math.ceil(bounds.getWidth() * zoomScale /
            pageSize.dx);
        height = (int) Math.ceil(bounds.getHeight() * zoomScale /
            (pageSize.dy - topMargin - hmargin));
        pageCount = width * height;

        pageCode = pageIndex;
        // An index past the grid returns NO_SUCH_PAGE, which tells the print system there are no
        // more pages.
        if (pageCode >= pageCount) {
            return Printable.NO_SUCH_PAGE;
        }

        // Paint a copy
        g2 = (Graphics2D) g;


        Edition edition = Edition.getInstance();
        // The watermark is drawn only when the application reports that it is not document-based.
        boolean registered = AbstractApplication.getInstance().isDocumentBased();
        //
        // Watermark if not registered
        //
        if (!registered) {
            message = edition.getDescription().toUpperCase();
            // The font size scales with the smaller page side, 64 at 612 units. Example: 540 gives
            // 56.47, which is truncated to 56.
            float fontSize = 64 * (float) Math.min(pageSize.dx, pageSize.dy) / 612;
            Font headfooter = new Font("SansSerif", Font.BOLD, (int) fontSize);
            String watermark = registered ? message : FLRes.INSTANCE.getString("fl.flying.logic");
            g2.setColor(registered ? Palette.SHADE_COLOR : Palette.ACCENT_COLOR);
            g2.setFont(headfooter);
            FontMetrics fm = g2.getFontMetrics();
            Rectangle2D r = fm.getStringBounds(watermark, g2);

            AffineTransform oldXForm = new AffineTransform();
            // A fresh transform, turned by -π/4 about the centre of the imageable size, replaces
            // the Graphics transform while the watermark is drawn, and the old one is put back
            // afterwards.
            oldXForm.rotate(-0.7853981633974483, pageSize.dx / 2, pageSize.dy / 2);
            AffineTransform rotXform = g2.getTransform();
            g2.setTransform(oldXForm);
            g2.drawString(watermark,
                (float) format.getImageableX() +
                    ((float) pageSize.dx - (int) r.getWidth()) / 2.0f,
                (float) format.getImageableY() + (float) pageSize.dy / 2);
            g2.setTransform(rotXform);
        }

        if (topMargin != 0.0) {
            g2.setColor(Color.BLACK);
            g2.setFont(headfoot);
            FontMetrics fm = g2.getFontMetrics();
            Rectangle2D r;
            if (header[0].length() > 0) {
                // Tokens are expanded with a 1-based page number and the total page count. The
                // left entry starts at the imageable left edge, with its baseline one ascent below
                // the imageable top.
                g2.drawString(document.expandTokens(header[0], pageIndex + 1, pageCount), (float) format.getImageableX(), (float) format.getImageableY() + (fm.getAscent()));
            }
            if (header[1].length() > 0) {
                message = document.expandTokens(header[1], pageIndex + 1, pageCount);
                r = fm.getStringBounds(message, g2);
                // The centre entry is centred on the full paper width, not on the imageable width.
                g2.drawString(message, (float) ((format.getWidth() - r.getWidth()) / 2.0), (float) format.getImageableY() + fm.getAscent());
            }
            if (header[2].length() > 0) {
                message = document.expandTokens(header[2], pageIndex + 1, pageCount);
                r = fm.getStringBounds(message, g2);
                // The right entry ends at the imageable right edge.
                g2.drawString(message,
                    (float) (format.getImageableX() + format.getImageableWidth() - r.getWidth()),
                    (float) format.getImageableY() + fm.getAscent());
            }
        }

        if (hmargin != 0.0) {
            g2.setColor(Color.BLACK);
            g2.setFont(headfoot);
            FontMetrics fm = g2.getFontMetrics();
            Rectangle2D r;
            if (footer[0].length() > 0) {
                // Footer baselines sit one descent above the bottom of the imageable area.
                g2.drawString(document.expandTokens(footer[0], pageIndex + 1, pageCount),
                    (float) format.getImageableX(),
                    (float) (format.getImageableY() + pageSize.dy - fm.getDescent()));
            }
            if (footer[1].length() > 0) {
                message = document.expandTokens(footer[1], pageIndex + 1, pageCount);
                r = fm.getStringBounds(message, g2);
                g2.drawString(message,
                    (float) ((format.getWidth() - r.getWidth()) / 2.0),
                    (float) (format.getImageableY() + pageSize.dy - fm.getDescent()));
            }
            if (footer[2].length() > 0) {
                message = document.expandTokens(footer[2], pageIndex + 1, pageCount);
                r = fm.getStringBounds(message, g2);
                g2.drawString(message,
                    (float) (format.getImageableX() + format.getImageableWidth() - r.getWidth()),
                    (float) (format.getImageableY() + pageSize.dy - fm.getDescent()));
            }
        }
        Shape savedClip = g2.getClip();
        // Pages run row by row: column = index % width and row = index / width. Example: with 3
        // across, index 4 is column 1, row 1; with a 16-unit header the tile is 704 high and the
        // shift is (x - 540, y + 8 - 704).
        g2.translate(
            format.getImageableX() -
                pageCode % width * pageSize.dx,
            format.getImageableY() + (topMargin + hmargin) / 2 -
                pageCode / width * (pageSize.dy - topMargin - hmargin));
        // The clip is set in the translated, unscaled page units, so it covers exactly this page's
        // tile.
        g2.setClip(
            (int) (pageCode % width * pageSize.dx),
            (int) (pageCode / width * (pageSize.dy - topMargin - hmargin)),
            (int) pageSize.dx,
            (int) (pageSize.dy - topMargin - hmargin));
        // Scaling last means diagram coordinates are multiplied by zoomScale inside the tile.
        g2.scale(zoomScale, zoomScale);


        // Shadows follow the halo option only during this page's paint and are always switched
        // back on afterwards.
        AbstractShape.setShadowsEnabled(useShadows);
        boolean allowBubbles = printing;
        // The static printing flag takes the caller's ink option while the shapes draw and is
        // reset to false afterwards.
        setPrinting(allowBubbles);

        paintShapes(g2);

        allowBubbles = false;
        setPrinting(allowBubbles);

        AbstractShape.setShadowsEnabled(true);
        g2.setClip(savedClip);
        return Printable.PAGE_EXISTS;
    } // paintPage

    /**
     * Each hit test below answers only when the shapes are a DecisionGraphView, and returns null
     * during a morph or when there are no shapes.
     */
    public final Marker getNodeAt(Point2 canvasPoint) {
        if (!(currentShape instanceof DecisionGraphView)) {
            return null;
        }
        return ((DecisionGraphView)currentShape).getShapeObject(canvasPoint);
    }

    public final ElementId getElementAt(Point2 canvasPoint) {
        if (!(currentShape instanceof DecisionGraphView)) {
            return null;
        }
        return ((DecisionGraphView)currentShape).getEdgeOf(canvasPoint);
    }

    public final Marker getSelectableAt(Point2 canvasPoint) {
        if (!(currentShape instanceof DecisionGraphView)) {
            return null;
        }
        return ((DecisionGraphView)currentShape).getAnnotationKey(canvasPoint);
    }

    /**
     * Returns null rather than an empty set when the shapes are not a DecisionGraphView.
     */
    public final Set getElementsIn(Rect2 userRect) {
        if (!(currentShape instanceof DecisionGraphView)) {
            return null;
        }
        return ((DecisionGraphView)currentShape).getEdgesInRect(userRect);
    }

    /**
     * Unlike getElementsIn, this returns an empty set when the shapes are not a DecisionGraphView,
     * so callers can iterate it without a null check.
     */
    public final Set getSelectableElements() {
        Set items = null;
        if (!(currentShape instanceof DecisionGraphView)) {
            items = new HashSet();
        } else {
            items = currentShape.keys();
        }

        return items;
    }

    /**
     * This lookup does no type check and needs currentShape to be non-null.
     */
    public final AbstractShape getShape(Marker item) {
        return currentShape.get(item);
    }

    public final AbstractShape getShapeOf(ElementId edge) {
        if (!(currentShape instanceof DecisionGraphView)) {
            return null;
        }
        return ((DecisionGraphView)currentShape).getAnnotationShape(edge);
    }

    public final boolean containsBackEdge() {
        // True as soon as any selectable key counts as an annotation under
        // DecisionGraphView.isAnnotation.
        for (Marker item : (Set<Marker>) getSelectableElements()) {
            if (DecisionGraphView.isAnnotation(item)) {
                return true;
            }
        }
        return false;
    }

    public final Vector getShapesOf(ElementId edge) {
        if (!(currentShape instanceof DecisionGraphView)) {
            return null;
        }
        return ((DecisionGraphView)currentShape).getEdgeShapes(edge);
    }

    /**
     * Every shape whose drawing maps to the element gets the shadow, since one element can have
     * several shapes; each one is repainted on its own.
     */
    public final void setHighlighted(ElementId elementId, boolean highlight) {
        if (!(currentShape instanceof DecisionGraphView)) {
            return;
        }
        for (AbstractShape shape : (Iterable<AbstractShape>) new IteratorIterable(((DecisionGraphView)currentShape).iterator2())) {
            if (GraphVisitor.toEdgeOrVertex(shape.getDrawing()).equals(elementId)) {
                if (highlight) {
                    shape.setShadowColor(HIGHLIGHT_COLOR);
                } else {
                    shape.setShadowColor(null);
                }
                repaintRegion(shape.getShadowBounds());
            }
        }
    }

    /**
     * originating chooses between the two emphasis colours; turning emphasis off removes the
     * colour from every matching shape.
     */
    public final void setNodeEmphasis(ElementId elementId, boolean emphasize, boolean originating) {
        if (!(currentShape instanceof DecisionGraphView)) {
            return;
        }
        for (AbstractShape shape : (Iterable<AbstractShape>) new IteratorIterable(((DecisionGraphView)currentShape).iterator2())) {
            if (GraphVisitor.toEdgeOrVertex(shape.getDrawing()).equals(elementId)) {
                if (emphasize) {
                    if (originating) {
                        shape.setHighlightColor(DEFAULT_COLOR);
                    } else {
                        shape.setHighlightColor(FOCUS_COLOR);
                    }
                } else {
                    shape.setHighlightColor(null);
                }
                repaintRegion(shape.getShadowBounds());
            }
        }
    }

    /**
     * Single selection: the old label is always cleared first, and if the marker has no shape,
     * nothing stays selected.
     */
    public final void select(Marker elementId, Object label) {
        clearSelection();

        AbstractShape shape = getShape(elementId);
        if (shape != null) {
            selectedItem = elementId;
            shape.setLabel(label, ACCENT_COLOR);
            repaintRegion(shape.getShadowBounds());
        }
    }

    public final void clearSelection() {
        if (selectedItem != null) {
            AbstractShape shape = getShape(selectedItem);
            if (shape != null) {
                shape.setLabel(null, null);
                repaintRegion(shape.getShadowBounds());
            }
            selectedItem = null;
        }
    }

    // getSpecialEdgeType -------------------------------------------------------

    public static String getSpecialEdgeType(Marker key) {
        // Returns the payload only for the five fixed edge kinds; any other key or payload gives
        // null.
        if (key instanceof EdgeKey) {
            Object data = ((EdgeKey) key).getPayload();
            String s = null;
            if (data instanceof String) {
                s = (String) data;
                if (s.equals("predecessor") ||
                    s.equals("successor") ||
                    s.equals("split") ||
                    s.equals("head") ||
                    s.equals("tail")) {
                    return s;
                }
            }
        }
        return null;
    }

    // setEdgeHighlighted -------------------------------------------------------

    public final void setEdgeHighlighted(Marker element,
                                         boolean newHighlighted, boolean incoming) {
        if (!(currentShape instanceof DecisionGraphView)) {
            return;
        }
        for (AbstractShape shape : (Iterable<AbstractShape>) new IteratorIterable(((DecisionGraphView)currentShape).iterator2())) {
            // Anything that is not an EdgeKey must be an ElementId for this cast to succeed.
            ElementId key = element instanceof EdgeKey ? ((EdgeKey) element).getId() : (ElementId) element;
            if (GraphVisitor.toEdgeOrVertex(shape.getDrawing()).equals(key)) {
                // Special edges get a text label with their kind instead of a shadow; the other
                // edges get a blue shadow when incoming and a red one otherwise.
                String str = getSpecialEdgeType(element);
                if (newHighlighted) {
                    if (str != null) {
                        shape.setLabel(str, ACCENT_COLOR);
                    } else {
                        shape.setShadowColor(incoming ? ACCENT_COLOR : MUTED_COLOR);
                    }
                } else {
                    if (str != null) {
                        shape.setLabel(null, null);
                    } else {
                        shape.setShadowColor(null);
                    }
                }
                repaintRegion(shape.getShadowBounds());
            }
        }
    }

    /**
     * Only Drawable shapes whose element still exists in the document are updated, and they are
     * repainted only when updateFromDocument reports a change.
     */
    private void repaintShape(AbstractShape shape) {
        boolean dirty = false;
        if (shape instanceof Drawable) {
            Drawable drawable = (Drawable)shape;
            Marker drawing = shape.getDrawing();
            // A drawing that is not an EdgeKey is taken to be an ElementId.
            ElementId key = drawing instanceof EdgeKey ? ((EdgeKey)drawing).getId() : (ElementId) drawing;
            GraphElement element = document.getContainerFor(key);
            if (element != null) {
                dirty = drawable.updateFromDocument();
            }
        }
        if (dirty) {
            repaintRegion(shape.getShadowBounds());
        }
    }


    // refreshShape -------------------------------------------------------

    public final void refreshShape(Marker element) {
        if (!(currentShape instanceof DecisionGraphView)) {
            return;
        }

        AbstractShape shape = currentShape.get(element);

        if (shape != null) {
            repaintShape(shape);

            // For a clipped shape, every shape drawn for an EdgeKey on the same element is
            // refreshed as well.
            if (shape.isClipped()) {
                DecisionGraphView view = (DecisionGraphView)currentShape;
                for (AbstractShape clippedShape : (Iterable<AbstractShape>) new IteratorIterable(view.iterator2())) {
                    Marker key = clippedShape.getDrawing();
                    if (key instanceof EdgeKey) {
                        EdgeKey edgeKey = (EdgeKey)key;
                        if (edgeKey.getId().equals(element)) {
                            repaintShape(clippedShape);
                        }
                    }
                }
            }
        }
    }

    public final void refreshAllShapes() {
        if (!(currentShape instanceof DecisionGraphView)) {
            return;
        }

        DecisionGraphView view = (DecisionGraphView)currentShape;
        for (AbstractShape shape : (Iterable<AbstractShape>) new IteratorIterable(view.iterator2())) {
            repaintShape(shape);
        }
    }

    ///////////////////////////////////////////////////////////////
    //
    //           Zooming.  Need to tell the panel
    //           how to zoom the content
    //
    ///////////////////////////////////////////////////////////////

    // getUserSize -------------------------------------------------------

    @Override
    public final Vector2D getUserSize() {
        // With no shapes the size is GRID_SIZE; otherwise it is the padded shape bounds, which
        // matches the margin fitToViewport uses.
        return currentShape == null ? GRID_SIZE.toVector2D() : expandBounds(currentShape.getBounds()).size.toVector2D();
    }

  //////////////////////////////////////////////////////////////
  //
  //      Transfer support
  //
  /////////////////////////////////////////////////////////////

    @Override
    public final boolean isDragEnabled() {
        return document.canEditGraph();
    }

    @Override
    public final boolean isDropEnabled() {
        return document.canPaste();
    }

    @Override
    public final boolean isMoveEnabled() {
        // Moving needs both an enabled component and a graph that can be edited.
        return (isEnabled() && document.canEditGraph()) ? true : false;
    }

    @Override
    public final void setDropAction(int newAction) {
        // The drop action is passed to the document's delete-key modifier handling.
        document.handleDeleteKeyModifiers(newAction);

    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
    }

    @Override
    protected void processEvent(AWTEvent event) {
        super.processEvent(event);
    }

    @Override
    protected final JSlider createSlider(int min, int value, int max, int units) {
        // The slider always runs from 0 to 1000, starting at 0, whatever range is passed in.
        return new ZoomSlider(JSlider.HORIZONTAL, 0, 1000, 0, 20, document);
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        // The mouse position is turned from pixels into diagram coordinates before the hit test.
        Point2 mouseLoc = scale(new Point2(e.getPoint()));

        // if we're over a shape in the graph
        Marker hitObject = getNodeAt(mouseLoc);
        if (hitObject != null) {
            if (hitObject instanceof EdgeKey) {
                EdgeKey k = (EdgeKey) hitObject;
                // Hoist caps show the name of the task or operator shape; the payload must be
                // non-null for these equals calls.
                if (k.getPayload().equals("entityhoistcap")) {
                    AbstractShape shape = getShape(k);
                    if (shape != null) {
                        return TaskShape.getShapeName(shape);
                    }
                } else if (k.getPayload().equals("junctorhoistcap")) {
                    AbstractShape shape = getShape(k);
                    if (shape != null) {
                        return OperatorLabelShape.getOperatorName(shape);
                    }
                }
            } else if (hitObject instanceof ElementId) {
                ElementId nodeId = (ElementId) hitObject;
                AbstractShape leaf = getShape(nodeId);
                // Plain elements get a tip only when the point lies inside the shape's own
                // outline, not merely in its hit area.
                if (leaf instanceof PointTester) {
                    if (((PointTester) leaf).containsPoint2(mouseLoc)) {
                        return getTooltipTextFor(nodeId);
                    }
                }
            }
        }
        return null;
    }

    private String getTooltipTextFor(ElementId nodeId) {
        String tooltipText = null;

        GraphElement node = document.getContainerFor(nodeId);

        // Elements without a resolved note get no tooltip.
        tooltipText = graph.resolveNote(node, true);
        if (tooltipText != null) {
            // A cached tooltip is reused; only a cache miss builds the wrapped HTML below and
            // stores it.
            String noteText = graph.getNoteTooltip(node);
            if (noteText != null) {
                tooltipText = noteText;
            } else {
                String html = RichTextUtils.toHtml(tooltipText);
                tooltipText = html;

                FontSpec2 fontSpec = document.getDefaultNoteFont();
                Font font = fontSpec.toFont();

                LinkEditorKit kit = new LinkEditorKit();
                DefaultStyledDocument doc = (DefaultStyledDocument)kit.createDefaultDocument();

                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Parsing the HTML as XML with external entities turned off means no outside
                    // entity is fetched.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document domDoc = builder.parse(new InputSource(new StringReader(html)));

                    HtmlTextStyler textStyler = new HtmlTextStyler(doc, font);
                    textStyler.appendHtml(domDoc.getFirstChild());

                    StyledTextIterator it = new StyledTextIterator(doc);
                    AttributedString attString = new AttributedString(it);

                    // getGraphics can be null before the panel is displayed; the catch then
                    // returns the unwrapped HTML and stores nothing.
                    WrappedText wrappedText = new WrappedText(((Graphics2D)getGraphics()).getFontRenderContext(), font, new FontSpecProvider(this, fontSpec));
                    // The wrap width is a fixed value, measured with the note font.
                    wrappedText.layout(attString, 32.3606797749979);

                    LinkedList<Integer> breakOffsets = new LinkedList<Integer>(wrappedText.getBreakOffsets());
                    Collections.reverse(breakOffsets);

                    // insert line breaks from the end so earlier offsets stay valid
                    for (Integer offset : breakOffsets) {
                        doc.insertString(offset, "\n", doc.getCharacterElement(offset).getAttributes());
                    }

                    HtmlDocumentWriter documentWriter = new HtmlDocumentWriter(doc, font);
                    StringWriter writer = new StringWriter();
                    documentWriter.writeTo(writer);
                    tooltipText = writer.toString();

                    // Stored so later hovers over the same element skip parsing and wrapping.
                    graph.setNoteTooltip(node, tooltipText, null);
                } catch (Exception ex) {
                }
            }
        }

        return tooltipText;
    }

    private Observer stabilizedQualityListener = null;
    private Observer qualityListener = null;

    /**
     * The first call sets up the chain: this panel's QUALITY_REDUCED notifications go to a
     * DelayedNotifier built with the stabilized name and 0.25, and a ViewRepaintListener observes
     * QUALITY_REDUCED_STABILIZED.
     */
    private void registerQualityListeners() {
        if (stabilizedQualityListener == null) {
            stabilizedQualityListener = new DelayedNotifier("QUALITY_REDUCED_STABILIZED", this, null, 0.25);
            NotificationCenter.getInstance().addObserver(stabilizedQualityListener, "QUALITY_REDUCED", this, false);
            qualityListener = new ViewRepaintListener(this);
            NotificationCenter.getInstance().addObserver(qualityListener, "QUALITY_REDUCED_STABILIZED", this, false);
        }
        // After any frame or zoom, paints stop forcing an update.
        if (firstPaint) {
            firstPaint = false;
        }
        // Posted on every call: once for each animation frame and once before each zoom.
        NotificationCenter.getInstance().deliver(new Notification("QUALITY_REDUCED", this));
    }

    @Override
    public final void beforeZoom() {
        // A zoom starts the same quality notification that animation frames send.
        registerQualityListeners();
    }

    /**
     * Set while a double click is being handled; the arrow keys do nothing meanwhile.
     */
    boolean doubleClickMode;

    private boolean useAntialias = true;

    public final void setUseAntialias2(boolean useAntialias) {
        this.useAntialias = useAntialias;
    }

    /**
     * The size of the whole component in diagram units at the current zoom.
     */
    public final Vector2D getContentSize() {
        // Used by paintComponent to fill the whole component, not only the area the shapes cover.
        return unscaleSize(new Vector2D(getSize()));
    }

    /**
     * True while no shape is drawn.
     */
    public final boolean isEmpty() {
        // An empty container counts as empty, the same as having no container.
        return currentShape == null || !currentShape.iterator2().hasNext();
    }

    /**
     * Opens the inline editor on the selected element when exactly one is selected.
     */
    public final void edit() {
        Set selection = document.getImmutableSelection();
        // With no selection or more than one element selected, nothing happens.
        if (selection.size() == 1) {
            document.getView().getView().editElement((Marker) selection.iterator().next());
        }
    }

    /**
     * Rebuilds the layout with animation and fits the canvas to it.
     */
    public final void layoutGraph() {
        // Passing on as true keeps the shapes on screen in savedShape, and animateShapeChange
        // receives false for its own flag, which turns off the morph and the fit.
        changeShape(true, true);
    }

    /**
     * Scrolls so that the given point of the canvas, in pixels, comes to the middle of the visible
     * area.
     */
    public final void centerOn(Vector2i point) {
        Rectangle visible = getVisibleRect();
        // Example: a visible area at x 100 with width 400 has its centre at 300, so a point at 500
        // passes 200 to scrollTo on that axis.
        scrollTo(new Vector2i(point.width - (visible.x + visible.width / 2),
            point.height - (visible.y + visible.height / 2)));
    }

    /**
     * Scrolls the shapes of the selected elements into view; with zoom set the view is zoomed so
     * that all of them fit. Elements without a shape are skipped, and nothing happens when none
     * has one.
     */
    public final void revealSelection(boolean zoom) {
        Rect2 bounds = null;
        for (Object item : document.getImmutableSelection()) {
            AbstractShape shape = getShape((Marker) item);
            if (shape != null) {
                Rect2 shapeBounds = shape.getBaseRect();
                // The union covers the base rectangles of every selected element that has a shape.
                bounds = bounds == null ? shapeBounds : bounds.union(shapeBounds);
            }
        }
        if (bounds != null) {
            // Passes the zoom flag through, so zoomToRegion decides whether to change the scale or
            // only scroll.
            zoomToRegion(bounds, zoom);
        }
    }
}

// end DiagramPanel
