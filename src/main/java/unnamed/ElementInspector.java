/*
 * Builds a four-tab Swing inspector for the entities, edges, junctors and groups in the owning
 * editor's current selection, and keeps its widgets in step with that selection. Each updater
 * walks doc.getImmutableSelection() and keeps the elements that pass one type test (hasParent,
 * hasNode, hasOwner or hasGroup). It folds their values into one shown value, a mixed state or an
 * empty state, and writes that to the widgets. refresh runs all nine updaters, and the
 * NotificationCenter observers registered in the constructor and in the lazy symbol-menu getters
 * tie the inspector to document changes. Most updaters raise the shared updating flag around their
 * widget writes, so an updater entered during those writes returns at once.
 */
package unnamed;

import com.lorrerel.FLResources;
import com.lorrerel.FuzzyBoolean;
import com.lorrerel.TimeFormat;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.TriState;
import com.lorrerel.ui.TriStateCheckBox;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.DocumentHolder;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.app.OperatorComboBox;
import com.lannetia.app.SymbolMenu;
import com.lannetia.app.project.FLDate;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lannetia.logicgraph.entityclass.DomainRecord;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityClassMenuItem;
import com.lannetia.logicgraph.entityclass.EntityDomains;
import com.lannetia.logicgraph.operator.OperatorMenuItem;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public final class ElementInspector extends InspectorRow {
    /**
     * Smaller fonts shared by every instance: 10 point for tab labels and group buttons, 11 point
     * for the combo boxes.
     */
    private static Font tabFont = new Font("SansSerif", Font.PLAIN, 10);
    private static Font buttonFont = new Font("SansSerif", Font.PLAIN, 10);
    private static Font comboFont = new Font("Dialog", Font.PLAIN, 11);

    /**
     * All string and icon lookups go through this shared resource instance, the same one the
     * constructor hands to the superclass.
     */
    static FLResources resources = FLRes.INSTANCE;
    /**
     * The two entity sliders and the edge slider are all built at this size.
     */
    private static final Vector2D sliderSize = new Vector2D(21.0, 21.0);
    /**
     * Icon size for the multiple-selection placeholder items in the class, junctor and color
     * combos.
     */
    private static final Vector2i symbolSize = new Vector2i(20, 20);
    private static Edition sharedState = Edition.getInstance();

    /**
     * Short, default-locale date style used to show start and end dates in updateDatesAndEffort.
     */
    static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    static final TimeFormat numberFormat = new TimeFormat(3, 12, true);

    /**
     * The order matches the tab order built in the constructor, so "fl.inspector." +
     * elementKinds[i] + ".tip" is the tooltip key of tab i; the constructor uses index 0 to build
     * the starting title.
     */
    static final String[] elementKinds = {"entity", "edge", "junctor", "group"};

    // entity
    private JComponent entityPane;
    /**
     * Kept as a field so updateWeight can detach it from entityPane when the document hides
     * confidence and reattach it later; getParent() == null tells which of the two states it is
     * in.
     */
    private JComponent weightRow;
    DragValuePanel entityWeightSlider;
    JTextField entityWeightField;
    /**
     * Set when the counted entities disagree on their confidence value; reset at the start of each
     * updateWeight pass that shows the row, and drives the gray text and slider animation.
     */
    boolean multipleWeights;
    JComboBox entityClassCombo;
    /**
     * Maps each EntityClass to its combo item so updateEntityClass can select the item for one
     * class; cleared and refilled by populateEntityClasses whenever the combo is rebuilt.
     */
    private HashMap entityClassItems = new HashMap();
    /**
     * The placeholder item (no selection or multiple selection) now in entityClassCombo, or null
     * when a real class item is selected; updateEntityClass removes it before deciding again, so
     * at most one placeholder sits in the combo.
     */
    JMenuItem currentEntityItem;
    SymbolMenu entitySymbolChooser;
    /**
     * Holds the start date, end date, effort and confidence rows; updateDatesAndEffort attaches or
     * detaches the whole box according to the document's project-management visibility.
     */
    private Box dateBox;
    private JTextField startDateField;
    /**
     * This flag and its three siblings are reset by each visible pass of updateDatesAndEffort and
     * set when two counted entities differ in that field.
     */
    boolean multipleStartDates;
    private JTextField endDateField;
    boolean multipleEndDates;
    private JTextField effortField;
    boolean multipleEfforts;
    private JComponent confidenceRow;
    DragValuePanel confidenceSlider;
    JTextField confidenceField;
    boolean multipleConfidences;

    // edge
    private JComponent edgePane;
    JTextField edgeWeightField;
    /**
     * Detached from edgePane by updateEdgeWeights when neither the document flag nor any selected
     * element calls for edge weights.
     */
    private JComponent edgeWeightRow;
    boolean multipleEdgeWeights;
    /**
     * Three-state so that a selection whose edges differ can show PARTIAL.
     */
    TriStateCheckBox edgeWeightCheck;
    TriStateCheckBox edgeAnnotationCheck;
    DragValuePanel edgeWeightSlider;

    // junctor (decision)
    private JComboBox junctorCombo;
    /**
     * Maps each VertexOperator of DecisionGraphOperatorFamily.vertexOperators to its combo item;
     * filled once by createJunctorCombo.
     */
    private HashMap junctorItems = new HashMap();
    /**
     * Placeholder tracked the way currentEntityItem is, but for junctorCombo.
     */
    private JMenuItem currentJunctorItem;

    // group
    private JButton expandButton;
    private JButton deepExpandButton;
    private JButton collapseButton;
    private JButton deepCollapseButton;
    private JComboBox colorCombo;
    /**
     * Placeholder tracked the way currentEntityItem is, but for colorCombo.
     */
    JMenuItem currentColorItem;
    SymbolMenu groupSymbolChooser;

    /**
     * Maps each palette ColorRGB to its combo item; updateColor looks colors up here and falls
     * back to the DEFAULT_COLOR item when a color is not in the palette.
     */
    private HashMap colorItems = new HashMap();
    /**
     * Raised while an updater writes widgets or populateEntityClasses rebuilds the class combo.
     * Every updater checks it first and returns, except updateDatesAndEffort when skippedField is
     * nonzero.
     */
    boolean updating = false;
    /**
     * 0 means no field is exempt; otherwise it names the date or effort field whose text
     * updateDatesAndEffort leaves alone. That method sets it back to 0 once it runs, so the
     * exemption lasts one pass.
     */
    int skippedField = 0;

    /**
     * container is assigned first because the symbol-menu getter, the combo factories and every
     * observer registration below reach the document through it. The owner must be an
     * EditorWindow, since container is cast to one throughout and any other InspectorPanel fails
     * with ClassCastException. Instance field initializers such as entityClassListener and
     * entitySymbolListener have already run, so the observers registered here are not null.
     */
    public ElementInspector(InspectorPanel owner, final int viewState) {
        super(FLRes.INSTANCE, "fl.inspector.element");
        container = owner;
        state = viewState;

        this.setLayout(new BorderLayout());

        final JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setFont(tabFont);

        // #0: entity

        final Icon entityIcon = resources.getIcon("ElementEntity-16.png");

        final JPanel entityPanel = new JPanel(new BorderLayout());

        final Box weightPanel = new Box(BoxLayout.X_AXIS);

        weightPanel.add(Box.createHorizontalStrut(4));

        // Snapping starts on; updateWeight later keeps it on only while no entity is selected.
        entityWeightSlider = new DragValuePanel(new SymbolShape(), sliderSize, 0.0, 1.0, 0.05);
        entityWeightSlider.setSnapping(true);
        entityWeightSlider.addActionListener(new EntityWeightSliderListener(this));
        weightPanel.add(entityWeightSlider);
        
        weightPanel.add(Box.createHorizontalStrut(10));
        
        weightPanel.add(new JLabel(resources.getString("fl.inspector.value")));

        entityWeightField = new JTextField();
        // The value field reacts to Enter, to focus changes and to every text edit, through three
        // separate listeners.
        entityWeightField.addActionListener(new ValueEnterListener(this));
        entityWeightField.addFocusListener(new ValueFocusHandler(this));
        entityWeightField.getDocument().addDocumentListener(new ValueDocumentHandler(this));

        weightPanel.add(entityWeightField);

        weightRow = weightPanel;
        entityPanel.add(weightRow, BorderLayout.NORTH);
        // This first call creates the chooser and registers its observers; later calls return the
        // same instance.
        entityPanel.add(getEntitySymbolChooser(), BorderLayout.EAST);
        
        // entity class widgets

        final EntityDomains entityDomains = ((EditorWindow) container).getDocumentHolder().getDocument2().getDomainManager();
        final JComboBox comboBox = new OperatorComboBox(20,
            ((EditorWindow) container).getDocumentHolder().getDocument2());
        // Filled before entityClassCombo is assigned, so populateEntityClasses works on its
        // comboBox argument rather than on the field. The combo stays disabled until
        // updateEntityClass finds a selected entity.
        populateEntityClasses(comboBox, entityDomains);
        comboBox.setRenderer(new EntityCellRenderer());
        comboBox.addActionListener(new EntityClassComboListener(this));
        comboBox.setFont(comboFont);
        comboBox.setEnabled(false);
        // Later domain menu changes reach entityClassListener, which its field initializer has
        // already created.
        entityDomains.addMenuChangeListener(entityClassListener);
        entityClassCombo = comboBox;

        // defaults to "no selection" item
        currentEntityItem = getNoEntitySelectionItem();
        // Starts with the no-selection placeholder, the same state updateEntityClass shows for an
        // empty selection.
        entityClassCombo.addItem(currentEntityItem);
        entityClassCombo.setSelectedItem(currentEntityItem);
        entityPanel.add(entityClassCombo, BorderLayout.CENTER);

        dateBox = new Box(BoxLayout.Y_AXIS);
        
        final Box startDateBox = new Box(BoxLayout.X_AXIS);
        startDateBox.add(new JLabel(FLRes.INSTANCE.getString("fl.start.date"), JLabel.RIGHT));
        startDateField = new JTextField();
        // Gray until updateDatesAndEffort runs; black there marks a preferred start date, gray a
        // computed or default one.
        startDateField.setForeground(Color.GRAY);
        // The start and end DateFieldListener calls differ only in the field and the boolean,
        // false here and true for the end field; no reference to either listener is kept here.
        new DateFieldListener(this, startDateField, false);
        startDateField.setEnabled(true);
        startDateBox.add(startDateField);
        dateBox.add(startDateBox);

        final Box endDateBox = new Box(BoxLayout.X_AXIS);
        endDateBox.add(new JLabel(FLRes.INSTANCE.getString("fl.end.date"), JLabel.RIGHT));
        endDateField = new JTextField();
        endDateField.setForeground(Color.GRAY);
        new DateFieldListener(this, endDateField, true);
        endDateField.setEnabled(true);
        endDateBox.add(endDateField);
        dateBox.add(endDateBox);

        final Box effortBox = new Box(BoxLayout.X_AXIS);
        effortBox.add(new JLabel(FLRes.INSTANCE.getString("fl.effort"), JLabel.RIGHT));
        effortField = new JTextField();
        new EffortFieldListener(this, effortField);
        effortField.setEnabled(true);
        effortBox.add(effortField);
        dateBox.add(effortBox);

        final Box confidenceBox = new Box(BoxLayout.X_AXIS);

        confidenceBox.add(Box.createHorizontalStrut(4));

        confidenceSlider = new DragValuePanel(new SymbolShape(), sliderSize, 0.0, 1.0, 0.05);
        confidenceSlider.setSnapping(true);
        // The confidence slider and field get their own listener set, separate from the weight
        // slider and field above.
        confidenceSlider.addActionListener(new SliderFinalListener(this));
        confidenceSlider.setEnabled(true);
        confidenceBox.add(confidenceSlider);
        
        confidenceBox.add(Box.createHorizontalStrut(10));
        
        confidenceBox.add(new JLabel(resources.getString("fl.inspector.value")));

        confidenceField = new JTextField();
        confidenceField.addActionListener(new SliderActionListener(this));
        confidenceField.addFocusListener(new SliderFocusListener(this));
        confidenceField.getDocument().addDocumentListener(new SliderDocumentListener(this));
        confidenceField.setEnabled(true);

        confidenceBox.add(confidenceField);

        confidenceRow = confidenceBox;
        dateBox.add(confidenceRow);
        entityPanel.add(dateBox, BorderLayout.SOUTH);
        
        // Four document notifications are observed here, each with its own observer object bound
        // to this inspector and registered for the current document.
        RefreshListener entityClassObserver = new RefreshListener(this);
        NotificationCenter.getInstance().addObserver(entityClassObserver, "ENTITY_CLASS_CHANGED",
            ((EditorWindow) container).getDocumentHolder().getDocument2(), true);
        ClearListener confidenceListener = new ClearListener(this);
        NotificationCenter.getInstance().addObserver(confidenceListener, "CONFIDENCE_CHANGED",
            ((EditorWindow) container).getDocumentHolder().getDocument2(), true);
        GroupsListener groupsListener = new GroupsListener(this);
        NotificationCenter.getInstance().addObserver(groupsListener, "GROUPS_CHANGED",
            ((EditorWindow) container).getDocumentHolder().getDocument2(), true);
        ProjectListener projectListener = new ProjectListener(this);
        NotificationCenter.getInstance().addObserver(projectListener, "PROJECT_MANAGEMENT_CHANGED",
            ((EditorWindow) container).getDocumentHolder().getDocument2(), true);

        // Saved so updateWeight and updateDatesAndEffort can add and remove rows on it; the tab
        // itself shows a wrapper panel around it.
        entityPane = entityPanel;
        tabbedPane.addTab(null, entityIcon,
            UiUtils.wrapInPanel(entityPanel, BorderLayout.NORTH),
            resources.getString("fl.inspector.entity.tip"));
        
        // #1: edge
        final Icon edgeIcon = resources.getIcon("ElementEdge-16.png");

        final JPanel edgePanel = new JPanel(new BorderLayout());

        final Box edgeWeightBox = new Box(BoxLayout.X_AXIS);

        edgeWeightBox.add(Box.createHorizontalStrut(4));

        // Built with -1.0 where the entity sliders pass 0.0; its scale starts at 1.0 until
        // updateEdgeWeights sets it from the selection.
        edgeWeightSlider = new DragValuePanel(new PlusMinusIcon(), sliderSize, -1.0, 1.0, 0.05);
        edgeWeightSlider.addActionListener(new ValueFinalListener(this));
        edgeWeightSlider.setScale(1.0);
        edgeWeightBox.add(edgeWeightSlider);
        
        // One observer instance receives both the edge weight and the edge annotation
        // notifications.
        EdgeListener edgeListener = new EdgeListener(this);
        NotificationCenter.getInstance().addObserver(edgeListener, "EDGE_WEIGHT_CHANGED",
            ((EditorWindow) container).getDocumentHolder().getDocument2(), true);
        NotificationCenter.getInstance().addObserver(edgeListener, "EDGE_ANNOTATION_CHANGED",
            ((EditorWindow) container).getDocumentHolder().getDocument2(), true);
        
        edgeWeightBox.add(Box.createHorizontalStrut(10));
        
        edgeWeightBox.add(new JLabel(resources.getString("fl.inspector.value")));

        edgeWeightField = new JTextField();
        edgeWeightField.addActionListener(new ValueActionListener(this));
        edgeWeightField.addFocusListener(new ValueFocusListener(this));
        edgeWeightField.getDocument().addDocumentListener(new ValueDocumentListener(this));

        edgeWeightBox.add(edgeWeightField);
        
        edgeWeightRow = edgeWeightBox;
        edgePanel.add(edgeWeightRow, BorderLayout.NORTH);
        
        final Box edgeOptionsBox = new Box(BoxLayout.Y_AXIS);
        
        edgeWeightCheck = new TriStateCheckBox(resources.getString("fl.inspector.edge.edge.weight.visible"));
        edgeWeightCheck.addActionListener(new EdgeWeightCheckListener(this));
        edgeOptionsBox.add(edgeWeightCheck);
        
        edgeAnnotationCheck = new TriStateCheckBox(resources.getString("fl.inspector.edge.annotation.visible"));
        edgeAnnotationCheck.addActionListener(new EdgeAnnotationCheckListener(this));
        edgeOptionsBox.add(edgeAnnotationCheck);
        
        edgePanel.add(edgeOptionsBox, BorderLayout.CENTER);
        
        edgePane = edgePanel;
        tabbedPane.addTab(null, edgeIcon,
            UiUtils.wrapInPanel(edgePanel, BorderLayout.NORTH),
            resources.getString("fl.inspector.edge.tip"));

        // #2: junctor
        final Icon junctorIcon = resources.getIcon("ElementJunctor-16.png");

        final JPanel junctorPanel = new JPanel(new BorderLayout());
        // createJunctorCombo adds the operator items; the no-selection placeholder is added after
        // them and selected.
        junctorCombo = createJunctorCombo();
        
        currentJunctorItem = getNoJunctorSelectionItem();
        junctorCombo.addItem(currentJunctorItem);
        junctorCombo.setSelectedItem(currentJunctorItem);
        
        junctorPanel.add(junctorCombo, BorderLayout.CENTER);
        // This OPERATOR_CHANGED observer is separate from the one createJunctorCombo registers, so
        // this inspector has two observers for that notification.
        PanelRebuildListener junctorListener = new PanelRebuildListener(this);
        NotificationCenter.getInstance().addObserver(junctorListener, "OPERATOR_CHANGED",
            ((EditorWindow) container).getDocumentHolder().getDocument2(), true);
        
        tabbedPane.addTab(null, junctorIcon,
            UiUtils.wrapInPanel(junctorPanel, BorderLayout.NORTH),
            resources.getString("fl.inspector.junctor.tip"));

        // #3: group
        final Icon groupIcon = resources.getIcon("ElementGroup-16.png");

        final JPanel groupPanel = new JPanel(new BorderLayout());

        final Box groupButtonBox = new Box(BoxLayout.X_AXIS);

        // Each two-row grid stacks a pair of buttons: Expand over Collapse, and Deep Expand over
        // Deep Collapse.
        final JPanel expandPanel = new JPanel(new GridLayout(2, 1));
        final JPanel deepExpandPanel = new JPanel(new GridLayout(2, 1));
        
        expandButton = new JButton("Expand");
        expandButton.addActionListener(new ExpandGroupsListener(this));
        expandButton.setFont(buttonFont);
        expandPanel.add(expandButton);
        
        collapseButton = new JButton("Collapse");
        collapseButton.addActionListener(new CollapseGroupsListener(this));
        collapseButton.setFont(buttonFont);
        expandPanel.add(collapseButton);
        
        groupButtonBox.add(expandPanel);
        
        deepExpandButton = new JButton("Deep Expand");
        deepExpandButton.addActionListener(new ExpandGroupsRecursiveListener(this));
        deepExpandButton.setFont(buttonFont);
        deepExpandPanel.add(deepExpandButton);

        deepCollapseButton = new JButton("Deep Collapse");
        deepCollapseButton.addActionListener(new CollapseGroupsRecursiveListener(this));
        deepCollapseButton.setFont(buttonFont);
        deepExpandPanel.add(deepCollapseButton);
        
        groupButtonBox.add(deepExpandPanel);

        groupPanel.add(groupButtonBox, BorderLayout.NORTH);

        final Box groupBoxBox = new Box(BoxLayout.X_AXIS);

        // createColorCombo also registers the COLOR_CHANGED observer before filling the palette.
        colorCombo = createColorCombo();
        groupBoxBox.add(colorCombo);

        groupBoxBox.add(getGroupSymbolChooser());

        groupPanel.add(groupBoxBox, BorderLayout.CENTER);
        tabbedPane.addTab(null, groupIcon,
            UiUtils.wrapInPanel(groupPanel, BorderLayout.NORTH),
            resources.getString("fl.inspector.group.tip"));

        // Added after all four tabs exist, so the selection change JTabbedPane fires when its
        // first tab is added does not reach this listener.
        tabbedPane.addChangeListener(new TabChangeListener(this));

        add(tabbedPane, BorderLayout.CENTER);

        // The title format gets the entity tab's tooltip, matching tab 0, which is selected at
        // start.
        final String titleFormat = resources.getString("fl.inspector.element.title");
        final String entityTip = resources.getString("fl.inspector." + elementKinds[0] + ".tip");
        this.setTitle(String.format(titleFormat, entityTip));

        // Registers the finished row with its owner as the last step, once every widget and
        // observer is in place.
        container.addRow(this);
    }

    /**
     * Runs all nine updaters in a fixed order; each one decides on its own whether to skip, so a
     * section that is busy or hidden does not block the others.
     */
    public final void refresh() {
        updateEntitySymbol();
        updateEntityClass();
        updateWeight();
        updateDatesAndEffort();
        updateEdgeWeights();
        updateJunctor();
        updateGroupButtons();
        updateColor();
        updateGroupSymbol();
    }

    // entity

    final void updateWeight() {
        // Skipped while another update is writing widgets or while container.getExpanded() returns
        // true.
        if (updating || container.getExpanded()) {
            return;
        }
        final DocumentHolder holder = ((EditorWindow) container).getDocumentHolder();
        final FLDocument doc = holder.getDocument2();

        // The weight row stays in the tab only while the document shows confidence; otherwise it
        // is detached in the else branch below.
        if (doc.isConfidenceVisible()) {
            boolean visible = false;
            boolean valid = false;
            double weight = 0.0;

            if (weightRow.getParent() == null) {
                entityPane.add(weightRow, BorderLayout.NORTH);
                revalidateContainer();
            }
            
            multipleWeights = false;
            
            // Only elements with doc.hasParent(id) count. Until an entity with a confidence value
            // is met, entities without one are compared too; after that, entities without one are
            // passed over. Example: values 0.3 and 0.3 give weight 0.3 and no mismatch, while 0.3
            // and 0.8 keep weight 0.3 and set multipleWeights.
            for (ElementId id : (Set<ElementId>) doc.getImmutableSelection()) {
                if (doc.hasParent(id)) {
                    if (doc.hasConfidenceValue(id)) {
                        // the first editable entity clears the mismatch flag
                        if (!visible) {
                            multipleWeights = false;
                        }
                        visible = true;
                        final double newWeight = FuzzyBoolean.coerceToDouble(doc.getConfidenceValue(id));
                        
                        if (!valid) {
                            weight = newWeight;
                        }
                        else if (valid && weight != newWeight) {
                            multipleWeights = true;
                        }
                    }
                    else if (!visible) {
                        final double newWeight = FuzzyBoolean.coerceToDouble(doc.getConfidenceValue(id));
                        
                        if (!valid) {
                            weight = newWeight;
                        }
                        else if (valid && weight != newWeight) {
                            multipleWeights = true;
                        }
                    }
                    // valid marks that a counted entity was seen, so later ones are compared
                    // against weight rather than copied into it.
                    valid = true;
                }
            }
            // valid == "have selection" basically
            
            this.updating = true;
            // The slider is enabled only when some counted entity has a confidence value, and
            // snapping stays on only when no entity is selected; an empty selection shows scale
            // 0.0.
            entityWeightSlider.setScale(valid ? weight : 0.0);
            entityWeightSlider.setClamping(visible);
            entityWeightSlider.setEnabled(visible);
            entityWeightSlider.setSnapping(!valid);
            entityWeightSlider.setAnimated(multipleWeights);
            entityWeightSlider.repaint();
            entityWeightField.setEnabled(visible);
            // No selection gives empty text, a mismatch gives the multiple-values string in gray,
            // and otherwise two decimals in the default locale, so 0.3 shows as 0.30.
            entityWeightField.setText(valid ? (multipleWeights ? FLRes.INSTANCE.getString("fl.multiple.values")
                : String.format("%.2f", weight)) : "");
            entityWeightField.setForeground(multipleWeights ? Color.GRAY : Color.BLACK);
            this.updating = false;
        }
        else if (weightRow.getParent() != null) {
            entityPane.remove(weightRow);
            revalidateContainer();
        }
    }

    /**
     * Creates the chooser once, inserts the document's custom symbols at its custom insert index
     * and registers the two symbol observers; the null check keeps those observers from being
     * registered twice. The constructor, updateEntitySymbol and the add and remove helpers all go
     * through here.
     */
    private SymbolMenu getEntitySymbolChooser() {
        if (entitySymbolChooser == null) {
            entitySymbolChooser = new SymbolMenu(Symbol.INHERITED, true, true, new ActionSelectionListener(this));
            final DocumentHolder holder = ((EditorWindow) container).getDocumentHolder();
            holder.getDocument2().addCustomSymbols(entitySymbolChooser,
                entitySymbolChooser.getCustomInsertIndex());
            NotificationCenter.getInstance().addObserver(entitySymbolListener, "SYMBOL_CHANGED",
                holder.getDocument2(), false);
            NotificationCenter.getInstance().addObserver(
                entityCustomSymbolsListener, "CUSTOM_SYMBOLS_CHANGED",
                holder.getDocument2(), false);
        }
        return entitySymbolChooser;
    }
    
    /**
     * Like every instance field initializer, this runs before the constructor body calls
     * getEntitySymbolChooser.
     */
    private Observer entitySymbolListener = new OwnerRefreshListener(this);
    private Observer entityCustomSymbolsListener = new ValueChangedListener(this);

    /**
     * Folds the symbols of hasParent elements by identity: the first is kept, and any later symbol
     * that is a different object turns the result into Symbol.MULTIPLE. Example: A, A gives A,
     * while A, A, B gives MULTIPLE. With no entity selected, the chooser is disabled and shows
     * Symbol.NONE.
     */
    public final void updateEntitySymbol() {
        if (updating || container.getExpanded()) {
            return;
        }

        final FLDocument doc = ((EditorWindow) container).getDocumentHolder().getDocument2();
        boolean valid = false;
        Symbol symbol = null;

        for (ElementId id : (Set<ElementId>) doc.getImmutableSelection()) {
            if (doc.hasParent(id)) {
                valid = true;
                final Symbol newSym = doc.getNodeSymbol(id);

                if (symbol == null || symbol == newSym) {
                    symbol = newSym;
                }
                else {
                    symbol = Symbol.MULTIPLE;
                }
            }
        }
        if (symbol == null) {
            symbol = Symbol.NONE;
        }

        final SymbolMenu chooser = getEntitySymbolChooser();
        this.updating = true;
        chooser.setEnabled(valid);
        chooser.setSymbol(symbol);
        this.updating = false;

    }

    /**
     * @param customSymbols
     *            Vector of Symbol
     */
    public final void addEntitySymbols(Object customSymbols) {
        // Any argument that is not a Vector is ignored. The insert index is read again for each
        // symbol, so placement follows what the chooser reports after each addition.
        if (customSymbols instanceof Vector) {
            final SymbolMenu chooser = getEntitySymbolChooser();
            for (Symbol symbol : (Vector<Symbol>) customSymbols) {
                chooser.addSymbol(symbol, chooser.getCustomInsertIndex());
            }
        }
    }

    /**
     * @param customSymbols
     *            Vector of Symbol
     */
    public final void removeEntitySymbols(Object customSymbols) {
        // Counterpart of addEntitySymbols; any argument that is not a Vector is ignored.
        if (customSymbols instanceof Vector) {
            final SymbolMenu chooser = getEntitySymbolChooser();
            for (Symbol symbol : (Vector<Symbol>) customSymbols) {
                chooser.removeItem(symbol);
            }
        }
    }

    /**
     * Rebuilds the combo as a flat list: one item per domain name, followed by that domain's class
     * items. updating stays raised throughout, so any updater entered through selection events
     * during the rebuild returns at once. The dummy is added and selected before removeAllItems,
     * and lastItem is selected before the dummy is removed. With no domains, lastItem stays null.
     * entityClassItems is cleared first, so it lists only classes now in the combo.
     */
    final void populateEntityClasses(final JComboBox comboBox,
        final EntityDomains domains) {
        final JMenuItem dummy = new InspectorMenuItem(this, "dummy");
        JMenuItem lastItem = null;
        this.updating = true;
        entityClassItems.clear();
        comboBox.addItem(dummy);
        comboBox.setSelectedItem(dummy);
        comboBox.removeAllItems();

        for (DomainRecord record : (List<DomainRecord>) domains.getDomains()) {
            final String domainName = record.getName();
            final JMenuItem item = new InspectorMenuItem(this, domainName);
            // Domain name items are disabled and serve as headings for the class items that follow
            // them.
            item.setEnabled(false);
            comboBox.addItem(item);
            lastItem = item;

            for (EntityClass entityClass : (List<EntityClass>) record.getEntityClasses()) {
                final EntityClassMenuItem classItem = new EntityClassMenuItem(
                    entityClass);
                entityClassItems.put(entityClass, classItem);
                comboBox.addItem(classItem);
                lastItem = classItem;
            }
        }
        comboBox.setSelectedItem(lastItem);
        comboBox.removeItem(dummy);
        this.updating = false;
    }
    
    private JMenuItem noEntitySelectionItem;
    private JMenuItem multipleEntitySelectionItem;
    
    private JMenuItem getNoEntitySelectionItem() {
        if (noEntitySelectionItem == null) {
            final String label = resources
                .getString("fl.inspector.no.selection");
            final Icon icon = FLRes.INSTANCE.getIcon("Delete-16.png");
            noEntitySelectionItem = new InspectorMenuItem(this, label, icon);
        }
        return noEntitySelectionItem;
    }

    private Observer entityClassListener = new ReloadListener(this);

    final void updateEntityClass() {
        // Classes are compared with equals: the first non-null class becomes the reference, and
        // comparing stops once a difference is found. An element whose class is null leaves
        // entityClass null, so the next element's class is taken rather than compared.
        if (updating || container.getExpanded()) {
            return;
        }
        final FLDocument doc = ((EditorWindow) container).getDocumentHolder().getDocument2();
        boolean valid = false;
        EntityClass entityClass = null;
        boolean multipleSelection = false;

        for (ElementId element : (Set<ElementId>) doc.getImmutableSelection()) {
            if (doc.hasParent(element)) {
                valid = true;

                final EntityClass newEntityClass = doc.getEntityClass(element);
                if (!multipleSelection) {
                    if (entityClass != null) {
                        multipleSelection = !entityClass.equals(newEntityClass);
                    }
                    else {
                        entityClass = newEntityClass;
                    }
                }
            }
        }

        this.updating = true;
        entityClassCombo.setEnabled(valid);

        // The previous placeholder, if any, is removed first, so the combo never holds more than
        // one placeholder next to the class items.
        if (currentEntityItem != null) {
            entityClassCombo.removeItem(currentEntityItem);
        }
        currentEntityItem = null;
        
        if (!valid) {
            currentEntityItem = getNoEntitySelectionItem();
            entityClassCombo.addItem(currentEntityItem);
            entityClassCombo.setSelectedItem(currentEntityItem);
        }
        else if (multipleSelection) {
            if (multipleEntitySelectionItem == null) {
                multipleEntitySelectionItem = new InspectorMenuItem(this,
                    resources
                        .getString("fl.inspector.multiple.selection"),
                    Symbol.MULTIPLE.createIcon(symbolSize, 15.25));
            }
            currentEntityItem = multipleEntitySelectionItem;
            entityClassCombo.addItem(currentEntityItem);
            entityClassCombo.setSelectedItem(currentEntityItem);
        }
        else {
            // A single shared class selects its item from entityClassItems; currentEntityItem
            // stays null because nothing was added.
            entityClassCombo.setSelectedItem(entityClassItems.get(entityClass));
        }
        this.updating = false;
    }

    /**
     * Saves updating and skippedField on entry, before they are reset below, because the per-field
     * checks near the end need the values this call started with. Unlike the other updaters, it
     * runs while updating is true as long as skippedField is nonzero.
     */
    final void updateDatesAndEffort() {
        final boolean oldUpdating = updating;
        final int oldSkippedField = skippedField;

        if ((updating && skippedField == 0) || container.getExpanded()) {
            return;
        }
        final DocumentHolder holder = ((EditorWindow) container).getDocumentHolder();
        final FLDocument doc = holder.getDocument2();

        // All date, effort and confidence widgets live in dateBox, which stays in the entity tab
        // only while project management is visible.
        if (doc.isProjectManagementVisible()) {
            boolean valid = false;
            double confidence = 0.0;
            FLDate startDate = new FLDate();
            boolean hasStartDate = false;
            FLDate endDate = new FLDate();
            boolean hasEndDate = false;
            // An element with no effort counts as 86400.0, so it matches an element whose effort
            // is set to that same value.
            double effort = 86400.0;

            if (dateBox.getParent() == null) {
                entityPane.add(dateBox, BorderLayout.SOUTH);
                revalidateContainer();
            }
            
            multipleConfidences = false;
            multipleStartDates = false;
            multipleEndDates = false;
            multipleEfforts = false;

            for (ElementId element : (Set<ElementId>) doc.getImmutableSelection()) {
                if (doc.hasParent(element)) {
                    // Confidence here comes from getCompletion, coerced to double, and is compared
                    // exactly.
                    final double newConfidence = FuzzyBoolean.coerceToDouble(doc.getCompletion(element));
                    if (!valid) {
                        confidence = newConfidence;
                    }
                    else if (valid && confidence != newConfidence) {
                        multipleConfidences = true;
                    }

                    // A preferred start date wins and sets hasStartDate; otherwise the plain start
                    // date, or a new FLDate when that is null, is used. Two elements differ when
                    // their dates differ or when only one of them has a preferred date.
                    FLDate newStartDate = (FLDate) doc.getPreferStartDate(element);
                    boolean newHasStartDate = newStartDate != null;
                    
                    if (!newHasStartDate) {
                        newStartDate = (FLDate) doc.getStartDate(element);
                        
                        if (newStartDate == null) {
                            newStartDate = new FLDate();
                        }
                    }
                    if (!valid) {
                        startDate = newStartDate;
                        hasStartDate = newHasStartDate;
                    }
                    else if (valid && (!startDate.equals(newStartDate) || hasStartDate != newHasStartDate)) {
                        multipleStartDates = true;
                    }

                    // End dates follow the same rule as start dates: a preferred date first, then
                    // getEndDate, then a new FLDate.
                    FLDate newEndDate = (FLDate) doc.getPreferEndDate(element);
                    boolean newHasEndDate = newEndDate != null;
                    if (!newHasEndDate) {
                        newEndDate = (FLDate) doc.getEndDate(element);

                        if (newEndDate == null) {
                            newEndDate = new FLDate();
                        }
                    }
                    if (!valid) {
                        endDate = newEndDate;
                        hasEndDate = newHasEndDate;
                    }
                    else if (valid == true && (!endDate.equals(newEndDate) || hasEndDate != newHasEndDate)) {
                        multipleEndDates = true;
                    }

                    Object newEffortObj = doc.getEffort(element);
                    // getEffort must return a Double or null, since any other non-null type fails
                    // the cast.
                    double newEffort = newEffortObj != null ? ((Double) newEffortObj).doubleValue() : 86400.0;
                    if (!valid) {
                        effort = newEffort;
                    }
                    else if (valid && effort != newEffort) {
                        multipleEfforts = true;
                    }

                    valid = true;
                }
            }

            updating = true;
            // skippedField is cleared here, so its exemption covers only this pass;
            // oldSkippedField keeps the entry value for the checks below.
            skippedField = 0;
            
            confidenceSlider.setScale(valid ? confidence : 0.0);
            confidenceSlider.setSnapping(!valid);
            confidenceSlider.setAnimated(multipleConfidences);
            confidenceSlider.repaint();
            // Confidence is shown as a whole percentage rounded down: 0.456 gives floor(45.6) = 45
            // and the text 45%.
            confidenceField.setText(valid ? (multipleConfidences ? FLRes.INSTANCE.getString("fl.multiple.values")
                : String.format("%d%%", (int) Math
                    .floor(confidence * 100.0))) : "");
            confidenceField.setForeground(multipleConfidences ? Color.GRAY : Color.BLACK);

            // the field being edited (1 start, 2 end, 3 effort) keeps its text
            if (!oldUpdating || oldSkippedField != 1) {
                if (multipleStartDates) {
                    startDateField.setText(FLRes.INSTANCE
                        .getString("fl.multiple.values"));
                    startDateField.setForeground(Color.GRAY);
                }
                else {
                    final String start = dateFormat.format(startDate.date());
                    startDateField.setText(start);
                    startDateField.setForeground(hasStartDate ? Color.BLACK : Color.GRAY);
                }
            }
            if (!oldUpdating || oldSkippedField != 2) {
                if (multipleEndDates) {
                    endDateField.setText(FLRes.INSTANCE
                        .getString("fl.multiple.values"));
                    endDateField.setForeground(Color.GRAY);
                }
                else {
                    final String end = dateFormat.format(endDate.date());
                    endDateField.setText(end);
                    endDateField.setForeground(hasEndDate ? Color.BLACK
                        : Color.GRAY);
                }
            }
            if (!oldUpdating || oldSkippedField != 3) {
                if (multipleEfforts) {
                    effortField.setText(FLRes.INSTANCE
                        .getString("fl.multiple.values"));
                    effortField.setForeground(Color.GRAY);
                }
                else {
                    // Effort text is always black when the selection agrees, since no separate
                    // has-effort flag exists.
                    final String effortStr = numberFormat.format(effort);
                    effortField.setText(effortStr);
                    effortField.setForeground(Color.BLACK);
                }
            }

            updating = false;
        }
        else if (dateBox.getParent() != null) {
            entityPane.remove(dateBox);
            revalidateContainer();
        }
    }

    // edge

    final void updateEdgeWeights() {
        // Skipped while updating is raised or while container.getExpanded() returns true.
        if (updating || container.getExpanded()) {
            return;
        }
        final DocumentHolder holder = ((EditorWindow) container).getDocumentHolder();
        final FLDocument doc = holder.getDocument2();

        boolean valid = false;
        // The weight row shows if the document shows edge weights or any selected element reports
        // a weight of its own.
        boolean show = doc.isEdgeWeightsVisible();
        TriState weightShown = TriState.UNCHECKED;
        TriState annotated = TriState.UNCHECKED;
        double weight = 0.0;
        multipleEdgeWeights = false;

        for (ElementId element : (Set<ElementId>) doc.getImmutableSelection()) {
            // Only elements for which doc.hasNode is true are counted as edges here.
            if (doc.hasNode(element)) {
                show |= doc.hasEdgeWeight(element);

                final double newWeight = doc.getEdgeWeight(element);
                if (!valid) {
                    weight = newWeight;
                }
                else if (valid && weight != newWeight) {
                    multipleEdgeWeights = true;
                }

                // Once a flag becomes PARTIAL it stays that way, so later edges are not checked
                // for it. Example: shown, hidden, shown gives PARTIAL.
                if (weightShown != TriState.PARTIAL) {
                    TriState edgeWeightShown = doc.isEdgeWeightShown(element) ? TriState.CHECKED
                        : TriState.UNCHECKED;
                    if (!valid) {
                        weightShown = edgeWeightShown;
                    }
                    else if (valid && weightShown != edgeWeightShown) {
                        weightShown = TriState.PARTIAL;
                    }
                }

                if (annotated != TriState.PARTIAL) {
                    TriState edgeAnnotated = doc.isEdgeAnnotated(element) ? TriState.CHECKED
                        : TriState.UNCHECKED;
                    if (!valid) {
                        annotated = edgeAnnotated;
                    }
                    else if (valid && annotated != edgeAnnotated) {
                        annotated = TriState.PARTIAL;
                    }
                }

                valid = true;
            }
        }

        updating = true;
        // With the row shown, the slider and field are enabled only when an edge is selected, and
        // snapping is on only when none is.
        if (show) {
            if (edgeWeightRow.getParent() == null) {
                edgePane.add(edgeWeightRow, BorderLayout.NORTH);
                this.revalidateContainer();
            }
            edgeWeightSlider.setScale(weight);
            edgeWeightSlider.setEnabled(valid);
            edgeWeightSlider.setSnapping(!valid);
            edgeWeightSlider.setClamping(valid);
            edgeWeightSlider.setAnimated(multipleEdgeWeights);
            edgeWeightSlider.repaint();
            edgeWeightField.setEnabled(valid);
            edgeWeightField.setText(valid ? (multipleEdgeWeights ? FLRes.INSTANCE.getString("fl.multiple.values")
                : String.format("%.2f", weight)) : "");
            edgeWeightField.setForeground(multipleEdgeWeights ? Color.GRAY : Color.BLACK);
            edgeWeightCheck.setEnabled(valid);
            edgeWeightCheck.setState(weightShown);
        }
        else {
            // With the row hidden, the weight check is still enabled by the selection but forced
            // to UNCHECKED.
            if (edgeWeightRow.getParent() != null) {
                edgePane.remove(edgeWeightRow);
                this.revalidateContainer();
            }
            
            edgeWeightCheck.setEnabled(valid);
            edgeWeightCheck.setState(TriState.UNCHECKED);
        }
        // The annotation check is written in both branches, whether or not the weight row shows.
        edgeAnnotationCheck.setEnabled(valid);
        edgeAnnotationCheck.setState(annotated);
        updating = false;
    }
    
    // junctor

    private JMenuItem noJunctorSelectionItem;
    
    /**
     * The placeholder is created once and the same object is reused, which lets updateJunctor
     * remove it by identity.
     */
    private JMenuItem getNoJunctorSelectionItem() {
        if (noJunctorSelectionItem == null) {
            final String label = resources.getString("fl.inspector.no.selection");
            final Icon icon = FLRes.INSTANCE.getIcon("Delete-16.png");
            noJunctorSelectionItem = new InspectorMenuItem(this, label, icon);
        }
        return noJunctorSelectionItem;
    }
    
    /**
     * Registers an OPERATOR_CHANGED observer, then adds one enabled item per vertex operator in
     * list order and records each in junctorItems. The combo starts disabled; updateJunctor
     * enables it once a junctor is selected.
     */
    private JComboBox createJunctorCombo() {
        final DocumentHolder holder = ((EditorWindow) container).getDocumentHolder();
        
        final JComboBox junctorCombo = new OperatorComboBox(20, holder.getDocument2());
        
        SecondaryRebuildListener operatorListener = new SecondaryRebuildListener(this);
        NotificationCenter.getInstance().addObserver(operatorListener, "OPERATOR_CHANGED",
            ((EditorWindow) container).getDocumentHolder().getDocument2(), true);

        junctorItems.clear();

        for (VertexOperator operator : (List<VertexOperator>) DecisionGraphOperatorFamily.vertexOperators) {
            final OperatorMenuItem item = new OperatorMenuItem(operator);
            item.setEnabled(true);
            junctorCombo.addItem(item);
            junctorItems.put(operator, item);
        }
        junctorCombo.setRenderer(new EntityCellRenderer());
        junctorCombo.addActionListener(new OperatorMenuListener(this));
        junctorCombo.setFont(comboFont);
        junctorCombo.setEnabled(false);

        return junctorCombo;
    }
    
    /**
     * Same pattern as updateEntityClass, for elements with doc.hasOwner and their junctor
     * operators compared by equals: no junctor gives the no-selection placeholder, differing
     * operators give the multiple placeholder, one operator selects its item.
     */
    final void updateJunctor() {
        if (updating || container.getExpanded()) {
            return;
        }

        final DocumentHolder holder = ((EditorWindow) container).getDocumentHolder();
        final FLDocument doc = holder.getDocument2();
        boolean valid = false;
        VertexOperator vop = null;
        boolean multipleOps = false;

        for (ElementId element : (Set<ElementId>) doc.getImmutableSelection()) {
            if (doc.hasOwner(element)) {
                valid = true;

                final VertexOperator newVop = doc.getJunctorOperator(element);
                if (!multipleOps) {
                    if (vop != null) {
                        multipleOps = !vop.equals(newVop);
                    }
                    else {
                        vop = newVop;
                    }
                }
            }
        }

        this.updating = true;
        junctorCombo.setEnabled(valid);
        
        if (currentJunctorItem != null) {
            junctorCombo.removeItem(currentJunctorItem);
        }
        currentJunctorItem = null;

        if (!valid) {
            currentJunctorItem = getNoJunctorSelectionItem();
            junctorCombo.addItem(currentJunctorItem);
            junctorCombo.setSelectedItem(currentJunctorItem);
        }
        else if (multipleOps) {
            if (multipleJunctorSelectionItem == null) {
                multipleJunctorSelectionItem = new InspectorMenuItem(this,
                    resources
                        .getString("fl.inspector.multiple.selection"),
                    Symbol.MULTIPLE.createIcon(symbolSize, 15.25));
            }
            currentJunctorItem = multipleJunctorSelectionItem;
            junctorCombo.addItem(currentJunctorItem);
            junctorCombo.setSelectedItem(currentJunctorItem);
        }
        else {
            junctorCombo.setSelectedItem(junctorItems.get(vop));
        }
        this.updating = false;
    }
    
    private JMenuItem multipleJunctorSelectionItem;

    Runnable refreshRunnable = new RefreshRunnable(this);
    
    // group

    final void updateGroupButtons() {
        if (updating || container.getExpanded()) {
            return;
        }
        final DocumentHolder holder = ((EditorWindow) container).getDocumentHolder();
        final FLDocument doc = holder.getDocument2();
        boolean expandFlag = false;
        boolean collapseFlag = false;
        
        for (ElementId element : (Set<ElementId>) doc.getImmutableSelection()) {
            if (doc.hasGroup(element)) {
                final boolean groupFlag = doc.isCollapsed(element);
                expandFlag |= groupFlag;
                collapseFlag |= !groupFlag;
            }
        }

        expandButton.setEnabled(expandFlag);
        deepExpandButton.setEnabled(expandFlag);
        collapseButton.setEnabled(collapseFlag);
        deepCollapseButton.setEnabled(collapseFlag);
    }

    /**
     * COLORS and COLOR_NAME_KEYS are read together by index, so the key array needs at least as
     * many entries as the color array. The combo starts disabled until updateColor finds a
     * selected group.
     */
    private JComboBox createColorCombo() {
        final DocumentHolder holder = ((EditorWindow) container).getDocumentHolder();
        final JComboBox combo = new OperatorComboBox(20, holder.getDocument2());
        
        ColorListener colorListener = new ColorListener(this);
        NotificationCenter.getInstance().addObserver(colorListener, "COLOR_CHANGED",
            ((EditorWindow) container).getDocumentHolder().getDocument2(), true);

        for (int x = 0; x < DateRangeShape.COLORS.length; x++) {
            final ColorRGB color = DateRangeShape.COLORS[x];
            final String colorKey = DateRangeShape.COLOR_NAME_KEYS[x];
            final String label = resources.getString(colorKey);
            final JMenuItem item = new InspectorMenuItem(this, label,
                new ColorSwatchIcon(color));
            colorItems.put(color, item);
            combo.addItem(item);
        }
        combo.setRenderer(new EntityCellRenderer());
        combo.addActionListener(new StyleComboListener(this));
        combo.setFont(comboFont);
        combo.setEnabled(false);

        return combo;
    }
    
    /**
     * Skipped while updating is raised or while container.getExpanded() returns true.
     */
    final void updateColor() {
        if (updating || container.getExpanded()) {
            return;
        }
        final DocumentHolder holder = ((EditorWindow) container).getDocumentHolder();
        final FLDocument doc = holder.getDocument2();
        ColorRGB color = null;
        boolean multipleColors = false;

        for (ElementId element : (Set<ElementId>) doc.getImmutableSelection()) {
            if (doc.hasGroup(element)) {
                ColorRGB newColor = doc.getEntityColor(element);
                // Groups without a color count as DEFAULT_COLOR, so they match groups set to it
                // explicitly.
                if (newColor == null) {
                    newColor = DateRangeShape.DEFAULT_COLOR;
                }

                if (!multipleColors) {
                    if (color != null) {
                        multipleColors = !color.equals(newColor);
                    }
                    else {
                        color = newColor;
                    }
                }
            }
        }

        this.updating = true;
        // color stays null only when no group is selected, which disables the combo and shows the
        // no-selection placeholder.
        colorCombo.setEnabled(color != null);
        if (currentColorItem != null) {
            colorCombo.removeItem(currentColorItem);
        }
        currentColorItem = null;
        if (color == null) {
            if (noColorSelectionItem == null) {
                final String label = resources.getString("fl.inspector.no.selection");
                final Icon icon = FLRes.INSTANCE.getIcon("Delete-16.png");
                noColorSelectionItem = new InspectorMenuItem(this, label, icon);
            }
            currentColorItem = noColorSelectionItem;
            colorCombo.addItem(currentColorItem);
            colorCombo.setSelectedItem(currentColorItem);
        }
        else if (multipleColors) {
            if (multipleColorSelectionItem == null) {
                multipleColorSelectionItem = new InspectorMenuItem(this,
                    resources
                        .getString("fl.inspector.multiple.selection"),
                    Symbol.MULTIPLE.createIcon(symbolSize, 15.25));
            }
            currentColorItem = multipleColorSelectionItem;
            colorCombo.addItem(currentColorItem);
            colorCombo.setSelectedItem(currentColorItem);
        }
        else {
            // A shared color missing from the palette falls back to the DEFAULT_COLOR item.
            JMenuItem item = (JMenuItem) colorItems.get(color);
            if (item == null) {
                final ColorRGB defaultColor = DateRangeShape.DEFAULT_COLOR;
                item = (JMenuItem) colorItems.get(defaultColor);
            }
            colorCombo.setSelectedItem(item);
        }

        this.updating = false;
    }
    
    /**
     * Created on first need by updateColor and reused afterwards, so they can be removed by
     * identity.
     */
    private JMenuItem noColorSelectionItem;
    private JMenuItem multipleColorSelectionItem;
    
    private Observer groupSymbolListener = new OwnerRedrawListener(this);
    
    /**
     * Same lazy pattern as getEntitySymbolChooser, but the chooser starts at Symbol.NONE and its
     * second flag is false where the entity chooser passes true.
     */
    private SymbolMenu getGroupSymbolChooser() {
        if (groupSymbolChooser == null) {
            groupSymbolChooser = new SymbolMenu(Symbol.NONE, false,
                true, new SymbolSelectAction(this));
            final DocumentHolder holder = ((EditorWindow) container).getDocumentHolder();
            holder.getDocument2().addCustomSymbols(groupSymbolChooser,
                groupSymbolChooser.getCustomInsertIndex());
            NotificationCenter.getInstance().addObserver(groupSymbolListener, "SYMBOL_CHANGED",
                holder.getDocument2(), false);
            NotificationCenter.getInstance().addObserver(
                groupCustomSymbolsListener, "CUSTOM_SYMBOLS_CHANGED",
                holder.getDocument2(), false);
        }
        return groupSymbolChooser;
    }
    
    /**
     * Updates the displayed group symbol from the selected groups.
     */
    public final void updateGroupSymbol() {
        // Same identity fold as updateEntitySymbol, over hasGroup elements read with
        // getItemSymbol: sym is replaced while it is null or the same object, and becomes MULTIPLE
        // on the first mismatch. Example: A then B gives MULTIPLE; with no group selected the
        // chooser is disabled at Symbol.NONE.
        if (updating || container.getExpanded()) {
            return;
        }
        
        final DocumentHolder holder = ((EditorWindow) container).getDocumentHolder();
        final FLDocument doc = holder.getDocument2();
        boolean valid = false;
        Symbol sym = null;

        for (ElementId element : (Set<ElementId>) doc.getImmutableSelection()) {
            if (doc.hasGroup(element)) {
                valid = true;
                Symbol newSym = doc.getItemSymbol(element);

                if (sym != null && sym != newSym) {
                    sym = Symbol.MULTIPLE;
                }
                else {
                    sym = newSym;
                }
            }
        }
        
        if (sym == null) {
            sym = Symbol.NONE;
        }

        final SymbolMenu chooser = getGroupSymbolChooser();
        this.updating = true;
        chooser.setEnabled(valid);
        chooser.setSymbol(sym);
        this.updating = false;
    }
    
    /**
     * Registered for CUSTOM_SYMBOLS_CHANGED by getGroupSymbolChooser when the group chooser is
     * first created.
     */
    private Observer groupCustomSymbolsListener = new ValueChangeListener(
        this);

    /**
     * @param customSymbols
     *            Vector of Symbol
     */
    public final void addGroupSymbols(Object customSymbols) {
        // Group-chooser counterpart of addEntitySymbols; any argument that is not a Vector is
        // ignored.
        if (customSymbols instanceof Vector) {
            final SymbolMenu chooser = getGroupSymbolChooser();
            for (Symbol symbol : (Vector<Symbol>) customSymbols) {
                chooser.addSymbol(symbol, chooser.getCustomInsertIndex());
            }
        }
    }

    /**
     * @param customSymbols
     *            Vector of Symbol
     */
    public final void removeGroupSymbols(Object customSymbols) {
        // Group-chooser counterpart of removeEntitySymbols; any argument that is not a Vector is
        // ignored.
        if (customSymbols instanceof Vector) {
            final SymbolMenu chooser = getGroupSymbolChooser();
            for (Symbol symbol : (Vector<Symbol>) customSymbols) {
                chooser.removeItem(symbol);
            }
        }
    }
}
