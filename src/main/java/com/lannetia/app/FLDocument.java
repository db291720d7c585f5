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

/**
 * Holds one decision graph with its entity domains, symbol table and selection. It also keeps the
 * display, print and document-info settings, and the observers that turn selection and layout
 * requests into delayed follow-up events.
 */
public class FLDocument extends BaseDocument {

  
  // Event strings
  public static final String SELECTION_CHANGED = "SELECTION_CHANGED"; //$NON-NLS-1$
  public static final String SELECTION_STABILIZED = "SELECTION_STABILIZED"; //$NON-NLS-1$
  public static final String WILL_LAYOUT = "WILL_LAYOUT"; //$NON-NLS-1$
  public static final String DID_LAYOUT = "DID_LAYOUT"; //$NON-NLS-1$
  public static final String NOTE_CHANGED = "NOTE_CHANGED"; //$NON-NLS-1$
  public static final String TITLE_CHANGED = "TITLE_CHANGED"; //$NON-NLS-1$
  public static final String SYMBOL_CHANGED = "SYMBOL_CHANGED"; //$NON-NLS-1$
  public static final String CUSTOM_SYMBOLS_CHANGED = "CUSTOM_SYMBOLS_CHANGED"; //$NON-NLS-1$
  public static final String NEED_LAYOUT = "NEED_LAYOUT"; //$NON-NLS-1$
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

  private static final Color BACKGROUND_COLOR = ColorRGB.WHITE.darken(0.1).toAwtColor();
  /**
   * Delays handed to the DelayedNotifiers in initialize.
   */
  private static final double SELECTION_STABILZATION_TIME = 0.10;
  private static final double SELECTION_STABLIZATION_TIME_MULTISELECT = 0.5;
  final static double NEED_LAYOUT_SETTLE_TIME = 0.2;
  
  private static EntityDomains DOMAIN_MANAGER_TEMPLATE;
  private static SymbolTable SYMBOL_MANAGER_TEMPLATE;
  DecisionGraph graph;
  
  private boolean confidenceVisible;
  private boolean edgeWeightsVisible;
  private boolean noteNumbersVisible;
  private boolean edgeAnnotationsVisible;
  private boolean addEntityAsSuccessor;
  private boolean projectManagementVisible;
  private boolean entityIDVisible;
  private Orientation orientation;
  private Bias bias;
  private EntityDomains domainManager;
  private boolean annotationToBrowse;
  private PaperSetup mPrintPrefs;
  /**
   * Three slots, left, middle and right, indexed by the HEADER_FOOTER_ constants. The constructor
   * replaces both arrays from preferences.
   */
  String[] footers = new String[] { "", "", "" };
  String[] headers = new String[] { "", "", "" };
  private boolean printShowSelectionHalo = true;
  private boolean printSaveInk = false;
    

  // Extended document info
  private String author = "";
  private String title = "";
  private String keywords = "";
  private String comments = "";

  private SymbolTable symbolManager;
  /**
   * Starts at MIN_ENTITY_TITLE_WIDTH. The MIN and MAX constants below give the range 1.0 to 4.0.
   */
  private double entityTitleWidth = 1.0;
  private FontSpec2 entityTitleFont = TaskShape.defaultStartOffset();
  private FontSpec2 entityClassFont = TaskShape.defaultEndOffset();
  private FontSpec2 groupTitleFont = DateRangeShape.defaultFont();
  private FontSpec2 defaultNoteFont = LabeledNodeShape.getDefaultFont();

  private ElementId hoistKey;
  private UUID documentUUID;
  Set selection;
  /**
   * A read-only view of selection, recreated in initialize together with the set it wraps.
   */
  private Set immutableSelection;
  private Set selectionBeforeLayout;
  private Set selectionAfterLayout;
  Set incrementalAdded;
  Set incrementalRemoved;

  private ShapeNavigator selectionModifier;
  boolean needsLayout;
  boolean layoutShouldAnimate;
  private boolean layoutIncremental;
  Vector pendingUndoableEdits;
  boolean hoistingInProgress;
  private boolean multiSelectInProgress;
  private boolean renderWithFindShading;
  private boolean keepCopysetOnLayout;
  private Marker connectTargetKey;
  private GraphMutator monkey;
  private ElementId overlayEID;
  private String overlayAttributeName;
  private DelayedNotifier selectionChangedObserver;
  private Observer selectionStabilizedObserver;
  private DelayedNotifier needLayoutObserver;
  private Observer doLayoutObserver;


  ResourceBundle bndl = FLRes.StringResources.bundle;
  private EntityClass defaultEntityClass;
  private EntityClass defaultPreviewEntityClass;
  private String exportPath;
  private String domainPath;
  private HashMap inspectorSettings = new HashMap();
  ChangeFlags extendedXMLExportSettings;




  
  private boolean selectionNeedsValidation;
  private boolean displayLocked;
  private boolean inScriptedOperate;
  /**
   * This must stay declared above the static block. Static initializers run in textual order, and
   * initTemplates reads this field, so below the block it would still be null there.
   */
  public static final ColorRGB GENERIC_ENTITY_CLASS_COLOR = ColorRGB.WHITE;
  private static Edition mEdition = Edition.getInstance();

  DocumentActivityListener _stopRenderWithFindShading = new DocumentActivityListener(this);
  JPopupMenu groupMenu;
  private Observer groupMenuObserver;
  public static final int HEADER_FOOTER_LEFT = 0;
  public static final int HEADER_FOOTER_MIDDLE = 1;
  public static final int HEADER_FOOTER_RIGHT = 2;
  public static final double MIN_ENTITY_TITLE_WIDTH = 1.0;
  public static final double MAX_ENTITY_TITLE_WIDTH = 4.0;
  JPopupMenu edgeMenu;
  private Observer edgeMenuObserver;
  private JPopupMenu backEdgeMenu;
  JPopupMenu junctorMenu;
  private Observer junctorMenuObserver;
  JPopupMenu entityMenu;
  private Observer entityMenuObserver;

  // Document file format
  private static final int MAJOR_VERSION = 3;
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
  private static final String DOMAINS_DEFAULTS_TAG = "domainsDefaults"; //$NON-NLS-1$

  static {
    // Builds the shared domain and symbol templates once, during class initialization, so they
    // exist before any constructor builds from them.
    initTemplates();
  }
  
  public FLDocument(AppDocument document) {
    super(document);
    // Each document gets new EntityDomains and SymbolTable objects built from the static
    // templates, so the template objects themselves are never handed to a document.
    Object[] templates = new Object[] { new EntityDomains(DOMAIN_MANAGER_TEMPLATE), new SymbolTable(SYMBOL_MANAGER_TEMPLATE)};
    // The array is read back on the next line after this call, so any entry loadDefaultDomains
    // puts into it is what initialize receives.
    loadDefaultDomains(templates);
    initialize(new DecisionGraph(), (EntityDomains) templates[0], (SymbolTable)templates[1]);
    orientation = getDefaultOrientation();
    bias = getDefaultLayoutStyle();
    
    // Slots are ordered left, middle, right, matching HEADER_FOOTER_LEFT, MIDDLE and RIGHT (0, 1,
    // 2). A slot with no stored preference gets the empty string.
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
    printShowSelectionHalo = prefs.getBoolean (SHOW_SELECTION_HALO, true);
        
    prefs = FLApplication.getInstance().getPreferences();
    printSaveInk = prefs.getBoolean (SAVE_INK, false);
          
    prefs = FLApplication.getInstance().getPreferences();
    // This local shadows the orientation field, which was already set above. From here to the end
    // of the constructor the field can only be reached as this.orientation.
    String orientation = prefs.get(PAPER_ORIENTATION_ATTR, null);
    // A saved paper setup is recognized by its orientation key alone. Without that key the other
    // paper keys are ignored and mPrintPrefs stays null.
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

    selectionModifier = new ShapeNavigator(this);
  }
    
  /**
   * Sets graph, domains, symbols and a new empty selection, then registers the four notification
   * observers. It may run again on the same instance, because each older observer is removed
   * before its replacement is added.
   */
  private void initialize(DecisionGraph graph, EntityDomains domains, SymbolTable symbolManager) {
    this.graph = graph;
    domainManager = domains;
    domainManager.setDocument(this);
    // These look up the tags that initTemplates sets: "default" on the generic class and "preview"
    // on the goal class.
    defaultEntityClass = domains.findEntityClassByValue("default");
    defaultPreviewEntityClass = domains.findEntityClassByValue("preview");
    this.symbolManager = symbolManager;
    selection = new HashSet();
    // An unmodifiable view reads through to the set it wraps, so it must be recreated whenever
    // selection is replaced, as here. Callers given immutableSelection see later changes but
    // cannot make them.
    immutableSelection = Collections.unmodifiableSet(selection);
    monkey = new GraphMutator(this);

    if (entityIDVisible)
      graph.setAttribute("entity", null);

    // Any observer left from an earlier setup is removed before its replacement is registered
    final NotificationCenter notificationCenter = NotificationCenter.getInstance();
    if (selectionChangedObserver != null)
      notificationCenter.removeObserver(selectionChangedObserver, null, null);
    // SELECTION_CHANGED posted by this document goes to a DelayedNotifier configured with
    // SELECTION_STABILIZED and SELECTION_STABILZATION_TIME. The listener registered next receives
    // SELECTION_STABILIZED.
    selectionChangedObserver = new DelayedNotifier(SELECTION_STABILIZED, this,
        null, SELECTION_STABILZATION_TIME);
    notificationCenter.addObserver(selectionChangedObserver, SELECTION_CHANGED,
        this, false);

    if (selectionStabilizedObserver != null)
      notificationCenter.removeObserver(selectionStabilizedObserver, null, null);
    selectionStabilizedObserver = new LayoutRefreshListener(this);
    notificationCenter.addObserver(selectionStabilizedObserver,
        SELECTION_STABILIZED, this, false);

    if (needLayoutObserver != null)
      notificationCenter.removeObserver(needLayoutObserver, null, null);
    // The same pairing for layout: NEED_LAYOUT feeds a DelayedNotifier configured with DO_LAYOUT
    // and NEED_LAYOUT_SETTLE_TIME, and DocumentRefreshListener below receives DO_LAYOUT.
    needLayoutObserver = new DelayedNotifier(DO_LAYOUT, this, null,
        NEED_LAYOUT_SETTLE_TIME);
    notificationCenter.addObserver(needLayoutObserver, NEED_LAYOUT, this, false);

    if (doLayoutObserver != null)
      notificationCenter.removeObserver(doLayoutObserver, null, null);
    doLayoutObserver = new DocumentRefreshListener(this);
    notificationCenter.addObserver(doLayoutObserver, DO_LAYOUT, this, false);
  }

  /**
   * Nulling each field after removal makes a repeated call a no-op, and keeps initialize from
   * removing the same observer again. The NotificationCenter is a shared singleton, so these
   * observers, each built with this document, stay registered there until removed here.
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
   * Builds five domains in this order: General, Effects based, Conflict resolution, Prerequisite
   * tree and Evidence based. The class UUIDs are literals, so every document built from these
   * templates gets the same class identities.
   */
  private static void initTemplates() {

    // getString throws MissingResourceException for an absent key. Because this runs from the
    // static block, that failure surfaces as an error initializing FLDocument itself.
    ResourceBundle resBundle = FLRes.StringResources.bundle;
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
    // initialize looks this tag up to pick defaultEntityClass.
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
    // initialize looks this tag up to pick defaultPreviewEntityClass.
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

    DOMAIN_MANAGER_TEMPLATE = domains;
    SYMBOL_MANAGER_TEMPLATE = symbols;
    
  }
  
}
