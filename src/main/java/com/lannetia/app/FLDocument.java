/*
 * Keeps one decision-graph diagram in memory: the graph with its entity domains and symbol table,
 * the current selection, hoisting, display, print and document-info settings, and reading and
 * writing the document as XML. Each user command builds a DocumentCommand or DocumentCompoundEdit,
 * applies graph changes through it, ends it and passes it to addUndoableEdit. While
 * beginPendingEdits has opened a batch, addUndoableEdit queues the edit instead of sending it to
 * the undo system. Most commands then call requestLayout or requestAnimatedLayout, which mark the
 * layout as needed and post NEED_LAYOUT; doLayout later restores the selection saved for after the
 * layout and posts DID_LAYOUT. The selection is a HashSet of ElementIds with a live read-only
 * view, pruned lazily against collapsed groups and the hoisted group whenever
 * notifySelectionChanged has flagged it. Static domain and symbol templates built by initTemplates
 * seed every new or loaded document.
 */
package com.lannetia.app;

import com.lorrerel.Marker;
import com.lorrerel.app.AppDocument;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.Symbol;
import com.lannetia.app.print.PaperSetup;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.DomainRecord;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityDomains;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.prefs.Preferences;
import javax.swing.JPopupMenu;

import unnamed.Bias;
import unnamed.ChangeFlags;
import unnamed.DateRangeShape;
import unnamed.DelayedNotifier;
import unnamed.FontSpec2;
import unnamed.LabeledNodeShape;
import unnamed.NotificationCenter;
import unnamed.Observer;
import unnamed.Orientation;
import unnamed.SymbolTable;
import unnamed.TaskShape;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.ScheduleBasis;
import com.lannetia.app.project.Workweek;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lannetia.logicgraph.operator.OperatorMenuItem;
import com.lannetia.logicgraph.operator.VertexOperator;
import com.lorrerel.CollectionUtil;
import com.lorrerel.FuzzyBoolean;
import com.lorrerel.IteratorIterable;
import com.lorrerel.MathUtils;
import com.lorrerel.ObjectUtils;
import com.lorrerel.StorageException;
import com.lorrerel.TextUtil;
import com.lorrerel.UncheckedException;
import com.lorrerel.WeightedChooser;
import com.lorrerel.app.RichTextUtils;
import com.lorrerel.graph.CycleDetectedException;
import com.lorrerel.graph.DuplicateElementException;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementFactory;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.GraphParseException;
import com.lorrerel.graph.GraphVisitor;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.MissingElementException;
import com.lorrerel.graph.UnreachableException;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.MenuUtil;
import com.lorrerel.shape.HitPart;
import com.lorrerel.ui.ActionMenuItem;
import com.lorrerel.ui.AppPopupMenu;
import com.lorrerel.ui.ApplicationPlatform;
import com.lorrerel.ui.LinkEditorKit;
import com.lorrerel.ui.ParameterizedAction;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;
import lombok.SneakyThrows;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import unnamed.ColorSwatchIcon;
import unnamed.CustomSymbolsDialog;
import unnamed.DiagramPanel;
import unnamed.UndoSupport;
import unnamed.DocumentPipeline;
import unnamed.InspectorRow;
import unnamed.LabelMarkers;
import unnamed.LayoutException;
import unnamed.NamedCompoundEdit;
import unnamed.Notification;
import unnamed.Point2;
import unnamed.Rect2i;
import unnamed.SearchOptions;
import unnamed.ShapeException;
import unnamed.XmlUtils;

/**
 * Holds one decision graph with its entity domains, symbol table and selection. It also keeps the
 * display, print and document-info settings, and the observers that turn selection and layout
 * requests into delayed follow-up events.
 * <p>
 * Document model for one diagram. It holds the graph, the selection, layout requests and undo
 * batching. Selection is checked lazily against the graph and the hoisted vertex, and layout work
 * runs on the event dispatch thread.
 * <p>
 * Document model for a decision graph. Each user change is wrapped in a DocumentCommand and
 * recorded with addUndoableEdit, so changes of one action undo as one step.
 * <p>
 * Document model: holds the decision graph plus display, document-info and print settings, and
 * records user changes as DocumentCompoundEdit objects on the undo manager so each command undoes
 * as one step.
 */
@SuppressWarnings("unchecked")
public class FLDocument extends BaseDocument {

  
  // Event strings
  public static final String SELECTION_CHANGED = "SELECTION_CHANGED"; //$NON-NLS-1$
  /**
   * Posted, after a delay, by the DelayedNotifier that initialize registers for this document's
   * SELECTION_CHANGED; the LayoutRefreshListener observes it.
   */
  public static final String SELECTION_STABILIZED = "SELECTION_STABILIZED"; //$NON-NLS-1$
  /**
   * doLayout, requestLayout and the other methods post these events as string literals, not
   * through these constants, so a constant's value must not change on its own.
   */
  public static final String WILL_LAYOUT = "WILL_LAYOUT"; //$NON-NLS-1$
  /**
   * Delivered by doLayout only at the end of a final layout (pRenewLayout false), after
   * needsLayout is updated.
   */
  public static final String DID_LAYOUT = "DID_LAYOUT"; //$NON-NLS-1$
  public static final String NOTE_CHANGED = "NOTE_CHANGED"; //$NON-NLS-1$
  public static final String TITLE_CHANGED = "TITLE_CHANGED"; //$NON-NLS-1$
  public static final String SYMBOL_CHANGED = "SYMBOL_CHANGED"; //$NON-NLS-1$
  public static final String CUSTOM_SYMBOLS_CHANGED = "CUSTOM_SYMBOLS_CHANGED"; //$NON-NLS-1$
  /**
   * Posted by requestLayout when the display is not locked, and by unlockDisplay when a layout is
   * still pending; the needLayoutObserver turns it into DO_LAYOUT after NEED_LAYOUT_SETTLE_TIME.
   */
  public static final String NEED_LAYOUT = "NEED_LAYOUT"; //$NON-NLS-1$
  /**
   * Observed by the DocumentRefreshListener that initialize registers.
   */
  public static final String DO_LAYOUT = "DO_LAYOUT"; //$NON-NLS-1$
  public static final String CLASS_CHANGED = "CLASS_CHANGED"; //$NON-NLS-1$
  public static final String ENTITY_CLASS_CHANGED = "ENTITY_CLASS_CHANGED"; //$NON-NLS-1$
  public static final String CONFIDENCE_CHANGED = "CONFIDENCE_CHANGED"; //$NON-NLS-1$
  public static final String EDGE_WEIGHT_CHANGED = "EDGE_WEIGHT_CHANGED"; //$NON-NLS-1$
  public static final String EDGE_ANNOTATION_CHANGED = "EDGE_ANNOTATION_CHANGED"; //$NON-NLS-1$
  public static final String OPERATOR_CHANGED = "OPERATOR_CHANGED"; //$NON-NLS-1$
  public static final String HEADERS_FOOTERS_CHANGED = "HEADERS_FOOTERS_CHANGED"; //$NON-NLS-1$
  public static final String ELEMENTS_CHANGED = "ELEMENTS_CHANGED"; //$NON-NLS-1$
  public static final String COLOR_CHANGED = "COLOR_CHANGED"; //$NON-NLS-1$
  public static final String HOIST_CHANGED = "HOIST_CHANGED"; //$NON-NLS-1$
  public static final String PROJECT_MANAGEMENT_CHANGED = "PROJECT_MANAGEMENT_CHANGED"; //$NON-NLS-1$
  public static final String GROUPS_CHANGED = "GROUPS_CHANGED"; //$NON-NLS-1$
  public static final String ENTITY_ID_CHANGED = "ENTITY_ID_CHANGED"; //$NON-NLS-1$
  public static final String DOCUMENT_INFO_CHANGED = "DOCUMENT_INFO_CHANGED"; //$NON-NLS-1$
  public static final String USER_DEFINED_ATTRIBUTE_CHANGED = "USER_DEFINED_ATTRIBUTE_CHANGED"; //$NON-NLS-1$
  public static final String NOTE_DEFAULT_FONT_CHANGED = "NOTE_DEFAULT_FONT_CHANGED"; //$NON-NLS-1$

  /**
   * White darkened by 0.1, converted once to an AWT Color; getBackgroundColor returns this shared
   * instance.
   */
  private static final Color BACKGROUND_COLOR = ColorRGB.WHITE.darken(0.1).toAwtColor();
  /**
   * Delay given to the selection DelayedNotifier in initialize; endMultiSelect restores the same
   * value (0.1) as a literal.
   */
  private static final double SELECTION_STABILZATION_TIME = 0.10;
  /**
   * beginMultiSelect sets the same value (0.5) as a literal while a multi-select gesture runs.
   */
  private static final double SELECTION_STABLIZATION_TIME_MULTISELECT = 0.5;
  /**
   * Package-visible delay between NEED_LAYOUT and DO_LAYOUT, given to needLayoutObserver in
   * initialize.
   */
  final static double NEED_LAYOUT_SETTLE_TIME = 0.2;
  
  /**
   * Built by initTemplates in the static initializer and rebuilt by saveDomainDefaults and
   * deleteDomainDefaults; the constructor and readFrom pass it to new EntityDomains objects rather
   * than handing it out directly.
   */
  private static EntityDomains DOMAIN_MANAGER_TEMPLATE;
  /**
   * Symbol template built alongside DOMAIN_MANAGER_TEMPLATE; initTemplates leaves it as an empty
   * SymbolTable.
   */
  private static SymbolTable SYMBOL_MANAGER_TEMPLATE;
  /**
   * Package-visible; replaced as a whole by initialize, both from the constructor (empty graph)
   * and from readFrom (loaded graph).
   */
  DecisionGraph graph;
  
  /**
   * Display flags saved in the displaySettings element; their setters hand the field name as a
   * string to FieldChangeEdit instead of assigning the field directly.
   */
  private boolean confidenceVisible;
  private boolean edgeWeightsVisible;
  private boolean noteNumbersVisible;
  private boolean edgeAnnotationsVisible;
  private boolean addEntityAsSuccessor;
  private boolean projectManagementVisible;
  private boolean entityIDVisible;
  /**
   * Starts from DocumentPreference.DEFAULT_ORIENTATION; INNER_TO_OUTER and OUTER_TO_INNER make
   * doLayout run a tree-structure check.
   */
  private Orientation orientation;
  private Bias bias;
  /**
   * Document-owned domain manager; menus built here register listeners on it, and loaded vertices
   * are relinked to its entity classes by UUID.
   */
  private EntityDomains domainManager;
    // Rules for showing EdgeAnnotations:
    // If edgeAnnotationsVisible is true, show all annotated edges.
    // If edgeAnnotationsVisible is false, show only individual edges that have an annotation.
  private boolean annotationToBrowse;
  /**
   * Null unless preferences hold a paper orientation, a saved document has print settings, or
   * getPrintPrefs is given a PrinterJob.
   */
  private PaperSetup mPrintPrefs;
  /**
   * Three slots, left, middle and right, indexed by the HEADER_FOOTER_ constants. The constructor
   * replaces both arrays from preferences.
	 * Three header and three footer slots. setHeader and setFooter index into whatever array is
	 * current, and setHeadersAndFooters may replace these arrays.
	 */
	String[] footers = new String[]{"", "", ""};  // L,C,R
	String[] headers = new String[]{"", "", ""};  // L,C,R
  /**
   * Both print flags start from application preferences in the constructor and from printSettings
   * in readFrom, where they default to true and false.
   */
  private boolean printShowSelectionHalo = true;
  private boolean printSaveInk = false;
    

  // Extended document info
  private String author = "";
  /**
   * Document info starts empty and readFrom defaults each attribute to an empty string; the
   * setters call equals on the current value, and expandTokens and redactAll use them too, so they
   * are expected to stay non-null.
   */
  private String title = "";
  private String keywords = "";
  private String comments = "";

  private SymbolTable symbolManager;
  /**
   * Proportion saved only when it differs from 1.0; readFrom clamps the loaded value into
   * MIN_ENTITY_TITLE_WIDTH..MAX_ENTITY_TITLE_WIDTH, but setEntityTitleWidth does not.
   */
  private double entityTitleWidth = 1.0;
  /**
   * Each font is saved relative to the same default it starts from, and readFrom rebuilds it from
   * that default when the attribute is absent.
   */
  private FontSpec2 entityTitleFont = TaskShape.defaultTitleFont();
  private FontSpec2 entityClassFont = TaskShape.defaultSubtitleFont();
  private FontSpec2 groupTitleFont = DateRangeShape.defaultFont();
  private FontSpec2 defaultNoteFont = LabeledNodeShape.getDefaultFont();

  /**
   * Id of the hoisted group, or null when the whole graph shows; it limits validateSelection,
   * isVisibleInHoist and where new entities, groups and pastes go.
   */
  private ElementId hoistKey;
  /**
   * Null until readFrom loads one (or makes a random one) or the first writeTo assigns one.
   */
  private UUID documentUUID;
	/**
	 * Package-visible and changed directly by many methods here; immutableSelection is a live
	 * read-only view of this same set.
	 */
	Set<ElementId> selection;
  /**
   * Rebuilt in initialize right after selection is replaced, so the view always wraps the current
   * set.
   */
  private Set immutableSelection;
  /**
   * Snapshot taken by the first rememberSelectionBeforeLayout call and cleared by doLayout, which
   * compares it with the final selection to decide whether to post SELECTION_CHANGED.
   */
  private Set selectionBeforeLayout;
  /**
   * Set by requestLayout, setSelection and setSelectionTo; doLayout replaces the selection with it
   * and clears it, and a null value leaves the selection empty.
   */
  private Set selectionAfterLayout;
  /**
   * Filled by setIncrementalChanges and cleared by doLayout; isIncrementalAdded reads the added
   * set.
   */
  Set incrementalAdded;
  Set incrementalRemoved;

  /**
   * Handles keyboard navigation through setSelectionModifier; created last in the constructor
   * because it receives this document.
   */
  private ShapeNavigator selectionModifier;
  boolean needsLayout;
  /**
   * Ored across requests so one animated request is kept until doLayout resets it after a final
   * layout.
   */
  boolean layoutShouldAnimate;
  private boolean layoutIncremental;
  /**
   * Non-null only between beginPendingEdits and endPendingEdits; addUndoableEdit queues into it
   * while it exists.
   */
  Vector pendingUndoableEdits;
  /**
   * Set by hoist changes and by deleting the hoisted group; isIncrementalLayoutActive returns
   * false while it is set, and doLayout clears it.
   */
  boolean hoistingInProgress;
  private boolean multiSelectInProgress;
  /**
   * While true, setRenderWithFindShading keeps key and mouse listeners on the diagram panel so
   * user activity can end the shading.
   */
  private boolean renderWithFindShading;
  /**
   * Set by a paste within the same document outside primary mode; doLayout reads it once and
   * clears it.
   */
  private boolean keepCopysetOnLayout;
  /**
   * The item currently highlighted as a drag or connect target, or null; setConnectTargetKey
   * restores the old one before highlighting the new one.
   */
  private Marker connectTargetKey;
  private GraphMutator monkey;
  /**
   * Element and attribute recorded by setOverlay and cleared by clearOverlay or commitOverlay;
   * hasOverlay tests the element id.
   */
  private ElementId overlayEID;
  private String overlayAttributeName;
  /**
   * The four observers registered in initialize; each is removed before replacement and by
   * removeObservers.
   */
  private DelayedNotifier selectionChangedObserver;
  private Observer selectionStabilizedObserver;
  private DelayedNotifier needLayoutObserver;
  private Observer doLayoutObserver;


    /**
     * Resource bundle for command names and warnings; other documents' bundles are used when
     * commands are recorded on them.
     */
    ResourceBundle bndl = FLRes.INSTANCE.bundle;
  /**
   * Looked up in initialize by the tag "default" (set on the generic class in initTemplates); used
   * for new entities and pasted elements.
   */
  private EntityClass defaultEntityClass;
  /**
   * Looked up in initialize by the tag "preview", which initTemplates puts on the goal class.
   */
  private EntityClass defaultPreviewEntityClass;
  private String exportPath;
  private String domainPath;
  /**
   * Filled by readFrom: each titled inspector maps to a map with visibility and optional height,
   * and "sidebar" maps to its visibility.
   */
  private HashMap inspectorSettings = new HashMap();
  /**
   * One-shot: when set and changed, writeTo adds an extendedDocumentInfo element and an export
   * listener, then sets this field back to null.
   */
  ChangeFlags extendedXMLExportSettings;




  
  /**
   * Set by notifySelectionChanged and cleared by validateSelection, so pruning runs at most once
   * per change.
   */
  private boolean selectionNeedsValidation;
  /**
   * While true, requestLayout lays out at once instead of posting NEED_LAYOUT.
   */
  private boolean displayLocked;
  private boolean inScriptedOperate;
  public static final ColorRGB GENERIC_ENTITY_CLASS_COLOR = ColorRGB.WHITE;
  private static Edition mEdition = Edition.getInstance();

  /**
   * Attached to the diagram panel only while find shading is on.
   */
  DocumentActivityListener _stopRenderWithFindShading = new DocumentActivityListener(this);
  /**
   * Built on first use by getGroupMenu and kept for the document's lifetime.
   */
  JPopupMenu groupMenu;
  private Observer groupMenuObserver;
  /**
   * Indices into the three-slot headers and footers arrays.
   */
  public static final int HEADER_FOOTER_LEFT = 0;
  public static final int HEADER_FOOTER_MIDDLE = 1;
  public static final int HEADER_FOOTER_RIGHT = 2;
  /**
   * Bounds applied by readFrom when loading entityTitleWidth.
   */
  public static final double MIN_ENTITY_TITLE_WIDTH = 1.0;
  public static final double MAX_ENTITY_TITLE_WIDTH = 4.0;
    //---------------------------------------------------------------------------------------------
    // popup menus
  JPopupMenu edgeMenu;
  private Observer edgeMenuObserver;
  private JPopupMenu backEdgeMenu;
  JPopupMenu junctorMenu;
  private Observer junctorMenuObserver;
  JPopupMenu entityMenu;
  private Observer entityMenuObserver;

  // Document file format
  private static final int MAJOR_VERSION = 3;
  /**
   * readFrom and loadDefaultDomains accept major versions 2 through 3 using the same values as
   * literals, and writeTo and saveDomainDefaults write 3.0 as literals.
   */
  private static final int MINOR_VERSION = 0;
  private static final int MIN_MAJOR_VERSION = 2;
  private static final int OLD_MAJOR_VERSION = 2;
  public static final String MAJOR_VERSION_ATTR = "majorVersion"; //$NON-NLS-1$
  public static final String MINOR_VERSION_ATTR = "minorVersion"; //$NON-NLS-1$
  private static final String DOCUMENT_TAG = "lanneTia"; //$NON-NLS-1$
  private static final String GRAPH_TYPE = "decisionGraph"; //$NON-NLS-1$
  private static final String DOCUMENT_UUID_ATTR = "uuid"; //$NON-NLS-1$
  private static final String DISPLAY_SETTINGS_TAG = "displaySettings"; //$NON-NLS-1$
  private static final String CONFIDENCE_VISIBLE_ATTR = "confidenceVisible"; //$NON-NLS-1$
  private static final String EDGE_WEIGHTS_VISIBLE_ATTR = "edgeWeightsVisible"; //$NON-NLS-1$
  private static final String EDGE_NOTES_VISIBLE_ATTR = "edgeNotesVisible"; //$NON-NLS-1$
  private static final String NOTE_NUMBERS_VISIBLE_ATTR = "noteNumbersVisible"; //$NON-NLS-1$
  private static final String PROJECT_MANAGEMENT_VISIBLE_ATTR = "projectManagementVisible"; //$NON-NLS-1$
  private static final String ENTITY_ID_VISIBLE_ATTR = "entityIdVisible"; //$NON-NLS-1$
  private static final String ADD_ENTITY_AS_SUCCESSOR_ATTR = "addEntityAsSuccessor"; //$NON-NLS-1$
  private static final String ANNOTATIONS_BROWSE_ATTR = "annotationToBrowse"; //$NON-NLS-1$
  private static final String ORIENTATION_ATTR = "orientation"; //$NON-NLS-1$
  private static final String BIAS_ATTR = "bias"; //$NON-NLS-1$
  private static final String ENTITY_TITLE_FONT_ATTR_PREFIX = "entityTitleFont"; //$NON-NLS-1$
  private static final String ENTITY_CLASS_FONT_ATTR_PREFIX = "entityClassFont"; //$NON-NLS-1$
  private static final String ENTITY_TITLE_WIDTH_ATTR = "entityTitleWidth"; //$NON-NLS-1$
  private static final String GROUP_TITLE_FONT_ATTR_PREFIX = "groupTitleFont"; //$NON-NLS-1$
  private static final String ANNOTATION_FONT_ATTR_PREFIX = "annotationFont"; //$NON-NLS-1$
  private static final String PRINT_SETTINGS_TAG = "printSettings"; //$NON-NLS-1$
  public static final String HEADER_LEFT_ATTR = "headerLeft"; //$NON-NLS-1$
  public static final String HEADER_MIDDLE_ATTR = "headerMiddle"; //$NON-NLS-1$
  public static final String HEADER_RIGHT_ATTR = "headerRight"; //$NON-NLS-1$
  public static final String FOOTER_LEFT_ATTR = "footerLeft"; //$NON-NLS-1$
  public static final String FOOTER_MIDDLE_ATTR = "footerMiddle"; //$NON-NLS-1$
  public static final String FOOTER_RIGHT_ATTR = "footerRight"; //$NON-NLS-1$
  public static final String PAPER_NAME_ATTR = "paperName"; //$NON-NLS-1$
  public static final String PAPER_SIZE_ATTR = "paperSize"; //$NON-NLS-1$
  public static final String PAPER_ORIENTATION_ATTR = "paperOrientation"; //$NON-NLS-1$
  public static final String PAPER_MARGINS_ATTR = "paperMargins"; //$NON-NLS-1$
  /**
   * Used both as an application preference key in the constructor and as an attribute name in
   * printSettings.
   */
  public static final String SHOW_SELECTION_HALO = "showselhalo"; //$NON-NLS-1$
  public static final String SAVE_INK = "saveInk"; //$NON-NLS-1$
  private static final String DOCUMENT_INFO_TAG = "documentInfo"; //$NON-NLS-1$
  private static final String AUTHOR_ATTR = "author"; //$NON-NLS-1$
  private static final String TITLE_ATTR = "title"; //$NON-NLS-1$
  private static final String KEYWORDS_ATTR = "keywords"; //$NON-NLS-1$
  private static final String COMMENTS_ATTR = "comments"; //$NON-NLS-1$
  private static final String CANVAS_SETTINGS_TAG = "canvasSettings"; //$NON-NLS-1$
  private static final String ZOOM_ATTR = "zoom"; //$NON-NLS-1$
  private static final String HORIZ_SCROLL_ATTR = "horizScroll"; //$NON-NLS-1$
  private static final String VERT_SCROLL_ATTR = "vertScroll"; //$NON-NLS-1$
  private static final String INSPECTOR_SETTINGS_TAG = "inspectorSettings"; //$NON-NLS-1$
  private static final String INSPECTOR_TAG = "inspector"; //$NON-NLS-1$
  private static final String VISIBILITY_ATTR = "visibility"; //$NON-NLS-1$
  private static final String WIDTH_ATTR = "width"; //$NON-NLS-1$
  private static final String HEIGHT_ATTR = "height"; //$NON-NLS-1$
  private static final String EXTENDED_DOCUMENT_INFO_TAG = "extendedDocumentInfo"; //$NON-NLS-1$
  private static final String SCREENWIDTH_ATTR = "screenWidth"; //$NON-NLS-1$
  private static final String SCREENHEIGHT_ATTR = "screenHeight"; //$NON-NLS-1$
  private static final String HOISTKEY_ATTR = "hoistKey"; //$NON-NLS-1$
  /**
   * Root tag written by saveDomainDefaults for the shared defaults file.
   */
  private static final String DOMAINS_DEFAULTS_TAG = "domainsDefaults"; //$NON-NLS-1$

  static {
    // Runs once at class load, so the templates exist before any constructor copies them.
    initTemplates();
  }
  
  public FLDocument(AppDocument document) {
    super(document);
    // The array lets loadDefaultDomains replace either slot with objects read from the defaults
    // file.
    Object[] templates = new Object[] { new EntityDomains(DOMAIN_MANAGER_TEMPLATE), new SymbolTable(SYMBOL_MANAGER_TEMPLATE)};
    // On any failure the slots stay as built from the templates.
    loadDefaultDomains(templates);
    // A new document always starts from an empty DecisionGraph.
    initialize(new DecisionGraph(), (EntityDomains) templates[0], (SymbolTable)templates[1]);
    // Layout direction and bias come from document preferences, not from the templates.
    orientation = getDefaultOrientation();
    bias = getDefaultLayoutStyle();
    
    // Header and footer texts come from application preferences; a missing key gives an empty
    // slot.
    Preferences prefs = FLApplication.getInstance().getPreferences();
    headers = new String[]{          
          prefs.get (HEADER_LEFT_ATTR, ""),
          prefs.get (HEADER_MIDDLE_ATTR, ""), 
          prefs.get (HEADER_RIGHT_ATTR, "")
        };
    prefs = FLApplication.getInstance().getPreferences();
    footers = new String[]{          
        prefs.get (FOOTER_LEFT_ATTR, ""),
        prefs.get (FOOTER_MIDDLE_ATTR, ""), 
        prefs.get (FOOTER_RIGHT_ATTR, "")
      };
    prefs = FLApplication.getInstance().getPreferences();
    // Halo defaults to true and save-ink to false when no preference is stored.
    printShowSelectionHalo = prefs.getBoolean (SHOW_SELECTION_HALO, true);
        
    prefs = FLApplication.getInstance().getPreferences();
    printSaveInk = prefs.getBoolean (SAVE_INK, false);
          
    prefs = FLApplication.getInstance().getPreferences();
    // This local paper orientation hides the orientation field; PaperSetup is built only when a
    // paper orientation was saved, and otherwise getPrintPrefs builds one from the first
    // PrinterJob it receives.
    String orientation = prefs.get(PAPER_ORIENTATION_ATTR, null);
    if (orientation != null) {
      mPrintPrefs = new PaperSetup (
              null,
              prefs.get(PAPER_NAME_ATTR, null), 
              prefs.get(PAPER_SIZE_ATTR, null),
              orientation, 
              prefs.get(PAPER_MARGINS_ATTR, null));
    }
    else
      mPrintPrefs = null;

    // Created last, once the graph and selection it works with exist.
    selectionModifier = new ShapeNavigator(this);
  }
    
  private void initialize(DecisionGraph graph, EntityDomains domains, SymbolTable symbolManager) {
    // Also called by readFrom, so every field set here is replaced by the loaded graph, domains
    // and symbols.
    this.graph = graph;
    domainManager = domains;
    // The domains receive their owning document before any lookup.
    domainManager.setDocument(this);
    // Both default classes are found by tag value, so a domains set without those tags leaves them
    // as whatever findEntityClassByValue returns.
    defaultEntityClass = domains.findEntityClassByValue("default");
    defaultPreviewEntityClass = domains.findEntityClassByValue("preview");
    this.symbolManager = symbolManager;
    // A fresh set drops any earlier selection, which is why immutableSelection must be rebuilt on
    // the next line.
    selection = new HashSet();
    immutableSelection = Collections.unmodifiableSet(selection);
    // The debug mutator is rebuilt to work on the new graph.
    monkey = new GraphMutator(this);

    // readFrom sets entityIDVisible before this call, so a loaded document with visible ids is
    // numbered here without an undo edit.
    if (entityIDVisible)
      graph.numberEntities("entity", null);

    // Any observer left from an earlier setup is removed before its replacement is registered
    final NotificationCenter notificationCenter = NotificationCenter.getInstance();
    if (selectionChangedObserver != null)
      notificationCenter.removeObserver(selectionChangedObserver, null, null);
    // Selection changes are rebroadcast as SELECTION_STABILIZED after SELECTION_STABILZATION_TIME;
    // beginMultiSelect and endMultiSelect change this notifier's delay.
    selectionChangedObserver = new DelayedNotifier(SELECTION_STABILIZED, this,
        null, SELECTION_STABILZATION_TIME);
    notificationCenter.addObserver(selectionChangedObserver, SELECTION_CHANGED,
        this, false);

    if (selectionStabilizedObserver != null)
      notificationCenter.removeObserver(selectionStabilizedObserver, null, null);
    // Reacts to the stabilized selection for this document only.
    selectionStabilizedObserver = new LayoutRefreshListener(this);
    notificationCenter.addObserver(selectionStabilizedObserver,
        SELECTION_STABILIZED, this, false);

    if (needLayoutObserver != null)
      notificationCenter.removeObserver(needLayoutObserver, null, null);
    // Layout requests are rebroadcast as DO_LAYOUT after NEED_LAYOUT_SETTLE_TIME.
    needLayoutObserver = new DelayedNotifier(DO_LAYOUT, this, null,
        NEED_LAYOUT_SETTLE_TIME);
    notificationCenter.addObserver(needLayoutObserver, NEED_LAYOUT, this, false);

    if (doLayoutObserver != null)
      notificationCenter.removeObserver(doLayoutObserver, null, null);
    // Observes DO_LAYOUT for this document.
    doLayoutObserver = new DocumentRefreshListener(this);
    notificationCenter.addObserver(doLayoutObserver, DO_LAYOUT, this, false);
  }

  /**
   * Unregisters all four observers and nulls them, so a later initialize registers fresh ones
   * without removing anything twice.
   */
  public final void removeObservers() {
    final NotificationCenter notificationCenter = NotificationCenter.getInstance();
    if (selectionChangedObserver != null) {
      notificationCenter.removeObserver(selectionChangedObserver, null, null);
      selectionChangedObserver = null;
    }
    if (selectionStabilizedObserver != null) {
      notificationCenter.removeObserver(selectionStabilizedObserver, null, null);
      selectionStabilizedObserver = null;
    }
    if (needLayoutObserver != null) {
      notificationCenter.removeObserver(needLayoutObserver, null, null);
      needLayoutObserver = null;
    }
    if (doLayoutObserver != null) {
      notificationCenter.removeObserver(doLayoutObserver, null, null);
      doLayoutObserver = null;
    }
  }

  /**
   * Builds five built-in domains in order (General, effects based, conflict resolution,
   * prerequisite tree, evidence based) with their entity classes, and an empty symbol table, then
   * publishes both as the static templates.
   */
  private static void initTemplates() {

    // Domain names are resolved through the bundle now; entity class names are passed as resource
    // keys.
    ResourceBundle resBundle = FLRes.INSTANCE.bundle;
    EntityDomains domains = new EntityDomains();
    SymbolTable symbols = new SymbolTable();

    // General
    DomainRecord domain = new DomainRecord(resBundle.getString("com.lannetia.domain.general"), true);
    
    EntityClass entityClass = new EntityClass(UUID
        .fromString("cf3b2595-f1eb-39fa-9809-078a5fd682f3"),         
        GENERIC_ENTITY_CLASS_COLOR, 
        Symbol.NONE, 
        1.0, 
        86400d, 
        false, 
        "com.lannetia.class.generic");
    // The "default" tag is how initialize finds defaultEntityClass; the null argument means no
    // undo edit.
    entityClass.setTag("default", null);
    domain.addEntityClass(entityClass, null);

    domain.addEntityClass(new EntityClass(UUID
        .fromString("1965f3ae-2cf9-3d91-b6ee-78e9aa10bbff"), 
        new ColorRGB(1.0,
            1.0, 
            0.0), 
        Symbol.NONE, 
        1.0,
        86400d, 
        false, 
        "com.lannetia.class.note"), null);
    // Domains are added with a null edit, so building templates records nothing.
    domains.addDomain(domain, null);

    // Effects based decision making
    domain = new DomainRecord(resBundle.getString("com.lannetia.domain.effects.based"), true);

    entityClass = new EntityClass(UUID
        .fromString("449b3c66-cda0-34fd-8366-a6542df979ae"), 
        new ColorRGB(0.2, 1.0, 0.2), 
        Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.goal");
    // The "preview" tag marks this class for defaultPreviewEntityClass.
    entityClass.setTag("preview", null);
    domain.addEntityClass(entityClass, null);
    domain.addEntityClass(new EntityClass(UUID
        .fromString("37700c38-6dfd-3458-a9f9-fb6eed52460f"), 
        new ColorRGB(0.8, 1.0, 0.8), 
        Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.intermediate"), null);
    domain.addEntityClass(new EntityClass(UUID
        .fromString("61ddaec5-3461-313a-9f99-d8f1326c7c19"), 
        new ColorRGB(0.6, 0.6, 1.0), 
        Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.precondition"), null);
    domain.addEntityClass(new EntityClass(UUID
        .fromString("848bf04e-8fc5-3f36-941d-7098c6629e1c"), 
        new ColorRGB(1.0, 0.9, 0.5), 
        Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.action"), null);
    domain.addEntityClass(new EntityClass(UUID
        .fromString("e6af08b4-84d2-309e-9e85-a8bb89ff216d"), 
        new ColorRGB(0.9, 0.5, 0.5), 
        Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.undesirable"), null);
    domain.addEntityClass(new EntityClass(UUID
        .fromString("0771e1fe-d6bc-3252-b9d4-6804c3c190ff"), 
        new ColorRGB(0.5, 0.8, 0.5), 
        Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.desirable"), null);

    domains.addDomain(domain, null);

    // Conflict resolution
    domain = new DomainRecord(resBundle.getString("com.lannetia.conflict.resolution"), true);

    domain.addEntityClass(new EntityClass(UUID
        .fromString("70f7a918-0d6c-42cc-b127-766549ed3e83"), 
        new ColorRGB(1.0, 0.4, 0.8), Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.want"), null);
    domain.addEntityClass(new EntityClass(UUID
        .fromString("66f893a7-bab9-4504-b441-b7f3f036890a"), 
        new ColorRGB(1.0, 0.8, 0.2), 
        Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.need"), null);
    domain.addEntityClass(new EntityClass(UUID
        .fromString("b34dd706-6cf6-4bb2-9a12-3405def7975c"), 
        new ColorRGB(0.2, 1.0, 0.2), 
        Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.common.objective"), null);
    domain.addEntityClass(new EntityClass(UUID
        .fromString("3ca89842-5d8f-4775-a3df-07e9e5ce95d1"), 
        new ColorRGB(1.0, 0.0, 0.0), 
        Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.conflict"), null);
    domain.addEntityClass(new EntityClass(UUID
        .fromString("01038a79-10e8-4e27-8b39-fcf306de2cbd"), 
        new ColorRGB(0.4, 0.4, 1.0), 
        Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.solution"), null);
     
    domains.addDomain(domain, null);

    // Prerequisite tree
    domain = new DomainRecord(resBundle.getString("com.lannetia.prerequisite.tree"), true);

    domain.addEntityClass(new EntityClass(UUID
        .fromString("e278cb2e-c25e-4b66-b1c8-3a8be1540cc9"), 
        new ColorRGB(0.4, 0.9, 0.5), 
        Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.objective"), null);
    domain.addEntityClass(new EntityClass(UUID
        .fromString("b864d1de-9444-4150-919a-bfcb5d5dc986"), 
        new ColorRGB(0.9, 0.2, 0.2), 
        Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.overcome"), null);
    domain.addEntityClass(new EntityClass(UUID
        .fromString("89d3fa17-c73f-4e59-ad04-e8189a23b96d"), 
        new ColorRGB(0.7, 0.7, 1.0), 
        Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.milestone"), null);
    
    domains.addDomain(domain, null);

    // Evidence based decision making
    domain = new DomainRecord(resBundle.getString("com.lannetia.domain.evidence.based"), true);

    domain.addEntityClass(new EntityClass(UUID
        .fromString("ca516851-b9bd-36de-9ef3-1e9e2afdc698"), 
        new ColorRGB(1.0, 0.5, 0.5), 
        Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.proposition"), null);
    domain.addEntityClass(new EntityClass(UUID
        .fromString("099c4d7a-182c-33ce-9331-756ccef02554"), 
        new ColorRGB(1.0, 1.0, 0.5), 
        Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.indicator"), null);
    domain.addEntityClass(new EntityClass(UUID
        .fromString("8e8c5fb0-2959-354f-aa61-13502e33ec56"), 
        new ColorRGB(0.5, 1.0, 0.5), 
        Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.event"), null);
    domain.addEntityClass(new EntityClass(UUID
        .fromString("981ad858-2114-3917-9c66-347131681db2"), 
        new ColorRGB(0.8, 0.8, 1.0), 
        Symbol.NONE, 
        1.0, 
        86400d, 
        true, 
        "com.lannetia.class.knowledge"), null);
    
    domains.addDomain(domain, null);

    // Documents built after this point use the new templates; existing documents keep the objects
    // they already built.
    DOMAIN_MANAGER_TEMPLATE = domains;
    SYMBOL_MANAGER_TEMPLATE = symbols;
    
  }
  

	/**
	 * Reads the shared defaults file from the settings directory and, when valid, replaces the two
	 * slots of pData with domains and symbols layered over the objects already there.
	 */
	private void loadDefaultDomains(Object[] pData)
	{
		// Slot 0 holds the EntityDomains and slot 1 the SymbolTable; both casts must match what
		// the constructor put in.
		EntityDomains defaultDomains = (EntityDomains)pData[0];
		SymbolTable defaultSymbols = (SymbolTable)pData[1];

		try
		{
			String settingsDirectory = ApplicationPlatform.getInstance().getSettingsDirectory();
			// The path is the platform settings directory joined with a file name from the
			// resources, the same path saveDomainDefaults writes.
			String defaultDomainsPath = settingsDirectory + File.separator + FLRes.INSTANCE.getString("fl.default.domains.file");
			File domainsFile = new File(defaultDomainsPath);
			// Without the file, pData is left as the caller built it.
			if (domainsFile.exists())
			{
				Document doc = XmlUtils.parseXml(domainsFile);
				Element root = doc.getDocumentElement();

				// A root with no majorVersion gets Integer.MAX_VALUE and so fails as too new.
				Integer majorVersion = (Integer)XmlUtils.loadAttributeValue(root, "majorVersion", Integer.valueOf(Integer.MAX_VALUE));

				// Accepted range is 2..3; a file outside it throws and the catch leaves pData
				// unchanged.
				if (majorVersion.intValue() > 3)
					throw new StorageException(bndl.getString("fl.error.file.format.too.new"));

				if (majorVersion.intValue() < 2)
					throw new StorageException(bndl.getString("fl.error.file.format.too.old"));

				// A file with no domains element still reaches the assignment below, which then
				// stores the unchanged defaults.
				Element domainsElement = XmlUtils.findChild(root, "domains");
				if (domainsElement != null)
				{
					Element symbolsElement = XmlUtils.findChild(root, "symbols");
					if (symbolsElement != null)
						defaultSymbols = new SymbolTable(symbolsElement, defaultSymbols);

					defaultDomains = new EntityDomains(domainsElement, defaultDomains);

					// Each class symbol without its element is linked to the element with the same
					// id in the symbol table.
					Set classes = defaultDomains.getAllEntityClasses();
					for (Iterator i = classes.iterator(); i.hasNext(); )
					{
						EntityClass cls = (EntityClass)i.next();
						Symbol sym = cls.getSymbol();
						if ((sym != null) && (sym.getElement() == null))
							sym.setElement(defaultSymbols.getElement(sym.getId()));
					}
				}

				// Both slots are replaced only after every step above has succeeded.
				pData[0] = defaultDomains;
				pData[1] = defaultSymbols;
			}
		}
		catch (Exception e)
		{
			// Any read or format failure is printed and the constructor continues with
			// template-based defaults.
			e.printStackTrace();
		}
	}

	private static Orientation getDefaultOrientation()
	{
		return (Orientation)DocumentPreference.DEFAULT_ORIENTATION.getValue();
	}

	private static Bias getDefaultLayoutStyle()
	{
		return (Bias)DocumentPreference.DEFAULT_BIAS.getValue();
	}

	/**
	 * Returns the live map filled by readFrom; callers see and may change the document's own
	 * entries.
	 */
	public final HashMap getInspectorSettings()
	{
		return this.inspectorSettings;
	}
	/**
	 * The document controller is always treated as a Diagram; getView and the casts below fail
	 * otherwise.
	 */
	public final Diagram getView() {
		return (Diagram)getDocumentController();
	}


	/**
	 * Workweek kept by the graph, cast to the project Workweek type.
	 */
	public final Workweek getWorkweek() {
		return (Workweek) this.graph.getWorkweek();
	}

	/**
	 * With one edge selected, selects its target when that is visible in the current hoist.
	 */
	public final void selectHead() {
		// Reads the raw selection size, without pruning invalid ids first.
		if (selection.size() == 1) {
			ElementId elementId = getSingleSelection();
			// hasNode is true for edges: getNodeFor resolves through graph.edgeOf.
			if (hasNode(elementId)) {
				Vertex target = graph.targetOf(graph.edgeOf(elementId));
				// A target outside the hoisted group is not selected.
				if (isVisibleInHoist(target)) {
					setSelectionTo(target.getId());
					getDocumentLayout().revealSelection(false);
				}
			}
		}
	}


	/**
	 * True for an entity, junctor or edge that a new edge may start or end at.
	 */
	public final boolean isConnectable(Marker pElementOrUpdateKey) {
		// Resolves the marker to whatever graph element it names; null ids and unknown ids give
		// false.
		GraphElement element = getContainerFor(pElementOrUpdateKey);
		return (element != null) && this.graph.isConnectable(element);
	}

	public final boolean isCollapsedGroup(Marker marker) {
		// Only a group id can report collapsed; isCollapsed returns false for anything else.
		return hasGroup(marker) && isCollapsed(GraphVisitor.toEdgeOrVertex(marker));
	}

	public final boolean isReadOnly() {
		return getView().isReadOnly();
	}

	/** The folder of the document's file, where domain export and import start; null while unsaved. */
	public final String getFilePath() {
		String path = getView().getFilePath();
		// Returns the folder part of the file path, not the path itself.
		return path == null ? null : new File(path).getParent();
	}

	@Override
	public final boolean canUndo()
	{
		// Edits since the last save, as closing a window asks before it drops them.
		return getUndoSystem().hasModifications();
	}

	public final UUID getDocumentUUID()
	{
		return this.documentUUID;
	}

	public final DecisionGraph getGraph()
	{
		return this.graph;
	}

	public static Color getBackgroundColor()
	{
		return BACKGROUND_COLOR;
	}

	public final DiagramPanel getDocumentLayout()
	{
		return getView().getDiagramPanel();
	}

	public final EntityDomains getDomainManager()
	{
		return this.domainManager;
	}

	public final SymbolTable getSymbolManager()
	{
		return this.symbolManager;
	}

	/**
	 * Only the first call before a layout records the snapshot, so nested or repeated commands
	 * keep the selection from before the first change.
	 */
	public final void rememberSelectionBeforeLayout()
	{
		if (this.selectionBeforeLayout == null)
			this.selectionBeforeLayout = new HashSet(this.selection);
	}

	/**
	 * Runs one layout pass: pins shapes, restores and trims the selection, applies the view state,
	 * posts notifications, resets per-layout state and checks tree structure for the two radial
	 * orientations.
	 */
	void doLayout(boolean pRenewLayout)
	{
		NotificationCenter.getInstance().deliver(new Notification("WILL_LAYOUT", this));

		// Each vertex whose shape exists is pinned when it holds its own confidence, that is when
		// hasConfidenceValue finds no incoming edges.
		for (Iterator verticesIter = this.graph.vertices().iterator(); verticesIter.hasNext(); )
		{
			Vertex vertex = (Vertex)verticesIter.next();
			ElementId vertexId = vertex.getId();
			try
			{
				boolean hasConfidenceValue = hasConfidenceValue(vertexId);

				TaskShape shape = (TaskShape)getDocumentLayout().getShape(vertexId);
				if (shape != null)
					shape.setPredecessorPinned(hasConfidenceValue);
			}
			catch (Exception e)
			{
				// A vertex whose lookup or cast fails is printed and skipped, so one bad shape
				// does not stop the layout.
				System.out.println("Bad: " + vertexId);
			}

		}

		// Unless a same-document paste asked to keep it, the application's copy state is closed
		// here; the flag covers exactly one layout.
		if (!this.keepCopysetOnLayout) {
			FLApplication.getInstance().closeDocument();
		}
		this.keepCopysetOnLayout = false;

		Diagram view = getView();

		// The selection is rebuilt from selectionAfterLayout; when no request supplied one, it
		// stays empty.
		this.selection.clear();
		if (this.selectionAfterLayout != null)
			this.selection.addAll(this.selectionAfterLayout);
		this.selectionAfterLayout = null;

		// The view receives the animation flag and whether this is a renewing pass.
		view.applyViewState(this.layoutShouldAnimate, pRenewLayout);

		// The animation flag survives a renewing pass so the final pass still animates.
		if (!pRenewLayout) {
			this.layoutShouldAnimate = false;
		}
		// Ids the view does not report as selected after layout are dropped, so removed or hidden
		// elements leave the selection.
		this.selection.retainAll(view.getSelectedItems());

		// Compared with the snapshot from rememberSelectionBeforeLayout; a difference posts
		// SELECTION_CHANGED, which also flags validation.
		if (!WeightedChooser.equal(this.selectionBeforeLayout, this.selection))
			notifySelectionChanged();

		// Cleared before DID_LAYOUT, so its observers (menu enablers) see the layout as done.
		this.needsLayout = pRenewLayout;

		// Renewing passes, such as those run while the display is locked, do not post DID_LAYOUT.
		if (!pRenewLayout)
			NotificationCenter.getInstance().deliver(new Notification("DID_LAYOUT", this));

		// Any layout ends find shading and removes its listeners.
		setRenderWithFindShading(false);

		// Per-layout state is reset here so the next round starts clean.
		this.incrementalAdded = null;
		this.incrementalRemoved = null;
		this.hoistingInProgress = false;
		this.selectionBeforeLayout = null;
		// Notes are renumbered and every numbered element is refreshed in the view.
		refreshAllItems();

		// For INNER_TO_OUTER and OUTER_TO_INNER, checkStructure is asked whether the graph and the
		// groups form trees (passing true for OUTER_TO_INNER); message slot 0 shows the first
		// failing warning or is cleared. Other orientations always clear slot 0.
		if ((this.orientation.equals(Orientation.INNER_TO_OUTER)) || (this.orientation.equals(Orientation.OUTER_TO_INNER)))
		{
			HashMap analysis = this.graph.checkStructure(this.orientation.equals(Orientation.OUTER_TO_INNER));
			if (Boolean.TRUE.equals(analysis.get("GraphNotTree")))
			{
				view.showMessage("fl.warning.graph.not.a.tree", 0, false);
			}
			else if (Boolean.TRUE.equals(analysis.get("GroupNotTree")))
			{
				view.showMessage("fl.warning.group.not.a.tree", 0, false);
			}
			else
			{
				view.removeMessage(0);
			}
		}
		else {
			view.removeMessage(0);
		}
	}

	public final void layoutIfNeeded()
	{
		// Does nothing unless a layout is pending; on the event dispatch thread it lays out now,
		// elsewhere it queues a DocumentUpdateTask.
		if (this.needsLayout)
			if (SwingUtilities.isEventDispatchThread())
				doLayout(false);
			else
				SwingUtilities.invokeLater(new DocumentUpdateTask(this));
	}

	public final void layoutWithoutAnimation(boolean pRenewLayout)
	{
		// Clears the animation request before laying out, so a pending animated request runs
		// without animation.
		if (this.needsLayout) {
			this.layoutShouldAnimate = false;
			if (SwingUtilities.isEventDispatchThread())
				doLayout(false);
			else
				SwingUtilities.invokeLater(new DocumentUpdateRunnable(this));
		}
	}

	/**
	 * Marks a layout as needed and records which ids should be selected after it; a null set
	 * leaves the selection empty after layout, as deleteSelection relies on.
	 */
	public final void requestLayout(boolean pUseAnimation, Set pInvalidatedNodes)
	{
		this.needsLayout = true;
		// Oring means a later non-animated request cannot cancel an earlier animated one.
		this.layoutShouldAnimate |= pUseAnimation;
		this.selectionAfterLayout = pInvalidatedNodes;

		// With the display locked, the layout runs at once as a renewing pass, which leaves
		// needsLayout true so unlockDisplay can request the final layout; off the event dispatch
		// thread the caller waits for it.
		if (displayLocked)
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				doLayout(true);
			}
			else
			{
				try
				{
					// Any failure of invokeAndWait is ignored and the layout request stays
					// pending.
					SwingUtilities.invokeAndWait(new DocumentRefreshRunnable(this));
				}
				catch (Exception e)
				{
				}
			}
		}
		else {
			// Without a lock, the request goes through NEED_LAYOUT and the settle delay.
			NotificationCenter.getInstance().deliver(new Notification("NEED_LAYOUT", this));
		}
	}

	public final void requestAnimatedLayout(boolean pRenewLayout) {
		// Keeps the current, validated selection selected after the layout by passing a copy.
		requestLayout(true, new HashSet(getImmutableSelection()));
	}

	public final boolean isLayoutNeeded() {
		// needsLayout is written on the event dispatch thread, so reads are checked to happen
		// there too.
		assert (SwingUtilities.isEventDispatchThread());
		return this.needsLayout;
	}
	private void updateViewElement(Marker pElementOrUpdateKey) {
		// Asks the view to add or refresh the item for this id.
		getView().addItem(pElementOrUpdateKey);
	}

	public final void refreshView()
	{
		getView().refreshView();
	}

	public final void addUndoableEdit(UndoableEdit pEdit)
	{
		// Compound edits must already be ended; an open one would keep collecting edits after
		// being recorded.
		assert ((!(pEdit instanceof CompoundEdit)) || (!((CompoundEdit)pEdit).isInProgress())) : ("Be sure to call edit.end() first. \npEdit of " + pEdit.getClass() + " inProgress=" + ((CompoundEdit)pEdit).isInProgress());

		// While a batch is open the edit is queued for endPendingEdits; otherwise it goes straight
		// to the undo system with this document as source.
		if (this.pendingUndoableEdits != null)
			this.pendingUndoableEdits.add(pEdit);
		else
			getUndoSystem().undoableEditHappened(new UndoableEditEvent(this, pEdit));
	}

	public final void addUndoableEdit(Object pSender, UndoableEdit pEdit)
	{
		assert ((!(pEdit instanceof CompoundEdit)) || (!((CompoundEdit)pEdit).isInProgress())) : ("Be sure to call edit.end() first. \npEdit of " + pEdit.getClass() + " inProgress=" + ((CompoundEdit)pEdit).isInProgress());

		// Queued edits lose pSender; the sender is used only when the edit goes straight to the
		// undo system.
		if (this.pendingUndoableEdits != null)
			this.pendingUndoableEdits.add(pEdit);
		else
			getUndoSystem().undoableEditHappened(new UndoableEditEvent(pSender, pEdit));
	}

	public final Edge2 getNodeFor(Marker pElementOrUpdateKey)
	{
		// Resolves the marker to an edge through edgeOf; null when it names no edge.
		return this.graph.edgeOf(GraphVisitor.toEdgeOrVertex(pElementOrUpdateKey));
	}

	public final Vertex getVertex(Marker pElementOrUpdateKey)
	{
		return getVertexFor(pElementOrUpdateKey);
	}

	public final Vertex getVertexFor(Marker pElementOrUpdateKey)
	{
		// Resolves the marker to a vertex; null when it names no vertex.
		return this.graph.vertexOf(GraphVisitor.toEdgeOrVertex(pElementOrUpdateKey));
	}

	public final Vertex getGroupFor(Marker pElementOrUpdateKey)
	{
		// Uses graph.ownerOf; hasGroup is true exactly when this finds a vertex.
		return this.graph.ownerOf(GraphVisitor.toEdgeOrVertex(pElementOrUpdateKey));
	}

	private Vertex getParentFor(Marker pElementOrUpdateKey)
	{
		// Uses graph.entityOf; hasParent is true exactly when this finds a vertex.
		return this.graph.entityOf(GraphVisitor.toEdgeOrVertex(pElementOrUpdateKey));
	}

	public final GraphElement getContainerFor(Marker pElementOrUpdateKey)
	{
		// Resolves the marker to any graph element through elementOf.
		return this.graph.elementOf(GraphVisitor.toEdgeOrVertex(pElementOrUpdateKey));
	}

	private Vertex getOwnerFor(Marker pElementOrUpdateKey)
	{
		// Uses graph.junctorOf; hasOwner is true exactly when this finds a vertex.
		return this.graph.junctorOf(GraphVisitor.toEdgeOrVertex(pElementOrUpdateKey));
	}

	public final boolean hasNode(Marker pElementOrUpdateKey)
	{
		return getNodeFor(pElementOrUpdateKey) != null;
	}

	public final boolean isLinkPresent(Marker pElementOrUpdateKey)
	{
		Edge2 edge = getNodeFor(pElementOrUpdateKey);
		// True only for an edge that the graph marks as a back edge.
		return (edge != null) && (this.graph.isBackEdge(edge));
	}

	public final boolean hasVertex(Marker pElementOrUpdateKey)
	{
		return getVertexFor(pElementOrUpdateKey) != null;
	}

	public final boolean hasGroup(Marker pElementOrUpdateKey)
	{
		return getGroupFor(pElementOrUpdateKey) != null;
	}

	public final boolean hasParent(Marker pElementOrUpdateKey)
	{
		return getParentFor(pElementOrUpdateKey) != null;
	}

	/**
	 * Marks the document's diagram as changed, so closing it asks to save.
	 */
	public final void setModified(boolean modified)
	{
		((Diagram) getDocumentController()).setModified(modified);
	}

	public final boolean hasOwner(Marker pElementOrUpdateKey)
	{
		return getOwnerFor(pElementOrUpdateKey) != null;
	}

	/**
	 * True for a vertex that no collapsed group hides.
	 */
	public final boolean isShownNode(ElementId id)
	{
		Vertex vertex = getVertexFor(id);
		return (vertex != null) && !this.graph.isHidden(vertex);
	}

	/**
	 * True for a vertex hidden in a collapsed group, and for an edge whose source is.
	 */
	public final boolean isInCollapsedGroup(ElementId id)
	{
		Vertex vertex = getVertexFor(id);
		if (vertex == null)
		{
			Edge2 edge = getNodeFor(id);
			if (edge != null)
				vertex = this.graph.sourceOf(edge);
		}
		return (vertex != null) && this.graph.isHidden(vertex);
	}

	private void validateSelection()
	{
		// Does nothing unless notifySelectionChanged flagged a change since the last pruning.
		if (this.selectionNeedsValidation)
		{
			HashSet invalidSelection = new HashSet();

			// Stays null when nothing is hoisted.
			Vertex hoistVertex = null;
			if (this.hoistKey != null)
				hoistVertex = getVertexFor(this.hoistKey);

			for (Iterator i = this.selection.iterator(); i.hasNext(); )
			{
				ElementId selectionId = (ElementId)i.next();
				boolean inHoist = false;
				// A selected vertex is kept only when no collapsed group hides it and, with a
				// hoist, it descends from the hoisted vertex; a graph error counts as outside.
				if (hasVertex(selectionId)) {
					Vertex selectionVertex = this.graph.vertexOf(selectionId);
					if (!this.graph.isHidden(selectionVertex)) {
						if (hoistVertex != null) {
							try {
							  inHoist = this.graph.isDescendantOf(selectionVertex, hoistVertex);
							} catch (InvalidGraphException e) {
							}
						} else {
							inHoist = true; } 
					}
				} else if (hasNode(selectionId)) {
					// A selected edge is kept only when its visible ends differ, so an edge whose
					// two ends fold into the same collapsed group drops out.
					Edge2 selectionEdge = this.graph.edgeOf(selectionId);
					Vertex v1 = this.graph.visibleVertexOf(this.graph.sourceOf(selectionEdge));
					Vertex v2 = this.graph.visibleVertexOf(this.graph.targetOf(selectionEdge));
					if (v1 != v2) {
						// With a hoist, at least one visible end must descend from the hoisted
						// vertex; a graph error drops the edge.
						if (this.hoistKey != null)
							try {
								inHoist = (this.graph.isDescendantOf(v1, hoistVertex)) || (this.graph.isDescendantOf(v2, hoistVertex));
							} catch (InvalidGraphException ige) {
								inHoist = false;
							}
						else
							inHoist = true;
					}
				}
				// Ids that are neither a vertex nor an edge keep inHoist false and are removed
				// too.
				if (!inHoist)
					invalidSelection.add(selectionId);
			}

			// Removal is silent: no view update and no SELECTION_CHANGED.
			this.selection.removeAll(invalidSelection);
			this.selectionNeedsValidation = false;
		}
	}

	public final Set getImmutableSelection()
	{
		// Pruned before returning; the returned set is a live view that later changes show
		// through.
		validateSelection();
		return this.immutableSelection;
	}

	/** The debug menu's random graph mutator (the "monkey"). */
	final GraphMutator getMonkey()
	{
		return this.monkey;
	}

	private Set getSelectionCopy()
	{
		// A validated copy, so callers may change selection while iterating over it.
		validateSelection();
		return new HashSet(this.selection);
	}

	public final boolean isSelected(ElementId pNodeOrLinkOrVertexId)
	{
		assert (pNodeOrLinkOrVertexId != null);
		// Checks the pruned selection, so an id removed by validation reads as not selected.
		return getImmutableSelection().contains(pNodeOrLinkOrVertexId);
	}

	/**
	 * Replaces the selection with pSet: ids not in pSet are deselected first with one
	 * notification, then each new id is added through addToSelection, which posts its own
	 * notification.
	 */
	public final void setSelection(Set pSet)
	{
		Diagram view = getView();

		boolean posted = false;
		// Iterates a copy because the loop removes from selection.
		Set copy = getSelectionCopy();
		for (Iterator i = copy.iterator(); i.hasNext(); )
		{
			ElementId o = (ElementId)i.next();
			if (!pSet.contains(o))
			{
				view.showNode(o, false);
				this.selection.remove(o);
				posted = true;
			}
		}
		if (posted)
			notifySelectionChanged();

		for (Iterator i = pSet.iterator(); i.hasNext(); )
			addToSelection((ElementId)i.next());

		// Pruning runs before the ids are saved for after the layout.
		validateSelection();
		// With a layout pending, the new selection is recorded so doLayout restores it instead of
		// the one given to the earlier request.
		if (this.needsLayout)
			this.selectionAfterLayout = new HashSet(this.selection);
	}

	public final void selectByEntityClass(EntityClass pEntityClass)
	{
		Set ids = new HashSet();
		for (Iterator i = this.graph.vertices().iterator(); i.hasNext(); )
		{
			Vertex vertex = (Vertex)i.next();
			// Null-aware comparison, so a null class selects every vertex without a class.
			if (WeightedChooser.equal(this.graph.getEntityClass(vertex), pEntityClass))
				ids.add(vertex.getId());
		}
		setSelection(ids);
	}

	public final void setSelectionTo(ElementId pNodeOrLinkOrVertexId)
	{
		assert (pNodeOrLinkOrVertexId != null);
		// clearSelection and addToSelection each post a notification, so this posts up to two.
		clearSelection();
		addToSelection(pNodeOrLinkOrVertexId);
		if (this.needsLayout)
			this.selectionAfterLayout = new HashSet(this.selection);
	}

	public final boolean hasSelection()
	{
		// Reads the raw set, so ids awaiting pruning still count.
		return !this.selection.isEmpty();
	}

	public final void clearSelection()
	{
		boolean posted = false;

		Diagram view = getView();

		// Iterates a copy because the loop removes from selection; one notification is posted for
		// the whole clear.
		Set copy = getSelectionCopy();
		for (Iterator i = copy.iterator(); i.hasNext(); )
		{
			ElementId o = (ElementId)i.next();
			view.showNode(o, false);
			this.selection.remove(o);
			posted = true;
		}
		if (posted)
			notifySelectionChanged();
	}

	public final void selectAll()
	{
		Set ids = new HashSet();
		// Every element visible in the hoisted group is selected, edges included.
		for (Iterator i = ((Iterable)this.graph.elements()).iterator(); i.hasNext(); )
		{
			GraphElement o = (GraphElement)i.next();
			if (isVisibleInHoist(o))
				ids.add(o.getId());
		}
		setSelection(ids);
	}

	public final void toggleSelection(ElementId pNodeOrLinkOrVertexId)
	{
		assert (pNodeOrLinkOrVertexId != null);
		// isSelected validates first, so an id pruned by validation is added back rather than
		// toggled off.
		if (isSelected(pNodeOrLinkOrVertexId))
		{
			ElementId id = pNodeOrLinkOrVertexId;
			assert (id != null);
			if (this.selection.contains(id))
			{
				this.selection.remove(id);
				getView().showNode(id, false);
				notifySelectionChanged();
			}
		}
		else
		{
			addToSelection(pNodeOrLinkOrVertexId);
		}
	}

	public final void addToSelection(ElementId pNodeOrLinkOrVertexId)
	{
		assert (pNodeOrLinkOrVertexId != null);
		// No validation here; an invalid id is pruned later when validation runs.
		if (!this.selection.contains(pNodeOrLinkOrVertexId))
		{
			this.selection.add(pNodeOrLinkOrVertexId);
			getView().showNode(pNodeOrLinkOrVertexId, true);
			notifySelectionChanged();
		}
	}

	private void notifySelectionChanged()
	{
		// Flags pruning before posting, so observers that read the selection get a pruned set.
		this.selectionNeedsValidation = true;
		NotificationCenter.getInstance().deliver(new Notification("SELECTION_CHANGED", this));
	}

	public final void beginMultiSelect()
	{
		// Stabilization waits longer while a multi-select gesture runs; this fails if
		// removeObservers has run.
		this.multiSelectInProgress = true;
		this.selectionChangedObserver.setDelay(0.5D);
	}

	public final void endMultiSelect()
	{
		// The normal delay is restored before the final notification, so one SELECTION_STABILIZED
		// follows the gesture.
		this.selectionChangedObserver.setDelay(0.1D);
		this.multiSelectInProgress = false;
		notifySelectionChanged();
	}

	public final boolean isMultiSelectInProgress()
	{
		return this.multiSelectInProgress;
	}

	@Nullable
	public final ElementId getSingleSelection()
	{
		ElementId id = null;
		// Reads the raw selection, so an id awaiting pruning can still be returned.
		if (this.selection.size() == 1)
			id = (ElementId)CollectionUtil.first(this.selection);
		return id;
	}

	public final boolean hasSelectedNodeWithParent()
	{
		for (Iterator i = this.selection.iterator(); i.hasNext(); )
		{
			Marker o = (Marker)i.next();
			// True when any selected id resolves through entityOf.
			if (hasParent(o))
				return true;
		}
		return false;
	}

	public final void setSelectionModifier(int pDirection, boolean pExtend)
	{
		// Direction and extend flag are interpreted by ShapeNavigator.
		this.selectionModifier.navigate(pDirection, pExtend);
	}

	public final void setLayoutIncremental(boolean pLayoutIncremental)
	{
		if (this.layoutIncremental != pLayoutIncremental)
		{
			this.layoutIncremental = pLayoutIncremental;
			// Turning incremental layout off requests a full animated layout.
			if (!this.layoutIncremental)
				requestAnimatedLayout(true);
		}
	}

	public final boolean isLayoutIncremental()
	{
		return this.layoutIncremental;
	}

	public final boolean isIncrementalLayoutActive()
	{
		// Hoisting always lays out in full, even in incremental mode.
		return (this.layoutIncremental) && (!this.hoistingInProgress);
	}

	public final boolean isIncrementalAdded(ElementId pNodeOrLinkOrVertexId)
	{
		return (this.incrementalAdded != null) && (this.incrementalAdded.contains(pNodeOrLinkOrVertexId));
	}

	@Override
	public final Vector createData(String pPattern, SearchOptions pOptions)
	{
		// Options are flags: a key counts as set when any value is stored for it.
		boolean selectCollapsedGroups = pOptions.get(DiagramSearchOption.SELECT_COLLAPSED_GROUPS.getKey()) != null;
		boolean searchLabels = pOptions.get(DiagramSearchOption.SEARCH_LABELS.getKey()) != null;
		boolean searchAnnotations = pOptions.get(DiagramSearchOption.SEARCH_ANNOTATIONS.getKey()) != null;

		Set results = new HashSet();
		// The pattern is compiled once and reused for every title and note.
		Object pattern = pOptions.compilePattern(pPattern);
		for (Iterator i = this.graph.vertices().iterator(); i.hasNext(); )
		{
			Vertex vertex = (Vertex)i.next();
			// Elements outside the hoisted group are never matched.
			if (isVisibleInHoist(vertex))
			{
				boolean matches = false;
				if (searchLabels) {
					String label = this.graph.getTitle(vertex);
					// A vertex matches when its title or its resolved (unexpanded) note matches,
					// as the options allow.
					if ((label != null) && (SearchOptions.matches(pattern, label)))
						matches |= true;
				}
				if (searchAnnotations) {
					String annotation = this.graph.resolveNote(vertex, false);
					if ((annotation != null) && (SearchOptions.matches(pattern, annotation)))
						matches |= true;
				}
				// isEdgeVisible returns true for an element hidden in a collapsed group; such a
				// match adds its collapsed ancestor only when that option is set, and a visible
				// match adds the vertex itself.
				if (matches)
					if (isEdgeVisible(vertex))
					{
						if (selectCollapsedGroups)
							results.add(this.graph.getMutableGraph().getCollapsedAncestor(vertex).getId());
					}
					else
						results.add(vertex.getId());
			}
		}
		// Edges are matched on their notes only, and only when annotations are searched.
		if (searchAnnotations)
		{
			for (Iterator i = this.graph.edges().iterator(); i.hasNext(); )
			{
				Edge2 edge = (Edge2)i.next();
				String annotation;
				if ((isVisibleInHoist(edge)) &&
						((annotation = this.graph.resolveNote(edge, false)) != null) &&
						(SearchOptions.matches(pattern, annotation)))
				{
					if (isEdgeVisible(edge))
					{
						if (selectCollapsedGroups) {
							// A hidden edge is reported through the collapsed ancestor of its
							// source.
							results.add(this.graph.getMutableGraph().getCollapsedAncestor(this.graph.sourceOf(edge)).getId());
						}
					}
					else {
						results.add(edge.getId());
					}
				}
			}
		}

		// Returns null, not an empty vector, when nothing matched; readData clears the selection
		// for a null vector.
		Vector data = null;
		if (results.size() > 0)
		{
			data = new Vector();
			data.addAll(results);
		}
		return data;
	}

	/**
	 * Selects elements named by a query such as "12&title=Plan&options=and", building one filter
	 * per attribute value and ORing or ANDing them; returns false when the query is invalid or
	 * nothing selectable matched.
	 */
	public final boolean selectByQuery(String pQuery)
	{
		Set filters = new HashSet();
		HashMap attrToValueSet = new HashMap();

		boolean andMode = false;
		boolean incollapseMode = false;
		String optionsParameter = null;

		// '&'-separated attribute=value pairs; a bare value is taken as an entity id
		String[] stmts = pQuery.split("&");
		// Each statement adds its value to a per-attribute set, so "title=A&title=B" gives two
		// title filters.
		for (String stmt : stmts)
		{
			String attribute;
			String value;
			int pos = stmt.indexOf('=');
			// A statement without '=' is taken as an entity id, so "12" means entityid=12.
			if (pos == -1)
			{
				attribute = "entityid";
				value = LinkEditorKit.decodeFully(stmt);
			}
			else
			{
				// Attribute names are decoded and lowercased, values decoded and trimmed.
				attribute = LinkEditorKit.decodeFully(stmt.substring(0, pos)).toLowerCase();
				value = LinkEditorKit.decodeFully(stmt.substring(pos + 1));
			}
			value = value.trim();

			HashSet values = (HashSet)attrToValueSet.get(attribute);
			if (values == null)
			{
				values = new HashSet();
				attrToValueSet.put(attribute, values);
			}
			values.add(value);
		}
		for (Object name : attrToValueSet.keySet())
		{
			String attribute = (String)name;
			HashSet values = (HashSet)attrToValueSet.get(attribute);

			for (Object value1 : values)
			{
				String value = (String)value1;

				if (attribute.equals("entityid"))
				{
					try
					{
						// Only positive ids make a filter; a non-numeric id makes the whole query
						// fail at once.
						int entityId = Integer.parseInt(value);
						if (entityId > 0)
							filters.add(new NodeTypeFilter(this, entityId));
					}
					catch (NumberFormatException e)
					{
						return false;
					}
				}
				else if (attribute.equals("title"))
				{
					filters.add(new TextContainsFilter(this, value));
				}
				else if ((attribute.equals("note")) || (attribute.equals("annotation")))
				{
					filters.add(new TextMatchFilter(this, value));
				} else if (attribute.equals("class"))
				{
					filters.add(new EntityNameFilter(this, value));
				} else if (attribute.equals("find"))
				{
					// The options text is fetched once from the first value in its set; with
					// several options values, which one is used follows HashSet order.
					if (optionsParameter == null) {
						HashSet optionValues = (HashSet)attrToValueSet.get("options");
						if (optionValues != null)
							optionsParameter = (String)optionValues.iterator().next();
						else {
							optionsParameter = "";
						}
					}
					filters.add(new SearchFilter(this, value, optionsParameter));
				}
				else if (!attribute.startsWith("options"));
			}

		}

		// Options are also read when no find statement used them, since they set the modes below.
		if (optionsParameter == null)
		{
			HashSet values = (HashSet)attrToValueSet.get("options");
			if (values != null)
				optionsParameter = (String)values.iterator().next();
		}
		// "and" requires every filter to match; "incollapse" maps hidden matches to their collapsed group
		if (optionsParameter != null)
		{
			// Options are comma-separated; unknown words are ignored.
			String[] fields = optionsParameter.split(",");
			for (String field : fields)
			{
				String option = field.trim();
				if (option.equals("and"))
					andMode = true;
				else if (option.equals("incollapse"))
					incollapseMode = true;
			}
		}
		Set results = new HashSet();
		// Every element is tested against every filter. Without and-mode one matching filter is
		// enough; with it the first failing filter rejects the element. With no filters nothing
		// matches, so a query of only options selects nothing.
		for (GraphElement element : this.graph.elements())
		{
			boolean foundMatch = false;
			for (Object filter1 : filters)
			{
				GraphFilter filter = (GraphFilter)filter1;
				if (filter.matches(element))
				{
					foundMatch = true;
				}
				else if (andMode)
				{
					foundMatch = false;
					break;
				}
			}
			if (foundMatch)
				results.add(element.getId());
		}
		if (results.size() > 0)
		{
			Set visibleResults = new HashSet();
			for (Object result1 : results)
			{
				ElementId result = (ElementId)result1;
				// Matches hidden in collapsed groups are kept only in incollapse mode, mapped to
				// the collapsed ancestor (for an edge, its source's ancestor).
				if (isInCollapsedGroup(result))
				{
					if (incollapseMode)
					{
						if (hasNode(result))
						{
							Edge2 edge = getNodeFor(result);
							visibleResults.add(this.graph.getMutableGraph().getCollapsedAncestor(this.graph.sourceOf(edge)).getId());
						}
						else {
							visibleResults.add(this.graph.getMutableGraph().getCollapsedAncestor(getVertexFor(result)).getId());
						}
					}
				}
				else {
					visibleResults.add(result);
				}
			}
			if (visibleResults.size() > 0)
			{
				// Shading is turned on before selecting, so the shown selection renders shaded.
				setRenderWithFindShading(true);
				setSelection(visibleResults);
				getDocumentLayout().revealSelection(false);
				return true;
			}
		}
		return false;
	}

    @Override
    public final boolean readData(Vector aVector, int anItemToShow, SearchOptions anOptions) {
        // Shading is turned on for every call, including the clearing case.
        setRenderWithFindShading(true);

        // An index picks one found item to select alone; -1 means select all found items.
        if (anItemToShow != -1) {
            ElementId itemToShow = (ElementId) aVector.elementAt(anItemToShow);
            GraphElement vertex;

            // The element is looked up as a vertex first, then as an edge.
            if ((vertex = graph.vertexOf(itemToShow)) == null)
                vertex = graph.edgeOf(itemToShow);

            // An id that no longer names a vertex or edge returns false without changing the
            // selection.
            if (vertex != null) {
                setSelectionTo(itemToShow);
                getDocumentLayout().revealSelection(false);
                return true;
            }
        } else if (aVector != null) {            // Select all found items
            // With the zoom option set, revealSelection is asked to show all the items.
            boolean expandAll = anOptions.get(DiagramSearchOption.ZOOM_TO_SHOW_ALL.getKey()) != null;
            setSelection(new HashSet(aVector));
            getDocumentLayout().revealSelection(expandAll);
            return true;
        } else {
            // A null vector, as createData returns for no matches, clears the selection.
            clearSelection();
        }
        return false;
    }

    @Override
    public final void onClose() {
        // Shading is turned off before the selection is cleared.
        setRenderWithFindShading(false);
        clearSelection();
    }

    public final boolean getRenderWithFindShading() {
        return renderWithFindShading;
    }

    public final void setRenderWithFindShading(boolean aFlag) {
        // The guard keeps the listeners from being added twice or removed when absent.
        if (renderWithFindShading != aFlag) {
            renderWithFindShading = aFlag;
            if (renderWithFindShading) {
                getDocumentLayout().addKeyListener(_stopRenderWithFindShading);
                getDocumentLayout().addMouseListener(_stopRenderWithFindShading);
            } else {
                getDocumentLayout().removeKeyListener(_stopRenderWithFindShading);
                getDocumentLayout().removeMouseListener(_stopRenderWithFindShading);
            }
            getDocumentLayout().repaint();
        }
    }


    /**
     * Highlights the item as the target of a drag, or removes the highlight; only one item is
     * highlighted at a time.
     */
    public final void setHighlighted(Marker markerId, boolean highlighted) {
        // A null marker removes the highlight; no blinking is used for drag targets.
        setConnectTargetKey(highlighted ? markerId : null, false);
    }

    public final void setConnectTargetKey(Marker markerId, boolean aBlink) {
        // Nothing happens when the target is unchanged.
        if (WeightedChooser.notEqual(connectTargetKey, markerId)) {
            Diagram v = (Diagram) getDocumentController();

            if (connectTargetKey != null) {
                // The previous target is redrawn: a shown vertex through showNode, anything else
                // through placeItem with the highlight off.
                if (connectTargetKey instanceof ElementId && isShownNode((ElementId) connectTargetKey))
                    v.showNode((ElementId) connectTargetKey, true);
                else
                    v.placeItem(connectTargetKey, false, false);
            }

            // The new target is highlighted, blinking when asked.
            if (markerId != null)
                v.placeItem(markerId, true, aBlink);

            connectTargetKey = markerId;
        }
    }

    public final boolean isConnected(ElementId idOne, ElementId idTwo) {
        boolean result = false;
        GraphElement one = graph.elementOf(idOne);
        GraphElement two = graph.elementOf(idTwo);
        // Both ids must name connectable elements before canConnect is consulted; otherwise false.
        if ((one != null) && (two != null) && graph.isConnectable(one) && graph.isConnectable(two)) {
            result = graph.canConnect(one, two);
        }
        return result;
    }
    /**
     * Checks, without changing the graph, whether the end of edgeId hit by the drag can be moved
     * to newEndId.
     */
    public final boolean reconnectEnd(ElementId edgeId, HitPart endTipHit, ElementId newEndId) {
        boolean result = false;
        Edge2 edge = graph.edgeOf(edgeId);
        GraphElement newEndVertex = graph.elementOf(newEndId);
        if ((edge != null) && (newEndVertex != null)) {
            Vertex oldEndVertex = null;
            // HEAD refers to the edge's target and TAIL to its source.
            switch (endTipHit) {
                case HEAD:  oldEndVertex = graph.targetOf(edge);  break;
                case TAIL:  oldEndVertex = graph.sourceOf(edge);  break;
            }
            // Dropping on the current end or on a group vertex is refused; otherwise the graph
            // decides.
            if ((newEndVertex != oldEndVertex &&
                    !(newEndVertex instanceof Vertex && graph.isGroup((Vertex)newEndVertex)))) {
                switch (endTipHit) {
                    case HEAD:  result = graph.canMoveTarget(edge, newEndVertex);  break;
                    case TAIL:  result = graph.canMoveSource(edge, newEndVertex);  break;
                }
            }
        }
        return result;
    }

    /**
     * True when the edge is missing; otherwise false when the visible vertex at the opposite end
     * shows as a collapsed group.
     */
    public final boolean isReconnectable(ElementId edgeKey, HitPart endTipHit)
    {   
        boolean result = true;
        Edge2 graphElement;
        
        if ((graphElement = graph.edgeOf(edgeKey)) != null) {
            Vertex vertex = null;
            
            // For HEAD the edge's source is inspected, for TAIL its target.
            switch (endTipHit)    {
                case HEAD:
                    vertex = graph.visibleVertexOf(graph.sourceOf(graphElement));
                    break;
                case TAIL:
                    vertex = graph.visibleVertexOf(graph.targetOf(graphElement));
                    break;
            }
            
            // A graph error is printed and leaves the result true.
            try {
                result = !(graph.isGroup(vertex) && graph.isCollapsed(vertex));
            } catch (InvalidGraphException e) {
                e.printStackTrace();
            }
        }
        
        return result;
    }

    /**
     * Moves the hit end of the edge to newEndId as one undoable command; returns true when the
     * edge was changed.
     */
    public final boolean reconnect(ElementId edgeId, HitPart endTipHit, ElementId newEndId) {
        requestData();
        boolean result = false;
        try {
            Edge2 edge = graph.edgeOf(edgeId);
            GraphElement newEndElement = graph.elementOf(newEndId);
            if ((edge != null) && (newEndElement != null)) {
                Vertex oldEndVertex = null;
                // Here HEAD is compared with the edge's source and TAIL with its target before
                // deciding whether anything changes.
                switch (endTipHit) {
                    case HEAD:  oldEndVertex = graph.sourceOf(edge);  break;
                    case TAIL:  oldEndVertex = graph.targetOf(edge);  break;
                }
                if (newEndElement != oldEndVertex) {
                    // Group vertices cannot be an edge end; the user gets a warning and nothing
                    // changes.
                    if (newEndElement instanceof Vertex && graph.isGroup((Vertex)newEndElement)) {
                        ((Diagram) getDocumentController()).showWarning("fl.warning.non.connectable");
                    } else {
                        HashSet oldShown = new HashSet();
                        HashSet newShown = new HashSet();
                        DocumentCompoundEdit compoundChange = new DocumentCompoundEdit(this, bndl.getString("fl.command.reconnect"), newShown, oldShown);
                        switch (endTipHit) {
                            // The reconnect fills oldShown and newShown with ids that leave and
                            // enter the view.
                            case HEAD:  graph.reconnectTarget(edge, newEndElement, oldShown, newShown, compoundChange);  break;
                            case TAIL:  graph.reconnectSource(edge, newEndElement, oldShown, newShown, compoundChange);  break;
                        }
                        // Operators are rerun inside the same command so derived values undo
                        // together with the reconnect.
                        graph.runOperators(compoundChange);
                        compoundChange.end();
                        addUndoableEdit(compoundChange);
                        // The swap task is stored as the callback and also run once now to apply
                        // the view change.
                        compoundChange.setCallback(new SetSwapTask(this, oldShown, newShown));
                        compoundChange.runCallback();
                        // oldShown becomes the selection after the layout.
                        requestLayout(true, oldShown);
                        result = true;
                    }
                }
            }
        } catch (CycleDetectedException e) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.cycles");
        } catch (UnreachableException e) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.parallel.edges");
        }
        return result;
    }

    /** Whether small badges get a doubled hit box. The program has no setting that turns this on. */
    public final boolean usesLargeHitArea() {
        return false;
    }

    /** Removes the edges that lead out of the node, as one undoable command. */
    public final void disconnect(ElementId nodeId) {
        requestData();
        Vertex vertex = graph.vertexOf(nodeId);
        if (vertex == null)
            return;
        // Out edges are copied first because removing them changes what outEdges returns.
        ArrayList<Edge2> edges = new ArrayList<Edge2>();
        for (Edge2 edge : graph.outEdges(vertex))
            edges.add(edge);
        // A vertex with no out edges records no command.
        if (edges.isEmpty())
            return;
        Set removed = new HashSet();
        DocumentCommand command = new DocumentCommand(this, bndl.getString("fl.command.delete"), removed, null);
        for (Edge2 edge : edges)
            graph.removeElement(edge, false, removed, command);
        graph.runOperators(command);
        command.end();
        addUndoableEdit(command);
        // Removed ids go in the second slot of the swap task, the same form deleteSelection uses.
        command.setCallback(new SetSwapTask(this, null, removed));
        command.runCallback();
    }

    public final boolean connect(ElementId firstNodeId, ElementId secondNodeId) {
        requestData();
        boolean result = false;
        try {
            HashSet newShown = new HashSet();
            // Ids created by the connect are collected in newShown, which becomes the selection
            // after layout.
            DocumentCompoundEdit compoundChange = new DocumentCompoundEdit(this, bndl.getString("fl.command.connect"), null, newShown);
            // Either id may name no element; graph.connect then decides and may throw.
            GraphElement one = graph.elementOf(firstNodeId);
            GraphElement two = graph.elementOf(secondNodeId);
            graph.connect(one, two, newShown, compoundChange);
            graph.runOperators(compoundChange);
            compoundChange.end();
            addUndoableEdit(compoundChange);
            compoundChange.setCallback(new SetSwapTask(this, newShown, null));
            compoundChange.runCallback();
            requestLayout(true, newShown);
            result = true;
        } catch (ShapeException e) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.non.connectable");
        } catch (CycleDetectedException e) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.cycles");
        } catch (UnreachableException e) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.parallel.edges");
        }
        return result;
    }

    /**
     * True when aKey is not an edge and either no group is given or the group can contain the
     * vertex and is not collapsed.
     */
    private boolean canAttach(ElementId aKey, ElementId aGroupKey) {
        boolean result = false;
        if (isNotNode(aKey)) {
            if (aGroupKey == null) {
                result = true;
            } else if (hasGroup(aGroupKey)) {
                Vertex vertex = graph.vertexOf(aKey);
                Vertex group = graph.vertexOf(aGroupKey);
                try {
                    result = (graph.canContain(vertex, group) &&
                            !(graph.isCollapsed(group)));
                } catch (InvalidGraphException e) {
                    // A graph error is printed and gives false.
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    public final boolean isAttachableTo(ElementId aGroupKey) {
        boolean result = true;
        // Checks the raw selection; edges are skipped and an empty selection gives true.
        for (Iterator i = selection.iterator(); i.hasNext(); ) {
            ElementId aKey = (ElementId)i.next();
            if (isNotNode(aKey)) {
                if (!canAttach(aKey,
                aGroupKey))    {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
    private boolean isNotNode(ElementId anItemId) {
        // True for any id that is not an edge, including ids that name nothing.
        if (!hasNode(anItemId))
            return true;
        else
            return false;
    }
    public final boolean hasParentGroup(ElementId aKey) {
        boolean result = false;
        Vertex vertex;
        // Only vertices can have a parent group; other ids give false.
        if ((vertex = graph.vertexOf(aKey)) != null)
            result = graph.parentOf(vertex) != null;
        return result;
    }

    public final Vertex getParentGroup(Vertex aVertex) {
        return graph.parentOf(aVertex);
    }

    /**
     * Moves one vertex into a group, or to top level when toMarkerId is null; returns false when
     * the source is not a vertex, the target is missing or not a group, or the vertex is already
     * there.
     */
    private boolean moveToGroup(ElementId fromMarkerId, ElementId toMarkerId, boolean forceChange, UndoableEdit compoundChange) throws MissingElementException, InvalidGraphException, DocumentException {
        Vertex from;
        Vertex to;
        Vertex current;
        boolean result = false;
        if ((from = graph.vertexOf(fromMarkerId)) != null) {
            result = true;
            to = null;
            if (toMarkerId != null) {
                if ((to = graph.vertexOf(toMarkerId)) == null)
                    result = false;
                else if (!graph.isGroup(to))  {
                    result = false;
                } else {
                    // Collapsed targets throw unless forceChange is set.
                    if (forceChange == false && graph.isCollapsed(to)) {
                        throw new DocumentException("Cannot move elements to a collapsed group.");
                    }
                }
            }
            current = graph.parentOf(from);
            // A vertex already in the target, or already at top level for a null target, is left
            // alone.
            if (to == current) {
                result = false;
            }
            if (result) {
                graph.moveToGroup(from, to, compoundChange);
            }
        }
        return result;
    }

    public final void regroup(ElementId element, ElementId aKey, boolean layout) {
        requestData();
        try {
            // Collapsed targets are allowed because forceChange is true.
            DocumentCompoundEdit compoundChange = new DocumentCompoundEdit(this, bndl.getString("fl.command.regroup"));
            boolean result = moveToGroup(element, aKey, true, compoundChange);
            // Nothing is recorded when moveToGroup made no change.
            if (result) {
                compoundChange.end();
                addUndoableEdit(compoundChange);
                requestAnimatedLayout(true);
            }
        } catch (MissingElementException e) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.groups.cant.contain.themselves");
        } catch (InvalidGraphException e) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.target.must.be.group");
        } catch (DocumentException e) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.collapsed.group");
        }
    }

    public final void regroupSelectionInto(ElementId aKey) {
        Set s = getImmutableSelection();
        try {
            // RegroupException is only thrown when parentsOnly is true, so this call never sees
            // it.
            regroupAll(s, aKey, false, false);
        } catch (RegroupException e) {
        }
    }

    public final void regroupAll(Set aSet, ElementId aKey, boolean forceChange, boolean parentsOnly) throws RegroupException {
        requestData();
        boolean result = false;
        // All moves share one command so the whole regroup undoes in one step.
        DocumentCompoundEdit compoundChange = new DocumentCompoundEdit(this, bndl.getString("fl.command.regroup"));
        try {
            boolean performLayout = false;
            for (Iterator i = aSet.iterator(); i.hasNext(); ) {
                ElementId element = (ElementId)i.next();
                // With parentsOnly, any edge in the set throws RegroupException before further
                // moves.
                if (parentsOnly && !isNotNode(element)) {
                    throw new RegroupException("parent");
                }
                boolean didIt = moveToGroup(element, aKey, forceChange, compoundChange);
                performLayout = performLayout || didIt;
            }
            // A command is recorded only when at least one element moved.
            if (performLayout) {
                compoundChange.end();
                addUndoableEdit(compoundChange);
                requestAnimatedLayout(true);
            }
            result = true;
        } catch (MissingElementException e) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.groups.cant.contain.themselves");
        } catch (InvalidGraphException e) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.target.must.be.group");
        } catch (DocumentException e) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.collapsed.group");
        }
        // On a caught failure, the partial command is ended and undone so earlier moves are rolled
        // back.
        if (!result) {
            compoundChange.end();
            compoundChange.undo();
        }
    }

    public final boolean canGroupWith(ElementId childId, ElementId parentId) throws InvalidGraphException {
        Vertex child = graph.vertexOf(childId);
        Vertex parent = graph.vertexOf(parentId);
        // Both ids must name vertices; isVisibleInHoist relies on this with the hoist key.
        assert child != null && parent != null;
        return graph.canContain(child, parent);
    }

    public final boolean isAttachedTo(ElementId edgeId, ElementId edgeAttachId) throws InvalidGraphException {
        Edge2 edge = graph.edgeOf(edgeId);
        Vertex attachVertex = graph.vertexOf(edgeAttachId);
        assert edge != null && attachVertex != null;
        // True when the group can contain either end of the edge.
        if (graph.canContain(graph.targetOf(edge), attachVertex) ||
            graph.canContain(graph.sourceOf(edge), attachVertex))
            return true;
        else
            return false;
    }

    public final boolean isCollapsed(ElementId elementId) {
        boolean result = false;
        Vertex vertex;
        // Only a group id can report collapsed; other ids give false, and graph errors are printed
        // and give false.
        if ((vertex = getGroupFor(elementId)) != null) {
            try {
                result = graph.isCollapsed(vertex);
            } catch (InvalidGraphException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public final void setGroupCollapsed(ElementId elementId, boolean layout) {
        // Toggles the collapsed state of the group.
        setGroupCollapsedWithLayout(elementId, !isCollapsed(elementId), layout);
    }

    public final void setGroupCollapsedWithLayout(ElementId elementId, boolean value, boolean doLayout) {
        requestData();
        try
        {
            Vertex vertex;
            // Skips ids that are not groups, the hoisted group, and groups already in the wanted
            // state.
            if ((vertex = getGroupFor(elementId)) != null && !vertex.equals(hoistKey) && graph.isCollapsed(vertex) != value)
            {
                DocumentCompoundEdit compoundChange = new DocumentCompoundEdit(this, value ? bndl.getString("fl.command.collapse") : bndl.getString("fl.command.expand"));
                graph.setGroupFlags(vertex, value, doLayout, compoundChange);
                // GROUPS_CHANGED travels with the command and is posted after the layout request.
                compoundChange.addNotification("GROUPS_CHANGED");
                compoundChange.end();
                addUndoableEdit(compoundChange);
                requestAnimatedLayout(true);
                compoundChange.postEditNotify();
            }
        }
        catch (InvalidGraphException e)
        {
            e.printStackTrace();
        }
    }

    public final boolean isEntityVisible2(ElementId elementId) {
        boolean result = false;
        GraphElement vertex;
        if ((vertex = getContainerFor(elementId)) != null)    {
            // True when the graph treats the element as connectable; canPaste treats a vertex for
            // which this is false as a group.
            result = graph.isConnectable(vertex);
        }
        return result;
    }

    /**
     * True when the element is hidden inside a collapsed group (Find then takes that group or
     * nothing, as its options say); despite the name, false for an element that shows.
     */
    public final boolean isEdgeVisible(GraphElement edge) {
        if (edge != null) {
            return graph.isElementHidden(edge);
        } else {
            return false;
        }
    }
    public final JPopupMenu getGroupMenu() {
        // The domain listener is registered once, before the menu is first built.
        if (groupMenuObserver == null) {
            groupMenuObserver = new GroupMenuListener(this);
            domainManager.addMenuChangeListener(groupMenuObserver);
        }
        // The menu is built once; later calls return the same instance.
        if (groupMenu == null) {
            groupMenu = new AppPopupMenu();
            JMenuItem hoistItem;
            String title = FLRes.INSTANCE.getString("fl.command.hoist.group");
            (hoistItem = new JMenuItem(title)).addActionListener(new HoistGroupListener(this));
            groupMenu.add(hoistItem);

            Edition.getInstance();
            JMenu colorMenu;
            String colorTitle = FLRes.INSTANCE.getString("fl.group.color");
            colorMenu = new JMenu(colorTitle);
            // COLORS and COLOR_NAME_KEYS are parallel arrays read with the same index, so the
            // names must cover every color.
            for (int i = 0; i < DateRangeShape.COLORS.length; i++) {
                ColorRGB rgb = DateRangeShape.COLORS[i];
                DocumentMenuItem menuItem;
                String colorName = FLRes.INSTANCE.getString(DateRangeShape.COLOR_NAME_KEYS[i]);
                menuItem = new DocumentMenuItem(this, colorName, new ColorSwatchIcon(rgb));
                menuItem.addActionListener(new ColorMenuItemListener(this));
                colorMenu.add(menuItem);
            }
            groupMenu.add(colorMenu);

            // New-entity items from the domain manager end the menu.
            domainManager.addNewEntityClassItems(groupMenu, true);
        }
        return groupMenu;
    }


    public final EntityClass getDefaultEntityClass() { return defaultEntityClass; }

    public final EntityClass getDefaultPreviewEntityClass() { return defaultPreviewEntityClass; }

    public final void addDefaultEntity(boolean directionToChild) {
        // Connects to the selection when possible (allowOrphans true) and keeps automatic title
        // editing (suppressLayout false).
        addNamedEntity(defaultEntityClass, null, directionToChild, true, false);
    }
    public final void addEntity(EntityClass entityClass, boolean directionToChild) {
        addNamedEntity(entityClass, null, directionToChild, true, false);
    }
    public final void addDefaultEntityWithLayout(boolean directionToChild, boolean allowOrphans) {
        addNamedEntity(defaultEntityClass, null, directionToChild, true, true);
    }
    public final void addEntityWithLayout(EntityClass entityClass, boolean directionToChild, boolean allowOrphans) {
        addNamedEntity(entityClass, null, directionToChild, true, true);
    }

    public final void addDefaultNamedEntity(String vertexName, boolean directionToChild, boolean allowOrphans) {
        // Passes allowOrphans through, so a caller can add an unconnected named entity.
        addNamedEntity(defaultEntityClass, vertexName, directionToChild, allowOrphans, false);
    }

    public final void addNamedEntity(EntityClass entityClass, String vertexName, boolean directionToChild, boolean allowOrphans, boolean suppressLayout) {
        // Add a new entity to the graph. If a single entity or edge is selected,
        // the new entity is connected to it in the given direction.
        if (selection.size() == 1) {
            // A single selected group that is collapsed cannot receive a new entity; the user is
            // warned and nothing is added.
            Vertex element = getGroupFor(getSingleSelection());

            if (element != null) {
                try {
                    if (graph.isCollapsed(element)) {
                        ((Diagram) getDocumentController()).showWarning("fl.warning.collapsed.group.create");
                        return;
                    }
                } catch (InvalidGraphException e) {
                    e.printStackTrace();
                }
            }
        }
        requestData();
        HashSet newShown = new HashSet();
        DocumentCompoundEdit compoundChange = new DocumentCompoundEdit(this, bndl.getString("fl.command.add.entity"), null, newShown);
        // The new vertex is created inside the command; newShown collects its ids and becomes the
        // selection after layout.
        Vertex vertex = graph.addEntity(entityClass, newShown, compoundChange);
        Vertex parent = null;

        boolean connected = false;
        // Operators run at the end only when the graph already had a root or the new entity got
        // connected.
        boolean commit = graph.getMutableGraph().getRoot() != null;

        if (vertexName != null) {
            graph.setTitle(vertex, vertexName, compoundChange);
        }

        // With one selected item: a group becomes the new entity's group; otherwise, when orphans
        // are allowed, the entity is connected to the selected vertex or non-back edge in the
        // asked direction and joins that item's group.
        if (selection.size() == 1) {
            ElementId selected = (ElementId)CollectionUtil.first(selection);
            Vertex groupVertex;
            if ((groupVertex = getGroupFor(selected)) != null) {
                parent = groupVertex;
            } else if (allowOrphans) {
                Vertex selectedVertex;
                Edge2 selectedEdge;
                if ((selectedVertex = getVertexFor(selected)) != null) {
                    try {
                        if (directionToChild)
                            graph.connect(selectedVertex, vertex, newShown, compoundChange);
                        else
                            graph.connect(vertex, selectedVertex, newShown, compoundChange);
                        parent = graph.parentOf(selectedVertex);
                        commit = true;
                        connected = true;
                    } catch (CycleDetectedException e) {
                        // A failed connect is only printed; the entity stays unconnected and the
                        // command continues.
                        e.printStackTrace();
                    } catch (UnreachableException e) {
                        e.printStackTrace();
                    } catch (ShapeException e) {
                        e.printStackTrace();
                    }
                } else if ((selectedEdge = getNodeFor(selected)) != null && isLinkPresent(selected) == false) {
                    try {
                        if (directionToChild) {
                            graph.connect(selectedEdge, vertex, newShown, compoundChange);
                        } else {
                            graph.connect(vertex, selectedEdge, newShown, compoundChange);
                        }
                        parent = graph.parentOf(graph.sourceOf(selectedEdge));
                        commit = true;
                        connected = true;
                    } catch (CycleDetectedException e) {
                        e.printStackTrace();
                    } catch (UnreachableException e) {
                        e.printStackTrace();
                    } catch (ShapeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Still unconnected: when exactly one selected id resolves through hasParent, the entity
        // connects to that one. Two such ids, say entities B and C, clear the candidate and no
        // connection is made.
        if (!connected && allowOrphans) {
            // Determine the single parent selected:
            Vertex singeParent = null;
            for (Iterator i = selection.iterator(); i.hasNext(); ) {
                ElementId element = (ElementId)i.next();
                if (hasParent(element)) {
                    if (singeParent != null) {
                        singeParent = null;
                        break;
                    }
                    singeParent = getParentFor(element);
                }
            }
            if (singeParent != null) {
                try {
                    if (directionToChild) {
                        graph.connect(singeParent, vertex, newShown, compoundChange);
                    } else {
                        graph.connect(vertex, singeParent, newShown, compoundChange);
                    }
                    parent = graph.parentOf(singeParent);
                    commit = true;
                    connected = true;
                } catch (CycleDetectedException e) {
                    e.printStackTrace();
                } catch (UnreachableException e) {
                    e.printStackTrace();
                } catch (ShapeException e) {
                    e.printStackTrace();
                }
            }
        }

        // An unconnected entity with several selected items goes into their lowest common group.
        if (!connected && selection.size() > 1) {
            parent = getGroupForSelection();
        }

        // Without any group so far, a hoisted group receives the entity so it stays visible.
        if (parent == null && hoistKey != null) {
            parent = getGroupFor(hoistKey);
        }

        // Move failures are printed; the entity stays at top level.
        if (parent != null) {
            try {
                graph.moveToGroup(vertex, parent, compoundChange);
            } catch (MissingElementException e) {
                e.printStackTrace();
            } catch (InvalidGraphException e) {
                e.printStackTrace();
            }
        }

        if (commit)
            graph.runOperators(compoundChange);
        compoundChange.end();
        addUndoableEdit(compoundChange);
        // The swap task is stored as the callback and run once now, then the new ids are selected
        // after layout.
        compoundChange.setCallback(new SetSwapTask(this, newShown, null));
        compoundChange.runCallback();
        requestLayout(true, newShown);

        // With automatic title editing on, a LayoutDoneListener is registered for the next
        // DID_LAYOUT from this document.
        if (FLApplication.getInstance().autoEditNewEntityTitles && !suppressLayout) {
            LayoutDoneListener listener = new LayoutDoneListener(this);
            NotificationCenter.getInstance().addObserver(listener, "DID_LAYOUT", this, true);
        }
    }

    public final Set getSelectedNodes() {
        // Collects vertices, not ids: a selected vertex adds itself and a selected edge adds both
        // its ends.
        Set selectedNodes = new HashSet();
        Set selection = getImmutableSelection();
        for (Iterator i = selection.iterator(); i.hasNext(); ) {
            ElementId element = (ElementId)i.next();
            Vertex vertex;
            Edge2 edge;
            if ((vertex = getVertexFor(element)) != null) {
                selectedNodes.add(vertex);
            } else if ((edge = getNodeFor(element)) != null)    {
                selectedNodes.add(graph.targetOf(edge));
                selectedNodes.add(graph.sourceOf(edge));
            }
        }
        return selectedNodes;
    }

    public final void insertDefaultEntity() { insertEntityWithoutLayout(defaultEntityClass, false); }
    /**
     * Always passes true, whatever suppressLayout holds.
     */
    public final void insertDefaultEntityWithoutLayout(boolean suppressLayout) { insertEntityWithoutLayout(defaultEntityClass, true); }

    public final void insertEntity(EntityClass entityClass) { insertEntityWithoutLayout(entityClass, false); }

    public final void insertEntityWithoutLayout(EntityClass entityClass, boolean suppressLayout) {
        // Insert a new entity into the single selected edge.
        if (selection.size() != 1)
            return;
        Edge2 edge = graph.edgeOf(getSingleSelection());
        if (edge == null) {
            return;
        }
        HashSet newShown = new HashSet();
        DocumentCompoundEdit compoundChange = new DocumentCompoundEdit(this, bndl.getString("fl.command.insert.entity"), null, newShown);
        // The new entity is inserted into the edge and its ids collected in newShown, which
        // becomes the selection after layout.
        graph.insertEntity(entityClass, edge, newShown, compoundChange);
        graph.runOperators(compoundChange);
        compoundChange.end();
        addUndoableEdit(compoundChange);
        compoundChange.setCallback(new SetSwapTask(this, newShown, null));
        compoundChange.runCallback();
        requestLayout(true, newShown);
        if (FLApplication.getInstance().autoEditNewEntityTitles && !suppressLayout) {
            LayoutDoneListener anObserver = new LayoutDoneListener(this);
            NotificationCenter notificationCenter = NotificationCenter.getInstance();
            notificationCenter.addObserver(anObserver, "DID_LAYOUT", this, true);
        }
    }
    @Nullable
    private Vertex getGroupForSelection() {
        Vertex result = null;
        Set selectedNodes;
        int size;

        // One selected vertex gives its parent group; several give their lowest common group; none
        // gives null.
        if ((size = (selectedNodes = getSelectedNodes()).size()) == 1) {
            Vertex vertex = null;
            for (Iterator i = selectedNodes.iterator(); i.hasNext(); ) {
                vertex = (Vertex)i.next();
            }
            result = graph.parentOf(vertex);
        } else if (size > 1) {
            result = graph.lowestCommonGroup(selectedNodes);
        }
        return result;
    }

    public final int getDepth(Vertex aVertex) {
        int result = 0;
        Vertex vertex = aVertex;
        // Counts enclosing groups; a top-level vertex gives 0 and a vertex in a group inside
        // another group gives 2.
        while ((vertex = graph.parentOf(vertex)) != null)
            result++;
        return result;
    }


	public final void groupSelection() {
		this.rememberSelectionBeforeLayout();

		Set hideKeys = new HashSet();
		DocumentCommand command = new DocumentCommand(this,
				bndl.getString("fl.command.group"), null, hideKeys);
		// The new group is created inside the command and its ids collected in hideKeys, which
		// becomes the selection after layout.
		Vertex vertex = this.graph.addGroup(hideKeys, command);
		ElementId newGroupKey = vertex.getId();
		if (!this.selection.isEmpty())
			try {
				// The new group is first placed in the selection's common group, so it sits where
				// the selected elements were.
				Vertex groupVertex = this.getGroupForSelection();
				if (groupVertex != null)
					this.moveToGroup(newGroupKey, groupVertex.getId(), false,
							command);
				// Each selected vertex, or each end of a selected edge, is handled through
				// getSelectedNodes.
				Iterator iterator = this.getSelectedNodes().iterator();
				while (true) {
					if (!iterator.hasNext()) {
						break;
					}
					Vertex selectedNode = (Vertex) iterator.next();
					if ((selectedNode == null)) {
						continue;
					}
					// move the ancestor of the selected node that sits directly
					// below the common group into the new group
					Vertex ancestor = selectedNode;
					Vertex parent;
					do {
						parent = this.graph.parentOf(ancestor);
						// Walks up from the selected vertex to the ancestor directly below the
						// common group and moves that ancestor. With no common group, the walk
						// ends at the top-level ancestor because parent and groupVertex are both
						// null there.
						if (parent == groupVertex) {
							try {
								this.moveToGroup(ancestor.getId(), newGroupKey,
										false, command);
							} catch (MissingElementException ignored) {

							}
							// One move per selected vertex; a second vertex under an ancestor
							// already moved finds it already in the new group, so moveToGroup does
							// nothing.
							break;
						}
						ancestor = parent;
					} while (parent != null);
				}
			} catch (MissingElementException ex) {
				ex.printStackTrace();
			} catch (InvalidGraphException ex) {
				ex.printStackTrace();
			} catch (DocumentException ex) {
				ex.printStackTrace();
			}
		// A new group left at top level while a group is hoisted is moved into the hoisted group
		// so it stays visible.
		if ((this.hoistKey != null)
				&& (this.graph.parentOf(vertex) == null))
			try {
				this.moveToGroup(newGroupKey, this.hoistKey, false,
						command);
			} catch (MissingElementException ex) {
				ex.printStackTrace();
			} catch (InvalidGraphException ex) {
				ex.printStackTrace();
			} catch (DocumentException ex) {
				ex.printStackTrace();
			}
		command.end();
		this.addUndoableEdit(command);
		command.setCallback(new SetSwapTask(this, hideKeys, null));
		command.runCallback();
		this.requestLayout(true, hideKeys);
	}

	private void setSelectionCollapsed(boolean collapse, boolean delayCommand) {
		// Acts on the validated selection.
		this.setCollapsed(this.getImmutableSelection(), collapse, delayCommand);
	}

	public final void setCollapsed(Set elementIds, boolean collapse,
			boolean delay) {
		boolean collapseChanged = false;
		rememberSelectionBeforeLayout();
		// The command name depends only on the direction, whatever the set holds.
		DocumentCommand command = new DocumentCommand(this,
				collapse ? (this.bndl.getString("fl.command.collapse")) : (this.bndl
						.getString("fl.command.expand")));

		Iterator iterator = elementIds.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				break;
			}

			ElementId id = (ElementId) iterator.next();
			try {
				Vertex vertex = this.getGroupFor(id);
				// Non-groups and the hoisted group are skipped.
				if ((vertex == null) || (id.equals(this.hoistKey)))
					continue;
				if (this.graph.isCollapsed(vertex) == collapse)
					continue;
				this.graph.setGroupFlags(vertex, collapse, delay, command);
				collapseChanged = true;
			} catch (InvalidGraphException ex) {
				ex.printStackTrace();
			}

		}

		// When no group changed, nothing is recorded and no layout is requested.
		if (!collapseChanged)
			return;

		// The callback is set before end and the post-edit notification is sent after the layout
		// request.
		command.setCallback(new GroupsChangedRunnable(this));

		command.end();
		this.addUndoableEdit(command);
		this.requestAnimatedLayout(true);
		command.postEditNotify();
	}

	public final void expandAll(boolean withSubgroups) {
		// Acts on the current selection, not on every group in the graph.
		this.setSelectionCollapsed(false, withSubgroups);
	}

	public final void collapseAll(boolean withSubgroups) {
		this.setSelectionCollapsed(true, withSubgroups);
	}

	public final boolean hasSelectionInState(boolean collapsed) {
		boolean hasItemInState = false;
		// Reads the raw selection; true as soon as one selected group is in the given state.
		for (Object aSelection : this.selection) {
			ElementId id = (ElementId) aSelection;
			try {
				Vertex groupVertex = this.getGroupFor(id);
				if ((groupVertex == null)
						|| (this.graph.isCollapsed(groupVertex) != collapsed))
					continue;
				hasItemInState = true;
				break;
			} catch (InvalidGraphException ex) {
				ex.printStackTrace();
			}

		}

		return hasItemInState;
	}

	public final void handleDeleteKeyModifiers(int modifiers) {
		// The value 4 is tested as a bit of the modifiers to choose the inCanvas mode.
		boolean inCanvas = (modifiers & 4) != 0;
		this.handleDeleteKey(inCanvas);
	}

	public final void handleDeleteKey(boolean inCanvas) {
		JComponent sidebarComponent = ((Diagram) this.getDocumentController())
				.getView().getSidebarComponent();
		JComponent layoutComponent = this.getDocumentLayout();
		JComponent canvasComponent = ((Diagram) this.getDocumentController())
				.getView().getCanvas();
		// The diagram panel having focus, or neither having focus while the sidebar is the panel,
		// deletes the selection here.
		if (layoutComponent.hasFocus()
				|| (!canvasComponent.hasFocus() && (sidebarComponent == layoutComponent))) {
			this.deleteSelection(inCanvas);
		} else if (canvasComponent.hasFocus()
				|| (!layoutComponent.hasFocus() && (sidebarComponent == canvasComponent))) {
			// Otherwise the canvas side runs the main frame's delete-node action when it is
			// enabled.
			ParameterizedAction action = ((Diagram) this
					.getDocumentController()).getView().getMainFrame()
					.getDeleteNodeAction();
			if (action.isEnabled())
				action.actionPerformed(new ActionEvent(((Diagram) this
						.getDocumentController()).getView(), 0, ""));
		}
	}

	public final void deleteSelection(boolean inCanvas) {
		// The snapshot is taken even when nothing is selected.
		this.rememberSelectionBeforeLayout();
		if (this.hasSelection()) {
			Set removed = new HashSet();
			boolean deletedHoistKey = false;
			DocumentCommand command = new DocumentCommand(this,
					this.bndl.getString("fl.command.delete"), removed, null);
			// Iterates a validated copy because each id is also removed from selection.
			Iterator iterator = this.getSelectionCopy()
					.iterator();
			while (true) {
				if (!iterator.hasNext()) {
					break;
				}
				ElementId id = (ElementId) iterator.next();
				GraphElement element = this.graph.elementOf(id);
				if (element != null) {
					this.graph
							.removeElement(element, inCanvas, removed, command);
					// Deleting the hoisted group also records a hoist change back to none in the
					// same command.
					if (id.equals(this.hoistKey))
						deletedHoistKey = true;
				}
				// Ids that no longer name an element are still dropped from the selection.
				this.selection.remove(id);
			}

			if (deletedHoistKey) {
				command.addEdit(new HoistGroupEdit(this, this.hoistKey, null));
				command.setPostEditAction("HOIST_CHANGED");
			}
			this.graph.runOperators(command);

			command.end();
			this.addUndoableEdit(command);
			// Removed ids go in the second slot of the swap task, which runs once now.
			command.setCallback(new SetSwapTask(this, null, removed));
			command.runCallback();
			// The hoist is cleared only after the command is recorded, then HOIST_CHANGED is
			// posted.
			if (deletedHoistKey) {
				this.setHoistKey(null);
				this.hoistingInProgress = true;
				command.postEditNotify();
			}

			// A null set leaves the selection empty after the layout.
			this.requestLayout(true, null);
		}
	}

	@SuppressWarnings("UnusedDeclaration")
	public final DocumentCommand createCommand(String name) {
		return new DocumentCommand(this, name);
	}

	/* author */

	public final String getAuthor() {
		return this.author;
	}

	public final void setAuthor(String author) {
		// Equal values record nothing; the field is not assigned here, only passed to
		// FieldChangeEdit by name.
		if (this.author.equals(author))
			return;

		DocumentCommand cmd = new DocumentCommand(this,
				this.bndl.getString("fl.command.set.author"));
		cmd.addEdit(new FieldChangeEdit(this, "author", author));
		cmd.end();
		cmd.setPostEditAction("DOCUMENT_INFO_CHANGED");
		this.addUndoableEdit(cmd);
		cmd.postEditNotify();
	}

	/* title */

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		// Same pattern as setAuthor: a FieldChangeEdit on the title field and
		// DOCUMENT_INFO_CHANGED after recording.
		if (this.title.equals(title))
			return;

		DocumentCommand cmd = new DocumentCommand(this,
				this.bndl.getString("fl.command.set.title"));
		cmd.addEdit(new FieldChangeEdit(this, "title", title));
		cmd.end();
		cmd.setPostEditAction("DOCUMENT_INFO_CHANGED");
		this.addUndoableEdit(cmd);
		cmd.postEditNotify();
	}

	/* keywords */

	public final String getKeywords() {
		return this.keywords;
	}

	public final void setKeywords(String keywords) {
		// Same pattern as setAuthor for the keywords field.
		if (this.keywords.equals(keywords))
			return;

		DocumentCommand cmd = new DocumentCommand(this,
				this.bndl.getString("fl.command.set.keywords"));
		cmd.addEdit(new FieldChangeEdit(this, "keywords", keywords));
		cmd.end();
		cmd.setPostEditAction("DOCUMENT_INFO_CHANGED");
		this.addUndoableEdit(cmd);
		cmd.postEditNotify();
	}

	/* comments */

	public final String getComments() {
		return this.comments;
	}

	public final void setComments(String comments) {
		// Same pattern as setAuthor for the comments field.
		if (this.comments.equals(comments))
			return;

		DocumentCommand cmd = new DocumentCommand(this,
				this.bndl.getString("fl.command.set.comments"));
		cmd.addEdit(new FieldChangeEdit(this, "comments", comments));
		cmd.end();
		cmd.setPostEditAction("DOCUMENT_INFO_CHANGED");
		this.addUndoableEdit(cmd);
		cmd.postEditNotify();
	}

	/* headers and footers */

	public final String[] getHeaders() {
		// Returns the live array; setHeader writes into it in place.
		return this.headers;
	}

	public final String[] getFooters() {
		return this.footers;
	}

	/**
	 * @param format
	 *            a string that contains tokens
	 * @param pageNumber
	 *            the current page number
	 * @param pageCount
	 *            the total number of pages
	 * @return the string with expanded tokens
	 */
	public final String expandTokens(String format, int pageNumber,
			int pageCount) {
		// Replaces each token text from the bundle in turn: page number, page-of, date printed,
		// document name, author and title, each at every occurrence. For page 3 of 7, the
		// page-number token becomes "3" and the page-of token becomes the page-of format filled
		// with 3 and 7.
		ResourceBundle bundle = FLRes.getInstance().bundle;
		String expandedString = format.replace(
				bundle.getString("fl.token.page.number"),
				Integer.toString(pageNumber));
		expandedString = expandedString.replace(
				bundle.getString("fl.token.page.of"),
				String.format(bundle.getString("fl.format.page.of"),
						pageNumber, pageCount));
		// The printed date uses the default locale's date format and today's date.
		expandedString = expandedString.replace(
				bundle.getString("fl.token.date.printed"),
				bundle.getString("fl.printed") + " "
						+ DateFormat.getDateInstance().format(new Date()));
		expandedString = expandedString.replace(
				bundle.getString("fl.token.document.name"),
				((Diagram) this.getDocumentController()).getFileName());
		expandedString = expandedString.replace(
				bundle.getString("fl.token.author"), this.author);
		expandedString = expandedString.replace(
				bundle.getString("fl.token.title"), this.title);
		return expandedString;
	}

	public final String[] getExpandedHeaders(int pageNumber, int pageCount) {
		// Always builds three slots, so headers must hold at least three entries.
		return new String[] { this.expandTokens(this.headers[0], pageNumber, pageCount),
				this.expandTokens(this.headers[1], pageNumber, pageCount),
				this.expandTokens(this.headers[2], pageNumber, pageCount) };
	}

	public final String[] getExpandedFooters(int pageNumber, int pageCount) {
		return new String[] { this.expandTokens(this.footers[0], pageNumber, pageCount),
				this.expandTokens(this.footers[1], pageNumber, pageCount),
				this.expandTokens(this.footers[2], pageNumber, pageCount) };
	}

	public final void setHeadersAndFooters(String[] headers, String[] footers,
			boolean delayPostEdit) {
		// HeaderFooterEdit decides whether anything differs; equal texts record nothing and post
		// nothing.
		HeaderFooterEdit headerFooterEdit = new HeaderFooterEdit(this, headers,
				footers);
		if (headerFooterEdit.hasChanges()) {
			DocumentCommand command = new DocumentCommand(this,
					this.bndl.getString("fl.command.set.header.footer"));
			command.addEdit(headerFooterEdit);
			command.end();
			command.setPostEditAction("HEADERS_FOOTERS_CHANGED");
			this.addUndoableEdit(command);
			// The caller's arrays become the document's arrays directly after the command is
			// recorded.
			this.headers = headers;
			this.footers = footers;
			command.postEditNotify();
		}
	}

	public final void setHeader(int position, String content) {
		// Only the header slot at position changes; -1 marks the footer side as untouched.
		HeaderFooterEdit headerFooterEdit = new HeaderFooterEdit(this, content,
				position, null, -1);
		if (headerFooterEdit.hasChanges()) {
			DocumentCommand command = new DocumentCommand(this,
					this.bndl.getString("fl.command.set.header.footer"));
			command.addEdit(headerFooterEdit);
			command.end();
			command.setPostEditAction("HEADERS_FOOTERS_CHANGED");
			this.addUndoableEdit(command);
			// position must be 0, 1 or 2 (HEADER_FOOTER_LEFT..RIGHT).
			this.headers[position] = content;
		}
		// Posted even when nothing changed.
		NotificationCenter.getInstance().postNotification(
				new Notification("HEADERS_FOOTERS_CHANGED", this));
	}

	public final void setFooter(int position, String content) {
		// Only the footer slot at position changes; -1 marks the header side as untouched.
		HeaderFooterEdit headerFooterEdit = new HeaderFooterEdit(this, null, -1,
				content, position);
		if (headerFooterEdit.hasChanges()) {
			DocumentCommand command = new DocumentCommand(this,
					this.bndl.getString("fl.command.set.header.footer"));
			command.addEdit(headerFooterEdit);
			command.end();
			command.setPostEditAction("HEADERS_FOOTERS_CHANGED");
			this.addUndoableEdit(command);
			this.footers[position] = content;
		}
		NotificationCenter.getInstance().postNotification(
				new Notification("HEADERS_FOOTERS_CHANGED", this));
	}

	/*
	 * Printing
	 */

	public final boolean getPrintShowSelectionHalo() {
		return this.printShowSelectionHalo;
	}

	public final boolean getPrintSaveInk() {
		return this.printSaveInk;
	}

	public final void setPrintShowSelectionHalo(boolean showSelectionHalo) {
		this.printShowSelectionHalo = showSelectionHalo;
	}

	public final PaperSetup getPrintPrefs(PrinterJob job) {
		// Built lazily from the first PrinterJob; with a null job and no saved settings this
		// returns null.
		if ((this.mPrintPrefs == null) && (job != null))
			this.mPrintPrefs = new PaperSetup(job);
		return this.mPrintPrefs;
	}

	public final void setPrintPrefs(PaperSetup prefs) {
		this.mPrintPrefs = prefs;
	}

	public final void setPrintSaveInk(boolean saveInk) {
		this.printSaveInk = saveInk;
	}

	public final boolean hasNoteText(ElementId id) {
		// Uses the expanded note, so a note that expands to text counts as present.
		return getNoteText(id, true) != null;
	}

	@Nullable
	public final String getNoteText(ElementId id, boolean expanded) {
		String noteText = null;

		GraphElement element = graph.elementOf(id);
		if (element != null)
			noteText = graph.resolveNote(element, expanded);

		return noteText;
	}

	public final void noteChanged(ElementId id) {
		// Observers get the element id with NOTE_CHANGED, then the item is refreshed and all note
		// numbers are recomputed.
		NotificationCenter.getInstance().postNotification(
				new Notification("NOTE_CHANGED", this, id));
		this.updateViewElement(id);
		this.refreshAllItems();
	}

	public final void setNoteText(String noteHtml, ElementId id) {
		// Invalid XML characters are stripped, and an empty result becomes null, which removes the
		// note.
		noteHtml = XmlUtils.stripInvalidXmlChars(noteHtml);
		if (noteHtml.length() == 0)
			noteHtml = null;

		GraphElement element = graph.elementOf(id);
		if (element != null) {
			String oldNote = graph.getNote(element);
			// The stored note is converted to HTML so it compares in the same form as the incoming
			// HTML.
			if (oldNote != null)
				oldNote = RichTextUtils.toHtml(oldNote);

			if (WeightedChooser.notEqual(oldNote, noteHtml)) {
				// A layout is needed when edge annotations show or the element is an annotated
				// edge, since the label's size changes.
				boolean collapseAfterward = this.edgeAnnotationsVisible
						|| (this.isAnnotatedElement(element));
				if (collapseAfterward)
					this.rememberSelectionBeforeLayout();

				Set hideKeys = new HashSet();
				hideKeys.add(id);
				DocumentCommand command = new DocumentCommand(this,
						bndl.getString("fl.command.edit.note"), hideKeys,
						hideKeys, true);
				// The undo record is GraphAttributeEdit; the graph change itself is made with a
				// null edit.
				command.addEdit(new GraphAttributeEdit(this, id, oldNote,
						noteHtml));
				this.graph.setNote(element, noteHtml, null);

				command.end();
				this.addUndoableEdit(command);
				this.noteChanged(id);
				if (collapseAfterward)
					this.requestAnimatedLayout(true);
			}
		}
	}

	public final boolean getNoteNumbersVisible() {
		return this.noteNumbersVisible;
	}

	/**
	 * Setter for property {@link #noteNumbersVisible}.
	 * 
	 * @param visible
	 *            New value of property {@link #noteNumbersVisible}.
	 */
	public final void setNoteNumbersVisible(boolean visible) {
		if (visible != this.noteNumbersVisible) {
			// A layout is needed when edge annotations show or the diagram panel reports itself
			// empty.
			boolean needsLayout = this.edgeAnnotationsVisible
					|| this.getDocumentLayout().isEmpty();
			if (needsLayout)
				this.rememberSelectionBeforeLayout();

			DocumentCommand command = new DocumentCommand(
					this,
					visible ? (bndl.getString("fl.command.show.note.numbers"))
							: (bndl.getString("fl.command.hide.note.numbers")),
					false);
			command.enableRefresh();
			// The field is changed through FieldChangeEdit, and DocRefreshRunnable is set as the
			// callback.
			command.addEdit(new FieldChangeEdit(this, "noteNumbersVisible",
					visible));
			command.setCallback(new DocRefreshRunnable(this));
			command.end();
			this.addUndoableEdit(command);

			if (needsLayout)
				this.requestAnimatedLayout(true);
			this.refreshView();
		}
	}

	private void refreshAllItems() {
		// numberNotes runs without an undo edit and returns the numbered elements, each of which
		// is refreshed in the view.
		Iterator iterator = graph.numberNotes((UndoableEdit) null).iterator();
		while (true) {
			if (!iterator.hasNext()) {
				break;
			}
			GraphElement element = (GraphElement) iterator.next();
			this.updateViewElement(element.getId());

		}

	}

	@Nullable
	public final Integer getNoteNumber(ElementId id) {
		Integer noteNumber = null;

		GraphElement element = graph.elementOf(id);
		if (element != null)
			noteNumber = graph.getNoteNumber(element);

		return noteNumber;
	}

	@Nullable
	public final Integer getVisibleNoteNumber(ElementId id) {
		// Null when there is no note; 0 when the element has a note but numbers are hidden.
		Integer visibleNoteNumber = null;

		if (FLDocument.this.hasNoteText(id)) {
			if (FLDocument.this.noteNumbersVisible)
				visibleNoteNumber = FLDocument.this.getNoteNumber(id);
			else
				visibleNoteNumber = 0;
		}

		return visibleNoteNumber;
	}

	public final ArrayList getNoteList(boolean expanded) {
		ArrayList noteList = new ArrayList();
		// Only elements with a note number are listed, with their unexpanded note text, sorted by
		// ElementListEntry's own ordering.
		for (GraphElement element : this.graph.elements()) {
			if (graph.getNoteNumber(element) != null) {
				ElementId id = element.getId();
				noteList.add(new ElementListEntry(this, id, this.graph
						.getNoteNumber(element).intValue(), this.graph
						.resolveNote(element, false)));
			}
		}

		Collections.sort(noteList);
		return noteList;
	}

	/* entityTitle */

	public final boolean isEntityOrGroup(ElementId id) {
		// True for ids that resolve through hasParent or hasGroup.
		return (hasParent(id)) || (hasGroup(id));
	}

	/**
	 * @param id
	 *            an ElementId that must designate a group or entity
	 * @return the title (may be null)
	 */
	@Nullable
	public final String getEntityTitle(ElementId id) {
		// Callers must pass an entity or group id; the title may still be null.
		assert (isEntityOrGroup(id));

		String title = null;

		Vertex vertex = graph.vertexOf(id);
		if (vertex != null)
			title = graph.getTitle(vertex);

		return title;
	}

	public final void setEntityTitle(String title, ElementId id) {
		// Other ids are ignored without a warning.
		if (isEntityOrGroup(id)) {
			this.rememberSelectionBeforeLayout();

			title = XmlUtils.stripInvalidXmlChars(title);
			// Stripping may leave an empty string, which becomes null so the title is removed.
			if ((title != null) && (title.length() == 0))
				title = null;

			Vertex vertex = graph.vertexOf(id);
			// Unchanged titles record nothing.
			if ((vertex != null)
					&& (WeightedChooser.notEqual(
							graph.getTitle(vertex), title))) {
				Set hideKeys = new HashSet();
				hideKeys.add(id);
				DocumentCommand command = new DocumentCommand(this,
						bndl.getString("fl.command.edit.title"), hideKeys,
						hideKeys, true);
				command.setPostEditAction("TITLE_CHANGED");
				// The change is recorded in the command, and TITLE_CHANGED is posted after the
				// layout request.
				this.graph.setTitle(vertex, title, command);

				command.end();
				this.addUndoableEdit(command);
				this.updateViewElement(id);
				this.requestAnimatedLayout(true);
				command.postEditNotify();
			}
		}
	}

	public final FontSpec2 getEntityTitleFont() {
		return this.entityTitleFont;
	}

	/**
	 * @param entityTitleFont
	 *            the entityTitleFont to set
	 */
	public final void setEntityTitleFont(FontSpec2 entityTitleFont) {
		// Unlike setAuthor, the field is also assigned here after the command is recorded.
		if (!this.entityTitleFont.equals(entityTitleFont)) {
			DocumentCommand cmd = new DocumentCommand(this,
					bndl.getString("fl.command.set.title.font"));
			cmd.addEdit(new FieldChangeEdit(this, "entityTitleFont",
					entityTitleFont));
			cmd.end();
			this.addUndoableEdit(cmd);
			this.entityTitleFont = entityTitleFont;
			this.requestAnimatedLayout(true);
		}
	}

	public final FontSpec2 getEntityClassFont() {
		return this.entityClassFont;
	}

	/**
	 * @param entityClassFont
	 *            the entityClassFont to set
	 */
	public final void setEntityClassFont(FontSpec2 entityClassFont) {
		// Same pattern as setEntityTitleFont for the class font.
		if (!this.entityClassFont.equals(entityClassFont)) {
			DocumentCommand cmd = new DocumentCommand(this,
					bndl.getString("fl.command.set.class.font"));
			cmd.addEdit(new FieldChangeEdit(this, "entityClassFont",
					entityClassFont));
			cmd.end();
			this.addUndoableEdit(cmd);
			this.entityClassFont = entityClassFont;
			this.requestAnimatedLayout(true);
		}
	}

	public final FontSpec2 getGroupTitleFont() {
		return this.groupTitleFont;
	}

	/**
	 * @param groupTitleFont
	 *            the groupTitleFont to set
	 */
	public final void setGroupTitleFont(FontSpec2 groupTitleFont) {
		// Reuses the title-font command name for the group title font.
		if (!this.groupTitleFont.equals(groupTitleFont)) {
			DocumentCommand cmd = new DocumentCommand(this,
					bndl.getString("fl.command.set.title.font"));
			cmd.addEdit(new FieldChangeEdit(this, "groupTitleFont",
					groupTitleFont));
			cmd.end();
			this.addUndoableEdit(cmd);
			this.groupTitleFont = groupTitleFont;
			this.requestAnimatedLayout(true);
		}
	}

	public final FontSpec2 getDefaultNoteFont() {
		return this.defaultNoteFont;
	}

	/**
	 * @param defaultNoteFont
	 *            the defaultNoteFont to set
	 */
	public final void setDefaultNoteFont(FontSpec2 defaultNoteFont) {
		// Also carries NOTE_DEFAULT_FONT_CHANGED as the post-edit action.
		if (!this.defaultNoteFont.equals(defaultNoteFont)) {
			DocumentCommand cmd = new DocumentCommand(this,
					bndl.getString("fl.command.set.default.annotation.font"));
			cmd.addEdit(new FieldChangeEdit(this, "defaultNoteFont",
					defaultNoteFont));
			cmd.end();
			cmd.setPostEditAction("NOTE_DEFAULT_FONT_CHANGED");
			this.addUndoableEdit(cmd);
			this.defaultNoteFont = defaultNoteFont;
			this.requestAnimatedLayout(true);
		}
	}

	/* entityTitleWidth */

	public final double getEntityTitleWidth() {
		return this.entityTitleWidth;
	}

	public final void setEntityTitleWidth(double proportion) {
		// Exact comparison; the value is not clamped here, only on load.
		if (proportion != this.entityTitleWidth) {
			DocumentCommand cmd = new DocumentCommand(this,
					bndl.getString("fl.command.set.title.width"));
			cmd.addEdit(new FieldChangeEdit(this, "entityTitleWidth", proportion));
			cmd.end();
			this.addUndoableEdit(cmd);
			this.entityTitleWidth = proportion;
			this.requestAnimatedLayout(true);
		}
	}

	public final void setTextAttributes(FontSpec2 entityTitleFont,
			FontSpec2 entityClassFont, double entityTitleWidth,
			FontSpec2 groupTitleFont, FontSpec2 defaultNoteFont) {
		// Changes several text attributes as one undo step; a null font or a width of 0.0 means
		// leave that attribute unchanged.
		DocumentCommand cmd = new DocumentCommand(this,
				bndl.getString("fl.command.set.element.text.attributes"));
		boolean edited = false;
		boolean noteFontChanged = false;
		if ((entityTitleFont != null)
				&& (!this.entityTitleFont.equals(entityTitleFont))) {
			cmd.addEdit(new FieldChangeEdit(this, "entityTitleFont",
					entityTitleFont));
			this.entityTitleFont = entityTitleFont;
			edited = true;
		}

		if ((entityClassFont != null)
				&& (!this.entityClassFont.equals(entityClassFont))) {
			cmd.addEdit(new FieldChangeEdit(this, "entityClassFont",
					entityClassFont));
			this.entityClassFont = entityClassFont;
			edited = true;
		}
		// Example: (null, null, 2.0, null, null) with a current width of 1.0 records one width
		// edit and nothing else.
		if ((entityTitleWidth != 0.0D)
				&& (this.entityTitleWidth != entityTitleWidth)) {
			cmd.addEdit(new FieldChangeEdit(this, "entityTitleWidth",
					entityTitleWidth));
			this.entityTitleWidth = entityTitleWidth;
			edited = true;
		}
		if ((groupTitleFont != null)
				&& (!this.groupTitleFont.equals(groupTitleFont))) {
			cmd.addEdit(new FieldChangeEdit(this, "groupTitleFont",
					groupTitleFont));
			this.groupTitleFont = groupTitleFont;
			edited = true;
		}
		if ((defaultNoteFont != null)
				&& (!this.defaultNoteFont.equals(defaultNoteFont))) {
			cmd.addEdit(new FieldChangeEdit(this, "defaultNoteFont",
					defaultNoteFont));
			this.defaultNoteFont = defaultNoteFont;
			edited = true;
			// NOTE_DEFAULT_FONT_CHANGED is attached only when the note font is among the changes.
			cmd.setPostEditAction("NOTE_DEFAULT_FONT_CHANGED");
			noteFontChanged = true;
		}
		// Nothing is recorded and no layout is requested when every value was unchanged or
		// omitted.
		if (edited) {
			cmd.end();
			this.addUndoableEdit(cmd);
			if (noteFontChanged)
				cmd.postEditNotify();
			this.requestAnimatedLayout(true);
		}
	}

	private boolean isEntityOrGroupItem(ElementId id) {
		// Same test as isEntityOrGroup.
		return (hasParent(id)) || (hasGroup(id));
	}

	public final Symbol getItemSymbol(ElementId id) {
		// Callers must pass an entity or group id.
		assert (isEntityOrGroupItem(id));

		Symbol symbol = Symbol.NONE;
		// An entity shows its class symbol unless its own symbol is set to something other than
		// INHERITED.
		if (hasParent(id)) {
			Vertex vertex = graph.vertexOf(id);
			if (vertex != null) {
				EntityClass entityClass = getEntityClass(id);
				assert entityClass != null;
				symbol = entityClass.getSymbol();

				Symbol nodeSymbol = getNodeSymbol(id);
				if (nodeSymbol != Symbol.INHERITED)
					symbol = nodeSymbol;
			}
		} else {
			// A group has no class, so it shows its own symbol or NONE.
			Symbol nodeSymbol = getNodeSymbol(id);
			if (nodeSymbol != Symbol.INHERITED)
				symbol = nodeSymbol;
		}

		return symbol;
	}

	public final Symbol getNodeSymbol(ElementId id) {
		assert (isEntityOrGroupItem(id));

		Symbol symbol = Symbol.NONE;

		Vertex vertex = graph.vertexOf(id);
		// The symbol stored on the vertex itself, which may be INHERITED.
		if (vertex != null)
			symbol = graph.getSymbol(vertex);

		return symbol;
	}

	public final void setItemSymbol(Symbol symbol, ElementId id) {
		// Other ids are ignored without a warning.
		if (isEntityOrGroupItem(id)) {
			this.rememberSelectionBeforeLayout();

			Vertex vertex = graph.vertexOf(id);
			if ((vertex != null)
					&& (WeightedChooser.notEqual(
							graph.getSymbol(vertex), symbol))) {
				Set hideKeys = new HashSet();
				hideKeys.add(id);
				DocumentCommand command = new DocumentCommand(this,
						bndl.getString("fl.command.set.symbol"), hideKeys,
						hideKeys, true);
				// SYMBOL_CHANGED is posted after the layout request.
				command.setPostEditAction("SYMBOL_CHANGED");
				this.graph.setSymbol(vertex, symbol, command);

				command.end();
				this.addUndoableEdit(command);
				this.updateViewElement(id);
				this.requestAnimatedLayout(true);
				command.postEditNotify();
			}
		}
	}
	
	public final void setNodeSymbols(Symbol newSymbol) {
		try {
			// Keeps only selected ids that resolve through hasParent; nothing is recorded when
			// none remain.
			Set<ElementId> idsToChange = new HashSet<ElementId>();
			Set<ElementId> selection = getImmutableSelection();
			for(ElementId id : selection) {
				if(hasParent(id)) {
					idsToChange.add(id);
				}
			}
			if(!idsToChange.isEmpty()) {
				setSymbols(idsToChange, false, newSymbol);
			}
		}
		catch(AttributeNotFoundException ve) {
		}
	}

	public final void setEdgeSymbols(Symbol newSymbol) {
		try {
			// Keeps only selected ids for which hasGroup is true; nothing is recorded when none
			// remain.
			Set<ElementId> idsToChange = new HashSet<ElementId>();
			Set<ElementId> selection = getImmutableSelection();
			for(ElementId id : selection) {
				if(hasGroup(id)) {
					idsToChange.add(id);
				}
			}
			if(!idsToChange.isEmpty()) {
				setSymbols(idsToChange, false, newSymbol);
			}
		}
		catch(AttributeNotFoundException ve) {
		}
	}

	public final void setSymbols(Set<ElementId> idsToChange, boolean exceptionOnError, Symbol newSymbol) throws AttributeNotFoundException {
		// Applies newSymbol to each id as one command; ids that are not entities or groups throw
		// when exceptionOnError is set and are skipped otherwise.
		rememberSelectionBeforeLayout();
		
		DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.set.symbol"));
		edit.setPostEditAction("SYMBOL_CHANGED");

		for(ElementId id : idsToChange) {
			if(!isEntityOrGroupItem(id)) {
				if(exceptionOnError) {
					throw new AttributeNotFoundException("symbol");
				}
				else {
					continue;
				}
			}

			Vertex v = getVertexFor(id);

			if(v != null) {
				Symbol oldSymbol = graph.getSymbol(v);
				if(ObjectUtils.notEqual(oldSymbol, newSymbol)) {
					graph.setSymbol(v, newSymbol, edit);
				}
			}
		}

		// The command is ended and recorded even when no symbol changed.
		edit.end();
		addUndoableEdit(edit);
		
		requestAnimatedLayout(true);
	}
	
	private Symbol importSymbol(Symbol symbol) {
		// A null symbol, such as a cancelled capture, records nothing and is returned as null.
		if(symbol != null) {
			Vector<Symbol> symbolsToImport = new Vector<Symbol>();
			symbolsToImport.add(symbol);
			DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.import.symbol"));
			CustomSymbolsUndoableEdit sce = new CustomSymbolsUndoableEdit(this, symbolsToImport, false, false);
			edit.addEdit(sce);
			edit.end();
			addUndoableEdit(edit);
			// The symbol change is announced after the edit is recorded.
			sce.postChange(false);
		}
		
		return symbol;
	}
	
	public final Symbol showSymbolImportDialog(Window parent) {
		// Without a parent window the document's frame is used.
		if(parent == null) {
			parent = ((Diagram) getDocumentController()).getView().getFrame();
		}
		return importSymbol(symbolManager.captureSymbol(parent));
	}

	public final Symbol importSymbolFromFile(File file, Rectangle dimensions) {
		return importSymbol(symbolManager.importFile(file, dimensions));
	}

	public final Symbol importSymbolFromSource(Object source, Rectangle dimensions) {
		return importSymbol(symbolManager.importObject(source, dimensions));
	}

	public final void addSymbolAction(SymbolMenu symbolMenu, AbstractAction symbolAction) {
		symbolManager.addSymbolsTo(symbolMenu, symbolAction);
	}

	public final void addCustomSymbols(SymbolMenu symbolMenu, int index) {
		// Symbols are inserted at consecutive positions starting at index, in the table's order.
		for (Object symbol : symbolManager.getSymbols()) {
			symbolMenu.addSymbol((Symbol) symbol, index++);
		}
	}
	
	public final void removeSymbols(Vector<Symbol> symbols) {
		// Clears every use of each symbol as one command: vertices return to INHERITED, entity
		// classes get NONE, and the symbol is disabled in the table.
		rememberSelectionBeforeLayout();
		
		DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.remove.symbols"));
		boolean perform = false;
		Vector<Object> updateTasks = new Vector<Object>();

		for(Symbol symbol : symbols) {
			for(Vertex v : graph.vertices()) {
				if(graph.getSymbol(v).equals(symbol)) {
					graph.setSymbol(v, Symbol.INHERITED, edit);
					perform = true;
				}
			}
			
			for(Vertex v : graph.vertices()) {
				if(graph.getSymbol(v).equals(symbol)) {
					graph.setSymbol(v, Symbol.INHERITED, edit);
					perform = true;
				}
			}

			for(EntityClass entityClass : domainManager.getAllEntityClasses()) {
				if(entityClass.getSymbol().equals(symbol)) {
					domainManager.setEntityClassSymbol(entityClass, Symbol.NONE, edit);
					EntityClass finalClass = entityClass;
					// An update task per changed class is collected so class listeners hear about
					// the change.
					updateTasks.add(createUpdateTask(finalClass));
					perform = true;
				}
			}
			
			symbolManager.disableSymbol(symbol);
		}

		// The batch callback is set only when something used the symbols, and runs after the edit
		// is recorded.
		if(perform) {
			edit.setCallback(new RunnableBatch(this, updateTasks));
		}
		
		// The symbol table change is recorded in the same command as the graph changes.
		CustomSymbolsUndoableEdit sce = new CustomSymbolsUndoableEdit(this, symbols, true, perform);
		edit.addEdit(sce);
		edit.end();
		addUndoableEdit(edit);
		
		requestAnimatedLayout(true);
		sce.postChange(false);
		
		if(perform) {
			edit.runCallback();
		}
	}

	public final CustomSymbolsUndoableEdit makeSymbolsEdit(Vector<Symbol> symbols, boolean deleteOp, boolean perform) {
		return new CustomSymbolsUndoableEdit(this, symbols, false, false);
	}

	public final boolean isSymbolUsed(Symbol symbol) {
		// True when any vertex or any entity class uses the symbol.
		for(Vertex v : graph.vertices()) {
			if(graph.getSymbol(v).equals(symbol)) {
				return true;
			}
		}
		
		for(Vertex v : graph.vertices()) {
			if(graph.getSymbol(v).equals(symbol)) {
				return true;
			}
		}
		
		for(EntityClass entityClass : domainManager.getAllEntityClasses()) {
			if(entityClass.getSymbol().equals(symbol)) {
				return true;
			}
		}
		
		return false;
	}
	
	public final void showFindDialog() {
		(new CustomSymbolsDialog(((Diagram) getDocumentController()).getView().getFrame(), this)).setVisible(true);
	}

	public final ColorRGB getEntityColor(ElementId id) {
		// Callers must pass a group id; BLUE is returned when no vertex is found.
		assert(hasGroup(id));

		ColorRGB result = ColorRGB.BLUE;
		Vertex v = graph.vertexOf(id);

		if(v != null) {
			result = graph.getColor(v);
		}

		return result;
	}
	
	public final void setEntityColor(ColorRGB newColor, ElementId id) {
		// Other ids are ignored without a warning.
		if(hasGroup(id)) {
			rememberSelectionBeforeLayout();
		
			Vertex v = graph.vertexOf(id);
			if(v != null) {
				ColorRGB oldColor = graph.getColor(v);
				if(ObjectUtils.notEqual(oldColor, newColor)) {
					Set<ElementId> idsToChange = new HashSet<ElementId>();
					idsToChange.add(id);

					// The id is both the before and after set, so it stays selected across undo
					// and redo.
					DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.set.color"),
							idsToChange, idsToChange, true);
					edit.setPostEditAction("COLOR_CHANGED");

					graph.setColor(v, newColor, edit);

					edit.end();
					addUndoableEdit(edit);

					updateViewElement(id);
					requestAnimatedLayout(true);
					edit.postEditNotify();
				}
			}

		}
	}
	
	public final void setSelectionColor(ColorRGB newColor) {
		try {
			// Non-group ids in the selection are skipped.
			setColors(getImmutableSelection(), false, newColor);
		}
		catch(AttributeNotFoundException ve) {
		}
	}

	public final void setColors(Set<ElementId> selection, boolean exceptionOnError, ColorRGB newColor) throws AttributeNotFoundException {
		// Sets the color on each group id as one command; other ids throw when exceptionOnError is
		// set and are skipped otherwise.
		rememberSelectionBeforeLayout();

		DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.set.color"));
		edit.setPostEditAction("COLOR_CHANGED");
		
		for(ElementId id : selection) {
			if(!hasGroup(id)) {
				if(exceptionOnError) {
					throw new AttributeNotFoundException("color");
				}
				else {
					continue;
				}
			}

			Vertex v = getVertexFor(id);

			if(v != null) {
				ColorRGB oldColor = graph.getColor(v);
				if(ObjectUtils.notEqual(oldColor, newColor)) {
					graph.setColor(v, newColor, edit);
				}
			}
		}

		// The command is recorded even when every group already had the color.
		edit.end();
		addUndoableEdit(edit);

		requestAnimatedLayout(true);
		edit.postEditNotify();
	}
	
	public final void setOverlay(ElementId eid, String attributeName) throws GraphParseException {
		// Calls graph.undo and remembers which element and attribute are overlaid.
		graph.undo();
		overlayEID = eid;
		overlayAttributeName = attributeName;
	}
	
	public final void clearOverlay() throws GraphParseException {
		// Calls graph.redo and forgets the overlay, then redraws.
		graph.redo();
		overlayEID = null;
		overlayAttributeName = null;
		refreshView();
	}

	public final void commitOverlay(Runnable callback) throws GraphParseException {
		// The overlaid element is both the before and after set of the command.
		Set<ElementId> idsToChange = Collections.singleton(overlayEID);
		// The command name fills the attribute name into the set-value pattern.
		String commandName = MessageFormat.format(bndl.getString("fl.command.set.0"), overlayAttributeName);
		DocumentCompoundEdit edit = new DocumentCompoundEdit(this, commandName, idsToChange, idsToChange);
		if(callback != null) {
			edit.setCallback(callback);
		}

		// The graph receives the compound edit before it is ended.
		graph.addEdit(edit);

		edit.end();
		addUndoableEdit(edit);
		
		overlayEID = null;
		overlayAttributeName = null;
		refreshView();
	}
	
	public final boolean hasOverlay() {
		return overlayEID != null;
	}

	/**
	 * An element holds its own confidence only when its parent vertex has no incoming edges (as
	 * the view counts them); the others take theirs from their predecessors. An id with no parent
	 * vertex gives false.
	 */
	public final boolean hasConfidenceValue(ElementId id) {
		boolean result = false;
		Vertex v = getParentFor(id);
		
		if(v != null) {
			// Incoming edges are counted with the flag set to true; zero means the vertex holds
			// its own confidence.
			int numEdges = graph.inDegree(v, true);
			result = numEdges == 0;
		}
		
		return result;
	}

	public final Object getConfidenceValue(ElementId id) {
		// Returns the raw stored object; callers coerce it with FuzzyBoolean.coerceToDouble.
		return graph.getConfidence(getContainerFor(id));
	}
	
	public final void setConfidence(ElementId id, FuzzyBoolean newValue) throws GraphParseException {
		// A direct, non-undoable change: the graph history is cleared first.
		graph.clearHistory();
		// Values within MathUtils.approxEqual of the current one are ignored.
		if(!MathUtils.approxEqual(newValue.getValue(), FuzzyBoolean.coerceToDouble(getConfidenceValue(id)))) {
			graph.setConfidence(getParentFor(id), newValue, null);
			// Operators are rerun without an edit so derived values follow at once.
			graph.runOperators((UndoableEdit) null);
			refreshView();
		}
	}
	
	public final boolean isConfidenceVisible() {
		return confidenceVisible;
	}
	
	public final void setConfidenceVisible(boolean newState) {
		// The snapshot is taken even when the state is unchanged.
		rememberSelectionBeforeLayout();
		
		if(newState != confidenceVisible) {
			String commandName = null;
			
			if(newState) {
				commandName = bndl.getString("fl.command.show.confidence");
			}
			else {
				commandName = bndl.getString("fl.command.hide.confidence");
			}
			
			// The field is changed through FieldChangeEdit; CONFIDENCE_CHANGED is posted after the
			// layout request.
			DocumentCompoundEdit edit = new DocumentCompoundEdit(this, commandName);
			edit.addEdit(new FieldChangeEdit(this, "confidenceVisible", newState));
			edit.enableRefresh();

			edit.end();
			edit.setPostEditAction("CONFIDENCE_CHANGED");
			addUndoableEdit(edit);
			requestAnimatedLayout(true);
			edit.postEditNotify();
		}
	}
	
	public final void resetConfidence() {
		rememberSelectionBeforeLayout();

		DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.reset.confidence"));
		
		// Every vertex holding its own confidence is set to HALF; the command is recorded even
		// when none changed.
		for(Vertex v : graph.vertices()) {
			ElementId id = v.getId();
			if(hasConfidenceValue(id)) {
				graph.setConfidence(v, FuzzyBoolean.HALF, edit);
			}
		}

		// Operators are rerun inside the command so derived confidences undo together with the
		// reset.
		graph.runOperators(edit);

		edit.end();
		edit.setPostEditAction("CONFIDENCE_CHANGED");
		addUndoableEdit(edit);
		requestAnimatedLayout(true);
		edit.postEditNotify();
	}
	
	public final void setEntityConfidence(ElementId id, FuzzyBoolean newValue) {
		// Only vertices holding their own confidence can be set; others are ignored.
		if(hasConfidenceValue(id)) {
			if(!MathUtils.approxEqual(newValue.getValue(), FuzzyBoolean.coerceToDouble(getConfidenceValue(id)))) {
				rememberSelectionBeforeLayout();

				String commandName = MessageFormat.format(bndl.getString("fl.command.set.0"), bndl.getString("fl.edit.confidence"));
				DocumentCompoundEdit edit = new DocumentCompoundEdit(this, commandName);
				edit.setPostEditAction("CONFIDENCE_CHANGED");

				// Operators are rerun in the same command so the change spreads to dependent
				// vertices.
				graph.setConfidence(graph.elementOf(id), newValue, edit);
				graph.runOperators(edit);

				edit.end();
				addUndoableEdit(edit);
				requestAnimatedLayout(true);
			}
		}
	}

	public final void setSelectionConfidence(FuzzyBoolean newValue) {
		try {
			// Errors cannot occur here because validation is off.
			setConfidences(getImmutableSelection(), false, newValue);
		}
		catch(AttributeNotFoundException ve) {
		}
	}

	public final void setConfidences(Set<ElementId> selection, boolean exceptionOnError, FuzzyBoolean newValue) throws AttributeNotFoundException {
		// selection is never null after initialize, so this test always passes.
		if(this.selection != null) {
			Set<ElementId> idsToChange = new HashSet<ElementId>();
			
			// With exceptionOnError, only ids without a parent raise AttributeNotFoundException. Ids that
			// have a parent but no confidence of their own are skipped without error.
			for(ElementId id : selection) {
				if(!hasConfidenceValue(id)) {
					if(exceptionOnError) {
						if(!hasParent(id)) {
							throw new AttributeNotFoundException("confidence");
						}
					}
					continue;
				}
				
				// Values within approxEqual of the current one are left out, and no command is
				// recorded when none remain.
				if(!MathUtils.approxEqual(newValue.getValue(), FuzzyBoolean.coerceToDouble(getConfidenceValue(id)))) {
					idsToChange.add(id);
				}
			}
			
			if(idsToChange.size() > 0) {
				rememberSelectionBeforeLayout();

				String commandName = MessageFormat.format(bndl.getString("fl.command.set.0"), bndl.getString("fl.edit.confidence"));
				DocumentCompoundEdit edit = new DocumentCompoundEdit(this, commandName);
				// ConfidenceChangedRunnable is set as the callback but not run here.
				edit.setCallback(new ConfidenceChangedRunnable(this));

				for(ElementId id : idsToChange) {
					graph.setConfidence(graph.elementOf(id), newValue, edit);
				}

				graph.runOperators(edit);

				edit.end();
				addUndoableEdit(edit);
				requestAnimatedLayout(true);
			}
		}
	}

	/**
	 * Redacts an element's title, note and user-defined attributes into edit; returns true when
	 * anything changed.
	 */
	private boolean redactEntity(ElementId id, CompoundEdit edit) {
		boolean didRedact = false;

		// Only entity and group titles are redacted, and only when non-empty.
		if(isEntityOrGroup(id)) {
			Vertex v = graph.vertexOf(id);
			String s = graph.getTitle(v);
			if(s != null && s.length() > 0) {
				graph.setTitle(v, TextUtil.redact(s, false), edit);
				updateViewElement(id);
				didRedact = true;
			}
		}

		GraphElement element = graph.elementOf(id);
		// The note is read expanded; when expanding changes nothing, the plain text is redacted,
		// otherwise a RedactableTextSource is redacted.
		String s = graph.resolveNote(element, true);

		if(s != null && s.length() > 0) {
			String oldS = graph.resolveNote(element, false);
			String newS;

			if(s.equals(oldS)) {
				newS = TextUtil.redact(s, false);
			}
			else {
				newS = TextUtil.redact(new RedactableTextSource(this, s), false);
			}

			// The note change is recorded as GraphAttributeEdit, then applied with a null edit.
			edit.addEdit(new GraphAttributeEdit(this, id, s, newS));
			graph.setNote(element, newS, null);

			noteChanged(id);

			didRedact = true;
		}

		Map<String, Object> attributeMap = null;
		Map<String, Object> oldAttributeMap = null;
		DocumentCompoundEdit userAttributeEdit = null;
		Set<ElementId> ids = new HashSet<ElementId>();
		ids.add(id);
		String prefix = "user.";
		int prefixLength = prefix.length();
		
		attributeMap = graph.getElementProperties(element);
		oldAttributeMap = new HashMap<String, Object>();

		// Collect the user-defined attributes before renaming them
		for(String key : attributeMap.keySet()) {
			if(key.startsWith(prefix, 0)) {
				Object oldValue = graph.getElementProperty(element, key);
				oldAttributeMap.put(key, oldValue);
			}
		}

		for(String key : oldAttributeMap.keySet()) {
			// Both key and value are redacted: "user.owner" becomes "user." plus the redacted
			// "owner", and string values are redacted too.
			String newKey = prefix + TextUtil.redact(key.substring(prefixLength), false);
			Object newValue = oldAttributeMap.get(key);
			if(newValue instanceof String) {
				newValue = TextUtil.redact((String) newValue, false);
			}
		
			if(userAttributeEdit == null) {
				String userAttributeCommandName = bndl.getString("fl.command.set.user.defined.attribute");
				userAttributeEdit = new DocumentCompoundEdit(this, userAttributeCommandName);
			}
			
			// The old key is removed and the redacted one set, both inside edit.
			graph.setElementProperty(element, key, null, edit);
			graph.setElementProperty(element, newKey, newValue, edit);

			didRedact = true;
		}

		if(userAttributeEdit != null) {
			userAttributeEdit.end();
			edit.addEdit(userAttributeEdit);
			userAttributeEdit.postEditNotify();
		}

		return didRedact;
	}

	public final void redactSelection() {
		// Nothing happens without a selection.
		if(hasSelection()) {
			rememberSelectionBeforeLayout();

			Set<ElementId> idsToChange = new HashSet<ElementId>();
			// idsToChange is both the before and after set, filled with each redacted id.
			DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.redact"), idsToChange, idsToChange, true);

			boolean perform = false;

			// Iterates the raw selection.
			for(ElementId id : selection) {
				if(redactEntity(id, edit)) {
					perform = true;
					idsToChange.add(id);
				}
			}

			// The callback is run once after recording so observers hear about titles and
			// attributes.
			if(perform) {
				edit.setCallback(new TitleAndAttributeNotifier(this));
				edit.end();
				addUndoableEdit(edit);
				requestAnimatedLayout(true);
				edit.runCallback();
			}
		}
	}

	public final void redactAll() {
		rememberSelectionBeforeLayout();

		// Redacts every element, the document info and document-level user attributes.
		DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.redact"), true);

		boolean perform = false;

		for(GraphElement element : graph.elements()) {
			if(redactEntity(element.getId(), edit)) {
				perform = true;
			}
		}

		// Each document-info setter records its own command before this one is recorded, so these
		// undo as separate steps.
		if(!title.isEmpty()) {
			setTitle(TextUtil.redact(title, false));
		}

		if(!author.isEmpty()) {
			setAuthor(TextUtil.redact(author, false));
		}
		
		if(!keywords.isEmpty()) {
			setKeywords(TextUtil.redact(keywords, false));
		}
		
		if(!comments.isEmpty()) {
			setComments(TextUtil.redact(comments, false));
		}

		Map<String, Object> attributeMap = null;
		Map<String, Object> oldAttributeMap = null;
		DocumentCompoundEdit userAttributeEdit = null;
		String prefix = "user.";
		int prefixLength = prefix.length();

		attributeMap = graph.getProperties();
		oldAttributeMap = new HashMap<String, Object>();

		// Document-level attributes with the "user." prefix are collected before their keys
		// change.
		for(String key : attributeMap.keySet()) {
			if(key.startsWith(prefix, 0)) {
				Object oldValue = graph.getProperty(key);
				oldAttributeMap.put(key, oldValue);
			}
		}

		for(String key : oldAttributeMap.keySet()) {
			String newKey = prefix + TextUtil.redact(key.substring(prefixLength), false);
			Object newValue = oldAttributeMap.get(key);
			if(newValue instanceof String) {
				newValue = TextUtil.redact((String) newValue, false);
			}
		
			if(userAttributeEdit == null) {
				String userAttributeCommandName = bndl.getString("fl.command.set.user.defined.attribute");
				userAttributeEdit = new DocumentCompoundEdit(this, userAttributeCommandName);
			}
			
			// The old property is removed and the redacted one set inside edit.
			graph.setProperty(key, null, edit);
			graph.setProperty(newKey, newValue, edit);

			perform = true;
		}

		if(userAttributeEdit != null) {
			userAttributeEdit.end();
			edit.addEdit(userAttributeEdit);
			userAttributeEdit.postEditNotify();
		}

		// Nothing is recorded when no element or attribute was redacted.
		if(perform) {
			edit.setCallback(new TitleAndAttributeNotifierCopy(this));
			edit.end();
			addUndoableEdit(edit);
			requestAnimatedLayout(true);
			edit.runCallback();
		}
	}

	public final boolean isAddEntityAsSuccessor() {
		return addEntityAsSuccessor;
	}
	
	public final void setAddEntityAsSuccessor(boolean newState) {
		// The field changes through FieldChangeEdit; no layout is needed for this flag.
		if(newState != addEntityAsSuccessor) {
			String commandName = newState ? bndl.getString("fl.command.add.successor") : bndl.getString("fl.command.add.predecessor");
			DocumentCompoundEdit edit = new DocumentCompoundEdit(this, commandName);
			edit.enableRefresh();
			edit.addEdit(new FieldChangeEdit(this, "addEntityAsSuccessor", newState));
			edit.end();
			addUndoableEdit(edit);
		}
	}

	// Edge weight functions

	public final boolean isEdgeWeightsVisible() {
		return edgeWeightsVisible;
	}
	
	public final boolean isEdgeWeightShown(ElementId id) {
		// True when weights show globally or the edge's own weight flag is on.
		if((edgeWeightsVisible == true) || (hasEdgeWeight(id) == true)) {
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean hasEdgeWeight(ElementId id) {
		boolean result = false;
		GraphElement graphElement = graph.elementOf(id);

		// Only edges with their weight shown give true.
		if((graphElement != null) && (graphElement instanceof Edge2)) {
			Edge2 currEdge = (Edge2)graphElement;
			if(graph.isWeightVisible(currEdge)) {
				result = true;
			}
		}
		
		return result;
	}

	public final void setEdgeWeightsVisible(boolean newState) {
		// The snapshot is taken even when the state is unchanged.
		rememberSelectionBeforeLayout();
		if(newState != edgeWeightsVisible) {
			DocumentCompoundEdit edit = new DocumentCompoundEdit(this, newState ? bndl.getString("fl.command.show.edge.weights") : bndl.getString("fl.command.hide.edge.weights"));
			edit.enableRefresh();
			edit.addEdit(new FieldChangeEdit(this, "edgeWeightsVisible", newState));
			edit.setPostEditAction("EDGE_WEIGHT_CHANGED");
			
			edit.end();
			addUndoableEdit(edit);
			requestAnimatedLayout(true);
			edit.postEditNotify();
		}
	}
	
    public final Double getEdgeWeight(ElementId id) {
    	// Resolves the id to an edge first; a non-edge id passes null to the graph.
    	return graph.getWeight(getNodeFor(id));
    }
	
	public final void setEdgeWeight(ElementId id, double newWeight) throws GraphParseException {
		// A direct, non-undoable change: the graph history is cleared first.
		graph.clearHistory();
		// The current weight is unboxed, so the edge must have one.
		if(!MathUtils.approxEqual(newWeight, (getEdgeWeight(id)).doubleValue())) {
			graph.setWeight(getNodeFor(id), newWeight, null);
			graph.runOperators((UndoableEdit) null);
			refreshView();
		}
	}

	public final void setEntityEdgeWeight(ElementId id, double newWeight) {		
		// Changes one edge's weight as an undoable command; the id must name an edge with a
		// weight.
		rememberSelectionBeforeLayout();
		
		DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.set.edge.weight"));
		boolean changed = false;
		
		Edge2 e2 = getNodeFor(id);
		Double oldValue = graph.getWeight(e2);
		if (MathUtils.approxEqual(oldValue.doubleValue(), newWeight) == false) {
			graph.setWeight(e2, newWeight, edit);
			changed = true;
		}
		
		if(changed) {
			// EdgeWeightChangedRunnable is set as the callback but not run here.
			edit.setCallback(new EdgeWeightChangedRunnable(this));
			graph.runOperators(edit);
			edit.end();
			addUndoableEdit(edit);
			requestAnimatedLayout(true);
		}
	}

	public final void setSelectionEdgeWeight(double newWeight) {
		try {
			setEdgeWeights(getImmutableSelection(), false, newWeight);
		}
		catch(AttributeNotFoundException ve) {
		}
	}

	public final void setEdgeWeights(Set<ElementId> selection, boolean exceptionOnError, double newWeight) throws AttributeNotFoundException {
		// Sets the weight of each edge in the set as one command; non-edges throw when
		// exceptionOnError is set and are skipped otherwise.
		rememberSelectionBeforeLayout();
		
		DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.set.edge.weight"));
		boolean changed = false;
		
		for(ElementId id : selection) {
			Edge2 e2 = getNodeFor(id);
			if(e2 == null) {
				if(exceptionOnError) {
					throw new AttributeNotFoundException("weight");
				}
				else {
					continue;
				}
			}

			Double oldValue = graph.getWeight(e2);
			// Edges without a weight are skipped.
			if(oldValue != null) {
				if (MathUtils.approxEqual(oldValue.doubleValue(), newWeight)==false) {
					graph.setWeight(e2, newWeight, edit);
					changed = true;
				}
			}
		}
		
		// Nothing is recorded when every weight was already within approxEqual of the new one.
		if(changed) {
			edit.setPostEditAction("EDGE_WEIGHT_CHANGED");
			graph.runOperators(edit);
			edit.end();
			addUndoableEdit(edit);
			requestAnimatedLayout(true);
		}
	}
	
    public final void setSelectionEdgeWeightsVisible(boolean newState) {
        try {
            setEdgeWeightVisibility(getImmutableSelection(), false, newState);
        } catch(AttributeNotFoundException ve) {
        }
    }
   
    /**
     * Sets each edge's own weight-visible flag; non-edges throw when asked and are skipped
     * otherwise.
     */
    public final void setEdgeWeightVisibility(Set<ElementId> selection, boolean exception, boolean newState) throws AttributeNotFoundException {
        rememberSelectionBeforeLayout();

        DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.set.edge.weights.visible"));
        boolean changed = false;

        for(ElementId id : selection) {
        	Edge2 e2 = getNodeFor(id);
        	if(e2 == null) {
        		if(exception) {
        			throw new AttributeNotFoundException("weightVisible");
        		}
        		else {
        			continue;
        		}
        	}
        	else {
        		if(graph.isWeightVisible(e2) != newState) {
        			graph.setWeightVisible(e2, newState, edit);
        			changed = true;
        		}
        	}
        }

        if(changed) {
        	edit.setPostEditAction("EDGE_WEIGHT_CHANGED");
        	edit.end();
        	addUndoableEdit(edit);
        	requestAnimatedLayout(true);
        	edit.postEditNotify();
        }
    }

    public final void setSelectionEdgeAnnotationsVisible(boolean newState) {
        try {
            setEdgeAnnotationVisibility(getImmutableSelection(), false, newState);
        } catch(AttributeNotFoundException ve) {
        }
    }
   
    /**
     * Sets each edge's own note-visible flag; non-edges throw when asked and are skipped
     * otherwise.
     */
    public final void setEdgeAnnotationVisibility(Set<ElementId> selection, boolean exception, boolean newState) throws AttributeNotFoundException {
        rememberSelectionBeforeLayout();

        DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.set.edge.annotations.visible"));
        boolean changed = false;

        for(ElementId id : selection) {
        	Edge2 e2 = getNodeFor(id);
        	if(e2 == null) {
        		if(exception) {
        			throw new AttributeNotFoundException("annotationVisible");
        		}
        		else {
        			continue;
        		}
        	}
        	else {
        		if(graph.isNoteVisible(e2) != newState) {
        			graph.setNoteVisible(e2, newState, edit);
        			changed = true;
        		}
        	}
        }

        if(changed) {
        	edit.setPostEditAction("EDGE_ANNOTATION_CHANGED");
        	edit.end();
        	addUndoableEdit(edit);
        	requestAnimatedLayout(true);
        	edit.postEditNotify();
        }
    }
    // Field names passed to FieldChangeEdit.
    private static final String EDGE_ANNOTATIONS_VISIBLE = "edgeAnnotationsVisible";
    private static final String PROJECT_MANAGEMENT_VISIBLE = "projectManagementVisible";
    private static final String ENTITY_ID_VISIBLE = "entityIDVisible";
    private static final String ORIENTATION = "orientation";
    private static final String BIAS = "bias";
    private static final String ANNOTATION_EDIT = "annotationToBrowse";

    /**
     * Builds the edge popup once: show/hide annotations, show/hide weights, a disabled heading
     * with +1, 0 and -1 weight items sharing one action, new-entity items, and an insert-junctor
     * submenu with one item per vertex operator.
     */
    public final JPopupMenu getEdgeMenu() {
        // The domain listener is registered once, before the menu is first built.
        if (edgeMenuObserver == null) {
            edgeMenuObserver = new EdgeMenuListener(this);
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
            // The disabled item serves as a heading for the weight values below.
            item.setEnabled(false);
            edgeMenu.add(item);

            // DoubleSetting items carry the weights 1.0, 0.0 and -1.0.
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
            JMenu junctorMenu = new JMenu(bndl.getString("fl.command.insert.junctor"));
            edgeMenu.add(junctorMenu);
            // One item per vertex operator, all sharing the insert action.
            for (VertexOperator operator : (List<VertexOperator>) DecisionGraphOperatorFamily.vertexOperators) {
                OperatorMenuItem operatorItem = new OperatorMenuItem(operator);
                operatorItem.addActionListener(operatorInsertAction);
                MenuUtil.setMenuPadding(operatorItem, 1);
                junctorMenu.add(operatorItem);
            }
        }
        return edgeMenu;
    }

    public final JPopupMenu getBackEdgeMenu() {
        // Same show/hide and weight items as the edge menu, without entity or junctor items and
        // without a domain listener.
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

    public final void setAnnotationToBrowse(boolean newValue) {
        // The field changes through FieldChangeEdit; the command name is picked from the current
        // value.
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

    public final boolean isAnnotationVisible(Marker marker) {
        // True for an edge whose annotation shows, either globally or through its own note.
        if (hasNode(marker) && isEdgeAnnotated(GraphVisitor.toEdgeOrVertex(marker))) {
            return true;
        }
        return false;
    }

    public final boolean isEdgeAnnotationsVisible() {
        return edgeAnnotationsVisible;
    }

    public final boolean isEdgeAnnotated(ElementId id) {
        // True when annotations show globally or the element has its own note.
        if (edgeAnnotationsVisible || hasAnnotation(id)) {
            return true;
        }
        return false;
    }

    public final boolean hasAnnotation(ElementId id) {
        return isAnnotatedElement(graph.elementOf(id));
    }

    private boolean isAnnotatedElement(GraphElement element) {
        // Only edges with a note count; vertices and null give false.
        if (element != null) {
            if (element instanceof Edge2) {
                Edge2 edge = (Edge2) element;
                return graph.hasNote(edge);
            }
        }
        return false;
    }

    public final void setEdgeAnnotationsVisible(boolean newValue) {
        // The snapshot is taken even when the state is unchanged.
        rememberSelectionBeforeLayout();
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

    public final void setOrientation(Orientation newValue) {
        rememberSelectionBeforeLayout();
        // Compares by reference.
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

    public final void setBias(Bias newValue) {
        rememberSelectionBeforeLayout();
        // Compares by reference.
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
        VertexOperator operator = null;
        Vertex owner;

        // Null when the id resolves to no junctor.
        if ((owner = getOwnerFor(id)) != null) {
            operator = (VertexOperator) graph.getForwardOperator(owner);
        }
        return operator;
    }

    // set operator for entire selection
    public final void setJunctorOperator(VertexOperator newOperator) {
        try {
            applyJunctorOperator(getImmutableSelection(), false, newOperator);
        } catch (AttributeNotFoundException ex) {
            // not thrown when validation is off
        }
    }

    /**
     * Each element must be an ElementId that is also a Marker, or the cast fails. Elements with no
     * owning junctor are skipped when doValidation is false. When it is true, the first such
     * element throws AttributeNotFoundException, and this command is then never ended or added to the
     * undo history.
     */
    public final void applyJunctorOperator(Set elements, boolean doValidation, VertexOperator newOperator) throws AttributeNotFoundException {
        // The snapshot is taken before validation, so it is kept even when the call throws.
        rememberSelectionBeforeLayout();
        DocumentCommand command = new DocumentCommand(this, bndl.getString("fl.command.set.junctor.operator"));
        boolean edited = false;
        for (ElementId id : (Set<ElementId>) elements) {
            Vertex owner = getOwnerFor(id);
            if (owner != null) {
                VertexOperator oldOperator = (VertexOperator) graph.getForwardOperator(owner);
                if (WeightedChooser.notEqual(oldOperator, newOperator)) {
                    graph.setForwardOperator(owner, newOperator, command);
                    edited = true;
                }
            } else if (doValidation) {
                throw new AttributeNotFoundException("operator");
            }
        }
        // Operators are rerun in the same command, and OPERATOR_CHANGED is posted after the layout
        // request.
        if (edited) {
            command.setPostEditAction("OPERATOR_CHANGED");
            graph.runOperators(command);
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
        // Recorded even when the operator is unchanged.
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
        // The domain listener is registered once, before the menu is first built.
        if (junctorMenuObserver == null) {
            junctorMenuObserver = new JunctorMenuListener(this);
            domainManager.addMenuChangeListener(junctorMenuObserver);
        }
        if (junctorMenu == null) {
            Edition edition = mEdition;
            final JunctorOperatorAction junctorOperatorAction = new JunctorOperatorAction(this);

            junctorMenu = new AppPopupMenu();

            // The disabled item serves as a heading for the operator items below.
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

    public final void setEntityIDVisible(boolean newValue) {
        // The snapshot is taken even when the state is unchanged.
        rememberSelectionBeforeLayout();
        if (newValue != entityIDVisible) {
            DocumentCommand command;
            String cmd = newValue ? bndl.getString("fl.command.show.entity.id") : bndl.getString("fl.command.hide.entity.id");

            command = new DocumentCommand(this, cmd);
            command.enableRefresh();
            command.addEdit(new FieldChangeEdit(this, ENTITY_ID_VISIBLE, newValue));
            // Turning ids on numbers entities inside the same command; turning them off keeps the
            // numbers.
            if (newValue) {
                graph.numberEntities("entity", command);
            }
            command.setPostEditAction("ENTITY_ID_CHANGED");
            command.end();
            addUndoableEdit(command);
            requestAnimatedLayout(true);
            command.postEditNotify();
        }
    }

    public final int getEntityId(ElementId id) {
        Vertex node;
        final int entityId;

        // Returns 0 for ids that are not entities.
        if ((node = getParentFor(id)) != null) {
            entityId = graph.getTypeId(node);
        } else {
            entityId = 0;
        }
        return entityId;
    }

    public final void regenerateEntityIds() {
        rememberSelectionBeforeLayout();
        DocumentCommand command = new DocumentCommand(this, bndl.getString("fl.command.regenerate.entity.ids"));
        // Recorded only when renumberEntities reports a change.
        if (graph.renumberEntities("entity", command)) {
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
        rememberSelectionBeforeLayout();
        // operator must be non-null because equals is called on it.
        if (!operator.equals(graph.getEntityOperator())) {
            DocumentCommand command;
            command = new DocumentCommand(this, bndl.getString("fl.command.set.entity.operator"));
            command.enableRefresh();
            // Operators are rerun in the same command after the change.
            graph.setEntityOperator(operator, command);
            graph.runOperators(command);
            command.end();
            addUndoableEdit(command);
            requestAnimatedLayout(true);
        }
    }


    @Nullable
    public final EntityClass getEntityClass(ElementId id) {
        EntityClass entity = null;
        Vertex node;

        // Null for ids that are not entities.
        if ((node = getParentFor(id)) != null) {
            entity = graph.getEntityClass(node);
        }
        return entity;
    }

    // set entity class of entire selection
    public final void setEntityClass(EntityClass newEntity) {
        try {
            // Errors cannot occur here because validation is off.
            applyEntityClass(getImmutableSelection(), false, newEntity);
        } catch (AttributeNotFoundException ex) {
            // not thrown when validation is off
        }
    }

    public final void applyEntityClass(Set elements, boolean doValidation, EntityClass newEntity) throws AttributeNotFoundException {
        // Sets the class of each entity id as one command; non-entities throw when doValidation is
        // set and are skipped otherwise.
        rememberSelectionBeforeLayout();
        DocumentCommand command;
        command = new DocumentCommand(this, bndl.getString("fl.command.set.entity.class"));
        command.setPostEditAction("ENTITY_CLASS_CHANGED");
        boolean edited = false;
        for (ElementId id : (Set<ElementId>) elements) {
            Vertex owner = getParentFor(id);
            if (owner != null) {
                EntityClass oldEntity = graph.getEntityClass(owner);
                if (WeightedChooser.notEqual(oldEntity, newEntity)) {
                    graph.setEntityClass(owner, newEntity, command);
                    edited = true;
                }
            } else if (doValidation) {
                throw new AttributeNotFoundException("entityClass");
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
        // The domain listener is registered once, before the menu is first built.
        if (entityMenuObserver == null) {
            entityMenuObserver = new EntityMenuListener(this);
            domainManager.addMenuChangeListener(entityMenuObserver);
        }
        if (entityMenu == null) {
            entityMenu = new AppPopupMenu();

            // A set-class item, a separator and the new-entity items.
            domainManager.addSetEntityClassItem(entityMenu);
            entityMenu.addSeparator();
            domainManager.addNewEntityClassItems(entityMenu, true);
        }
        return entityMenu;
    }

    public final JPopupMenu getDomainMenu() {
        return domainManager.getPopupMenu();
    }

    public final void setEntityClassColor(EntityClass oldClass, ColorRGB newValue) {
        // Built-in classes cannot be edited; the unchecked exception reaches the caller.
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
            // The class update task is stored as the callback and also run once now.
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
     * Wraps the changed class or domain in a ClassChangedNotifier for callbacks.
     */
    private Runnable createUpdateTask(final Object newValue) {
        return new ClassChangedNotifier(this, newValue);
    }

    public final void setEntityClassDefaultEdgeWeight(EntityClass oldClass, double newValue) {
        if (oldClass.isBuiltIn()) {
            throw new UncheckedException("Illegal change of built-in class");
        }
        boolean edited = newValue != oldClass.getEdgeWeight();
        if (edited) {
            DocumentCommand command;
            String cmd = bndl.getString("fl.edit.class.default.edge.weight");
            command = createCommand(cmd);
            // Uses the static EntityDomains method rather than this document's domain manager.
            EntityDomains.setEntityClassEdgeWeight(oldClass, newValue, command);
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
            // Uses the static EntityDomains method rather than this document's domain manager.
            EntityDomains.setEntityClassEffort(oldClass, newValue, command);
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
            domainManager.setEntityClassShowName(oldClass, newValue, command);
            command.end();
            command.setCallback(createUpdateTask(oldClass));
            addUndoableEdit(command);
            command.runCallback();
        }
    }

    /**
     * Returns whether the name changed; the update task is stored as the callback but not run
     * here.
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
     * Domains have no built-in check; the update task is stored and run once now.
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
        // The snapshot is taken even when the state is unchanged.
        rememberSelectionBeforeLayout();
        if (newValue != projectManagementVisible) {
            DocumentCommand command;
            String cmd;
            cmd = newValue ? bndl.getString("fl.command.show.project.management") : bndl.getString("fl.command.hide.project.management");

            command = new DocumentCommand(this, cmd);
            command.addEdit(new FieldChangeEdit(this, PROJECT_MANAGEMENT_VISIBLE, newValue));
            command.enableRefresh();
            // Without a project start, the same command sets it to now, whether showing or hiding.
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
            // Operators are rerun only when project management is shown.
            if (newValue) {
                graph.runOperators(command);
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
        for (Vertex vertex : graph.vertices()) {
            if (graph.getStartDate(vertex) != null) {
                graph.setStartDate(vertex, null, command);
            }
            if (graph.getEndDate(vertex) != null) {
                graph.setEndDate(vertex, null, command);
            }
            if (graph.getEffort(vertex) != null) {
                graph.setEffort(vertex, null, command);
            }
            if (graph.getPreferEndDate(vertex) != null) {
                graph.setPreferEndDate(vertex, null, command);
            }
            if (graph.getPreferStartDate(vertex) != null) {
                graph.setPreferStartDate(vertex, null, command);
            }
            if (graph.getCompletion(vertex) != null) {
                graph.setCompletion(vertex, null, command);
            }
        }
        // setProjectEndDate passes true after its own edit has nulled the end date, so the start
        // date goes here; setProjectStartDate passes false so the end date goes.
        if (doEnd) {
            graph.setProjectStartDate(null, command);
        } else {
            graph.setProjectEndDate(null, command);
        }
        // The schedule basis property is removed along with the dates, and project management is
        // hidden in the same command.
        graph.setProperty("schedulebasis", null, command);
        command.addEdit(
                new FieldChangeEdit(
                        this,
                        PROJECT_MANAGEMENT_VISIBLE,
                        false));
        command.enableRefresh();
        ((Diagram) getDocumentController()).updateLayout();
    }

    public final void setProjectStartDate(FLDate newDate) {
        FLDate oldDate = (FLDate) graph.getProjectStartDate();
        rememberSelectionBeforeLayout();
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
            // A new start date reruns operators; a null one clears all project data.
            if (newDate != null) {
                graph.runOperators(command);
            } else {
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

    public final void setProjectEndDate(FLDate newDate) {
        FLDate oldDate = (FLDate) graph.getProjectEndDate();
        rememberSelectionBeforeLayout();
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
            // A new end date reruns operators; a null one clears all project data.
            if (newDate != null) {
                graph.runOperators(command);
            } else {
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

    public final void setScheduleBasis(ScheduleBasis newValue) {
        ScheduleBasis oldValue = graph.getScheduleBasis();
        // Compares by reference, and both old and new values must be non-null for getKey.
        if (newValue != oldValue) {
            DocumentCommand command;
            command = new DocumentCommand(this, bndl.getString("fl.command.set.schedule.basis"));
            // The basis is stored by its key string.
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

    public final void setWorkweek(Workweek workweek) {
        Workweek oldWorkweek = (Workweek) this.graph.getWorkweek();
        Workweek newWorkweek = workweek;
        UndoableEdit edit = getUndoSystem().getEditToBeUndone();
        Vector edits;
        GraphValueEdit valueEdit;
        // A workweek change right after another one is folded into that earlier edit.
        if ((edit instanceof DocumentCompoundEdit)
                && (edits = ((DocumentCompoundEdit) edit).getEdits()).elementAt(0) instanceof GraphValueEdit
                && (valueEdit = (GraphValueEdit) edits.elementAt(0)).getValueClass().equals(Workweek.class)) {
            // Setting the same value that edit produced does nothing.
            if (WeightedChooser.equal(valueEdit.getNewValue(), workweek)) {
                return;
            }
            oldWorkweek = (Workweek) valueEdit.getOldValue();
            FLApplication.getInstance().refreshMenus();
            // Example: after an edit from A to B, setting A again discards that edit and returns,
            // with menus refreshed first.
            if (WeightedChooser.equal(oldWorkweek, workweek)) {
                getUndoSystem().discardLastEdit();
                return;
            }
        }
        rememberSelectionBeforeLayout();
        // Otherwise a new workweek command is recorded, with operators rerun inside it.
        if (WeightedChooser.notEqual(oldWorkweek, newWorkweek)) {
            DocumentCompoundEdit workweekEdit = new DocumentCompoundEdit(this, this.bndl.getString("fl.command.set.workweek"));
            workweekEdit.addEdit(new GraphValueEdit(this, oldWorkweek, newWorkweek, "workweek", "fl.command.set.workweek", true));
            workweekEdit.setPostEditAction("PROJECT_MANAGEMENT_CHANGED");
            this.graph.runOperators(workweekEdit);
            workweekEdit.end();
            addUndoableEdit(workweekEdit);
            requestAnimatedLayout(true);
            workweekEdit.postEditNotify();
        }
    }

    public final boolean isEntityVisible(ElementId id) {
        // True for ids that resolve through hasParent.
        return hasParent(id);
    }

    public final Object getCompletion(ElementId id) {
        return this.graph.getCompletion(getContainerFor(id));
    }

    public final Object getPreferStartDate(ElementId id) {
        return this.graph.getPreferStartDate(getContainerFor(id));
    }

    public final Object getPreferEndDate(ElementId id) {
        return this.graph.getPreferEndDate(getContainerFor(id));
    }

    public final void setEntityCompletion(ElementId id, Double completion) throws GraphParseException {
        // A direct, non-undoable change: the graph history is cleared first.
        this.graph.clearHistory();
        Double oldCompletion = (Double) getCompletion(id);
        // A missing completion counts as 0.0, so setting 0.0 on an entity without one changes
        // nothing.
        if (oldCompletion == null) {
            oldCompletion = Double.valueOf(0.0d);
        }
        if (!MathUtils.approxEqual(completion.doubleValue(), oldCompletion.doubleValue())) {
            this.graph.setCompletion(getParentFor(id), completion, null);
            refreshView();
        }
    }

    public final void setEntityCompletionUndoable(ElementId id, Double completion) {
        // Undoable version: same comparison against 0.0 for a missing completion.
        Double oldCompletion = (Double) getCompletion(id);
        if (oldCompletion == null) {
            oldCompletion = Double.valueOf(0.0d);
        }
        if (!MathUtils.approxEqual(completion.doubleValue(), oldCompletion.doubleValue())) {
            rememberSelectionBeforeLayout();
            String commandName = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString("fl.edit.completion"));
            DocumentCompoundEdit edit = new DocumentCompoundEdit(this, commandName);
            // ProjectChangedNotifier is set as the callback but not run here.
            edit.setCallback(new ProjectChangedNotifier(this));
            this.graph.setCompletion(this.graph.entityOf(id), completion, edit);
            edit.end();
            addUndoableEdit(edit);
            requestAnimatedLayout(true);
        }
    }

    public final void setAllCompletion(Double completion) {
        try {
            setCompletionForSet(getImmutableSelection(), false, completion);
        } catch (AttributeNotFoundException e) {
        }
    }

    /**
     * Sets completion on each entity in idSet as one command; non-entities throw when
     * throwOnFailure is set and are skipped otherwise.
     */
    public final void setCompletionForSet(Set idSet, boolean throwOnFailure, Double completion) throws AttributeNotFoundException {
        if (this.selection != null) {
            Set<ElementId> validIDs = new HashSet<>();
            for (ElementId id : (Set<ElementId>) idSet) {
                if (hasParent(id)) {
                    Double oldCompletion = (Double) getCompletion(id);
                    if (oldCompletion == null) {
                        oldCompletion = Double.valueOf(0.0d);
                    }
                    // Entities already within approxEqual of the value are left out; nothing is
                    // recorded when none remain.
                    if (!MathUtils.approxEqual(completion.doubleValue(), oldCompletion.doubleValue())) {
                        validIDs.add(id);
                    }
                    continue;
                }
                if (throwOnFailure) {
                    throw new AttributeNotFoundException("completion");
                }
            }
            if (validIDs.size() > 0) {
                rememberSelectionBeforeLayout();
                String commandName = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString("fl.edit.completion"));
                DocumentCompoundEdit edit = new DocumentCompoundEdit(this, commandName);
                edit.setPostEditAction("PROJECT_MANAGEMENT_CHANGED");
                for (ElementId id : validIDs) {
                    this.graph.setCompletion(this.graph.entityOf(id), completion, edit);
                }
                edit.end();
                addUndoableEdit(edit);
                requestAnimatedLayout(true);
            }
        }
    }

    public final Object getStartDate(ElementId id) {
        // A group's start is the earliest start among its child entities and groups, found
        // recursively; it is null without a project start or when no child has one. Example:
        // children starting Monday and Wednesday give Monday.
        if (hasGroup(id)) {
            Vertex group = this.graph.vertexOf(id);
            FLDate result = null;
            if (hasProjectStart()) {
                try {
                    for (Vertex successor : (Iterable<Vertex>) this.graph.childVerticesOf(group)) {
                        if (this.graph.isEntity(successor) || this.graph.isGroup(successor)) {
                            FLDate successorStartDate = (FLDate) getStartDate(successor.getId());
                            if (successorStartDate != null && (result == null || successorStartDate.isEarlierThanDate(result))) {
                                result = successorStartDate;
                            }
                        }
                    }
                } catch (InvalidGraphException e) {
                }
            }
            return result;
        }
        // Other ids return the graph's scheduled start.
        return this.graph.getStartDate(getContainerFor(id));
    }

    /**
     * The start date the user set (the preferred start), or null; the scheduled one moves with it.
     */
    public final Object getActualStartDate(ElementId id) {
        return this.graph.getPreferStartDate(getContainerFor(id));
    }

    public final boolean setStartDate(FLDate date, FLDate preferredStartDate) {
        return setDate(date, preferredStartDate, false);
    }

    public final Object getEndDate(ElementId id) {
        // A group's end is the latest end among its child entities and groups, found recursively,
        // and null without a project start.
        if (hasGroup(id)) {
            Vertex group = this.graph.vertexOf(id);
            FLDate result = null;
            if (hasProjectStart()) {
                try {
                    for (Vertex successor : (Iterable<Vertex>) this.graph.childVerticesOf(group)) {
                        if (this.graph.isEntity(successor) || this.graph.isGroup(successor)) {
                            FLDate successorEndDate = (FLDate) getEndDate(successor.getId());
                            if (successorEndDate != null && (result == null || successorEndDate.isLaterThanDate(result))) {
                                result = successorEndDate;
                            }
                        }
                    }
                } catch (InvalidGraphException e) {
                }
            }
            return result;
        }
        return this.graph.getEndDate(getContainerFor(id));
    }

    public final Object getActualEndDate(ElementId id) {
        // The end date the user set, or null.
        return this.graph.getPreferEndDate(getContainerFor(id));
    }

    public final boolean setEndDate(FLDate date, FLDate preferredEndDate) {
        return setDate(date, preferredEndDate, true);
    }

    private boolean setDate(FLDate date, FLDate preferredDate, boolean isEndDate) {
        boolean result = false;
        try {
            // Errors cannot occur here because validation is off.
            result = setDatesForSet(getImmutableSelection(), false, date, preferredDate, isEndDate);
        } catch (AttributeNotFoundException e) {
        }
        return result;
    }

    /**
     * Sets the scheduled and preferred date of each entity in idSet as one command; returns false
     * only when a date conflicts with the user-set opposite date.
     */
    public final boolean setDatesForSet(Set idSet, boolean throwOnFailure, FLDate date, FLDate preferredDate, boolean isEndDate) throws AttributeNotFoundException {
        if (this.selection != null) {
            Set<ElementId> validIDs = new HashSet<>();
            for (ElementId id : (Set<ElementId>) idSet) {
                if (!hasParent(id)) {
                    if (throwOnFailure) {
                        throw new AttributeNotFoundException(isEndDate ? "endDate" : "startDate");
                    }
                    continue;
                } else if (preferredDate != null) {
                    if (isEndDate) {
                        FLDate startDate = (FLDate) getActualStartDate(id);
                        if (startDate != null && startDate.isLaterThanDate(date)) {
                            ((Diagram) this.getDocumentController()).showWarning("fl.warning.start.date.later.than.end.date");
                            return false;
                        }
                    } else {
                        FLDate endDate = (FLDate) getActualEndDate(id);
                        if (endDate != null && endDate.isEarlierThanDate(date)) {
                            ((Diagram) this.getDocumentController()).showWarning("fl.warning.start.date.later.than.end.date");
                            return false;
                        }
                    }
                }
                validIDs.add(id);
            }
            if (validIDs.size() > 0) {
                rememberSelectionBeforeLayout();
                String commandName = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString(isEndDate ? "fl.edit.end.date" : "fl.edit.start.date"));
                DocumentCompoundEdit edit = new DocumentCompoundEdit(this, commandName);
                edit.setPostEditAction("PROJECT_MANAGEMENT_CHANGED");
                for (ElementId validId : validIDs) {
                    Vertex group = this.graph.entityOf(validId);
                    if (isEndDate) {
                        this.graph.setEndDate(group, date, edit);
                        this.graph.setPreferEndDate(group, preferredDate, edit);
                    } else {
                        this.graph.setStartDate(group, date, edit);
                        this.graph.setPreferStartDate(group, preferredDate, edit);
                    }
                }
                this.graph.runOperators(edit);
                edit.end();
                addUndoableEdit(edit);
                requestAnimatedLayout(true);
                edit.postEditNotify();
            }
        }
        // Returns true even when no id was an entity and nothing was recorded.
        return true;
    }

    public final Object getSlack(ElementId id) {
        // Returns what the graph's getEffortByDate reports for the element.
        return this.graph.getEffortByDate(getContainerFor(id));
    }

    /**
     * The stored effort in seconds, or null when none is set.
     */
    public final Object getEffort(ElementId id) {
        return this.graph.getEffort(getContainerFor(id));
    }

    public final void setEffort(Double effort) {
        try {
            setEffortForSet(getImmutableSelection(), false, effort);
        } catch (AttributeNotFoundException e) {
        }
    }

    /**
     * Sets effort on each entity in idSet as one command; non-entities throw when throwOnFailure
     * is set and are skipped otherwise.
     */
    public final void setEffortForSet(Set idSet, boolean throwOnFailure, Double effort) throws AttributeNotFoundException {
        if (this.selection != null) {
            Set<ElementId> validIDs = new HashSet<>();
            for (ElementId id : (Set<ElementId>) idSet) {
                if (hasParent(id)) {
                    validIDs.add(id);
                    continue;
                }
                if (throwOnFailure) {
                    throw new AttributeNotFoundException("effort");
                }
            }
            if (validIDs.size() > 0) {
                rememberSelectionBeforeLayout();
                String commandName = MessageFormat.format(this.bndl.getString("fl.command.set.0"), "Effort");
                DocumentCompoundEdit edit = new DocumentCompoundEdit(this, commandName);
                edit.setPostEditAction("PROJECT_MANAGEMENT_CHANGED");
                for (ElementId id : validIDs) {
                    GraphElement entity = this.graph.entityOf(id);
                    this.graph.setEffort(entity, effort, edit);
                }
                // Operators are rerun in the same command so the schedule follows the new effort.
                this.graph.runOperators(edit);
                edit.end();
                addUndoableEdit(edit);
                requestAnimatedLayout(true);
                edit.postEditNotify();
            }
        }
    }

    public final Object getUserAttribute(ElementId id, String name) {
        GraphElement container;
        // Null when the id names no element.
        if ((container = getContainerFor(id)) != null) {
            return this.graph.getElementProperty(container, name);
        }
        return null;
    }

    public final void setUserAttribute(Set idSet, String name, Object value) {
        // Sets the named property on each element as one command; elements already holding an
        // equal value are skipped.
        DocumentCompoundEdit edit = new DocumentCompoundEdit(this, this.bndl.getString("fl.command.set.user.defined.attribute"));
        boolean success = false;
        for (ElementId id : (Set<ElementId>) idSet) {
            GraphElement group = getContainerFor(id);
            if (!WeightedChooser.equal(value, this.graph.getElementProperty(group, name))) {
                this.graph.setElementProperty(group, name, value, edit);
                success = true;
            }
        }
        if (success) {
            edit.setPostEditAction("USER_DEFINED_ATTRIBUTE_CHANGED");
            edit.end();
            addUndoableEdit(edit);
            edit.postEditNotify();
        }
    }

    public final void renameUserAttribute(Set idSet, String oldName, String newName) {
        // Moves the value from oldName to newName on each element that has it; an existing value
        // under newName is overwritten.
        if (!oldName.equals(newName)) {
            DocumentCompoundEdit edit = new DocumentCompoundEdit(this, this.bndl.getString("fl.command.set.user.defined.attribute"));
            boolean success = false;
            for (ElementId id : (Set<ElementId>) idSet) {
                GraphElement group = getContainerFor(id);
                Object value = this.graph.getElementProperty(group, oldName);
                if (value != null) {
                    this.graph.setElementProperty(group, oldName, null, edit);
                    this.graph.setElementProperty(group, newName, value, edit);
                    success = true;
                }
            }
            if (success) {
                edit.setPostEditAction("USER_DEFINED_ATTRIBUTE_CHANGED");
                edit.end();
                addUndoableEdit(edit);
                edit.postEditNotify();
            }
        }
    }

    public final Object getDocumentAttribute(String name) {
        return this.graph.getProperty(name);
    }

    public final void setDocumentAttribute(String name, Object value) {
        DocumentCompoundEdit edit = new DocumentCompoundEdit(this, this.bndl.getString("fl.command.set.user.defined.attribute"));
        boolean success = false;
        // Null-aware comparison; an equal value records nothing.
        if (!WeightedChooser.equal(value, this.graph.getProperty(name))) {
            this.graph.setProperty(name, value, edit);
            success = true;
        }
        if (success) {
            edit.setPostEditAction("USER_DEFINED_ATTRIBUTE_CHANGED");
            edit.end();
            addUndoableEdit(edit);
            edit.postEditNotify();
        }
    }

    public final void renameDocumentAttribute(String oldName, String newName) {
        if (!oldName.equals(newName)) {
            DocumentCompoundEdit edit = new DocumentCompoundEdit(this, this.bndl.getString("fl.command.set.user.defined.attribute"));
            boolean success = false;
            // Only a non-null value under oldName is moved.
            Object value = this.graph.getProperty(oldName);
            if (value != null) {
                this.graph.setProperty(oldName, null, edit);
                this.graph.setProperty(newName, value, edit);
                success = true;
            }
            if (success) {
                edit.setPostEditAction("USER_DEFINED_ATTRIBUTE_CHANGED");
                edit.end();
                addUndoableEdit(edit);
                edit.postEditNotify();
            }
        }
    }

    public final void setExtendedXMLExportSettings(ChangeFlags changeFlags) {
        this.extendedXMLExportSettings = changeFlags;
    }

    public final void clearExtendedXMLExportSettings() {
        this.extendedXMLExportSettings = null;
    }

    /**
     * SneakyThrows lets checked XML and IO exceptions escape without being declared.
     */
    @Override
    @SneakyThrows
    public final void writeTo(OutputStream outputStream) {
        String visibility;
        // The view supplies zoom, scroll, sidebar and inspector state to save with the document.
        DocumentHolder view = ((Diagram) getDocumentController()).getView();
        Document doc = XmlUtils.createDocument("lanneTia");
        Element diagramElement = doc.getDocumentElement();
        // The version written is 3.0 as literals, matching MAJOR_VERSION and MINOR_VERSION.
        XmlUtils.setAttribute(diagramElement, "majorVersion", Integer.valueOf(3));
        XmlUtils.setAttribute(diagramElement, "minorVersion", Integer.valueOf(0));
        // The first save gives the document a random UUID and asks the view to save its position.
        if (this.documentUUID == null) {
            this.documentUUID = UUID.randomUUID();
            ((Diagram) getDocumentController()).getView().requestSavePosition();
        }
        XmlUtils.setAttribute(diagramElement, "uuid", this.documentUUID.toString());
        // Children are appended in a fixed order: domains, symbols, display, document info,
        // canvas, inspectors, print, optional extended info, then the graph.
        diagramElement.appendChild(this.domainManager.createFragment(doc, false));
        diagramElement.appendChild(this.symbolManager.toFragment(doc, (Set) null));
        Element displaySettingsElement = XmlUtils.createElement(doc, "displaySettings");
        XmlUtils.setAttribute(displaySettingsElement, "confidenceVisible", Boolean.valueOf(this.confidenceVisible));
        XmlUtils.setAttribute(displaySettingsElement, "edgeWeightsVisible", Boolean.valueOf(this.edgeWeightsVisible));
        XmlUtils.setAttribute(displaySettingsElement, "edgeNotesVisible", Boolean.valueOf(this.edgeAnnotationsVisible));
        XmlUtils.setAttribute(displaySettingsElement, "noteNumbersVisible", Boolean.valueOf(this.noteNumbersVisible));
        XmlUtils.setAttribute(displaySettingsElement, "projectManagementVisible", Boolean.valueOf(this.projectManagementVisible));
        XmlUtils.setAttribute(displaySettingsElement, "entityIdVisible", Boolean.valueOf(this.entityIDVisible));
        XmlUtils.setAttribute(displaySettingsElement, "addEntityAsSuccessor", Boolean.valueOf(this.addEntityAsSuccessor));
        XmlUtils.setAttribute(displaySettingsElement, "annotationToBrowse", Boolean.valueOf(this.annotationToBrowse));
        XmlUtils.setAttribute(displaySettingsElement, "orientation", this.orientation.getKey());
        XmlUtils.setAttribute(displaySettingsElement, "bias", this.bias.getKey());
        // Fonts are saved against their defaults, the same defaults readFrom rebuilds them from.
        this.entityTitleFont.save(displaySettingsElement, "entityTitleFont", TaskShape.defaultTitleFont());
        this.entityClassFont.save(displaySettingsElement, "entityClassFont", TaskShape.defaultSubtitleFont());
        // The width is written only when it differs from 1.0, which readFrom uses when the
        // attribute is absent.
        if (this.entityTitleWidth != 1.0d) {
            XmlUtils.setAttribute(displaySettingsElement, "entityTitleWidth", Double.valueOf(this.entityTitleWidth));
        }
        this.groupTitleFont.save(displaySettingsElement, "groupTitleFont", DateRangeShape.defaultFont());
        this.defaultNoteFont.save(displaySettingsElement, "annotationFont", LabeledNodeShape.getDefaultFont());
        diagramElement.appendChild(displaySettingsElement);
        Element docInfoElement = XmlUtils.createElement(doc, "documentInfo");
        XmlUtils.setAttribute(docInfoElement, "author", this.author);
        XmlUtils.setAttribute(docInfoElement, "title", this.title);
        XmlUtils.setAttribute(docInfoElement, "keywords", this.keywords);
        XmlUtils.setAttribute(docInfoElement, "comments", this.comments);
        diagramElement.appendChild(docInfoElement);
        Element canvasSettingsElement = XmlUtils.createElement(doc, "canvasSettings");
        XmlUtils.setAttribute(canvasSettingsElement, "zoom", Double.valueOf(view.getCanvas().getZoom()));
        Point2 scrollPosition = view.getScrollPosition();
        XmlUtils.setAttribute(canvasSettingsElement, "horizScroll", Double.valueOf(scrollPosition.x));
        XmlUtils.setAttribute(canvasSettingsElement, "vertScroll", Double.valueOf(scrollPosition.y));
        diagramElement.appendChild(canvasSettingsElement);
        Element inspectorSettingsElement = XmlUtils.createElement(doc, "inspectorSettings");
        XmlUtils.setAttribute(inspectorSettingsElement, "visibility", Boolean.valueOf(view.isSidebarVisible()));
        XmlUtils.setAttribute(inspectorSettingsElement, "width", Integer.valueOf(view.getSavedDividerLocation()));
        // One inspector element per row the view tracks.
        Iterator it = view.getActions().getInspectorStates().keySet().iterator();
        while (it.hasNext()) {
            InspectorRow row = (InspectorRow) it.next();
            Element inspectorElement = XmlUtils.createElement(doc, "inspector");
            XmlUtils.setAttribute(inspectorElement, "title", row.getIdentifier());
            // State 1 is saved as minimized, 0 as open, and anything else as hidden.
            int state = row.getState();
            if (state == 1) {
                visibility = "minimized";
            } else if (state == 0) {
                visibility = "open";
            } else {
                visibility = "hidden";
            }
            XmlUtils.setAttribute(inspectorElement, "visibility", visibility);
            // Only checkable rows get a height, taken from their default state.
            if (row.isCheckable()) {
                XmlUtils.setAttribute(inspectorElement, "height", Integer.valueOf(row.getDefaultState()));
            }
            inspectorSettingsElement.appendChild(inspectorElement);
        }
        diagramElement.appendChild(inspectorSettingsElement);
        Element printSettingsElement = XmlUtils.createElement(doc, "printSettings");
        // Headers and footers are always written, even when empty.
        XmlUtils.setAttribute(printSettingsElement, "headerLeft", this.headers[0]);
        XmlUtils.setAttribute(printSettingsElement, "headerMiddle", this.headers[1]);
        XmlUtils.setAttribute(printSettingsElement, "headerRight", this.headers[2]);
        XmlUtils.setAttribute(printSettingsElement, "footerLeft", this.footers[0]);
        XmlUtils.setAttribute(printSettingsElement, "footerMiddle", this.footers[1]);
        XmlUtils.setAttribute(printSettingsElement, "footerRight", this.footers[2]);
        // Paper, halo and save-ink settings are written only for print settings that exist and are
        // not defaulted.
        if (this.mPrintPrefs != null && !this.mPrintPrefs.isDefaulted()) {
            XmlUtils.setAttribute(printSettingsElement, "paperName", this.mPrintPrefs.getPaperName());
            XmlUtils.setAttribute(printSettingsElement, "paperSize", this.mPrintPrefs.getPaperSize());
            XmlUtils.setAttribute(printSettingsElement, "paperOrientation", this.mPrintPrefs.getOrientationName());
            XmlUtils.setAttribute(printSettingsElement, "paperMargins", this.mPrintPrefs.getMargins());
            XmlUtils.setAttribute(printSettingsElement, "showselhalo", Boolean.valueOf(this.printShowSelectionHalo));
            XmlUtils.setAttribute(printSettingsElement, "saveInk", Boolean.valueOf(this.printSaveInk));
        }
        diagramElement.appendChild(printSettingsElement);
        // One-shot extended export: the element and the exporter listener are added only for
        // changed settings.
        if (this.extendedXMLExportSettings != null && this.extendedXMLExportSettings.isChanged()) {
            Element extendedDocInfoElement = XmlUtils.createElement(doc, "extendedDocumentInfo");
            // An empty title falls back to the window title.
            String exportTitle = this.title;
            if (exportTitle == null || exportTitle.length() == 0) {
                exportTitle = ((Diagram) getDocumentController()).getWindowTitle();
            }
            XmlUtils.setAttribute(extendedDocInfoElement, "title", exportTitle);
            Rect2i bounds = getDocumentLayout().getShapeBounds();
            // Each screen dimension is the shape bounds plus 36; bounds of 400 by 300 give 436 by
            // 336.
            XmlUtils.setAttribute(extendedDocInfoElement, "screenWidth", Double.valueOf(bounds.getWidth() + 36.0));
            XmlUtils.setAttribute(extendedDocInfoElement, "screenHeight", Double.valueOf(bounds.getHeight() + 36.0));
            if (this.hoistKey != null) {
                XmlUtils.setAttribute(extendedDocInfoElement, "hoistKey", Integer.valueOf(this.hoistKey.getValue()));
            }
            diagramElement.appendChild(extendedDocInfoElement);
            // The exporter is installed before the graph is serialized, so it sees every element.
            this.graph.getMutableGraph().setListener(new ExtendedXmlExporter(this));
        }
        diagramElement.appendChild(this.graph.toElement(doc, false));
        // The listener is removed and the settings cleared right after serialization, so the next
        // save is plain.
        if (this.extendedXMLExportSettings != null && this.extendedXMLExportSettings.isChanged()) {
            this.graph.getMutableGraph().setListener((ElementFactory) null);
            this.extendedXMLExportSettings = null;
        }
        String xml = XmlUtils.serializeDocument(doc);
        OutputStreamWriter fw = null;
        try {
            // Written as UTF-8; closing the writer also closes the caller's stream.
            fw = new OutputStreamWriter(outputStream, "UTF-8");
            fw.write(xml);
            fw.flush();
        } finally {
            if (fw != null) {
                fw.close();
            }
        }
    }

	
	
	@Override
	public final boolean readFrom(final InputStream in) throws StorageException, MissingElementException, DuplicateElementException, InvalidGraphException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		final Document tempDoc;
		try
		{
			tempDoc = XmlUtils.parseXml(in);
		}
		catch (Exception e)
		{
			// Input that can not be read or is not well-formed XML is reported as a storage failure.
			throw new StorageException(String.valueOf(e.getMessage()));
		}
		// The pipeline may rewrite the parsed document before it is read; isChanged later marks
		// the document modified.
		final DocumentPipeline pipeline = new DocumentPipeline(tempDoc);

		pipeline.process();

		final Document doc = pipeline.getDocument();
		
		final Element docElement = doc.getDocumentElement();
		
		// A missing majorVersion gets Integer.MAX_VALUE and fails as too new.
		final Integer majorVersion = (Integer)XmlUtils.loadAttributeValue(docElement, "majorVersion", Integer.MAX_VALUE);

		if (majorVersion > 3)
		{
			throw new StorageException(bndl.getString("fl.error.file.format.too.new"));
		}
		
		if (majorVersion < 2)
		{
			throw new StorageException(bndl.getString("fl.error.file.format.too.old"));
		}
		else
		{
			// A missing or empty UUID is replaced by a random one.
			final String uuidStr = (String)XmlUtils.loadAttributeValue(docElement, "uuid", "");
			this.documentUUID = (uuidStr.length() > 0) ? UUID.fromString(uuidStr) : UUID.randomUUID();
		}

		Element e;
		
		// Every display flag defaults to false, and orientation and bias default to the preference
		// values.
		if ((e = XmlUtils.findChild(docElement, "displaySettings")) != null)
		{
			this.confidenceVisible = (Boolean)XmlUtils.loadAttributeValue(e, "confidenceVisible", false);
			this.edgeWeightsVisible = (Boolean)XmlUtils.loadAttributeValue(e, "edgeWeightsVisible", false);
			this.edgeAnnotationsVisible = (Boolean)XmlUtils.loadAttributeValue(e, "edgeNotesVisible", false);
			this.noteNumbersVisible = (Boolean)XmlUtils.loadAttributeValue(e, "noteNumbersVisible", false);
			this.projectManagementVisible = (Boolean)XmlUtils.loadAttributeValue(e, "projectManagementVisible", false);
			this.entityIDVisible = (Boolean)XmlUtils.loadAttributeValue(e, "entityIdVisible", false);
			this.addEntityAsSuccessor = (Boolean)XmlUtils.loadAttributeValue(e, "addEntityAsSuccessor", false);
			this.annotationToBrowse = (Boolean)XmlUtils.loadAttributeValue(e, "annotationToBrowse", false);
			this.orientation = Orientation.fromKey((String)XmlUtils.loadAttributeValue(e, "orientation", getDefaultOrientation().getKey()));
			this.bias = Bias.fromKey((String)XmlUtils.loadAttributeValue(e, "bias", getDefaultLayoutStyle().getKey()));
		
			entityTitleFont = new FontSpec2(e, "entityTitleFont", TaskShape.defaultTitleFont());
			entityClassFont = new FontSpec2(e, "entityClassFont", TaskShape.defaultSubtitleFont());

			final double entityTitleCharacterWidth = (Double) XmlUtils.loadAttributeValue(e, "entityTitleWidth", 1.0);
			
			// Example: a saved width of 6.0 loads as 4.0 and 0.5 loads as 1.0.
			entityTitleWidth = MathUtils.clamp(entityTitleCharacterWidth, 1.0, 4.0);

			groupTitleFont = new FontSpec2(e, "groupTitleFont", DateRangeShape.defaultFont());
			defaultNoteFont = new FontSpec2(e, "annotationFont", LabeledNodeShape.getDefaultFont());
		}

		// Without this element the document info keeps its current values.
		if ((e = XmlUtils.findChild(docElement, "documentInfo")) != null)
		{
			this.author = (String)XmlUtils.loadAttributeValue(e, "author", "");
			this.title = (String)XmlUtils.loadAttributeValue(e, "title", "");
			this.keywords = (String)XmlUtils.loadAttributeValue(e, "keywords", "");
			this.comments = (String)XmlUtils.loadAttributeValue(e, "comments", "");
		}
		
		// Zoom and scroll default to 1.0, 0.0 and 0.0 and are applied later only when any differs.
		double zoomFactor = 1.0;
		
		double horizontalScroll = 0.0;
		
		double verticalScroll = 0.0;

		if ((e = XmlUtils.findChild(docElement, "canvasSettings")) != null)
		{
			zoomFactor = (Double)XmlUtils.loadAttributeValue(e, "zoom", 1.0);
			horizontalScroll = (Double)XmlUtils.loadAttributeValue(e, "horizScroll", 0.0);
			verticalScroll = (Double)XmlUtils.loadAttributeValue(e, "vertScroll", 0.0);
		}
		
		Element sidebarElement;

		if ((sidebarElement = XmlUtils.findChild(docElement, "inspectorSettings")) != null)
		{
			final HashMap sidebarMap = new HashMap();

			// The sidebar's visibility is stored as a string, defaulting to true.
			sidebarMap.put("visibility", ((Boolean)XmlUtils.loadAttributeValue(sidebarElement, "visibility", true)).toString());

			inspectorSettings.put("sidebar", sidebarMap);

			NodeList elements = null;
			
			if ((elements = sidebarElement.getElementsByTagName("inspector")) != null)
			{
				for (int i = 0, imax = elements.getLength(); i < imax; i++)
				{
					final Element inspectorElement = (Element)elements.item(i);

					final String title = (String) XmlUtils.loadAttributeValue(inspectorElement, "title", "");
					
					// Inspectors without a title are skipped; a missing visibility defaults to
					// minimized.
					if (title.length() > 0)
					{
						final String visibility = (String) XmlUtils.loadAttributeValue(inspectorElement, "visibility", "minimized");
						
						final HashMap settingsMap = new HashMap();
						
						settingsMap.put("visibility", visibility);
						
						String height = (String) XmlUtils.loadAttributeValue(inspectorElement, "height", "");

						// Height is stored only when present.
						if (height.length() > 0)
						{
							settingsMap.put("height", height);
						}
						
						inspectorSettings.put(title, settingsMap);
					}
				}
			}
		}
		
		Element printSettingsElement;
		
		if ((printSettingsElement = XmlUtils.findChild(docElement, "printSettings")) != null)
		{
			// Headers and footers are replaced by new arrays, so earlier references from
			// getHeaders no longer see changes.
			headers = new String[] { (String)XmlUtils.loadAttributeValue(printSettingsElement, "headerLeft", ""), (String)XmlUtils.loadAttributeValue(printSettingsElement, "headerMiddle", ""), (String)XmlUtils.loadAttributeValue(printSettingsElement, "headerRight", "") };	
			footers = new String[] { (String)XmlUtils.loadAttributeValue(printSettingsElement, "footerLeft", ""), (String)XmlUtils.loadAttributeValue(printSettingsElement, "footerMiddle", ""), (String)XmlUtils.loadAttributeValue(printSettingsElement, "footerRight", "") };	
			
			this.printShowSelectionHalo = Boolean.parseBoolean((String)XmlUtils.loadAttributeValue(printSettingsElement, "showselhalo", "true"));
			this.printSaveInk = Boolean.parseBoolean((String)XmlUtils.loadAttributeValue(printSettingsElement, "saveInk", "false"));
			
			// The PaperSetup is built from the current print settings, which may be null, and the
			// saved strings; missing margins fall back to the bundle's default.
			this.mPrintPrefs = new PaperSetup(getPrintPrefs((PrinterJob) null), (String)XmlUtils.loadAttributeValue(printSettingsElement, "paperName", ""), 
					(String)XmlUtils.loadAttributeValue(printSettingsElement, "paperSize", ""), 
					(String)XmlUtils.loadAttributeValue(printSettingsElement, "paperOrientation", ""), 
					(String)XmlUtils.loadAttributeValue(printSettingsElement, "paperMargins", bndl.getString("fl.default.margins")));

		}
		
		Element symbolsElement;
		
		SymbolTable symbolManager;
		
		// Saved symbols are layered over the template; without them the template alone is used.
		if ((symbolsElement = XmlUtils.findChild(docElement, "symbols")) != null)
		{
			symbolManager = new SymbolTable(symbolsElement, SYMBOL_MANAGER_TEMPLATE);
		}
		else
		{
			symbolManager = new SymbolTable(SYMBOL_MANAGER_TEMPLATE);
		}
		
		Element domainsElement;
		
		EntityDomains domainManager;
		
		// Saved domains are layered over the template; without them the template alone is used.
		if ((domainsElement = XmlUtils.findChild(docElement, "domains")) != null)
		{
			domainManager = new EntityDomains(domainsElement, DOMAIN_MANAGER_TEMPLATE);
		}
		else
		{
			domainManager = new EntityDomains(DOMAIN_MANAGER_TEMPLATE);
		}
		

		// Each class symbol without its element is linked to the element with the same id.
		for (final Iterator iter = domainManager.getAllEntityClasses().iterator(); iter.hasNext();)
		{
			final EntityClass entityClass = (EntityClass)iter.next();
			
			final Symbol symbol = entityClass.getSymbol();
			
			if ((symbol != null) && (symbol.getElement() == null))
			{
				symbol.setElement(symbolManager.getElement(symbol.getId()));
			}
		}

		
		Element treeElement = XmlUtils.findChild(docElement, "decisionGraph");

		// The graph is built from the decisionGraph element.
		final DecisionGraph decisionGraph = new DecisionGraph(treeElement);

		
		for (final Iterator iter = decisionGraph.vertices().iterator(); iter.hasNext();)
		{
			final Vertex vertex = (Vertex)iter.next();
			
			// Each vertex's class is replaced by the domain manager's class with the same UUID, so
			// vertices share the document's class objects.
			decisionGraph.setEntityClass(vertex, domainManager.findEntityClassById(EntityClass.uuidOf(decisionGraph.getEntityClass(vertex))), null);

			final Symbol symbol = decisionGraph.getSymbol(vertex);
			
			if ((symbol != null) && (symbol.getElement() == null))
			{
				symbol.setElement(symbolManager.getElement(symbol.getId()));
			}
		}
		
		
		// Group vertices get the same symbol linking as entity vertices.
		for (final Iterator iter = decisionGraph.groupVertices().iterator(); iter.hasNext();)
		{
			final Vertex vertex = (Vertex)iter.next();
			
			final Symbol symbol = decisionGraph.getSymbol(vertex);
			
			if ((symbol != null) && (symbol.getElement() == null))
			{
				symbol.setElement(symbolManager.getElement(symbol.getId()));
			}
		}


		// Swaps in the loaded graph, domains and symbols and resets selection and observers.
		initialize(decisionGraph, domainManager, symbolManager);
		
		
		// Runs later on the event dispatch thread.
		SwingUtilities.invokeLater(new WorkspaceEnabler(this));

		refreshAllItems();
		
		// A document rewritten by the pipeline is marked modified so closing it asks to save.
		if (pipeline.isChanged())
		{
			((Diagram)getDocumentController()).setModified(true);
		}
		
		// The saved zoom and scroll are applied later on the event dispatch thread, only when not
		// at defaults.
		if ((zoomFactor != 1.0) || (horizontalScroll != 0.0) || (verticalScroll != 0.0))
		{
			SwingUtilities.invokeLater(new PointPlacementRunnable(this, horizontalScroll, verticalScroll, zoomFactor));
		}
		
		return true;
	}
	
	public final String getExportPath()
	{
		return exportPath;
	}
	
	public final void setExportPath(final String pathToUse) {
		this.exportPath = pathToUse;
	}

	public final String getDomainPath()
	{
		return domainPath;
	}
	
	public final void setDomainPath(final String pathToUse) {
		this.domainPath = pathToUse;
	}
	
	/**
	 * Writes this document's domains, plus only the symbols they and the graph use, to the shared
	 * defaults file read by new documents.
	 */
	public final void saveDomainDefaults()
	{
		try
		{
			final Document doc = XmlUtils.createDocument("domainsDefaults");
			final Element rootElement = doc.getDocumentElement();
			
			XmlUtils.setAttribute(rootElement, "majorVersion", Integer.valueOf(3));
			XmlUtils.setAttribute(rootElement, "minorVersion", Integer.valueOf(0));
			
			rootElement.appendChild(domainManager.createFragment(doc, false));
			
			// Symbol ids are gathered from entity vertices, group vertices and entity classes.
			final Set symbolIds = new HashSet();
			
			for (final Iterator iter = graph.vertices().iterator(); iter.hasNext();)
			{
				final Vertex vertex = (Vertex)iter.next();

				final Symbol symbol = graph.getSymbol(vertex);
				
				if (symbol != null)
				{
					symbolIds.add(symbol.getId());
				}
			}

			for (final Iterator iter = graph.groupVertices().iterator(); iter.hasNext();)
			{
				final Vertex vertex = (Vertex)iter.next();

				final Symbol symbol = graph.getSymbol(vertex);
				
				if (symbol != null)
				{
					symbolIds.add(symbol.getId());
				}
			}

			for (final Iterator iter = domainManager.getAllEntityClasses().iterator(); iter.hasNext();)
			{
				final EntityClass entity = (EntityClass)iter.next();

				final Symbol symbol = entity.getSymbol();
				
				if (symbol != null)
				{
					symbolIds.add(symbol.getId());
				}
			}
			
			rootElement.appendChild(symbolManager.toFragment(doc, symbolIds));

			// The same path that loadDefaultDomains reads.
			final String path = ApplicationPlatform.getInstance().getSettingsDirectory() + File.separator + FLRes.INSTANCE.getString("fl.default.domains.file");
			
			final FileWriter fw = new FileWriter(path);
			
			fw.write(XmlUtils.serializeDocument(doc));
			fw.close();
			
			
			// Rebuilds the built-in templates; the saved file takes effect when new documents read
			// it in their constructor.
			initTemplates();
		}
		
		catch (Exception e)
		{
			// Any failure is printed and the defaults file may be left unwritten.
			e.printStackTrace();
		}
	}
	
	public static void deleteDomainDefaults()
	{
		final String path = ApplicationPlatform.getInstance().getSettingsDirectory() + File.separator + FLRes.INSTANCE.getString("fl.default.domains.file");
		
		final File fileToDelete = new File(path);
		
		// Whether the file existed or was removed is not checked.
		fileToDelete.delete();
		
		initTemplates();
	}

	public final boolean canEditGraph()
	{
		// Both edit checks only require a non-empty selection.
		return hasSelection();
	}

	public final boolean canEditDomains()
	{
		return hasSelection();
	}

	/**
	 * With a selection, the target must be a group (a vertex that is not connectable, see
	 * isEntityVisible2) that is not collapsed; the copy goes into it. With no selection, any
	 * non-empty paste set is enough.
	 */
	public final boolean canPaste()
	{
		boolean result = false;

		final FLApplication application = FLApplication.getInstance();
		final Set pasteSet = application.getSelection();

		if (hasSelection())
		{
			// With several items selected this is null, and vertexOf decides the outcome.
			final ElementId sel = getSingleSelection();
			Vertex v;

			if (((v = graph.vertexOf(sel)) != null)
					&& (!isCollapsed(sel))
					&& (!isEntityVisible2(sel)))
			{
				// In primary mode, the target must not itself be in the paste set unless the paste
				// comes from another document.
				if (application.isPrimary())
				{
					if ((pasteSet != null) && !pasteSet.isEmpty())
					{
						if (!pasteSet.contains(sel))
						{
							result = true;
						}
						else
						{
							if (this == application.getDocument())
							{
								result = false; // cannot self-paste multi-select
							}
							else
							{
								result = true;
							}
						}
					}
				}
				else
				{
					// Outside primary mode, any non-empty paste set is enough.
					result = (pasteSet != null) && !pasteSet.isEmpty();
				}
			}
		}
		else
		{
			result = (pasteSet != null) && !pasteSet.isEmpty();
		}

		return result;
	}
	
	// Expands the selection with the edges and vertices it depends on.
	private Set getSelectionClosure()
	{
		final Set result = new HashSet();

		final LinkedList scanList = new LinkedList();

		// A breadth-first scan starts from the raw selection.
		scanList.addAll(selection);

		while (!scanList.isEmpty())
		{
			final ElementId id = (ElementId)scanList.remove();

			result.add(id);

			// An edge pulls in both its ends.
			if (hasNode(id))
			{
				final Edge2 edge = graph.edgeOf(id);
				final Vertex source = graph.sourceOf(edge);
				final Vertex target = graph.targetOf(edge);

				addUnselectedElement(scanList, result, source);
				addUnselectedElement(scanList, result, target);
			}
			else if (hasOwner(id))
			{
				final Vertex vertex = graph.vertexOf(id);

				boolean anySelectedOutbound = false;

				for (Iterator iter = graph.outEdges(vertex).iterator(); iter.hasNext();)
				{
					Edge2 edge = (Edge2)iter.next();

					if (result.contains(edge.getId()))
					{
						anySelectedOutbound = true;
						break;
					}
				}

				if (!anySelectedOutbound)
				{
					for (Iterator iter = graph.outEdges(vertex).iterator(); iter.hasNext();)
					{
						Edge2 edge = (Edge2)iter.next();

						addUnselectedElement(scanList, result, edge);
					}
				}

				boolean anySelectedInbound = false;

				for (Iterator iter = graph.inEdges(vertex).iterator(); iter.hasNext();)
				{
					Edge2 edge = (Edge2)iter.next();

					if (result.contains(edge.getId()))
					{
						anySelectedInbound = true;
						break;
					}
				}

				if (!anySelectedInbound)
				{
					for (Iterator iter = graph.inEdges(vertex).iterator(); iter.hasNext();)
					{
						Edge2 edge = (Edge2)iter.next();

						addUnselectedElement(scanList, result, edge);
					}
				}
			}
			else if (hasGroup(id))
			{
				final Vertex vertex = graph.vertexOf(id);

				try
				{
					for (Iterator iter = graph.childVerticesOf(vertex).iterator(); iter.hasNext();)
					{
						Vertex child = (Vertex)iter.next();

						addUnselectedElement(scanList, result, child);
					}
				}
				catch (InvalidGraphException e)
				{
					e.printStackTrace();
				}
			}
		}

		// Second pass: edges between two included vertices are added when their common ancestor is
		// included too.
		for (Iterator iter = result.iterator(); iter.hasNext();)
		{
			final ElementId id = (ElementId)iter.next();

			if (hasParent(id))
			{
				final Vertex vertex = graph.entityOf(id);

				for (Iterator iter2 = graph.outEdges(vertex).iterator(); iter2.hasNext();)
				{
					Edge2 edge = (Edge2)iter2.next();

					// The scan list is empty here and collects the extra edges; this check keeps
					// them from being queued twice.
					if (!scanList.contains(edge.getId()))
					{
						Vertex v = graph.targetOf(edge);

						if (result.contains(v.getId()))
						{
							Vertex connecting = graph.commonAncestor(vertex, v);

							if ((connecting != null) && result.contains(connecting.getId()))
							{
								addUnselectedElement(scanList, result, edge);
							}
						}
					}
				}

				for (Iterator iter2 = graph.inEdges(vertex).iterator(); iter2.hasNext();)
				{
					Edge2 edge = (Edge2)iter2.next();

					if (!scanList.contains(edge.getId()))
					{
						Vertex v = graph.sourceOf(edge);

						if (result.contains(v.getId()))
						{
							Vertex connecting = graph.commonAncestor(vertex, v);

							if ((connecting != null) && result.contains(connecting.getId()))
							{
								addUnselectedElement(scanList, result, edge);
							}
						}
					}
				}
			}
		}

		// The extra edges are merged into the result.
		result.addAll(scanList);

		return result;
	}

	public final void commitMultiSelect(boolean redact)
	{
		final Set result = getSelectionClosure();

		// Hands the closure to the application with the redact flag.
		FLApplication.getInstance().setDocument(this, result, redact);
	}

	private static void addUnselectedElement(final LinkedList scanList, final Set resultSet, final GraphElement element)
	{
		final ElementId id = element.getId();
		
		// Ids already in the result are not queued again; an id may be queued twice before it is
		// processed, which the result set absorbs.
		if (!resultSet.contains(id))
		{
			scanList.add(id);
		}
	}

	public final void addSelectionDownstream()
	{
		final Set result = new HashSet();
		final LinkedList scanList = new LinkedList();


		// Breadth-first from the raw selection along non-back edges: an entity adds its out edges,
		// an edge adds its target when visible in the hoist, and a junctor adds its out edges. For
		// A to B to C, selecting A selects A, edge AB, B, edge BC and C.
		scanList.addAll(selection);

		while (!scanList.isEmpty())
		{
			final ElementId id = (ElementId)scanList.remove();

			result.add(id);

			if (hasParent(id))
			{
				final Vertex selectedVertex = graph.entityOf(id);

				for (Iterator iter = graph.outEdges(selectedVertex).iterator(); iter.hasNext();)
				{
					Edge2 edge = (Edge2) iter.next();

					if (!graph.isBackEdge(edge))
					{
						addUnselectedElement(scanList, result, edge);
					}
				}
			}
			else if (hasNode(id))
			{
				final Edge2 selectedEdge = graph.edgeOf(id);

				if (!graph.isBackEdge(selectedEdge))
				{
					final Vertex target = graph.targetOf(selectedEdge);

					if (isVisibleInHoist(target))
					{
						addUnselectedElement(scanList, result, target);
					}
				}
			}
			else if (hasOwner(id))
			{
				final Vertex vertex = graph.vertexOf(id);

				for (Iterator iter = graph.outEdges(vertex).iterator(); iter.hasNext();)
				{
					Edge2 edge = (Edge2) iter.next();

					if (!graph.isBackEdge(edge))
					{
						addUnselectedElement(scanList, result, edge);
					}
				}
			}
		}

		// The whole result replaces the selection.
		setSelection(result);
	}

	public final void addSelectionUpstream()
	{
		final Set result = new HashSet();
		final LinkedList scanList = new LinkedList();


		// Mirror of addSelectionDownstream: follows in edges and edge sources.
		scanList.addAll(selection);

		while (!scanList.isEmpty())
		{
			final ElementId id = (ElementId)scanList.remove();

			result.add(id);

			if (hasParent(id))
			{
				final Vertex selectedVertex = graph.entityOf(id);

				for (Iterator iter = graph.inEdges(selectedVertex).iterator(); iter.hasNext();)
				{
					Edge2 edge = (Edge2)iter.next();

					if (!graph.isBackEdge(edge))
					{
						addUnselectedElement(scanList, result, edge);
					}
				}
			}
			else if (hasNode(id))
			{
				final Edge2 selectedEdge = graph.edgeOf(id);

				if (!graph.isBackEdge(selectedEdge))
				{
					final Vertex source = graph.sourceOf(selectedEdge);

					if (isVisibleInHoist(source))
					{
						addUnselectedElement(scanList, result, source);
					}
				}
			}
			else if (hasOwner(id))
			{
				final Vertex vertex = graph.vertexOf(id);

				for (Iterator iter = graph.inEdges(vertex).iterator(); iter.hasNext();)
				{
					Edge2 edge = (Edge2)iter.next();

					if (!graph.isBackEdge(edge))
					{
						addUnselectedElement(scanList, result, edge);
					}
				}
			}
		}

		setSelection(result);
	}
	
	
	public final void paste()
	{
		rememberSelectionBeforeLayout();

		final FLApplication application = FLApplication.getInstance();
		final FLDocument sourceDocument = application.getDocument();

		// canPaste checks the target; without a source document nothing happens.
		if (canPaste() && (sourceDocument != null))
		{
			Vertex toVertex;

			if (!hasSelection())
			{
				toVertex = null;
			}
			else
			{
				// The target is the single selected vertex, or the hoisted group when none, or top
				// level.
				toVertex = graph.vertexOf(getSingleSelection());
			}

			if ((toVertex == null) && (hoistKey != null))
			{
				toVertex = getVertexFor(hoistKey);
			}

			final HashSet newPasteSet = new HashSet();
			final HashSet oldPasteSet = new HashSet();

			final boolean multiSelect = application.isPrimary();

			// Old and new paste sets are the before and after selections of the command.
			final DocumentCompoundEdit compoundEdit = new DocumentCompoundEdit(this, bndl.getString("fl.command.paste"), oldPasteSet, newPasteSet, true);

			// Copies the application's selected elements from the source graph under toVertex,
			// mapping their classes into this document's domains; returns message keys and fills
			// newPasteSet.
			final Collection messages = graph.duplicateSubgraph(sourceDocument.graph, sourceDocument.domainManager, domainManager, defaultEntityClass, toVertex, application.getSelection(),
					newPasteSet, compoundEdit);

			// In primary mode within one document the originals are removed in the same command,
			// so the paste acts as a move.
			if (multiSelect && (this == sourceDocument))
			{
				redactSelection(compoundEdit, oldPasteSet);
			}

			graph.runOperators(compoundEdit);

			compoundEdit.end();

			addUndoableEdit(compoundEdit);

			compoundEdit.setCallback(new SetSwapTask(this, newPasteSet, oldPasteSet));

			compoundEdit.runCallback();

			requestLayout(true, newPasteSet);

			// A same-document paste outside primary mode keeps the copy state through the next
			// layout.
			if (!multiSelect && (this == sourceDocument))
			{
				keepCopysetOnLayout = true;
			}

			// In primary mode from another document, the originals are removed there in a separate
			// cut command.
			if (multiSelect && (this != sourceDocument))
			{
				final FLDocument armedDocument = sourceDocument;

				armedDocument.rememberSelectionBeforeLayout();

				final FLApplication currentApplication = FLApplication.getInstance();

				if (currentApplication.getDocument() == armedDocument)
				{
					final Set selectedElements;

					if (!(selectedElements = currentApplication.getSelection()).isEmpty())
					{
						final HashSet targetRemovedElementIds = new HashSet();
						
						final DocumentCompoundEdit cutCompoundEdit = new DocumentCompoundEdit(armedDocument, armedDocument.bndl.getString("fl.command.cut"), targetRemovedElementIds, null);

						armedDocument.redactSelection(cutCompoundEdit, targetRemovedElementIds);

						armedDocument.graph.runOperators(cutCompoundEdit);

						cutCompoundEdit.end();

						armedDocument.addUndoableEdit(cutCompoundEdit);

						cutCompoundEdit.setCallback(new SetSwapTask(armedDocument, null, targetRemovedElementIds));

						cutCompoundEdit.runCallback();

						armedDocument.requestLayout(true, null);
					}
				}
			}

			// Every message key from duplicateSubgraph is shown to the user after the paste.
			for (Iterator iter = messages.iterator(); iter.hasNext();)
			{
				String messageId = (String)iter.next();

				JOptionPane.showMessageDialog(((Diagram)this.getDocumentController()).getView().getWindow(), bndl.getString(messageId));
			}
		}
	}

	/**
	 * Removes each element of the application's selection from this graph into undoableEdit,
	 * collecting removed ids in oldPasteSet.
	 */
	private void redactSelection(final UndoableEdit undoableEdit, final Set oldPasteSet)
	{
		final FLApplication application = FLApplication.getInstance();

		final Set selectedElements;

		if (!(selectedElements = application.getSelection()).isEmpty())
		{
			for (final Iterator iter = selectedElements.iterator(); iter.hasNext();)
			{
				final ElementId id = (ElementId)iter.next();

				GraphElement element;

				if (((element = graph.elementOf(id)) != null))
				{
					graph.removeElement(element, true, oldPasteSet, undoableEdit);
				}

				// Each id is removed through the iterator of the set getSelection returned.
				iter.remove();
			}

		}
	}
	
	
	public final void applySelectionToView()
	{
		final FLApplication application = FLApplication.getInstance();
		final Set selectedElements = application.getSelection();
		// In primary mode the view draws the elements with that flag set.
		final boolean multiSelectMode = application.isPrimary();

		final Diagram diagram = (Diagram)getDocumentController();
		
		for (final Iterator iter = selectedElements.iterator(); iter.hasNext();)
		{
			final ElementId id = (ElementId)iter.next();

			diagram.placeNode(id, true, multiSelectMode);
		}
	}

	public final void unhighlightEdges()
	{
		final Diagram diagram = (Diagram)getDocumentController();
		final DecisionGraph graph = this.graph;

		if ((diagram != null) && (graph != null))
		{
			// Every element is drawn with both flags off.
			for (final Iterator iter = new IteratorIterable(graph.elements().iterator()).iterator(); iter.hasNext();)
			{
				final GraphElement element = (GraphElement)iter.next();

				diagram.placeNode(element.getId(), false, false);
			}
		}
	}

	
	public final void editSelectedNote()
	{
		// For a single selected edge, selects its target when that is visible in the hoist and
		// reveals it.
		if (selection.size() == 1)
		{
			final ElementId id = getSingleSelection();

			if (hasNode(id))
			{
				final Edge2 edge = graph.edgeOf(id);

				final Vertex v = graph.targetOf(edge);

				if (isVisibleInHoist(v))
				{
					setSelectionTo(v.getId());

					getDocumentLayout().revealSelection(false);
				}
			}
		}
	}

    public final void selectEdgeSource() {
        // For a single selected edge, selects its source when that is visible in the hoist and
        // reveals it.
        if (selection.size() == 1) {
            ElementId elementId = getSingleSelection();
            if (hasNode(elementId)) {
                Vertex source = graph.sourceOf(graph.edgeOf(elementId));
                if (isVisibleInHoist(source)) {
                    setSelectionTo(source.getId());
                    getDocumentLayout().revealSelection(false);
                }
            }
        }
    }

    public final void reverseSelectedEdges() {
        HashSet<ElementId> edgeIds = new HashSet<>();
        if (selection.isEmpty()) {
            return;
        }
        for (ElementId elementId : selection) {
            if (hasNode(elementId)) {
                edgeIds.add(elementId);
            }
        }
        // Reverse the edges tentatively to check that the reversed graph stays valid.
        graph.includeParallelEdges(edgeIds);
        // Edges are reversed in place as a trial, each non-back edge is validated, and all are
        // reversed back before any warning or command.
        for (ElementId edgeId : edgeIds) {
            graph.edgeOf(edgeId).reverse();
        }
        boolean cycles = false;
        boolean parallelEdges = false;
        boolean badJunctors = false;
        // Validation stops at the first failure of each kind.
        for (ElementId edgeId : edgeIds) {
            if (isLinkPresent(edgeId)) {
                continue;
            }
            try {
                graph.validateEdge(graph.edgeOf(edgeId));
            } catch (CycleDetectedException e) {
                cycles = true;
                break;
            } catch (UnreachableException e) {
                parallelEdges = true;
                break;
            } catch (LayoutException e) {
                badJunctors = true;
                break;
            }
        }
        // This second reversal always runs, so the graph is restored whether or not validation
        // passed.
        for (ElementId edgeId : edgeIds) {
            graph.edgeOf(edgeId).reverse();
        }
        if (cycles) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.cycles");
            return;
        }
        if (parallelEdges) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.parallel.edges");
            return;
        }
        if (badJunctors) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.bad.junctor");
            return;
        }
        // Only a trial that passed leads to the recorded reversal.
        DocumentCompoundEdit compoundEdit = createCommand(bndl.getString("fl.reverse.edges"));
        for (ElementId edgeId : edgeIds) {
            graph.reverseEdge(graph.edgeOf(edgeId), compoundEdit);
        }
        graph.runOperators(compoundEdit);
        compoundEdit.end();
        addUndoableEdit(compoundEdit);
        // The current selection is kept after the layout.
        requestLayout(true, new HashSet(selection));
    }

    public final void swapSelectedElements() {
        ElementId first = null;
        boolean swapped = false;
        // Only the first two ids in the set's iteration order are compared.
        for (ElementId element : selection) {
            if (first == null) {
                first = element;
                continue;
            }
            // Two entity or group items, two groups or two junctors swap their vertices in their
            // own command.
            if (isEntityOrGroupItem(first) && isEntityOrGroupItem(element)) {
                swapElements(graph.vertexOf(first), graph.vertexOf(element));
                swapped = true;
            } else if (hasGroup(first) && hasGroup(element)) {
                swapElements(graph.vertexOf(first), graph.vertexOf(element));
                swapped = true;
            } else if (hasOwner(first) && hasOwner(element)) {
                swapElements(graph.vertexOf(first), graph.vertexOf(element));
                swapped = true;
            } else if (hasNode(first) && hasNode(element)) {
                swapped = true;
                // Two edges swap ends only when both are back edges or both are not.
                if (isLinkPresent(first) != isLinkPresent(element)) {
                    swapped = false;
                } else {
                    Edge2 firstEdge = graph.edgeOf(first);
                    Edge2 secondEdge = graph.edgeOf(element);
                    DocumentCompoundEdit compoundEdit = createCommand(bndl.getString("fl.swap.elements"));
                    graph.swapEdgeEnds(firstEdge, secondEdge, compoundEdit);
                    graph.runOperators(compoundEdit);
                    compoundEdit.end();
                    addUndoableEdit(compoundEdit);
                    requestAnimatedLayout(true);
                }
            }
            break;
        }
        // Any other pair, or fewer than two items, warns the user.
        if (!swapped) {
            ((Diagram) getDocumentController()).showWarning("fl.warning.select.two.elements");
        }
    }

    private void swapElements(Vertex v1, Vertex v2) {
        DocumentCompoundEdit compoundEdit = createCommand(bndl.getString("fl.swap.elements"));
        graph.swapVertices(v1, v2, compoundEdit);
        graph.runOperators(compoundEdit);
        compoundEdit.end();
        addUndoableEdit(compoundEdit);
        requestAnimatedLayout(true);
    }

    public final void swapSelectedEdges() {
        // Acts only when exactly two items are selected.
        if (selection.size() != 2) {
            return;
        }
        HashSet<ElementId> elements = new HashSet<>(selection);
        Iterator<ElementId> iterator = elements.iterator();
        ElementId first = iterator.next();
        ElementId second = iterator.next();
        if (hasNode(first) && hasNode(second)) {
            boolean firstBack = isLinkPresent(first);
            boolean secondBack = isLinkPresent(second);
            // One edge must be a back edge and the other not; otherwise the user is warned.
            if (!(firstBack ^ secondBack)) {
                ((Diagram) getDocumentController()).showWarning("fl.warning.edges.same.kind");
                return;
            }
            Edge2 firstEdge = graph.edgeOf(first);
            Edge2 secondEdge = graph.edgeOf(second);
            // Exchange the back-edge flags tentatively and validate the edge that stops being a back edge.
            graph.setBackEdge(firstEdge, !firstBack, null);
            graph.setBackEdge(secondEdge, !secondBack, null);
            boolean cycles = false;
            boolean parallelEdges = false;
            boolean badJunctors = false;
            try {
                // The edge that stops being a back edge is the one validated.
                graph.validateEdge(firstBack ? firstEdge : secondEdge);
            } catch (CycleDetectedException e) {
                cycles = true;
            } catch (UnreachableException e) {
                parallelEdges = true;
            } catch (LayoutException e) {
                badJunctors = true;
            }
            // The original flags are restored before any warning or command.
            graph.setBackEdge(firstEdge, firstBack, null);
            graph.setBackEdge(secondEdge, secondBack, null);
            if (cycles) {
                ((Diagram) getDocumentController()).showWarning("fl.warning.cycles");
                return;
            }
            if (parallelEdges) {
                ((Diagram) getDocumentController()).showWarning("fl.warning.parallel.edges");
                return;
            }
            if (badJunctors) {
                ((Diagram) getDocumentController()).showWarning("fl.warning.bad.junctor");
                return;
            }
            DocumentCompoundEdit compoundEdit = createCommand(bndl.getString("fl.swap.edges"));
            // The set is reused to collect ids of the recreated edges, which become the selection
            // after layout.
            elements.clear();
            graph.recreateEdge(firstEdge, !firstBack, elements, compoundEdit);
            graph.recreateEdge(secondEdge, !secondBack, elements, compoundEdit);
            graph.runOperators(compoundEdit);
            compoundEdit.end();
            addUndoableEdit(compoundEdit);
            requestLayout(true, elements);
        }
    }

    public final boolean isRenderingAllowed() {
        DocumentHolder cc = ((Diagram) getDocumentController()).getView();
        assert cc != null;
        return cc.isRenderingAllowed();
    }

    public final boolean isLabelable(Marker marker) {
        // An annotated edge or an entity or group vertex can carry a label.
        if (isAnnotationVisible(marker)) {
            return true;
        }
        ElementId nodeId = GraphVisitor.toEdgeOrVertex(marker);
        return nodeId != null && (isEntityOrGroupItem(nodeId) || hasGroup(nodeId));
    }

    public final boolean isLabelEditable(Marker edgeLabel) {
        boolean isEditableEdgeLabel = false;
        // An edge label is editable only when its edge shows an annotation.
        if (hasNode(edgeLabel) && LabelMarkers.isLabel(edgeLabel)) {
            ElementId edgeId = GraphVisitor.toEdgeOrVertex(edgeLabel);
            isEditableEdgeLabel = isEdgeAnnotated(edgeId);
        }
        ElementId nodeId = GraphVisitor.toEdgeOrVertex(edgeLabel);
        return isEditableEdgeLabel ||
               (nodeId != null && (isEntityOrGroupItem(nodeId) || hasGroup(nodeId)));
    }

    @Nullable
    public final String getLabel(Marker label) {
        assert isLabelable(label);
        String result = null;
        ElementId elementId = GraphVisitor.toEdgeOrVertex(label);
        // An annotated edge gives its expanded note; otherwise the vertex title is used.
        if (isAnnotationVisible(label)) {
            result = getNoteText(elementId, true);
        } else {
            Vertex node = graph.vertexOf(elementId);
            if (node != null) {
                result = graph.getTitle(node);
            }
        }
        return result;
    }

    @Nullable
    public final boolean isNoteLabel(Marker label) {
        assert isLabelable(label);
        return isAnnotationVisible(label);
    }

    public final void setLabel(String aNewString, Marker label) {
        ElementId edgeId = GraphVisitor.toEdgeOrVertex(label);
        // An annotated edge stores the text as its note; anything else as a title.
        if (isAnnotationVisible(label)) {
            setNoteText(aNewString, edgeId);
        } else {
            setEntityTitle(aNewString, edgeId);
        }
    }

    public final ElementId getHoistKey() {
        return hoistKey;
    }

    final void setHoistKey(ElementId hoistKey) {
        // Package-visible and not undoable by itself; callers record a HoistGroupEdit.
        this.hoistKey = hoistKey; // could be null
        ((Diagram) getDocumentController()).getView().updateSelectionDisplay(this.hoistKey);
    }

    private void hoistGroup(ElementId groupId) {
        // Ids that are not groups are ignored.
        if (hasGroup(groupId)) {
            DocumentCompoundEdit compoundEdit = new DocumentCompoundEdit(FLDocument.this, bndl.getString("fl.command.hoist.group"));
            compoundEdit.addEdit(new HoistGroupEdit(FLDocument.this, hoistKey, groupId));
            // A collapsed group is expanded in the same command so its contents show.
            if (isCollapsed(groupId)) {
                try {
                    graph.setGroupFlags(graph.vertexOf(groupId), false, false, compoundEdit);
                } catch (InvalidGraphException _ex) {
                    // leave the group as it is
                }
            }
            compoundEdit.addNotification("HOIST_CHANGED");
            compoundEdit.end();
            addUndoableEdit(compoundEdit);
            // The hoist is set after recording; the empty set leaves no selection after the
            // layout.
            setHoistKey(groupId);
            hoistingInProgress = true;
            requestLayout(true, new HashSet());
            compoundEdit.postEditNotify();
        }
    }

    public final void hoistSelectedGroup() {
        // Hoists the first group found in the validated selection.
        Iterator it = getImmutableSelection().iterator();
        while (it.hasNext()) {
            ElementId groupId = (ElementId) it.next();
            if (hasGroup(groupId)) {
                hoistGroup(groupId);
                break;
            }
        }
    }

    public final void hoistParent() {
        hoistAncestor(1);
    }

    public final void hoistAncestor(int generations) {
        if (hoistKey != null) {
            Vertex groupVertex = graph.parentOf(graph.vertexOf(hoistKey));
            // Walks up from the hoisted group, counting only group ancestors; with generations 1
            // the nearest group is taken, with 2 one group is skipped. Going past the top
            // unhoists.
            while (groupVertex != null && (!graph.isGroup(groupVertex) || --generations != 0)) {
                groupVertex = graph.parentOf(groupVertex);
            }
            if (groupVertex != null) {
                hoistGroup(groupVertex.getId());
            } else {
                unhoist();
            }
        }
    }

    public final void unhoist() {
        if (hoistKey != null) {
            DocumentCompoundEdit compoundEdit = new DocumentCompoundEdit(FLDocument.this, bndl.getString("fl.command.unhoist"));
            // Records the change back to no hoist, then clears it and lays out with no selection.
            compoundEdit.addEdit(new HoistGroupEdit(FLDocument.this, hoistKey, null));
            compoundEdit.addNotification("HOIST_CHANGED");
            compoundEdit.end();
            addUndoableEdit(compoundEdit);
            setHoistKey(null);
            hoistingInProgress = true;
            requestLayout(true, new HashSet());
            compoundEdit.postEditNotify();
        }
    }

    public final boolean isVisibleInHoist(GraphElement element) {
        if (hoistKey == null) {
            return true;
        }
        try {
            if (element instanceof Edge2) {
                Vertex source = graph.sourceOf((Edge2)element);
                Vertex sink = graph.targetOf((Edge2)element);
                // With a hoist, an edge is visible when either end can belong to the hoisted
                // group; graph errors make it invisible.
                return canGroupWith(source.getId(), hoistKey) || canGroupWith(sink.getId(), hoistKey);
            }
            return canGroupWith(element.getId(), hoistKey);
        } catch (InvalidGraphException e) {
            return false;
        }
    }

    public final void newDocumentFromSelection() {
        FLDocument otherDoc;
        // Does nothing without a selection or when the application gives no new document.
        if (hasSelection() && (otherDoc = (FLDocument) FLApplication.getInstance().newDocument()) != null) {
            if (hasSelection()) {
                otherDoc.rememberSelectionBeforeLayout();

                FLApplication.refresh();

                Set otherSelection = new HashSet();
                DocumentCompoundEdit compoundEdit = new DocumentCompoundEdit(otherDoc, otherDoc.bndl.getString("fl.command.new.document.from.selection"), null, otherSelection, true);
                // The selection closure is copied into the new document's graph with its own
                // classes; copied ids become its selection after layout.
                Collection errors = otherDoc.graph.duplicateSubgraph(graph, domainManager, otherDoc.domainManager, otherDoc.defaultEntityClass, null, getSelectionClosure(), otherSelection, compoundEdit);
                if (otherSelection.size() > 0) {
                    otherDoc.graph.runOperators(compoundEdit);
                    compoundEdit.end();
                    otherDoc.addUndoableEdit(compoundEdit);
                    compoundEdit.addTask(new SetSwapTask(otherDoc, otherSelection, null));
                    compoundEdit.runCallback();
                    otherDoc.requestLayout(true, otherSelection);
                }
                // Message keys from the copy are shown in the new document's window.
                for (Iterator iterator = errors.iterator(); iterator.hasNext();) {
                    String key = (String) iterator.next();
                    JOptionPane.showMessageDialog(((Diagram) otherDoc.getDocumentController()).getView().getWindow(), otherDoc.bndl.getString(key));
                }
            }
        }
    }

    public final void beginPendingEdits() {
        // Nested calls share the batch already open.
        if (pendingUndoableEdits == null) {
            pendingUndoableEdits = new Vector();
        }
    }

    public final void endPendingEdits(String commandName) {
        // Without a controller or view, the batch stays open.
        if (pendingUndoableEdits != null && ((Diagram) getDocumentController()) != null && ((Diagram) getDocumentController()).getView() != null) {
            Vector saveUndoableEdits = pendingUndoableEdits;
            // The batch is detached first, so the combined edit goes straight to the undo system
            // when added.
            pendingUndoableEdits = null;
            // An empty batch records nothing.
            if (saveUndoableEdits.size() > 0) {
                NamedCompoundEdit compoundEdit = new NamedCompoundEdit(commandName);
                for (Iterator iter = saveUndoableEdits.iterator(); iter.hasNext();) {
                    UndoableEdit undoableEdit = (UndoableEdit) iter.next();
                    compoundEdit.addEdit(undoableEdit);
                }
                compoundEdit.end();
                addUndoableEdit(compoundEdit);
            }
        }
    }

    public final boolean isCollectingEdits() {
        return pendingUndoableEdits != null;
    }

    public final void lockDisplay() {
        // While locked, requestLayout lays out at once as a renewing pass.
        displayLocked = true;
        ((Diagram) getDocumentController()).getView().getSidebar().setDisplayLocked(true);
    }

    public final void unlockDisplay() {
        displayLocked = false;
        if ((Diagram) getDocumentController() != null && ((Diagram) getDocumentController()).getView() != null) {
            ((Diagram) getDocumentController()).getView().getSidebar().setDisplayLocked(false);
            ((Diagram) getDocumentController()).updateLayout();
            // A layout left pending by the renewing passes is requested again.
            if (needsLayout) {
                NotificationCenter.getInstance().postNotification(new Notification("NEED_LAYOUT", this));
            }
        }
    }

    public final void setInScriptedOperate(boolean value) {
        // Only stored and read back; nothing here acts on it.
        inScriptedOperate = value;
    }

    public final boolean isInScriptedOperate() {
        return inScriptedOperate;
    }

    public final boolean closeDocument(boolean confirmFirst) {
        Diagram diagram = (Diagram) getDocumentController();
        DocumentHolder cc = diagram.getView();

        // View state is cleared before the close is confirmed.
        cc.clearState();
        boolean closing = !confirmFirst;
        if (!closing) {
            // With confirmation, the window decides whether to close.
            closing = diagram.closeWindow(cc);
        }
        if (closing) {
            hoistGroup(null);
            // Selecting all and then clearing deselects every shown item in the view.
            selectAll();
            clearSelection();
            cc.getOverlay().setVisible(false);
        }
        return closing;
    }

    // With incremental layout, an added edge also brings in the vertex at its end.
    void setIncrementalChanges(Set added, Set removed) {
        // In incremental mode a back edge brings its target and any other edge its source;
        // otherwise the added set is stored as given.
        if (added != null && isLayoutIncremental()) {
            HashSet withEnds = new HashSet<>(added);
            for (ElementId element : (Set<ElementId>) added) {
                if (hasNode(element)) {
                    Edge2 edge = graph.edgeOf(element);
                    if (isLinkPresent(element)) {
                        GraphElement end = graph.targetOf(edge);
                        if (!withEnds.contains(end.getId())) {
                            withEnds.add(end.getId());
                        }
                        continue;
                    }
                    GraphElement end = graph.sourceOf(edge);
                    if (!withEnds.contains(end.getId())) {
                        withEnds.add(end.getId());
                    }
                }
            }
            incrementalAdded = withEnds;
        } else {
            incrementalAdded = added;
        }
        incrementalRemoved = removed;
    }

    final void insertJunctorOnSelectedEdges(VertexOperator operator) {
        rememberSelectionBeforeLayout();
        DocumentCompoundEdit compoundEdit = new DocumentCompoundEdit(this, bndl.getString("fl.command.insert.junctor"));
        HashSet inserted = new HashSet<>();
        boolean insertedAny = false;
        // Iterates the raw selection; each selected edge gets a junctor with the given operator.
        for (ElementId element : selection) {
            Edge2 edge;
            if ((edge = getNodeFor(element)) != null) {
                Vertex junctor = graph.insertJunctor(edge, inserted, compoundEdit);
                graph.setForwardOperator(junctor, operator, compoundEdit);
                insertedAny = true;
            }
        }
        // Nothing is recorded when no edge was selected.
        if (insertedAny) {
            graph.runOperators(compoundEdit);
            compoundEdit.end();
            addUndoableEdit(compoundEdit);
            // The swap task is added after recording, run once now, and the inserted ids become
            // the selection after layout.
            compoundEdit.addTask(new SetSwapTask(this, inserted, null));
            compoundEdit.runCallback();
            requestLayout(true, inserted);
        }
    }
}
