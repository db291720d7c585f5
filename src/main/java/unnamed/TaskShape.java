/*
 * Draws and hit-tests a task node in a diagram. The node has a body with its title text and
 * optional symbol, a header band with the entity class name, an entity ID number and a note badge.
 * When the document shows them, it also has a confidence dial and a completion dial, with the
 * task's dates and effort drawn beside the second. updateFromDocument reads each value for the
 * node's ElementId from the FLDocument and passes it to a guarded setter; the setters return
 * whether anything changed and are joined with non-short-circuit | so every one runs. Most setters
 * store the value, mirror layout-relevant parts into the NodeLabelLayout renderer and call
 * invalidate, which asserts it is on the Swing event dispatch thread. interpolate drives the same
 * setters with values blended between two shapes, and drawing, cursor lookup and hitTest all read
 * their geometry from the renderer.
 */
package unnamed;

import com.lorrerel.Action2;
import com.lorrerel.FuzzyBoolean;
import com.lorrerel.MathUtils;
import com.lorrerel.TimeFormat;
import com.lorrerel.WeightedChooser;
import com.lorrerel.app.GeometryUtils;
import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.OutlineShape;
import com.lorrerel.symbol.Symbol;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.project.FLDate;
import com.lannetia.logicgraph.entityclass.EntityClass;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class TaskShape extends OutlineShape implements Drawable, PointTester, CursorProvider {
    /**
     * Math.round returns a long, so the constant holds the whole number 65.0; bigShapeSize uses it
     * as its width, giving a size of 65 by 40.
     */
    private static final double gridSize = Math.round(64.72135954999579392820569455738);
    static final Vector2D bigShapeSize = new Vector2D(gridSize, 42 - 2.0);
    static final Vector2D iconSize = new Vector2D(21.0, 21.0);
    static final Insets2D iconMargin = new Insets2D(4, 0, 4, 0);
    static final Vector2D paddedIconSize = iconSize.minus(iconMargin.negate());
    static final Insets2D labelPadding = new Insets2D(8, 10, 8, 4);
    /**
     * Negative insets enlarge rather than shrink; drawSecondary applies these to the header band
     * before filling it.
     */
    private static final Insets2D shadowInset = new Insets2D(-0.5, -0.5, -0.5, 0.0);
    /**
     * This shared, locale-dependent short format is used for all three dates in drawExtras;
     * java.text.DateFormat instances are not synchronized, so this one should be used from one
     * thread at a time.
     */
    static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    private static final TimeFormat durationFormat = new TimeFormat(3, 12);


    /**
     * This is the only construction path that sets document, viewTransform and both dials, which
     * updateFromDocument, getCursor, hitTest and clone read.
     */
    public static AbstractShape create(final ElementId id, final Rect2 bodyRect, final FLDocument document, final DiagramPanel diagramPanel) {
        return new TaskShape(id, bodyRect, document, diagramPanel);
    }



    /**
     * The renderer must exist before setSymbol and applyCurrentEntityClass run, since both push
     * values into it. entityClass is still null here, so the class name and colours come from what
     * EntityClass returns for a null class until updateFromDocument supplies one. setSymbolScale
     * moves symbolScale from 0.0 to 1.0 and so calls invalidate, which means construction already
     * has to happen on the event dispatch thread when assertions are on.
     */
    private TaskShape(final ElementId id, final Rect2 bodyRect, final FLDocument document, final DiagramPanel diagramPanel) {
        super(id, bodyRect, 10);
        this.setStrokeWidth(1.5);
        this.document = document;
        this.viewTransform = diagramPanel;
        this.predecessorPin = new SymbolShape();
        this.successorPin = new RangeDial();
        // The renderer starts with no title, no class name, a count of 0 and the body rect as its
        // frame; its width limit and height start at 0, matching predecessorEnabled and
        // successorEnabled being false.
        this.renderer = new NodeLabelLayout(diagramPanel, null, Symbol.NONE, 0, null, 0.0, 0.0, false, null, null, 1.0, bodyRect);
        this.setSymbol(Symbol.NONE);
        renderer.setExtraWidth(1.0);
        this.setSymbolScale(1.0);
        this.applyCurrentEntityClass();
    }

    public TaskShape(final JComponent component, final String label, final int n, final EntityClass entityClass) {
        this(component, label, 0, entityClass, 0.0, 0.0, null, null, 1.0);
    }

    /**
     * Builds a free-standing shape at the origin, sized by measuring a throwaway layout with the
     * same inputs, and then builds the real renderer on that base rect. document, viewTransform
     * and both dials stay null on this path.
     */
    public TaskShape(final JComponent component, final String label, final int count, final EntityClass entityClass, final double n2, final double n3, final FontSpec2 titleFont, final FontSpec2 subtitleFont, final double scale) {
        super(null, new Rect2(Point2.ZERO, measureComponent(component, label, entityClass.getSymbol(), count, entityClass.getName(), 0.0, 0.0, false, titleFont, subtitleFont, scale)), 10.0);
        this.renderer = new NodeLabelLayout(component, label, entityClass.getSymbol(), count, entityClass.getName(), 0.0, 0.0, false, titleFont, subtitleFont, scale, this.getBaseRect());
        this.setSymbol(entityClass.getSymbol());
        // Extra width is reserved only when the class has a symbol; interpolate animates this same
        // value between 0 and 1.
        this.renderer.setExtraWidth(this.hasSymbol() ? 1.0 : 0.0);
        this.setSymbolScale(1.0);
        this.applyEntityClass(entityClass);
    }

    /**
     * Edge labels are drawn by EdgeWeightShape; this factory and measureShape only forward to it.
     */
    public static AbstractShape createShape(final EdgeKey edgeKey, final ElementId id, final Rect2 rect2, final FLDocument document) {
        return new EdgeWeightShape(edgeKey, id, rect2, document);
    }
    
    public static Vector2D measureShape(final FLDocument document, final ElementId id) {
        return EdgeWeightShape.measureLabel(document, id);
    }
    
    /**
     * Every setter that changes visible state ends here, so with assertions enabled any state
     * change made off the Swing event dispatch thread fails.
     */
    @Override
    public final void invalidate(final boolean destroyCache) {
        assert SwingUtilities.isEventDispatchThread();
        super.invalidate(destroyCache);
    }
    
    /**
     * Only the two dials are replaced with copies here, so the clone and the original do not share
     * them; every other field, the renderer included, keeps whatever super.clone left in it.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        final TaskShape shape = (TaskShape)super.clone();
        shape.predecessorPin = this.predecessorPin.copy();
        shape.successorPin = this.successorPin.copy();
        return shape;
    }
    
    /**
     * Each text line is right-aligned to the right edge of one renderer rect, with its baseline
     * one font ascent below that rect's top. Each dial is drawn only when its area is shown; the
     * schedule text appears only with the completion dial.
     */
    @Override
    public final void drawExtras(final Graphics2D graphics2D, final boolean b) {
        if (this.predecessorEnabled) {
            this.predecessorPin.draw(graphics2D, this.predecessorBounds());
        }
        if (this.successorEnabled) {
            this.successorPin.draw(graphics2D, this.successorBounds());
            boolean b2 = false;
            graphics2D.setColor(Color.BLACK);
            graphics2D.setFont(NodeLabelLayout.PLAIN_FONT);
            FontMetrics fontMetrics;
            fontMetrics = graphics2D.getFontMetrics();
            Rectangle2D bounds;
            Rect2 durRect;
            // A zero duration skips both the effort and the reference date, so the font is still
            // plain when the start-date check below runs.
            if (this.durationSeconds != 0) {
                final String timeStr = durationFormat.format(durationSeconds);
                bounds = fontMetrics.getStringBounds(timeStr, graphics2D);
                graphics2D.drawString(timeStr, (float)((durRect = this.renderer.getFallbackRect()).getMaxX() - bounds.getWidth()), (float)(durRect.getY() + fontMetrics.getAscent()));
                // b2 now records whether the font is about to become bold: a deadline bolds the
                // reference date.
                b2 = b2 || (this.deadlineDate != null);

                if (b2) {
                    boolean b3 = this.deadlineDate != null;
                    graphics2D.setFont(b3 ? NodeLabelLayout.BOLD_FONT : NodeLabelLayout.PLAIN_FONT);
                    fontMetrics = graphics2D.getFontMetrics();
                }
                // getReferenceDate creates an empty FLDate when none is set, so this line always
                // has something to format.
                String ds2 = dateFormat.format(this.getReferenceDate().date());
                bounds = fontMetrics.getStringBounds(ds2, graphics2D);
                graphics2D.drawString(ds2, (float)((durRect = this.renderer.getTextRect()).getMaxX() - bounds.getWidth()), (float)(durRect.getY() + fontMetrics.getAscent()));
            }

            // switch fonts only if the end-date emphasis differs from the current font
            b2 = b2 != (this.endDate != null);
            if (b2) {
                boolean b3 = this.endDate != null;
                graphics2D.setFont(b3 ? NodeLabelLayout.BOLD_FONT : NodeLabelLayout.PLAIN_FONT);
                fontMetrics = graphics2D.getFontMetrics();
            }
            // The start date is created lazily in the same way, and a preferred start (endDate) is
            // what makes it bold.
            String ds = dateFormat.format(this.getStartDate().date());
            bounds = fontMetrics.getStringBounds(ds, graphics2D);
            graphics2D.drawString(ds, (float)((durRect = this.renderer.getLabelRect()).getMaxX() - bounds.getWidth()), (float)(durRect.getY() + fontMetrics.getAscent()));
        }

        // The note badge is placed with the same bounds and alignment code that containsPoint2
        // tests.
        if (this.hasImage()) {
            Badges.paintBadge(graphics2D, Badges.createBadgeBounds(this.imageIndex).align(this.getBaseRect(), 292), this.imageIndex);
        }
    }
    
    /**
     * The band across the top of the task that holds its class name.
     */
    public final Rect2 getHeaderRect() {
        return this.renderer.getTopEdge();
    }

    final Rect2 predecessorBounds() {
        // Pin bounds are iconSize squares aligned inside the content rect (the block kept below the
        // text for them, where the renderer also puts the dates) inset by iconMargin.
        // Predecessor and successor differ only in the alignment code.
        return new Rect2(Point2.ZERO, TaskShape.iconSize).align(this.renderer.getContentRect().insetBy(TaskShape.iconMargin), 33);
    }
    
    /**
     * This is the same square as predecessorBounds with a different alignment code; getCursor
     * tests points against both.
     */
    final Rect2 successorBounds() {
        return new Rect2(Point2.ZERO, TaskShape.iconSize).align(this.renderer.getContentRect().insetBy(TaskShape.iconMargin), 36);
    }
    
    /**
     * The point is first mapped through the panel's scale into the space the pin bounds use;
     * HoldTool receives the pin rect mapped back with unscaleRect. The successor check runs
     * second, so where both rects contain the point the successor result wins. An enabled dial
     * (the task has a confidence value, or has a parent) opens its editor; otherwise the click is
     * held on the pin rect. The result is null outside both pins or when both are hidden.
     */
    @Override
    public final InteractionTask getCursor(final EventDispatcher eventDispatcher, final Point2 point2, final int buttons, final int modifierKeys) {
        InteractionTask hitResult = null;
        final Point2 scale = this.viewTransform.scale(point2);
        if (this.predecessorEnabled && this.predecessorBounds().containsPoint(scale)) {
            if (this.predecessorPin.isEnabled()) {
                hitResult = new ConfidenceEditor(this, eventDispatcher, point2, modifierKeys);
            }
            else {
                hitResult = new HoldTool(eventDispatcher, this.viewTransform.unscaleRect(this.predecessorBounds()), buttons, modifierKeys);
            }
        }
        if (this.successorEnabled && this.successorBounds().containsPoint(scale)) {
            if (this.successorPin.isEnabled()) {
                hitResult = new ProjectManagementEditor(this, eventDispatcher, point2, modifierKeys);
            }
            else {
                hitResult = new HoldTool(eventDispatcher, this.viewTransform.unscaleRect(this.successorBounds()), buttons, modifierKeys);
            }
        }
        return hitResult;
    }
    
    private boolean hasImage() {
        return this.imageIndex != null;
    }
    
    
    /**
     * This public entry point sets the dial's enabled flag, which updateFromDocument drives from
     * hasConfidenceValue; it returns true only when the flag actually flips.
     */
    public final boolean setPredecessorPinned(final boolean enabled) {
        boolean changed = false;
        if (enabled != this.predecessorPin.isEnabled()) {
            this.predecessorPin.setEnabled(enabled);
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }
    
    /**
     * This flag controls whether the confidence area is shown at all, separately from the dial's
     * own enabled flag. A width limit of 1 or 0 reserves or removes the dial's room in the layout,
     * and interpolate sets fractions in between.
     */
    private boolean setPredecessorEnabled(final boolean predecessorEnabled) {
        boolean changed = false;
        if (predecessorEnabled != this.predecessorEnabled) {
            this.predecessorEnabled = predecessorEnabled;
            this.renderer.setWidthLimit(this.predecessorEnabled ? 1.0 : 0.0);
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }
    
    /**
     * Same pattern for the completion area, which the renderer reserves as extra height instead of
     * width.
     */
    private boolean setSuccessorEnabled(final boolean successorEnabled) {
        boolean changed = false;
        if (successorEnabled != this.successorEnabled) {
            this.successorEnabled = successorEnabled;
            this.renderer.setHeight(this.successorEnabled ? 1.0 : 0.0);
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }
    
    /**
     * Only the note badge counts as an extra hit area, so a shape without a note never matches
     * here.
     */
    @Override
    public final boolean containsPoint2(final Point2 point2) {
        if (this.hasImage()) {
            return Badges.createBadgeBounds(this.imageIndex).align(this.getBaseRect(), 292).containsPoint(point2);
        }
        return false;
    }
    
    /**
     * FuzzyBoolean turns the document's value, or the boxed double from interpolate, into a
     * number; approxEqual keeps tiny differences from forcing a relayout.
     */
    private boolean setPredecessorValue(final Object o) {
        boolean changed = false;
        final double coerceToDouble = FuzzyBoolean.coerceToDouble(o);
        if (!MathUtils.approxEqual(coerceToDouble, this.predecessorPin.getValue())) {
            this.predecessorPin.setValue(coerceToDouble);
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }
    
    private boolean setSuccessorValue(final Object o) {
        boolean changed = false;
        final double coerceToDouble = FuzzyBoolean.coerceToDouble(o);
        if (!MathUtils.approxEqual(coerceToDouble, this.successorPin.getValue())) {
            this.successorPin.setValue(coerceToDouble);
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }
    
    /**
     * An empty FLDate is created on first use so that drawing and interpolation never format null.
     */
    private FLDate getStartDate(){

        if(this.startDate==null){
        	this.startDate=new FLDate();
        }
    	return startDate;
    }

    /**
     * Dates are compared with WeightedChooser.equal; passing null clears the field, and
     * getStartDate creates a fresh empty date on next use.
     */
    private boolean setStartDate(final FLDate startDate) {
        boolean changed = false;
        if (!WeightedChooser.equal(this.startDate, startDate)) {
            this.startDate = startDate;
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }
    
    /**
     * Drawing only tests endDate for null: its presence makes the start date bold.
     */
    private boolean setEndDate(final FLDate endDate) {
        boolean changed = false;
        if (!WeightedChooser.equal(this.endDate, endDate)) {
            this.endDate = endDate;
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }

    private FLDate getReferenceDate(){
        if(this.referenceDate==null){
        	this.referenceDate=new FLDate();
        }
    	return referenceDate;
    }

    private boolean setReferenceDate(final FLDate referenceDate) {
        boolean changed = false;
        if (!WeightedChooser.equal(this.referenceDate, referenceDate)) {
            this.referenceDate = referenceDate;
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }
    
    /**
     * Drawing only tests deadlineDate for null: its presence makes the reference date bold.
     */
    private boolean setDeadlineDate(final FLDate deadlineDate) {
        boolean changed = false;
        if (!WeightedChooser.equal(this.deadlineDate, deadlineDate)) {
            this.deadlineDate = deadlineDate;
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }

    
/**
 * setDuration maps a null effort to this same value, so a task with no effort is drawn with the
 * default duration and a fresh shape reports no change for it.
 */
private double durationSeconds=86400;  //24 hours default
    /**
     * The comparison is exact. A duration of exactly zero marks the renderer fixed, which
     * computeSize reproduces from a zero effort, and drawExtras then skips the duration and
     * reference date. Example: a null effort gives 86400 and not fixed; an effort of 0.0 gives 0
     * and fixed.
     */
    private boolean setDuration(final Double durSeconds) {
    	double seconds;
    	if(durSeconds==null){
    		seconds=86400;
    	}
    	else{
    		seconds=durSeconds;
    	}
    	boolean changed;
        if (changed=this.durationSeconds != seconds) {
        
        	this.durationSeconds =seconds;
    		this.renderer.setFixed(this.durationSeconds == 0.0);

            this.invalidate(true);
        
        }
        
        return changed;
    }
    

    private boolean hasSymbol() {
        return this.symbol != Symbol.NONE;
    }
    
    
    /**
     * Symbol.NONE means no symbol; drawLabel then centres the text instead of painting an icon.
     */
    private boolean setSymbol(final Symbol symbol) {
        boolean changed = false;
        if (WeightedChooser.notEqual(symbol, this.symbol)) {
            this.invalidate(true);
            this.symbol = symbol;
            this.renderer.setSymbol(symbol);
            changed = true;
        }
        return changed;
    }
    
    /**
     * The scale is read only when drawLabel paints the symbol; interpolate uses it to grow or
     * shrink an icon.
     */
    private boolean setSymbolScale(final double symbolScale) {
        if (this.symbolScale != symbolScale) {
            this.symbolScale = symbolScale;
            this.invalidate(true);
        }
        return false;
    }
    
    /**
     * Zero means no ID number: drawLabel skips it, and updateFromDocument passes 0 when entity IDs
     * are hidden. The renderer's count keeps its layout in step.
     */
    private boolean setBadgeNumber(final int badgeNumber) {
        boolean changed;
        if (changed = (this.badgeNumber != badgeNumber)) {
            this.badgeNumber = badgeNumber;
            this.renderer.setCount(badgeNumber);
        }
        return changed;
    }
    
    /**
     * The class-name opacity is stored as the renderer's margin. drawSecondary and drawLabel draw
     * the header band and class name only when it is above 0, and fade the name below 1. The body
     * fill is recomputed from the accent colour and white, weighted by the same value, so
     * setAccentColor must run first for the current accent to be used.
     */
    private boolean setLabelOpacity(final double opacity) {
        boolean changed;
        if (changed = (this.renderer.getMargin() != opacity)) {
            this.renderer.setMargin(opacity);
            this.setFillColor(ColorRGB.mix(this.fillColor2, ColorRGB.WHITE, opacity));
        }
        return changed;
    }
    
    /**
     * Keeps the renderer's wrapped title text in step with the shape's own text.
     */
    @Override
    public final void setText(final String text) {
        super.setText(text);
        this.renderer.setName(text);
    }
    
    /**
     * Moves the renderer with the frame so that every rect it returns follows the shape.
     */
    @Override
    public final void setFrame(final Rect2 frame) {
        super.setFrame(frame);
        this.renderer.setTransform(frame);
    }
    
    /**
     * Copies the class name, accent colour, effective colour and name visibility into the shape.
     * The setters are joined with non-short-circuit |, so all of them run even after one reports a
     * change; || would leave the later properties stale. Returns true if any of them changed.
     */
    private boolean applyEntityClass(final EntityClass entityClass) {
        boolean changed = false;
        final boolean b2 = changed | this.setLabel(EntityClass.nameOf(entityClass));
        final boolean b3 = b2 | this.setAccentColor(EntityClass.colorOf(entityClass));
        final boolean b4 = b3 | this.setBorderColor2(EntityClass.effectiveColor(entityClass));
        final boolean showsName = EntityClass.showsName(entityClass);
        final boolean b5 = b4 | this.setLabelOpacity(showsName ? 1.0 : 0.0);
        // This must run after setBorderColor2. When showsName is false the fill takes the border
        // colour that was just stored, so reordering would use a stale colour.
        if (b5 | this.setFillColor2(showsName ? ColorRGB.BLACK : this.borderColor2)) {
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }
    
    private boolean applyCurrentEntityClass() {
        return this.applyEntityClass(this.entityClass);
    }
    
    /**
     * Reads every displayed property of the node from the document and returns true if any
     * changed. The chain uses | rather than || so each setter runs whatever the earlier ones
     * returned. The spinner mode comes from the application rather than the document and is
     * applied to each dial in turn.
     */
    @Override
    public final boolean updateFromDocument() {
        // The drawing of a task shape is its ElementId; the cast fails if it is anything else.
        final ElementId id = (ElementId)this.getDrawing();

        final Integer imageIndex = this.document.getVisibleNoteNumber(id);
        boolean imageChanged = false;
        // imageIndex is the document's visible note number; null removes the note badge.
        if (WeightedChooser.notEqual(imageIndex, this.imageIndex)) {
            this.imageIndex = imageIndex;
            this.invalidate(true);
            imageChanged = true;
        }
        final String text = this.document.getEntityTitle(id);
        boolean textChanged = false;
        if (WeightedChooser.notEqual(text, this.getText())) {
            this.setText(text);
            textChanged = true;
        }
        final boolean b3 = false | imageChanged | textChanged;
        final boolean b4 = b3 | this.setSymbol(this.document.getItemSymbol(id));
        // When entity IDs are not visible, the badge is forced to 0, which hides it.
        final boolean b5 = b4 | this.setBadgeNumber(this.document.isEntityIDVisible() ? this.document.getEntityId(id) : 0);
        // Confidence feeds the predecessor dial in three ways: its value, whether the task has one
        // (which enables the dial for editing), and whether confidence is shown at all.
        final boolean b6 = b5 | this.setPredecessorValue(this.document.getConfidenceValue(id));
        final boolean b7 = b6 | this.setPredecessorPinned(this.document.hasConfidenceValue(id));
        final boolean b8 = b7 | this.setPredecessorEnabled(this.document.isConfidenceVisible());
        final SpinnerMode predecessorMode = FLApplication.getApplication().getSpinnerMode();
        boolean predecessorModeChanged = false;
        if (this.predecessorPin.getMode() != predecessorMode) {
            this.predecessorPin.setMode(predecessorMode);
            this.invalidate(true);
            predecessorModeChanged = true;
        }
        // Completion feeds the successor dial's value, and the dial is enabled only for a task
        // with a parent.
        final boolean b10 = b8 | predecessorModeChanged | this.setSuccessorValue(this.document.getCompletion(id));
        final boolean successorPinned = this.document.hasParent(id);
        boolean successorPinChanged = false;
        if (successorPinned != this.successorPin.isEnabled()) {
            this.successorPin.setEnabled(successorPinned);
            this.invalidate(true);
            successorPinChanged = true;
        }
        // getPreferEndDate fills deadlineDate, which bolds the end date when drawn. The effort,
        // possibly null, goes through setDuration's default. Project-management visibility decides
        // whether the successor area is reserved at all.
        final boolean b12 = b10 | successorPinChanged
                | this.setStartDate((FLDate)this.document.getStartDate(id))
                // endDate only marks a preferred start (it bolds the start date); the reference
                // date is the scheduled end, drawn beside the effort.
                | this.setEndDate((FLDate)this.document.getPreferStartDate(id))
                | this.setReferenceDate((FLDate)this.document.getEndDate(id))
                | this.setDeadlineDate((FLDate)this.document.getPreferEndDate(id))
                | this.setDuration((Double)this.document.getEffort(id))
                | this.setSuccessorEnabled(this.document.isProjectManagementVisible());
        final SpinnerMode successorMode = FLApplication.getApplication().getSpinnerMode();
        boolean successorModeChanged = false;
        if (this.successorPin.getMode() != successorMode) {
            this.successorPin.setMode(successorMode);
            this.invalidate(true);
            successorModeChanged = true;
        }
        final boolean b14 = b12 | successorModeChanged;

        // The class is reapplied on every call, not only when the reference changes, so any change
        // in what EntityClass returns for the same class still reaches the shape; each setter's
        // own equality check keeps repeat calls from invalidating.
        final EntityClass newClass = this.document.getEntityClass(id);
        boolean classChanged = false;
        if (WeightedChooser.notEqual(this.entityClass, newClass)) {
            this.entityClass = newClass;
            classChanged = true;
        }
        final boolean b16 = classChanged | this.applyCurrentEntityClass();

        // Fonts and title width are document-wide settings, compared against what the renderer
        // currently holds.
        return b14 | b16 | this.setTitleFont(this.document.getEntityTitleFont()) | this.setSubtitleFont(this.document.getEntityClassFont()) | this.setScale(this.document.getEntityTitleWidth());
    }

 	/**
 	 * Sets this shape to a blend of shape (at n = 0) and shape2 (at n = 1); both must be
 	 * TaskShapes. Continuous values are blended, while discrete ones such as the class, label
 	 * text, badge number, symbol, fonts and dates switch at n = 0.5.
 	 */
 	@Override
 	public final void interpolate(final AbstractShape shape, final AbstractShape shape2, final double n) {
 		super.interpolate(shape, shape2, n);
 		final TaskShape taskShape = (TaskShape)shape;
 		final TaskShape taskShape2 = (TaskShape)shape2;
 		this.setPredecessorValue(MathUtils.scaleUnit(n, taskShape.predecessorPin.getValue(), taskShape2.predecessorPin.getValue()));
 		// When one side shows the dial and the other does not, the flag stays false so the dial is
 		// not drawn mid-animation, and only the reserved width animates. Example: hiding at n =
 		// 0.25 leaves 0.75 of the width. setPredecessorEnabled can reset the limit to 0, so the
 		// explicit setWidthLimit must come after it.
 		if (taskShape.predecessorEnabled != taskShape2.predecessorEnabled && n < 1.0) {
 			this.setPredecessorEnabled(false);
 			this.renderer.setWidthLimit(taskShape2.predecessorEnabled ? n : (1.0 - n));
 		}
 		else {
 			this.setPredecessorEnabled(taskShape2.predecessorEnabled);
 			this.renderer.setWidthLimit(taskShape2.predecessorEnabled ? 1.0 : 0.0);
 		}
 		this.setSuccessorValue(MathUtils.scaleUnit(n, taskShape.successorPin.getValue(), taskShape2.successorPin.getValue()));
 		// Same fading for the height of the completion area.
 		if (taskShape.successorEnabled != taskShape2.successorEnabled && n < 1.0) {
 			this.setSuccessorEnabled(false);
 			this.renderer.setHeight(taskShape2.successorEnabled ? n : (1.0 - n));
 		}
 		else {
 			this.setSuccessorEnabled(taskShape2.successorEnabled);
 			this.renderer.setHeight(taskShape2.successorEnabled ? 1.0 : 0.0);
 		}
 		final EntityClass entityClass = taskShape.entityClass;
 		final EntityClass entityClass2 = taskShape2.entityClass;
 		this.entityClass = ((n < 0.5) ? entityClass : entityClass2);
 		final ColorRGB fillColor2 = taskShape.fillColor2;
 		final ColorRGB fillColor3 = taskShape2.fillColor2;
 		this.setAccentColor(fillColor2.interpolate(fillColor3, n));
 		final String label4 = taskShape.label4;
 		final String label5 = taskShape2.label4;
 		// The border colour is the contrast colour of each accent, computed with the application
 		// scale and blended by n.
 		ColorRGB rgb = fillColor2.contrastColor(FLApplication.getInstance().scale);
 		final ColorRGB contrastColor = fillColor3.contrastColor(FLApplication.getInstance().scale);
 		rgb = rgb.interpolate(contrastColor, n);
 		// If the class names differ, the blended colour is also mixed toward transparent by
 		// triangleWave(n) while the name itself flips at n = 0.5; if the names are equal it is
 		// used as is.
 		if (WeightedChooser.notEqual(label4, label5)) {
 			this.setBorderColor2(ColorRGB.mix(rgb, ColorRGB.TRANSPARENT, GeometryUtils.triangleWave(n)));
 		}
 		else {
 			this.setBorderColor2(rgb);
 		}
 		this.setLabel((n < 0.5) ? label4 : label5);
 		final double margin = taskShape.renderer.getMargin();
 		final double margin2 = taskShape2.renderer.getMargin();
 		final ColorRGB color = taskShape.renderer.getColor();
 		final ColorRGB color2 = taskShape2.renderer.getColor();
 		// Linear blend of the class-name opacity; for example, going from 1 to 0, n = 0.3 gives
 		// 0.7. This runs after setAccentColor because setLabelOpacity derives the body fill from
 		// the new accent.
 		this.setLabelOpacity(margin + n * (margin2 - margin));
 		// setFillColor2 sets the renderer colour, which is used for the title text.
 		this.setFillColor2(ColorRGB.mix(color, color2, n));
 		final int badgeNumber = taskShape.badgeNumber;
 		final int badgeNumber2 = taskShape2.badgeNumber;
 		// setBorderColor2 above also resets badgeColor, so the badge fades must come after it: a
 		// number that appears goes from transparent to the border colour, and one that vanishes
 		// goes the other way.
 		this.setBadgeNumber((n < 0.5) ? badgeNumber : badgeNumber2);
 		if (badgeNumber == 0 && badgeNumber2 != 0) {
 			this.setBadgeColor(ColorRGB.mix(ColorRGB.TRANSPARENT, this.borderColor2, n));
 		}
 		else if (badgeNumber != 0 && badgeNumber2 == 0) {
 			this.setBadgeColor(ColorRGB.mix(this.borderColor2, ColorRGB.TRANSPARENT, n));
 		}
 		final Symbol symbol = taskShape.symbol;
 		final Symbol symbol2 = taskShape2.symbol;
 		final boolean hasSymbol = taskShape.hasSymbol();
 		final boolean hasSymbol2 = taskShape2.hasSymbol();
 		// Room for the icon animates like the dial areas: it grows with n when only the target has
 		// a symbol, and shrinks as 1 - n when only the source has one.
 		if (hasSymbol != hasSymbol2 && n < 1.0) {
 			this.renderer.setExtraWidth(hasSymbol2 ? n : (1.0 - n));
 		}
 		else {
 			this.renderer.setExtraWidth(hasSymbol2 ? 1.0 : 0.0);
 		}
 		Symbol symbol3 = symbol2;
 		double symbolScale = 1.0;
 		// With two different symbols, the icon is scaled by invertedTriangleWave(n) and changes at
 		// n = 0.5. With only one symbol present, that symbol is drawn scaled by n or 1 - n. At n =
 		// 1, or when the symbols match, the target symbol is used at full size.
 		if (n < 1.0 && WeightedChooser.notEqual(symbol, symbol2)) {
 			if (hasSymbol && hasSymbol2) {
 				symbolScale = GeometryUtils.invertedTriangleWave(n);
 				symbol3 = ((n < 0.5) ? symbol : symbol2);
 			}
 			else if (hasSymbol2) {
 				symbolScale = n;
 				symbol3 = symbol2;
 			}
 			else {
 				symbolScale = 1.0 - n;
 				symbol3 = symbol;
 			}
 		}
 		this.setSymbol(symbol3);
 		this.setSymbolScale(symbolScale);
 		this.setTitleFont((n < 0.5) ? taskShape.renderer.getTitleFont() : taskShape2.renderer.getTitleFont());
 		this.setSubtitleFont((n < 0.5) ? taskShape.renderer.getSubtitleFont() : taskShape2.renderer.getSubtitleFont());
 		// getStartDate and getReferenceDate create empty dates on the source shapes if they have
 		// none.
 		this.setStartDate((n < 0.5) ? taskShape.getStartDate() : taskShape2.getStartDate());
 		this.setEndDate((n < 0.5) ? taskShape.endDate : taskShape2.endDate);
 		this.setReferenceDate((n < 0.5) ? taskShape.getReferenceDate() : taskShape2.getReferenceDate());
 		this.setDeadlineDate((n < 0.5) ? taskShape.deadlineDate : taskShape2.deadlineDate);
 		this.setDuration((n < 0.5) ? Double.valueOf(taskShape.durationSeconds) : Double.valueOf(taskShape2.durationSeconds));
 		// The title width scale is blended continuously rather than switched.
 		this.setScale(MathUtils.scaleUnit(n, taskShape.renderer.getScale(), taskShape2.renderer.getScale()));
 	}

 	
 	/**
 	 * Measures a task node from document values alone, without a shape, reading the same sources
 	 * updateFromDocument uses so that the size matches what a shape would lay out.
 	 */
 	public static Vector2D computeSize(final FLDocument flDocument, final ElementId id) {
 		final DiagramPanel diagramPanel = flDocument.getDocumentLayout();
 		
 		final String text = flDocument.getEntityTitle(id);
 		final Symbol symbol = flDocument.getItemSymbol(id);
 		final boolean confidenceVisible = flDocument.isConfidenceVisible();
 		final boolean projectManagementVisible = flDocument.isProjectManagementVisible();
 		final EntityClass entityClass = flDocument.getEntityClass(id);
 		final String className = EntityClass.nameOf(entityClass);
 		final Double effort = (Double)flDocument.getEffort(id);
 		// Mirrors setDuration: a null effort is not fixed, since it becomes the default duration;
 		// only an effort of exactly 0.0 is fixed.
 		final boolean fixed = (effort != null) ? (effort == 0.0) : false;
 		final double widthLimit = confidenceVisible ? 1.0 : 0.0;
 		final double height = projectManagementVisible ? 1.0 : 0.0;
 		final int count = flDocument.isEntityIDVisible() ? flDocument.getEntityId(id) : 0;
 		
 		return measureComponent(diagramPanel, text, symbol, count, className, widthLimit, height, fixed, flDocument.getEntityTitleFont(), flDocument.getEntityClassFont(), flDocument.getEntityTitleWidth());
 	}
 	
 	/**
 	 * A throwaway layout with no frame is built here; only its bounds are used.
 	 */
 	private static Vector2D measureComponent(final JComponent component, final String name, final Symbol symbol, final int count, final String note, final double widthLimit, final double height, final boolean fixed, final FontSpec2 titleFont, final FontSpec2 subtitleFont, final double scale) {
          return new NodeLabelLayout(component, name, symbol, count, note, widthLimit, height, fixed, titleFont, subtitleFont, scale, null).getBounds();
     }
 	

   
    /**
     * After the outline is drawn, paints the header band in the highlighted accent colour when the
     * class name is shown, meaning the margin is above 0. The band is first enlarged by
     * shadowInset and then confined to the outline's stroke shape, so it follows the outline's
     * corners.
     */
    @Override
    public final void drawSecondary(final Graphics2D graphics2D, final boolean preview) {
        super.drawSecondary(graphics2D, preview);
        final double margin = this.renderer.getMargin();
        if (margin > 0.0) {
            final Rect2 topEdge = this.renderer.getTopEdge();
            // orDefaultColor supplies a colour when the accent is null.
            GraphicsUtils.setColor(graphics2D, this.applyHighlight(EntityClass.orDefaultColor(this.fillColor2)));
            final Rect2 rect = topEdge.insetBy(TaskShape.shadowInset).roundOut();
            // In preview the band is intersected with the stroke shape as an Area. Otherwise the
            // graphics clip is narrowed and the previous clip restored afterwards, so later
            // drawing is not cut off.
            if (preview) {
                final Rectangle2D.Double double1 = new Rectangle2D.Double(rect.origin.x, rect.origin.y, rect.size.dx, rect.size.dy);
                final Area area = new Area(double1);
                final Area area2 = new Area(this.getStrokeShape());
                area.intersect(area2);
                graphics2D.fill(area);
            }
            else {
                final Shape clip = graphics2D.getClip();
                graphics2D.clip(this.getStrokeShape());
                graphics2D.fill(new Rectangle2D.Double(rect.origin.x, rect.origin.y, rect.size.dx, rect.size.dy));
                graphics2D.setClip(clip);
            }
        }
    }
    
    /**
     * Draws the symbol and title inside the body clip, then the class name and ID number outside
     * that clip.
     */
    @Override
    public final void drawLabel(final Graphics2D graphics2D, final boolean b) {
        final WrappedText textShape = this.renderer.getTextShape();
        final Rect2 textRect = this.renderer.getBoundsRect();
        final Rect2 clipRect = this.renderer.getBodyRect();
        // Each renderer getter lays the node out again when it was invalidated, so the text shape
        // and rects fetched above are already current.
        this.renderer.getBounds();
        // The finally block restores the clip even if painting throws, so later drawing is not
        // confined to the body.
        final Action2 clipToRect = GraphicsUtils.clipToRect(graphics2D, clipRect);
        try {
        
        	if (this.hasSymbol()) {
            	// 32.0 is passed as the icon size, scaled by symbolScale during symbol animations.
            	this.symbol.paint(graphics2D, this.renderer.getIconCenter(), 32.0, this.symbolScale);
            }
        	GraphicsUtils.setColor(graphics2D, this.renderer.getColor());

            // With a symbol, the text is drawn from the text origin beside it; without one, it is
            // centred.
            if (this.hasSymbol()) {
                textShape.draw(graphics2D, textRect.origin);
            }
            else {
                textShape.drawCentered(graphics2D, textRect.origin);
            }

        }
        finally {
            Action2.runSafely(clipToRect);
        }
        // The margin holds the class-name opacity: 0 skips the name, values below 1 become its
        // alpha, and 1 draws it fully.
        final double margin = this.renderer.getMargin();
        if (margin > 0.0) {
            ColorRGB opacity = (this.borderColor2 != null) ? this.borderColor2 : ColorRGB.BLACK;
            if (margin < 1.0) {
                opacity = opacity.withAlpha(margin);
            }
            GraphicsUtils.setColor(graphics2D, opacity);
            graphics2D.setFont(this.renderer.getFont());
            final Point2 labelPosition = this.renderer.getCenterPoint();
            graphics2D.drawString(EntityClass.nullToText(this.label4), (float)labelPosition.x, (float)labelPosition.y);
        }
        // badgeColor follows the border colour except during interpolate's fades, and black is
        // used when it is null.
        if (this.badgeNumber != 0) {
            GraphicsUtils.setColor(graphics2D, (this.badgeColor != null) ? this.badgeColor : ColorRGB.BLACK);
            final Point2 badgePosition = this.renderer.getEdgePoint();
            graphics2D.drawString(String.format("%d", this.badgeNumber), (float)badgePosition.x, (float)badgePosition.y);
        }
    }
    
    /**
     * Also resets badgeColor to the new border colour, so the ID number follows it unless
     * setBadgeColor is called afterwards.
     */
    private boolean setBorderColor2(final ColorRGB borderColor2) {
        boolean changed = false;
        if (WeightedChooser.notEqual(borderColor2, this.borderColor2)) {
            this.borderColor2 = borderColor2;
            this.badgeColor = borderColor2;
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }
    
    /**
     * Stores the colour in the renderer, which drawLabel uses for the title text; applyEntityClass
     * sets it to black or to the border colour.
     */
    private boolean setFillColor2(final ColorRGB fillColor) {
        boolean changed = false;
        if (WeightedChooser.notEqual(this.renderer.getColor(), fillColor)) {
            this.renderer.setColor(fillColor);
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }
    
    private boolean setBadgeColor(final ColorRGB badgeColor) {
        boolean changed = false;
        if (WeightedChooser.notEqual(badgeColor, this.badgeColor)) {
            this.badgeColor = badgeColor;
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }
    
    /**
     * Compared with equals against the renderer's current font; a change alters the text layout
     * and so forces invalidation.
     */
    private boolean setTitleFont(final FontSpec2 fontSpec2) {
        boolean changed = false;
        if (!this.renderer.getTitleFont().equals(fontSpec2)) {
            this.renderer.setTitleFont(fontSpec2);
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }
    
    private boolean setSubtitleFont(final FontSpec2 fontSpec2) {
        boolean changed = false;
        if (!this.renderer.getSubtitleFont().equals(fontSpec2)) {
            this.renderer.setSubtitleFont(fontSpec2);
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }
    
    /**
     * Exact comparison of the title width scale read from the document.
     */
    private boolean setScale(final double scale) {
        boolean changed = false;
        if (this.renderer.getScale() != scale) {
            this.renderer.setScale(scale);
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }
    
    /**
     * label4 is the class name; the renderer's note mirrors it so the layout reserves room for it.
     */
    private boolean setLabel(final String label4) {
        boolean changed = false;
        if (WeightedChooser.notEqual(label4, this.label4)) {
            this.label4 = label4;
            this.renderer.setNote(label4);
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }
    
    /**
     * fillColor2 is the accent colour used for the header band and for the body fill that
     * setLabelOpacity derives.
     */
    private boolean setAccentColor(final ColorRGB fillColor2) {
        boolean changed = false;
        if (WeightedChooser.notEqual(fillColor2, this.fillColor2)) {
            this.fillColor2 = fillColor2;
            this.invalidate(true);
            changed = true;
        }
        return changed;
    }
    
    /**
     * Returns the same renderer top-edge rect as getHeaderRect.
     */
    public final Rect2 getBodyBounds() {
        return this.renderer.getTopEdge();
    }
    
    /**
     * Returns true for a point inside the shape, with no side recorded, or for one within 10 units
     * of it on a flow side. hitSide is cleared first so a stale side never survives. Outside
     * points count only when they lie in the band directly across from an edge, so corner regions
     * return false. Example: in LEFT_TO_RIGHT, a point 5 units left of the rect at mid-height
     * records predecessor; RIGHT_TO_LEFT swaps the sides, and the two radial orientations behave
     * like LEFT_TO_RIGHT.
     */
    @Override
    public final boolean hitTest(final Point2 point2) {
        this.hitSide = null;
        if (this.containsPoint(point2)) {
            return true;
        }
        if (!(this.distanceTo(point2) <= 10.0)) {
            return false;
        }
        // records which side of the node was hit, relative to the layout orientation
        final Orientation o = this.document.getOrientation();
        final Rect2 baseRect = this.getBaseRect();
        switch (o) {
            case LEFT_TO_RIGHT:
            case OUTER_TO_INNER:
            case INNER_TO_OUTER: {
                if (baseRect.getY() <= point2.y && point2.y <= baseRect.getMaxY()) {
                    if (point2.x < baseRect.getX()) {
                        this.hitSide = "predecessor";
                        break;
                    }
                    if (point2.x > baseRect.getMaxX()) {
                        this.hitSide = "successor";
                    }
                    break;
                }
                break;
            }
            case RIGHT_TO_LEFT: {
                if (baseRect.getY() <= point2.y && point2.y <= baseRect.getMaxY()) {
                    if (point2.x < baseRect.getX()) {
                        this.hitSide = "successor";
                        break;
                    }
                    if (point2.x > baseRect.getMaxX()) {
                        this.hitSide = "predecessor";
                        break;
                    }
                    break;
                }
                break;
            }
            case TOP_TO_BOTTOM: {
                if (baseRect.getX() <= point2.x && point2.x <= baseRect.getMaxX()) {
                    if (point2.y < baseRect.getY()) {
                        this.hitSide = "predecessor";
                        break;
                    }
                    if (point2.y > baseRect.getMaxY()) {
                        this.hitSide = "successor";
                        break;
                    }
                    break;
                }
                break;
            }
            case BOTTOM_TO_TOP: {
                if (baseRect.getX() <= point2.x && point2.x <= baseRect.getMaxX()) {
                    if (point2.y < baseRect.getY()) {
                        this.hitSide = "successor";
                        break;
                    }
                    if (point2.y > baseRect.getMaxY()) {
                        this.hitSide = "predecessor";
                        break;
                    }
                    break;
                }
                break;
            }
            default:
                break;
        }
        return this.hitSide != null;
    }
    
    /**
     * Reports the side recorded by the last hitTest, or null.
     */
    @Override
    public final String getDescription() {
        return this.hitSide;
    }
    
    /**
     * Grown by 10, the same distance hitTest accepts and the strip width createClipShape uses.
     */
    @Override
    protected final Rect2 computeOffsetRect() {
        return this.getBaseRect().inset(-10.0);
    }
    
    /**
     * Builds a 10-unit strip just outside the base rect on the side named by getLabel, placed for
     * the document orientation the same way hitTest chooses sides, with corners rounded by 10. Any
     * label other than successor is treated as the predecessor side.
     */
    @Override
    public final Shape createClipShape() {
        final Orientation o = this.document.getOrientation();
        final String label = this.getLabel();
        final Rect2 baseRect = this.getBaseRect();
        Rect2 rect2 = null;
        final boolean successorSide = label.equals("successor");
        switch (o) {
            case LEFT_TO_RIGHT:
            case OUTER_TO_INNER:
            case INNER_TO_OUTER: {
                if (successorSide) {
                    rect2 = new Rect2(baseRect.getMaxX(), baseRect.getY(), 10.0, baseRect.getHeightValue(), (byte) 0);
                    break;
                }
                rect2 = new Rect2(baseRect.getX() - 10.0, baseRect.getY(), 10.0, baseRect.getHeightValue(), (byte) 0);
                break;
            }
            case RIGHT_TO_LEFT: {
                if (successorSide) {
                    rect2 = new Rect2(baseRect.getX() - 10.0, baseRect.getY(), 10.0, baseRect.getHeightValue(), (byte) 0);
                    break;
                }
                rect2 = new Rect2(baseRect.getMaxX(), baseRect.getY(), 10.0, baseRect.getHeightValue(), (byte) 0);
                break;
            }
            case TOP_TO_BOTTOM: {
                if (successorSide) {
                    rect2 = new Rect2(baseRect.getX(), baseRect.getMaxY(), baseRect.getWidthValue(), 10.0, (byte) 0);
                    break;
                }
                rect2 = new Rect2(baseRect.getX(), baseRect.getY() - 10.0, baseRect.getWidthValue(), 10.0, (byte) 0);
                break;
            }
            case BOTTOM_TO_TOP: {
                if (successorSide) {
                    rect2 = new Rect2(baseRect.getX(), baseRect.getY() - 10.0, baseRect.getWidthValue(), 10.0, (byte) 0);
                    break;
                }
                rect2 = new Rect2(baseRect.getX(), baseRect.getMaxY(), baseRect.getWidthValue(), 10.0, (byte) 0);
                break;
            }
            default:
                break;
        }
        return GraphicsUtils.roundRect(rect2, 10.0);
    }
    
    
    /**
     * Only edge-label shapes have a name here; any other shape gives null.
     */
    public static String getShapeName(final AbstractShape shape) {
        if (shape instanceof EdgeWeightShape) {
            return ((EdgeWeightShape)shape).getLabel2();
        }
        return null;
    }

    public static FontSpec2 defaultTitleFont() {
        return NodeLabelLayout.DEFAULT_TITLE_SPEC;
    }

    /**
     * The default subtitle is the bold title spec.
     */
    public static FontSpec2 defaultSubtitleFont() {
        return NodeLabelLayout.BOLD_TITLE_SPEC;
    }

    
    /**
     * Set only by the private constructor; it stays null for the public constructors.
     */
    FLDocument document;
    /**
     * Written by hitTest and read by getDescription.
     */
    private String hitSide;
    /**
     * The panel that maps points into and out of the scaled space the dial bounds use.
     */
    DiagramPanel viewTransform;
    /**
     * Confidence dial; its enabled flag means the task has a confidence value.
     */
    Dial predecessorPin;
    /**
     * Completion dial; it is enabled only when the task has a parent.
     */
    Dial successorPin;
    private Integer imageIndex;
    /**
     * Whether the document shows confidence, separate from the dial's enabled flag.
     */
    private boolean predecessorEnabled;
    /**
     * Whether the document shows project-management data, which decides if the completion area and
     * dates are drawn.
     */
    private boolean successorEnabled;
    private FLDate startDate;
    private FLDate endDate;
    private FLDate referenceDate;
    private FLDate deadlineDate;
    /**
     * Holds the layout and several display values: title, class name, count, text colour, fonts,
     * scale, and the class-name opacity kept in its margin.
     */
    private NodeLabelLayout renderer;
    private EntityClass entityClass;
    private String label4;
    private ColorRGB fillColor2;
    private ColorRGB borderColor2;
    private Symbol symbol;
    /**
     * 1.0 normally; it takes fractions only during interpolate.
     */
    private double symbolScale;
    private int badgeNumber;
    private ColorRGB badgeColor;
}
