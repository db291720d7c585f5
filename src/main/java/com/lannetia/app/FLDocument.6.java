package com.lannetia.app;

import com.lorrerel.Marker;
import com.lorrerel.UncheckedException;
import com.lorrerel.WeightedChooser;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.GraphVisitor;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.MenuUtil;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.ActionMenuItem;
import com.lorrerel.ui.AppPopupMenu;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.ScheduleBasis;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lannetia.logicgraph.entityclass.DomainRecord;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityDomains;
import com.lannetia.logicgraph.operator.OperatorMenuItem;
import com.lannetia.logicgraph.operator.VertexOperator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.jetbrains.annotations.Nullable;
import unnamed.Bias;
import unnamed.Observer;
import unnamed.Orientation;

public class FLDocument extends BaseDocument {
    DecisionGraph graph;
    // Field names passed to FieldChangeEdit.
    private static final String EDGE_ANNOTATIONS_VISIBLE = "edgeAnnotationsVisible";
    private static final String PROJECT_MANAGEMENT_VISIBLE = "projectManagementVisible";
    private static final String ENTITY_ID_VISIBLE = "entityIDVisible";
    private static final String ORIENTATION = "orientation";
    private static final String BIAS = "bias";
    private static final String ANNOTATION_EDIT = "annotationToBrowse";

    private boolean edgeAnnotationsVisible;
    private boolean projectManagementVisible;
    private boolean entityIDVisible;
    private Orientation orientation;
    private Bias bias;

    private EntityDomains domainManager;

    // Rules for showing EdgeAnnotations:
    // If edgeAnnotationsVisible is true, show all annotated edges.
    // If edgeAnnotationsVisible is false, show only individual edges that have an annotation.
    private boolean annotationToBrowse;

    /**
     * All labels come from this bundle. ResourceBundle.getString throws MissingResourceException
     * for a key it lacks.
     */
    ResourceBundle bndl = FLRes.INSTANCE.bundle;

    private static Edition mEdition;

    //---------------------------------------------------------------------------------------------
    // popup menus
    JPopupMenu edgeMenu;
    private Observer edgeMenuObserver;

    private JPopupMenu backEdgeMenu;

    JPopupMenu junctorMenu;
    private Observer junctorMenuObserver;

    JPopupMenu entityMenu;
    private Observer entityMenuObserver;

    /**
     * The observer is registered with domainManager once, on the first call, so domainManager must
     * be set before any menu is requested. The menu itself is built lazily and then reused.
     */
    public final JPopupMenu getEdgeMenu() {
        if (edgeMenuObserver == null) {
            edgeMenuObserver = new LayoutListener(this);
            domainManager.addMenuChangeListener(edgeMenuObserver);
        }
        if (edgeMenu == null) {
            Edition edition = mEdition;

            edgeMenu = new AppPopupMenu();

            ActionMenuItem item;

            item = new ActionMenuItem(bndl.getString("fl.command.show.edge.annotations"), true);
            item.addActionListener(new ShowAllListener(this));
            edgeMenu.add(item);
            item = new ActionMenuItem(bndl.getString("fl.command.hide.edge.annotations"), true);
            item.addActionListener(new HideAllListener(this));
            edgeMenu.add(item);

            edgeMenu.addSeparator();

            item = new ActionMenuItem(bndl.getString("fl.command.show.edge.weights"), true);
            item.addActionListener(new EnableOptionAction(this));
            edgeMenu.add(item);
            item = new ActionMenuItem(bndl.getString("fl.command.hide.edge.weights"), true);
            item.addActionListener(new DisableOptionAction(this));
            edgeMenu.add(item);

            edgeMenu.addSeparator();

            OperatorChooserAction operatorChooserAction = new OperatorChooserAction(this);

            item = new ActionMenuItem(bndl.getString("fl.command.set.edge.weight"), true);
            item.setEnabled(false);
            edgeMenu.add(item);

            // The three weight items, +1, 0 and -1, share one listener. The disabled item above
            // them serves as a heading.
            item = new DoubleSetting(this, "+ " + bndl.getString("fl.positive"), 1.0);
            MenuUtil.setMenuPadding(item, 1);
            item.addActionListener(operatorChooserAction);
            edgeMenu.add(item);
            item = new DoubleSetting(this, "0 " + bndl.getString("fl.neutral"), 0.0);
            MenuUtil.setMenuPadding(item, 1);
            item.addActionListener(operatorChooserAction);
            edgeMenu.add(item);
            item = new DoubleSetting(this, "- " + bndl.getString("fl.negative"), -1.0);
            MenuUtil.setMenuPadding(item, 1);
            item.addActionListener(operatorChooserAction);
            edgeMenu.add(item);

            edgeMenu.addSeparator();

            domainManager.addNewEntityClassItems(edgeMenu, false);

            edgeMenu.addSeparator();
            OperatorInsertAction operatorInsertAction = new OperatorInsertAction(this);
            // This local shadows the junctorMenu field; the field is not touched by this method.
            JMenu junctorMenu = new JMenu(bndl.getString("fl.command.insert.junctor"));
            edgeMenu.add(junctorMenu);
            for (VertexOperator operator : (List<VertexOperator>) DecisionGraphOperatorFamily.vertexOperators) {
                OperatorMenuItem operatorItem = new OperatorMenuItem(operator);
                operatorItem.addActionListener(operatorInsertAction);
                MenuUtil.setMenuPadding(operatorItem, 1);
                junctorMenu.add(operatorItem);
            }
        }
        return edgeMenu;
    }

    /**
     * This menu registers no domain observer and adds no entity class or junctor items. It is
     * built once and reused.
     */
    public final JPopupMenu getBackEdgeMenu() {
        if (backEdgeMenu == null) {
            backEdgeMenu = new AppPopupMenu();

            ActionMenuItem item;

            item = new ActionMenuItem(bndl.getString("fl.command.show.edge.annotations"), true);
            item.addActionListener(new EnableToolAction(this));
            backEdgeMenu.add(item);
            item = new ActionMenuItem(bndl.getString("fl.command.hide.edge.annotations"), true);
            item.addActionListener(new DisableToolAction(this));
            backEdgeMenu.add(item);

            backEdgeMenu.addSeparator();

            item = new ActionMenuItem(bndl.getString("fl.command.show.edge.weights"), true);
            item.addActionListener(new EnableOptionMenuAction(this));
            backEdgeMenu.add(item);
            item = new ActionMenuItem(bndl.getString("fl.command.hide.edge.weights"), true);
            item.addActionListener(new DisableOptionMenuAction(this));
            backEdgeMenu.add(item);

            backEdgeMenu.addSeparator();

            OperatorSelectAction operatorSelectAction = new OperatorSelectAction(this);

            item = new ActionMenuItem(bndl.getString("fl.command.set.edge.weight"), true);
            item.setEnabled(false);
            backEdgeMenu.add(item);

            item = new DoubleSetting(this, "+ " + bndl.getString("fl.positive"), 1.0);
            MenuUtil.setMenuPadding(item, 1);
            item.addActionListener(operatorSelectAction);
            backEdgeMenu.add(item);
            item = new DoubleSetting(this, "0 " + bndl.getString("fl.neutral"), 0.0);
            MenuUtil.setMenuPadding(item, 1);
            item.addActionListener(operatorSelectAction);
            backEdgeMenu.add(item);
            item = new DoubleSetting(this, "- " + bndl.getString("fl.negative"), -1.0);
            MenuUtil.setMenuPadding(item, 1);
            item.addActionListener(operatorSelectAction);
            backEdgeMenu.add(item);
        }
        return backEdgeMenu;
    }

    //---------------------------------------------------------------------------------------------
    // accessors
    //

    public final boolean isAnnotationToBrowse() {
        return annotationToBrowse;
    }

    /**
     * The change goes through FieldChangeEdit so it can be undone. Setting the current value
     * records nothing.
     */
    public final void setAnnotationToBrowse(boolean newValue) {
        if (newValue != annotationToBrowse) {
            DocumentCommand command;
            final String cmd = annotationToBrowse ? bndl.getString("fl.command.browse.annotation") : bndl.getString("fl.command.edit.annotation");
            command = new DocumentCommand(this, cmd);
            command.enableRefresh();
            command.addEdit(new FieldChangeEdit(this, ANNOTATION_EDIT, newValue));
            command.end();
            addUndoableEdit(command);
        }
    }

    /**
     * This is true only when the marker has a node and that node passes isEdgeAnnotated.
     */
    private boolean isAnnotationVisible(Marker marker) {
        if (hasNode(marker) && isEdgeAnnotated(GraphVisitor.toEdgeOrVertex(marker))) {
            return true;
        }
        return false;
    }

    public final boolean isEdgeAnnotationsVisible() {
        return edgeAnnotationsVisible;
    }

    /**
     * This is true for any id while edgeAnnotationsVisible is on, even one that does not name an
     * edge. With it off, only edges the graph reports as annotated count.
     */
    public final boolean isEdgeAnnotated(ElementId id) {
        if (edgeAnnotationsVisible || hasAnnotation(id)) {
            return true;
        }
        return false;
    }

    public final boolean hasAnnotation(ElementId id) {
        return isAnnotatedElement(graph.getElement(id));
    }

    /**
     * A null element or a vertex is never annotated; only Edge2 elements are asked.
     */
    private boolean isAnnotatedElement(GraphElement element) {
        if (element != null) {
            if (element instanceof Edge2) {
                Edge2 edge = (Edge2) element;
                return graph.isAnnotated(edge);
            }
        }
        return false;
    }

    /**
     * requestLayout runs even when the value is unchanged. The post-edit notification is sent only
     * after the command is registered and the animated layout is requested.
     */
    public final void setEdgeAnnotationsVisible(boolean newValue) {
        requestLayout();
        if (newValue != edgeAnnotationsVisible) {
            DocumentCommand command;
            String cmd = newValue ? bndl.getString("fl.command.show.edge.annotations") : bndl.getString("fl.command.hide.edge.annotations");

            command = new DocumentCommand(this, cmd);
            command.enableRefresh();
            command.addEdit(new FieldChangeEdit(this, EDGE_ANNOTATIONS_VISIBLE, newValue));
            command.setPostEditAction("EDGE_ANNOTATION_CHANGED");
            command.end();
            addUndoableEdit(command);
            requestAnimatedLayout(true);
            command.postEditNotify();
        }
    }


    public final Orientation getOrientation() {
        return orientation;
    }

    /**
     * Enum values are compared by identity. An unchanged orientation still requests a layout but
     * records no command.
     */
    public final void setOrientation(Orientation newValue) {
        requestLayout();
        if (orientation != newValue) {
            DocumentCommand command;

            command = new DocumentCommand(this, bndl.getString("fl.command.set.orientation"));
            command.enableRefresh();
            command.addEdit(new FieldChangeEdit(this, ORIENTATION, newValue));
            command.end();
            addUndoableEdit(command);
            requestAnimatedLayout(true);
        }
    }

    public final Bias getBias() {
        return bias;
    }

    /**
     * Enum values are compared by identity. An unchanged bias still requests a layout but records
     * no command.
     */
    public final void setBias(Bias newValue) {
        requestLayout();
        if (bias != newValue) {
            DocumentCommand command;

            command = new DocumentCommand(this, bndl.getString("fl.command.set.bias"));
            command.enableRefresh();
            command.addEdit(new FieldChangeEdit(this, BIAS, newValue));
            command.end();
            addUndoableEdit(command);
            requestAnimatedLayout(true);
        }
    }


    //---------------------------------------------------------------------------------------------
    // junctor operator
    //

    // operator of the junctor that owns the element
    @Nullable
    public final VertexOperator getJunctorOperator(ElementId id) {
        // Returns null when the element has no owning junctor. id must also be a Marker.
        VertexOperator operator = null;
        Vertex owner;

        if ((owner = getOwnerFor((Marker) id)) != null) {
            operator = (VertexOperator) graph.getOperator(owner);
        }
        return operator;
    }

    // set operator for entire selection
    public final void setJunctorOperator(VertexOperator newOperator) {
        // Validation is off here, so elements without an owning junctor are skipped and the catch
        // is never reached.
        try {
            applyJunctorOperator(getImmutableSelection(), false, newOperator);
        } catch (ValidationException ex) {
            // not thrown when validation is off
        }
    }

    /**
     * Each element must be an ElementId that is also a Marker, or the cast fails. Elements with no
     * owning junctor are skipped when doValidation is false. When it is true, the first such
     * element throws ValidationException, and this command is then never ended or added to the
     * undo history.
     */
    public final void applyJunctorOperator(Set elements, boolean doValidation, VertexOperator newOperator) throws ValidationException {
        requestLayout();
        DocumentCommand command = new DocumentCommand(this, bndl.getString("fl.command.set.junctor.operator"));
        boolean edited = false;
        for (ElementId id : (Set<ElementId>) elements) {
            Vertex owner = getOwnerFor((Marker) id);
            if (owner != null) {
                VertexOperator oldOperator = (VertexOperator) graph.getOperator(owner);
                // Elements that already have newOperator add no edit, so a selection that is all
                // unchanged records nothing.
                if (WeightedChooser.notEqual(oldOperator, newOperator)) {
                    graph.setOperator(owner, newOperator, command);
                    edited = true;
                }
            } else if (doValidation) {
                throw new ValidationException("operator");
            }
        }
        // The command is registered only when something changed, so a no-op call leaves no undo
        // entry and starts no animation.
        if (edited) {
            command.setPostEditAction("OPERATOR_CHANGED");
            // Derived values are recalculated into the same command, so undo reverts them with the
            // operator change.
            graph.recalculate(command);
            command.end();
            addUndoableEdit(command);
            requestAnimatedLayout(true);
            command.postEditNotify();
        }
    }

    // default operator
    public final VertexOperator getDefaultJunctorOperator() {
        return graph.getDefaultJunctorOperator();
    }

    public final void setDefaultJunctorOperator(VertexOperator newOperator) {
        DocumentCommand command;
        // No equality check is made, so setting the current default still records an undoable
        // command.
        command = new DocumentCommand(this, bndl.getString("fl.command.set.default.junctor.operator"), false);
        command.enableRefresh();
        graph.setDefaultJunctorOperator(newOperator, command);
        command.end();
        addUndoableEdit(command);
    }

    //---------------------------------------------------------------------------------------------
    // junctor popup menu
    @SuppressWarnings({"LocalVariableHidesMemberVariable"})
    public final JPopupMenu getJunctorMenu() {
        if (junctorMenuObserver == null) {
            junctorMenuObserver = new SecondarySelectionListener(this);
            domainManager.addMenuChangeListener(junctorMenuObserver);
        }
        if (junctorMenu == null) {
            Edition edition = mEdition;
            final JunctorOperatorAction junctorOperatorAction = new JunctorOperatorAction(this);

            junctorMenu = new AppPopupMenu();

            ActionMenuItem item = new ActionMenuItem(bndl.getString("fl.command.set.junctor.operator"), true);
            item.setEnabled(false);
            junctorMenu.add(item);

            for (VertexOperator operator : (List<VertexOperator>) DecisionGraphOperatorFamily.vertexOperators) {
                OperatorMenuItem operatorItem = new OperatorMenuItem(operator);
                operatorItem.addActionListener(junctorOperatorAction);
                MenuUtil.setMenuPadding(operatorItem, 1);
                junctorMenu.add(operatorItem);
            }
            junctorMenu.addSeparator();

            domainManager.addNewEntityClassItems(junctorMenu, false);
        }
        return junctorMenu;
    }

    //---------------------------------------------------------------------------------------------
    // accessors for entity/ID properties
    //

    public final boolean isEntityIDVisible() {
        return entityIDVisible;
    }

    /**
     * Ids are assigned only when showing, inside the same command, so undo removes them. Hiding
     * keeps existing ids.
     */
    public final void setEntityIDVisible(boolean newValue) {
        requestLayout();
        if (newValue != entityIDVisible) {
            DocumentCommand command;
            String cmd = newValue ? bndl.getString("fl.command.show.entity.id") : bndl.getString("fl.command.hide.entity.id");

            command = new DocumentCommand(this, cmd);
            command.enableRefresh();
            command.addEdit(new FieldChangeEdit(this, ENTITY_ID_VISIBLE, newValue));
            if (newValue) {
                graph.assignIds("entity", command);
            }
            command.setPostEditAction("ENTITY_ID_CHANGED");
            command.end();
            addUndoableEdit(command);
            requestAnimatedLayout(true);
            command.postEditNotify();
        }
    }

    /**
     * Returns 0 when the element has no parent vertex, so 0 stands for no entity id.
     */
    public final int getEntityId(ElementId id) {
        Vertex node;
        final int id2;

        if ((node = getParentFor((Marker) id)) != null) {
            id2 = graph.getEntityId(node);
        } else {
            id2 = 0;
        }
        return id2;
    }

    /**
     * The command is registered only when regenerateIds reports a change; otherwise it is dropped.
     */
    public final void regenerateEntityIds() {
        requestLayout();
        DocumentCommand command = new DocumentCommand(this, bndl.getString("fl.command.regenerate.entity.ids"));
        if (graph.regenerateIds("entity", command)) {
            command.setPostEditAction("ENTITY_ID_CHANGED");
            command.end();
            addUndoableEdit(command);
            requestAnimatedLayout(true);
            command.postEditNotify();
        }
    }

    public final VertexOperator getEntityOperator() {
        return graph.getEntityOperator();
    }

    public final void setEntityOperator(VertexOperator operator) {
        requestLayout();
        // operator must be non-null because equals is called on it. Setting the current operator
        // again records nothing.
        if (!operator.equals(graph.getEntityOperator())) {
            DocumentCommand command;
            command = new DocumentCommand(this, bndl.getString("fl.command.set.entity.operator"));
            command.enableRefresh();
            graph.setEntityOperator(operator, command);
            graph.recalculate(command);
            command.end();
            addUndoableEdit(command);
            requestAnimatedLayout(true);
        }
    }


    @Nullable
    public final EntityClass getEntityClass(ElementId id) {
        EntityClass entity = null;
        Vertex node;

        if ((node = getParentFor((Marker) id)) != null) {
            entity = graph.getEntityClass(node);
        }
        return entity;
    }

    // set entity class of entire selection
    public final void setEntityClass(EntityClass newEntity) {
        // Validation is off here, so elements without a parent vertex are skipped.
        try {
            applyEntityClass(getImmutableSelection(), false, newEntity);
        } catch (ValidationException ex) {
            // not thrown when validation is off
        }
    }

    /**
     * Unlike applyJunctorOperator, this resolves each element through getParentFor and does no
     * recalculation. The same skip and throw rules apply to elements without a parent vertex.
     */
    public final void applyEntityClass(Set elements, boolean doValidation, EntityClass newEntity) throws ValidationException {
        requestLayout();
        DocumentCommand command;
        command = new DocumentCommand(this, bndl.getString("fl.command.set.entity.class"));
        command.setPostEditAction("ENTITY_CLASS_CHANGED");
        boolean edited = false;
        for (ElementId id : (Set<ElementId>) elements) {
            Vertex owner = getParentFor((Marker) id);
            if (owner != null) {
                EntityClass oldEntity = graph.getEntityClass(owner);
                if (WeightedChooser.notEqual(oldEntity, newEntity)) {
                    graph.setEntityClass(owner, newEntity, command);
                    edited = true;
                }
            } else if (doValidation) {
                throw new ValidationException("entityClass");
            }
        }
        if (edited) {
            command.end();
            addUndoableEdit(command);
            requestAnimatedLayout(true);
            command.postEditNotify();
        }
    }

    //---------------------------------------------------------------------------------------------
    // edit popup menu
    //

    public final JPopupMenu getEntityMenu() {
        if (entityMenuObserver == null) {
            entityMenuObserver = new EntityMenuListener(this);
            domainManager.addMenuChangeListener(entityMenuObserver);
        }
        if (entityMenu == null) {
            entityMenu = new AppPopupMenu();

            domainManager.addSetEntityClassItem(entityMenu);
            entityMenu.addSeparator();
            domainManager.addNewEntityClassItems(entityMenu, true);
        }
        return entityMenu;
    }

    /**
     * The popup comes straight from domainManager and is not cached here.
     */
    public final JPopupMenu getDomainMenu() {
        return domainManager.getPopupMenu();
    }

    /**
     * Built-in classes are rejected before any comparison. The callback is attached after end and
     * run once here, after the command is registered.
     */
    public final void setEntityClassColor(EntityClass oldClass, ColorRGB newValue) {
        if (oldClass.isBuiltIn()) {
            throw new UncheckedException("Illegal change of built-in class");
        }
        boolean edited = !oldClass.getColor().equals(newValue);
        if (edited) {
            DocumentCommand command;
            String cmd = bndl.getString("fl.edit.class.color");
            command = createCommand(cmd);
            domainManager.setEntityClassColor(oldClass, newValue, command);
            command.end();
            command.setCallback(createUpdateTask(oldClass));
            addUndoableEdit(command);
            command.runCallback();
        }
    }

    public final void setEntityClassSymbol(EntityClass oldClass, Symbol newValue) {
        if (oldClass.isBuiltIn()) {
            throw new UncheckedException("Illegal change of built-in class");
        }
        boolean edited = !oldClass.getSymbol().equals(newValue);
        if (edited) {
            DocumentCommand command;
            String cmd = bndl.getString("fl.edit.class.symbol");
            command = createCommand(cmd);
            domainManager.setEntityClassSymbol(oldClass, newValue, command);
            command.end();
            command.setCallback(createUpdateTask(oldClass));
            addUndoableEdit(command);
            command.runCallback();
        }
    }

    /**
     * The notifier receives the class or domain that was changed.
     */
    private Runnable createUpdateTask(final Object newValue) {
        return new ClassChangedNotifier(this, newValue);
    }

    public final void setEntityClassDefaultEdgeWeight(EntityClass oldClass, double newValue) {
        if (oldClass.isBuiltIn()) {
            throw new UncheckedException("Illegal change of built-in class");
        }
        // The comparison is exact, so any difference in the double value, however small, counts as
        // an edit.
        boolean edited = newValue != oldClass.getEdgeWeight();
        if (edited) {
            DocumentCommand command;
            String cmd = bndl.getString("fl.edit.class.default.edge.weight");
            command = createCommand(cmd);
            EntityDomains.setEntityClassDouble(oldClass, newValue, command);
            command.end();
            command.setCallback(createUpdateTask(oldClass));
            addUndoableEdit(command);
            command.runCallback();
        }
    }

    public final void setEntityClassDefaultEffort(EntityClass oldClass, double newValue) {
        if (oldClass.isBuiltIn()) {
            throw new UncheckedException("Illegal change of built-in class");
        }
        boolean edited = newValue != oldClass.getEffort();
        if (edited) {
            DocumentCommand command;
            final String cmd = bndl.getString("fl.edit.class.default.effort");
            command = createCommand(cmd);
            EntityDomains.setEntityClassDoubleValue(oldClass, newValue, command);
            command.end();
            command.setCallback(createUpdateTask(oldClass));
            addUndoableEdit(command);
            command.runCallback();
        }
    }

    public final void setEntityClassShowName(EntityClass oldClass, boolean newValue) {
        if (oldClass.isBuiltIn()) {
            throw new UncheckedException("Illegal change of built-in class");
        }
        boolean edited = newValue != oldClass.isShowName();
        if (edited) {
            DocumentCommand command;
            final String cmd = bndl.getString("fl.edit.class.show.name");
            command = createCommand(cmd);
            domainManager.setEntityClassFlag(oldClass, newValue, command);
            command.end();
            command.setCallback(createUpdateTask(oldClass));
            addUndoableEdit(command);
            command.runCallback();
        }
    }

    /**
     * newValue must be non-null. The comparison is case-sensitive, so a change of case alone is
     * recorded as a rename. Unlike the other class setters, the callback is attached but not run
     * here. The return value tells the caller whether anything changed.
     */
    public final boolean renameEntityClass(EntityClass oldClass, String newValue) {
        if (oldClass.isBuiltIn()) {
            throw new UncheckedException("Illegal change of built-in class");
        }
        boolean edited = !newValue.equals(oldClass.getName());
        if (edited) {
            DocumentCommand command;
            final String cmd = bndl.getString("fl.edit.class.name");
            command = createCommand(cmd);
            domainManager.setEntityClassName(oldClass, newValue, command);
            command.end();
            command.setCallback(createUpdateTask(oldClass));
            addUndoableEdit(command);
        }
        return edited;
    }

    /**
     * Domains have no built-in check, unlike entity classes.
     */
    public final boolean renameDomain(DomainRecord oldDomain, String newValue) {
        boolean edited = !newValue.equals(oldDomain.getName());
        if (edited) {
            DocumentCommand command;
            String cmd;
            cmd = bndl.getString("fl.edit.domain.name");
            command = createCommand(cmd);
            domainManager.setDomainName(oldDomain, newValue, command);
            command.end();
            command.setCallback(createUpdateTask(oldDomain));
            addUndoableEdit(command);
            command.runCallback();
        }
        return edited;
    }

    public final boolean isProjectManagementVisible() {
        return projectManagementVisible;
    }

    public final void setProjectManagementVisible(boolean newValue) {
        requestLayout();
        if (newValue != projectManagementVisible) {
            DocumentCommand command;
            String cmd;
            cmd = newValue ? bndl.getString("fl.command.show.project.management") : bndl.getString("fl.command.hide.project.management");

            command = new DocumentCommand(this, cmd);
            command.addEdit(new FieldChangeEdit(this, PROJECT_MANAGEMENT_VISIBLE, newValue));
            command.enableRefresh();
            // When the graph has no start date yet, today's date is recorded in the same command
            // with a null old value, so undo removes it again. This runs whether newValue is true
            // or false.
            if (!hasProjectStart()) {
                FLDate now = new FLDate();
                command.addEdit(
                        new GraphValueEdit(
                                this,
                                null,
                                now,
                                "projectstartdate",
                                "fl.command.set.project.start.date",
                                true));
            }
            command.end();
            command.setPostEditAction("PROJECT_MANAGEMENT_CHANGED");
            // Recalculation happens only when project management is being shown.
            if (newValue) {
                graph.recalculate(command);
            }
            addUndoableEdit(command);
            requestAnimatedLayout(true);
            command.postEditNotify();
        }
    }

    private boolean hasProjectStart() {
        if (graph.getProjectStartDate() != null) {
            return true;
        }
        return false;
    }

    public final Object getProjectStartDate() {
        return graph.getProjectStartDate();
    }

    // Clears all project data and hides project management; clearing one project date also clears the other.
    private void clearProjectLinks(DocumentCommand command, boolean doEnd) {
        // Clears every non-null task field on each vertex, then one project date, the schedule
        // basis and the visibility flag, all inside the caller's command so one undo restores them
        // together. doEnd true clears the start date and false clears the end date. Callers pass
        // the flag for the date they are not clearing themselves, so clearing either date clears
        // both. The cast on the last line requires the document controller to be a Diagram.
        for (Vertex vertex : (Iterable<Vertex>) graph.getVertices()) {
            if (graph.getTaskStart(vertex) != null) {
                graph.setTaskStart(vertex, null, command);
            }
            if (graph.getTaskFinish(vertex) != null) {
                graph.setTaskFinish(vertex, null, command);
            }
            if (graph.getTaskEffort(vertex) != null) {
                graph.setTaskEffort(vertex, null, command);
            }
            if (graph.getTaskFinish(vertex) != null) {
                graph.setTaskDeadline(vertex, null, command);
            }
            if (graph.getTaskResource(vertex) != null) {
                graph.setTaskResource(vertex, null, command);
            }
            if (graph.getTaskCompletion(vertex) != null) {
                graph.setTaskCompletion(vertex, null, command);
            }
        }
        if (doEnd) {
            graph.setProjectStartDate(null, command);
        } else {
            graph.setProjectEndDate(null, command);
        }
        graph.setProperty("schedulebasis", null, command);
        command.addEdit(
                new FieldChangeEdit(
                        this,
                        PROJECT_MANAGEMENT_VISIBLE,
                        false));
        command.enableRefresh();
        ((Diagram) getDocumentController()).updateLayout();
    }

    /**
     * The stored start date must be an FLDate or null, or the cast fails.
     */
    public final void setProjectStartDate(FLDate newDate) {
        FLDate oldDate = (FLDate) graph.getProjectStartDate();
        requestLayout();
        if (!WeightedChooser.equal(oldDate, newDate)) {
            DocumentCommand command;
            command = new DocumentCommand(this, bndl.getString("fl.command.set.project.start.date"));
            command.addEdit(
                    new GraphValueEdit(
                            this,
                            oldDate,
                            newDate,
                            "projectstartdate",
                            "fl.command.set.project.start.date",
                            true));
            // A schedule is recalculated only when a date remains; a null date removes all project
            // data and hides project management instead.
            if (newDate != null) {
                graph.recalculate(command);
            } else {
                // Passing false makes clearProjectLinks clear the end date; the start date is
                // already being cleared by the GraphValueEdit above.
                clearProjectLinks(command, false);
            }
            command.end();
            command.setPostEditAction("PROJECT_MANAGEMENT_CHANGED");
            addUndoableEdit(command);
            requestAnimatedLayout(true);
            command.postEditNotify();
        }
    }

    public final Object getProjectEndDate() {
        return graph.getProjectEndDate();
    }

    /**
     * The stored end date must be an FLDate or null, or the cast fails.
     */
    public final void setProjectEndDate(FLDate newDate) {
        FLDate oldDate = (FLDate) graph.getProjectEndDate();
        requestLayout();
        if (!WeightedChooser.equal(oldDate, newDate)) {
            DocumentCommand command;
            command = new DocumentCommand(this, bndl.getString("fl.command.set.project.end.date"));
            command.addEdit(
                    new GraphValueEdit(
                            this,
                            oldDate,
                            newDate,
                            "projectenddate",
                            "fl.command.set.project.end.date",
                            true));
            if (newDate != null) {
                graph.recalculate(command);
            } else {
                // Passing true makes clearProjectLinks clear the start date, so a null end date
                // also leaves the project with no start.
                clearProjectLinks(command, true);
            }
            command.end();
            command.setPostEditAction("PROJECT_MANAGEMENT_CHANGED");
            addUndoableEdit(command);
            requestAnimatedLayout(true);
            command.postEditNotify();
        }
    }

    public final ScheduleBasis getScheduleBasis() {
        return graph.getScheduleBasis();
    }

    /**
     * The schedule basis is stored by key, not as the object itself. Values are compared by
     * identity. No recalculation or layout request follows.
     */
    public final void setScheduleBasis(ScheduleBasis newValue) {
        ScheduleBasis oldValue = graph.getScheduleBasis();
        if (newValue != oldValue) {
            DocumentCommand command;
            command = new DocumentCommand(this, bndl.getString("fl.command.set.schedule.basis"));
            command.addEdit(
                    new GraphValueEdit(
                            this,
                            oldValue.getKey(),
                            newValue.getKey(),
                            "schedulebasis",
                            "fl.command.set.schedule.basis",
                            true));
            command.end();
            command.setPostEditAction("PROJECT_MANAGEMENT_CHANGED");
            addUndoableEdit(command);
            command.postEditNotify();
        }
    }

    public final Object getProjectData() {
        return graph.getWorkweek();
    }
}
