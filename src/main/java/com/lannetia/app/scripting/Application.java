/*
 * Exposes application-wide operations to scripts as Jython-friendly calls: version and edition
 * strings, filtering of graph element lists, creating, opening, finding and importing documents,
 * and reading and writing application settings. It also supplies modal dialogs and file choosers
 * for script input, namespaced storage in the application preferences, and JDBC connections built
 * through the interpreter's class loader. Filters are created lazily and cached per instance.
 * askForFile records the chosen file's parent in lastAskDirectory, which importDocument then saves
 * in the static askDirectoryMap, so a directory chosen once is offered first on the next import
 * prompt in the same process.
 */
package com.lannetia.app.scripting;

import com.lorrerel.app.BaseDocument;
import com.lorrerel.app.Version;
import com.lorrerel.shape.HitPart;
import com.lorrerel.ui.ApplicationPlatform;
import com.lannetia.app.AnimationStyle;
import com.lannetia.app.AppSettings;
import com.lannetia.app.DiagramSearchOption;
import com.lannetia.app.Edition;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.app.project.ScheduleBasis;
import com.lannetia.app.scripting.graph.Entity;
import com.lannetia.app.scripting.graph.GraphElem;
import com.lannetia.app.scripting.shim.DriverShim;
import com.lannetia.app.scripting.symbol.Symbol;
import com.lannetia.app.scripting.user.GraphElemFilter;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lannetia.logicgraph.operator.VertexOperator;
import com.ziclix.python.sql.PyConnection;

import java.awt.Component;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.JRootPane;

import lombok.SneakyThrows;

import org.python.core.PyDictionary;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.core.PyTuple;

import unnamed.Bias;
import unnamed.FileChooser;
import unnamed.SearchOption;
import unnamed.Orientation;
import unnamed.PaletteModel;
import unnamed.SpinnerMode;
import unnamed.XsltTransformer;

/**
 * Methods called on the global Application object are implemented by this
 * class.
 */
public class Application {
	
	/**
	 * One application instance, fetched when the class loads and shared by every Application
	 * object; most calls below go through it.
	 */
	private static final FLApplication app = FLApplication.getInstance();
	/**
	 * Each filter field stays null until its getter is first called, then holds the same filter
	 * object for the rest of this instance's life.
	 */
	private GraphElemFilter entityFilter;
	private GraphElemFilter junctorFilter;
	private GraphElemFilter groupFilter;
	private GraphElemFilter edgeFilter;
	private GraphElemFilter startFilter;
	private GraphElemFilter endFilter;

	public String getVersion() {
		return FLRes.INSTANCE.getString("fl.version");
	}
	
	public String getApiVersion() {
		return FLRes.INSTANCE.getString("fl.api.version");
	}
	
	/**
	 * Both strings go through Version.parse, so the sign and meaning of the result are those of
	 * compareVersions with this application's version as the receiver and otherVersion as the
	 * argument.
	 */
	public int compareVersion(String otherVersion) {
		Version thisVersion = Version.parse(getVersion());
		Version that = Version.parse(otherVersion);

		return thisVersion.compareVersions(that);
	}
	
	public String getEdition() {
		return Edition.getInstance().getDisplayName();
	}
	
	public String getLanguage() {
		return FLRes.INSTANCE.getString("fl.ui.language");
	}
	
	/**
	 * Every list item is cast to GraphElem, so a non-GraphElem item throws ClassCastException.
	 * Matches go into a HashSet, so duplicates collapse to one entry and input order is not kept.
	 * For example, [a, b, a] with a filter accepting a and b yields two elements in hash order. An
	 * empty list yields an empty PyList without ever calling the filter.
	 */
	public PyList filterGraphElemList(PyList graphElemList, GraphElemFilter filter) {
		HashSet<GraphElem> resultSet = new HashSet<GraphElem>();
		for (ListIterator i = graphElemList.listIterator(); i.hasNext();) {
			GraphElem graphElem = (GraphElem) i.next();
			if (filter.filter(graphElem))
				resultSet.add(graphElem);
		}
		return new PyList(Collections.unmodifiableSet(resultSet));
	}
	
	public GraphElemFilter getEntityFilter() {
		if (entityFilter == null) {
			entityFilter = new EntityFilter();
		}
		return entityFilter;
	}
	
	/**
	 * Inner (non-static) filter classes; each answers purely from one type flag on the element.
	 */
	private class EntityFilter extends GraphElemFilter {
		public boolean filter(GraphElem graphElem) {
			return graphElem.getIsEntity();
		}
	}
	
	
	
	public GraphElemFilter getJunctorFilter() {
		if (junctorFilter == null) {
			junctorFilter = new JunctorFilter();
		}
		return junctorFilter;
	}
	
	private class JunctorFilter extends GraphElemFilter {
		public boolean filter(GraphElem graphElem) {
			return graphElem.getIsJunctor();
		}
	}
	
	public GraphElemFilter getGroupFilter() {
		if (groupFilter == null) {
			groupFilter = new GroupFilter();
		}
		return groupFilter;
	}
	
	private class GroupFilter extends GraphElemFilter {
		public boolean filter(GraphElem graphElem) {
			return graphElem.getIsGroup();
		}
	}
	
	public GraphElemFilter getEdgeFilter() {
		if (edgeFilter == null) {
			edgeFilter = new EdgeFilter();
		}
		return edgeFilter;
	}
	
	private class EdgeFilter extends GraphElemFilter {
		public boolean filter(GraphElem graphElem) {
			return graphElem.getIsEdge();
		}
	}
	
	public GraphElemFilter getStartFilter() {
		if (startFilter == null) {
			startFilter = new StartFilter();
		}
		return startFilter;
	}
	
	/**
	 * Keeps only entities with no incoming edges, the roots of the graph. Edges, junctors, groups
	 * and anything else fail the getIsEntity check and are rejected, and the Entity cast relies on
	 * that check passing only for Entity objects.
	 */
	private class StartFilter extends GraphElemFilter {
		public boolean filter(GraphElem graphElem) {
			if (graphElem.getIsEntity()) {
				if (!((Entity)graphElem).getHasInEdges()) {
					return true;
				}
			}
			return false;
		}
	}
	
	public GraphElemFilter getEndFilter() {
		if (endFilter == null) {
			endFilter = new EndFilter();
		}
		return endFilter;
	}
	
	/**
	 * Mirror of StartFilter: keeps only entities with no outgoing edges, the leaves. All
	 * non-entities are rejected before the cast.
	 */
	private class EndFilter extends GraphElemFilter {
		public boolean filter(GraphElem graphElem) {
			if (graphElem.getIsEntity()) {
				if (!((Entity)graphElem).getHasOutEdges()) {
					return true;
				}
			}
			return false;
		}
	}
	
	
	
	/**
	 * Goes through FLApplication.getApplication() rather than the cached app field. A null
	 * document from the application yields null rather than a wrapper.
	 */
	public Document newDocument() {
		Document result = null;
		FLDocument doc = (FLDocument)FLApplication.getApplication().newDocument();
		if (doc != null)
			result = Document.getDocument(doc);
		return result;
	}
	
	/**
	 * A null path does not prompt; it creates a fresh native document instead. Either way a null
	 * result from the application is passed back to the script as null.
	 */
	public Document openDocument(String path) {
		Document result = null;
		FLDocument doc;;
		if (path != null)
			doc = (FLDocument)app.openPath(path);
		else
			doc = app.createNativeDocument();
		if (doc != null)
			result = Document.getDocument(doc);
		return result;
	}
	
	/**
	 * Looks among already-open documents only; null means no open document matches that file. A
	 * null path throws NullPointerException from the File constructor.
	 */
	public Document findDocument(String path) {
		Document result = null;
		BaseDocument doc = app.findDocument(new File(path));
		if (doc != null)
			result = Document.getDocument((FLDocument)doc);
		return result;
	}
	
	@SneakyThrows
	public Document importDocument(String path, PyDictionary options) {
        // One key serves both the document prompt and the stylesheet prompt, so both dialogs start
        // in the same remembered directory.
        String xsltKey = "app.import";
		if (path == null) {
			// Cancelling the chooser aborts the whole import with null. Otherwise lastAskDirectory
			// now holds the chosen file's parent, which the next line stores.
			if ((path = askForFile(getAskDirectory(xsltKey), false)) == null) return null;
			setAskDirectory(xsltKey, getLastAskDirectory());
		}
        // Any value is accepted here; Document.convertToBoolean decides whether it counts as true.
        Object ask = options.get(Application.XSLT_ASK);
        InputStream inputStream = null;
        if (ask != null) {
        	if (Document.convertToBoolean(ask)) {
        		String xsltPath;
        		// The stylesheet prompt starts where the document prompt left off, because the
        		// previous step already updated the map under the same key. Cancelling here also
        		// aborts with null.
        		if ((xsltPath = askForFile(getAskDirectory(xsltKey), false)) == null) return null;

                try {
                    inputStream = new FileInputStream(xsltPath);
                } catch (IOException e) {
                    throw new ScriptingException(e.getMessage());
                }
                setAskDirectory(xsltKey, getLastAskDirectory());
        	}
        }

        // Checked after XSLT_ASK and before XSLT_STRING, and each later source replaces
        // inputStream. So with all three options set, the string wins, then the file, then the
        // asked-for file.
        Object file = options.get(Application.XSLT_FILE);
        if (file != null) {
            try {
                inputStream = new FileInputStream(file.toString());
            } catch (IOException e) {
                throw new ScriptingException(e.getMessage());
            }
        }

        Object string = options.get(Application.XSLT_STRING);
        if (string != null) {
            try {
                // Text is encoded as UTF-8 bytes. UnsupportedEncodingException cannot occur in
                // practice, since every Java platform must support UTF-8.
                inputStream = new ByteArrayInputStream(string.toString().getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new ScriptingException(e.getMessage());
            }
        }

        Document result = null;
        FLDocument doc;;
        // The stylesheet stream and the target file go together into one XsltTransformer, and the
        // application opens the transformed result. With no stylesheet source, this is the same as
        // openDocument(path).
        if (inputStream != null) {
        	XsltTransformer mapper = new XsltTransformer(inputStream, new File(path));
            doc = app.openFromSource(mapper);
            if (doc != null)
            	result = Document.getDocument(doc);
        } else {
        	result = openDocument(path);
        }
    
	    return result;
	}

	public void showQuickCapture() {
		FLApplication.quickCapture();
	}
	
	/**
	 * Builds the resource key around the given key. For example, EXPORT_DIAGRAM_PDF yields
	 * "fl.scripting.export.disgram.pdf.label".
	 */
	public String exporterLabel(String exporterKey) {
		return FLRes.INSTANCE.getString("fl.scripting." + exporterKey + ".label");
	}
	
	public VertexOperator vertexOperatorByName(String name) {
		return DecisionGraphOperatorFamily.findByName(name, false);
	}
	
	public PyList getVertexOperators() {
		return new PyList(DecisionGraphOperatorFamily.vertexOperators);
	}
	
	public static final Orientation ORIENTATION_LEFT_TO_RIGHT = Orientation.LEFT_TO_RIGHT;
	public static final Orientation ORIENTATION_RIGHT_TO_LEFT = Orientation.RIGHT_TO_LEFT;
	public static final Orientation ORIENTATION_TOP_TO_BOTTOM = Orientation.TOP_TO_BOTTOM;
	public static final Orientation ORIENTATION_BOTTOM_TO_TOP = Orientation.BOTTOM_TO_TOP;
	public static final Orientation ORIENTATION_INNER_TO_OUTER = Orientation.INNER_TO_OUTER;
	public static final Orientation ORIENTATION_OUTER_TO_INNER = Orientation.OUTER_TO_INNER;

	/**
	 * The getSettings() result is discarded; only its side effects, if any, precede the static
	 * AppSettings accessor. The orientation and bias pairs below follow the same pattern.
	 */
	public Orientation getDefaultOrientation() {
		app.getSettings();
		return AppSettings.getOrientation();
	}
	
	public void setDefaultOrientation(Orientation orientation) {
		app.getSettings();
		AppSettings.setOrientation(orientation);
	}
	
	public static final Bias BIAS_START = Bias.START;
	public static final Bias BIAS_END = Bias.END;

	public Bias getDefaultBias() {
		app.getSettings();
		return AppSettings.getBias();
	}
	
	public void setDefaultBias(Bias bias) {
		app.getSettings();
		AppSettings.setBias(bias);
	}
	
	/**	The minimum width for titles.
	 */
	public static final double MIN_TITLE_WIDTH = 1.0;
	
	/**	The maximum width for titles.
	 */
	public static final double MAX_TITLE_WIDTH = 4.0;
	
	public static final AnimationStyle ANIMATION_FIXED_FRAME_RATE = AnimationStyle.FixedFrameRate;
	public static final AnimationStyle ANIMATION_FIXED_TIME = AnimationStyle.FixedTime;

	/**
	 * These accessors pass values straight through to the settings object, with no range or null
	 * checks in this class; any validation belongs to the settings.
	 */
	public double getAnimationSpeed() {
		return app.getSettings().getAnimationSpeed();
	}
	
	public void setAnimationSpeed(double value) {
		app.getSettings().setAnimationSpeed(value);
	}
	
	public double getAdaptiveSpeed() {
		return app.getSettings().getAdaptiveSpeed();
	}
	
	public void setAdaptiveSpeed(double value) {
		app.getSettings().setAdaptiveSpeed(value);
	}
	
	public boolean getAdaptiveAnimation() {
		return app.getSettings().isAdaptiveAnimation();
	}
	
	public void setAdaptiveAnimation(boolean adaptiveAnimation) {
		app.getSettings().setAdaptiveAnimation(adaptiveAnimation);
	}

	public AnimationStyle getAnimationStyle() {
		return app.getSettings().getAnimationStyle();
	}
	
	public void setAnimationStyle(AnimationStyle animationStyle) {
		app.getSettings().setAnimationStyle(animationStyle);
	}
	
	public static final PaletteModel EDGE_RED_GRAY_BLACK = PaletteModel.RED_GRAY_BLACK;
	public static final PaletteModel EDGE_RED_YELLOW_BLACK = PaletteModel.RED_YELLOW_BLACK;
	public static final PaletteModel EDGE_RED_YELLOW_GREEN = PaletteModel.RED_YELLOW_GREEN;

	public PaletteModel getEdgeColors() {
		return app.getSettings().getEdgeColors();
	}
	
	public void setEdgeColors(PaletteModel edgeColor) {
		app.getSettings().setEdgeColors(edgeColor);
	}
	
	public static final SpinnerMode SPINNER_DISPLAY_NONE = SpinnerMode.NONE;
	public static final SpinnerMode SPINNER_DISPLAY_NUMERIC = SpinnerMode.NUMERIC;
	public static final SpinnerMode SPINNER_DISPLAY_SYMBOL = SpinnerMode.SYMBOL;

	public SpinnerMode getSpinnerDisplay() {
		return app.getSettings().getSpinnerDisplay();
	}
	
	public void setSpinnerDisplay(SpinnerMode spinnerDisplay) {
		app.getSettings().setSpinnerDisplay(spinnerDisplay);
	}
	
	public int getUndoLevels() {
		return app.getSettings().getUndoLevels();
	}
	
	public void setUndoLevels(int undoLevels) {
		app.getSettings().setUndoLevels(undoLevels);
	}
	
	public boolean getAutoBackupOnSave() {
		return app.getSettings().isAutoBackupOnSave();
	}
	
	public void setAutoBackupOnSave(boolean autoBackupOnSave) {
		app.getSettings().setAutoBackupOnSave(autoBackupOnSave);
	}
	
	public boolean getCheckForUpdates() {
		return app.getSettings().isCheckForUpdates();
	}
	
	public void setCheckForUpdates(boolean checkForUpdates) {
		app.getSettings().setCheckForUpdates(checkForUpdates);
	}
	
	public boolean getUseProxyServer() {
		return app.getSettings().isUseProxyServer();
	}
	
	public void setUseProxyServer(boolean useProxyServer) {
		app.getSettings().setUseProxyServer(useProxyServer);
	}
	
	public String getProxyServer() {
		return app.getSettings().getProxyServer();
	}
	
	public void setProxyServer(String proxyServer) {
		app.getSettings().setProxyServer(proxyServer);
	}
	
	public int getProxyPort() {
		return app.getSettings().getProxyPort();
	}
	
	public void setProxyPort(int proxyPort) {
		app.getSettings().setProxyPort(proxyPort);
	}
	
	public int getMaxRecentDocuments() {
		return app.getSettings().getMaxRecentDocuments();
	}
	
	public void setMaxRecentDocuments(int maxRecentDocuments) {
		app.getSettings().setMaxRecentDocuments(maxRecentDocuments);
	}

	public int getMaxRecentScripts() {
		return app.getSettings().getMaxRecentScripts();
	}
	
	public void setMaxRecentScripts(int maxRecentScripts) {
		app.getSettings().setMaxRecentScripts(maxRecentScripts);
	}

	public int getMaxRecentImporters() {
		return app.getSettings().getMaxRecentImporters();
	}
	
	public void setMaxRecentImporters(int maxRecentImporters) {
		app.getSettings().setMaxRecentImporters(maxRecentImporters);
	}
	
	public int getMaxRecentExporters() {
		return app.getSettings().getMaxRecentExporters();
	}
	
	public void setMaxRecentExporters(int maxRecentExporters) {
		app.getSettings().setMaxRecentExporters(maxRecentExporters);
	}
	
	public boolean getAutoEditNewEntityTitles() {
		return app.getSettings().isAutoEditNewEntityTitles();
	}
	
	public void setAutoEditNewEntityTitles(boolean autoEditNewEntityTitles) {
		app.getSettings().setAutoEditNewEntityTitles(autoEditNewEntityTitles);
	}
	
	public boolean getCanDisableControlAltShortcuts() {
		return app.getSettings().canDisableControlAltShortcuts();
	}
	
	public void setCanDisableControlAltShortcuts(boolean canDisableControlAltShortcuts) {
		app.getSettings().setCanDisableControlAltShortcuts(canDisableControlAltShortcuts);
	}
	
	public String getImportPath() {
		return app.getImportPath();
	}
	
	public void setImportPath(String importPath) {
		app.setImportPath(importPath);
	}
	
	/**
	 * Plain string keys for exporters and importers. Scripts and consumers compare them by exact
	 * text, so changing a value changes the key everyone must use.
	 */
	public static final String EXPORT_DIAGRAM_PDF = "export.disgram.pdf";
	
	public static final String EXPORT_DIAGRAM_JPEG = "export.disgram.jpeg";
	
	public static final String EXPORT_DIAGRAM_PNG = "export.disgram.png";
	
	public static final String EXPORT_DIAGRAM_DOT = "export.disgram.dot";
	
	public static final String EXPORT_ANNOTATIONS_PDF = "export.annotations.pdf";
	
	public static final String EXPORT_ANNOTATIONS_TEXT = "export.annotations.text";
	
	public static final String EXPORT_OUTLINE_OPML = "export.outline.opml";
	
	public static final String EXPORT_DIAGRAM_PROJECT_XML = "export.diagram.project.xml";
	
	public static final String EXPORT_DIAGRAM_PROJECT_MPX = "export.diagram.project.mpx";

	public static final String EXPORT_DIAGRAM_XSLT = "export.diagram.xslt";
	
	public static final String IMPORT_DIAGRAM_CSV = "import.disgram.csv";

	public static final String IMPORT_DIAGRAM_XSLT = "import.disgram.xslt";
	
	/**
	 * The three XSLT_ASK/FILE/STRING keys are the only ones importDocument reads from its options
	 * dictionary. The two XSLT_INCLUDE keys are not read anywhere in this class.
	 */
	public static final String XSLT_ASK = "xslt.ask";
	
	public static final String XSLT_FILE = "xslt.file";
	
	public static final String XSLT_STRING = "xslt.string";
	
	public static final String XSLT_INCLUDE_FRAMES = "xslt.include.frames";
	
	public static final String XSLT_INCLUDE_EDGE_SPLINES = "xslt.include.edge.splines";
	
	public static final HitPart EDGE_HEAD = HitPart.HEAD;
	
	public static final HitPart EDGE_TAIL = HitPart.TAIL;
	
	/**
	 * Search option keys are taken from the enums' own getKey values, so they stay in step with
	 * the search code rather than being repeated as literals.
	 */
	public static final String FIND_CASE_SENSITIVE = SearchOption.CASE_SENSITIVE.getKey();
	
	public static final String FIND_WHOLE_WORDS_ONLY = SearchOption.WHOLE_WORDS_ONLY.getKey();
	
	public static final String FIND_SEARCH_LABELS = DiagramSearchOption.SEARCH_LABELS.getKey();
	
	public static final String FIND_SEARCH_ANNOTATIONS = DiagramSearchOption.SEARCH_ANNOTATIONS.getKey();
	
	public static final String FIND_SELECT_COLLAPSED_GROUPS = DiagramSearchOption.SELECT_COLLAPSED_GROUPS.getKey();
	
	/**
	 * Option keys for image and OPML export, passed as text keys.
	 */
	public static final String IMAGE_EXPORT_WIDTH = "Width";
	
	public static final String IMAGE_EXPORT_HEIGHT = "Height";
	
	public static final String IMAGE_EXPORT_RESOLUTION = "Resolution";
	
	public static final String IMAGE_EXPORT_SHOW_SELECTION = "ExportDrawSelection";
	
	public static final String IMAGE_EXPORT_INCLUDE_HEADER_FOOTER = "ExportIncludeHeaderFooter";
	
	public static final String IMAGE_EXPORT_SAVE_INK = "ExportSaveInk";
		
	public static final String OPML_EXPORT_FORWARD = "OPMLExportForward";
	
	public static final String OPML_EXPORT_UNICODE = "OPMLExportUnicode";
	
	public static final String OPML_EXPORT_INCLUDE_EQUATION = "OPMLExportIncludeEquation";
	
	public static final String BOLD = "b";

	public static final String ITALIC = "i";

	public static final String UNDERLINE = "u";

	public static final String STRIKETHROUGH = "strike";

	public static final String LINK = "a";

	public static final String FONT_SIZE = "font.size";

	public static final String FONT_FAMILY = "font.family";

	public static final String FONT_COLOR = "font.color";
	
	/**
	 * The operation flags occupy distinct bits, so adding them is the same as OR-ing them.
	 * OPERATE_NON_EDGE = 2 + 4 = 6, OPERATE_ALL = 6 + 8 = 14, and OPERATE_REVERSE uses bit 0
	 * (value 1), so OPERATE_ALL + OPERATE_REVERSE = 15 with no overlap.
	 */
	public static final int OPERATE_ENTITY = 2;
	
	public static final int OPERATE_JUNCTOR = 4;
	
	public static final int OPERATE_EDGE = 8;
	
	public static final int OPERATE_NON_EDGE = OPERATE_ENTITY + OPERATE_JUNCTOR;
	
	public static final int OPERATE_ALL = OPERATE_NON_EDGE + OPERATE_EDGE;
	
	public static final int OPERATE_REVERSE = 1 << 0;

	public static final String PART_WEIGHT = "weight";
	
	public static final String PART_ANNOTATION = "annotation";
	
	public static final String PART_HOIST_CAP = "hoistcap";
	
	public static final int AUTOSIZE = 0;

	/**
	 * These mirror java.awt.Font styles (PLAIN 0, BOLD 1, ITALIC 2), so BOLD | ITALIC = 3 gives
	 * bold italic.
	 */
	public static final int FONTSPEC_PLAIN = Font.PLAIN;

	public static final int FONTSPEC_BOLD = Font.BOLD;

	public static final int FONTSPEC_ITALIC = Font.ITALIC;
	
	public static final ScheduleBasis SCHEDULE_FROM_START_DATE = ScheduleBasis.START_DATE;
	
	public static final ScheduleBasis SCHEDULE_FROM_END_DATE = ScheduleBasis.END_DATE;
	
	public static final String DOCUMENT_EXTENSION = "xlogic";
	
	public static final String TEMPLATE_EXTENSION = "xlogic-t";
	
	public static final String DOMAIN_EXTENSION = "xlogic-d";
	
	/**
	 * Platform path separator from java.io.File, e.g. "/" or "\\" depending on the host system.
	 */
	public static String FILE_SEPARATOR = File.separator;

	/**
	 * Shared sentinel symbols, each built once with a null first argument and a fixed name. Every
	 * script sees the same instance.
	 */
	public static Symbol NO_SYMBOL = new Symbol(null, "none");

	public static Symbol INHERIT_SYMBOL = new Symbol(null, "inherited");

	/**
	 * Each symbol id has the form "<generator class>:<shape name>", joined by SYMBOL_SEPARATOR.
	 */
	public static String FLOWCHART_RECTANGLE = "com.lorrerel.symbol.FlowchartSymbolGenerator:rectangle";

	public static String FLOWCHART_RECTANGLE_LINED = "com.lorrerel.symbol.FlowchartSymbolGenerator:rectangle.lined";

	public static String FLOWCHART_RECTANGLE_ROUND = "com.lorrerel.symbol.FlowchartSymbolGenerator:rectangle.round";
	
	public static String FLOWCHART_CIRCLE = "com.lorrerel.symbol.FlowchartSymbolGenerator:circle";

	public static String FLOWCHART_CIRCLE_DOUBLE = "com.lorrerel.symbol.FlowchartSymbolGenerator:circle.double";
	
	public static String FLOWCHART_LOZENGE = "com.lorrerel.symbol.FlowchartSymbolGenerator:lozenge";

	public static String FLOWCHART_HEXAGON = "com.lorrerel.symbol.FlowchartSymbolGenerator:hexagon";

	public static String FLOWCHART_OVAL = "com.lorrerel.symbol.FlowchartSymbolGenerator:oval";

	public static String FLOWCHART_PARALLELOGRAM = "com.lorrerel.symbol.FlowchartSymbolGenerator:parallelogram";

	public static String FLOWCHART_TRAPEZOID_DOWN = "com.lorrerel.symbol.FlowchartSymbolGenerator:trapezoid.down";

	public static String FLOWCHART_SQUARE = "com.lorrerel.symbol.FlowchartSymbolGenerator:square";
	
	public static String FLOWCHART_SQUARE_LINED = "com.lorrerel.symbol.FlowchartSymbolGenerator:square.lined";

	public static String FLOWCHART_CRYSTAL = "com.lorrerel.symbol.FlowchartSymbolGenerator:crystal";

	public static String FLOWCHART_PENTAGON = "com.lorrerel.symbol.FlowchartSymbolGenerator:pentagon";

	public static String FLOWCHART_OCTAGON = "com.lorrerel.symbol.FlowchartSymbolGenerator:octagon";
	
	public static String FLOWCHART_TRIANGLE_UP = "com.lorrerel.symbol.FlowchartSymbolGenerator:triangle.up";
	
	public static String FLOWCHART_TRIANGLE_DOWN = "com.lorrerel.symbol.FlowchartSymbolGenerator:triangle.down";

	public static String FLOWCHART_DISPLAY = "com.lorrerel.symbol.FlowchartSymbolGenerator:display";
	
	public static String FLOWCHART_DOCUMENT = "com.lorrerel.symbol.FlowchartSymbolGenerator:document";
	
	public static String FLOWCHART_RECTANGLE_BOW_LEFT = "com.lorrerel.symbol.FlowchartSymbolGenerator:rectangle.bow.left";

	public static String FLOWCHART_RECTANGLE_BOW_OUT = "com.lorrerel.symbol.FlowchartSymbolGenerator:rectangle.bow.out";

	public static String FLOWCHART_SLANT = "com.lorrerel.symbol.FlowchartSymbolGenerator:slant";

	public static String FLOWCHART_SQUARE_CIRCLE = "com.lorrerel.symbol.FlowchartSymbolGenerator:square.circle";

	public static String FLOWCHART_CYLINDER = "com.lorrerel.symbol.FlowchartSymbolGenerator:cylinder";

	public static String FLOWCHART_CARD = "com.lorrerel.symbol.FlowchartSymbolGenerator:card";

	public static String FLOWCHART_TAPE = "com.lorrerel.symbol.FlowchartSymbolGenerator:tape";

	public static String FLOWCHART_STRIP = "com.lorrerel.symbol.FlowchartSymbolGenerator:strip";

	public static String FLOWCHART_CONNECTOR_OFF_PAGE = "com.lorrerel.symbol.FlowchartSymbolGenerator:connector.off.page";

	public static String FLOWCHART_CONNECTOR_ON_PAGE = "com.lorrerel.symbol.FlowchartSymbolGenerator:connector.on.page";

	public static String WRITING_BALLOON_TALK = "com.lorrerel.symbol.writing.WritingSymbolGenerator:balloon.talk";

	public static String WRITING_BALLOON_THINK = "com.lorrerel.symbol.writing.WritingSymbolGenerator:balloon.think";

	public static String WRITING_BALLOON_SHOUT = "com.lorrerel.symbol.writing.WritingSymbolGenerator:balloon.shout";

	public static String WRITING_BALLOON_DIALOG = "com.lorrerel.symbol.writing.WritingSymbolGenerator:balloon.dialog";

	public static String DINGBAT_QUESTION_MARK = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:question.mark";

	public static String DINGBAT_CHECK_MARK = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:check.mark";

	public static String DINGBAT_BALLOT_X = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:ballot.x";

	public static String DINGBAT_ASTERISK = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:asterisk";

	public static String DINGBAT_ARROW_RIGHT = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:arrow.right";

	public static String DINGBAT_STAR = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:star";

	public static String DINGBAT_HAND_RIGHT = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:hand.right";

	public static String DINGBAT_HEART = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:heart";

	public static String DINGBAT_LIGHTNING = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:lightning";

	public static String DINGBAT_INTL_NO = "com.lorrerel.symbol.dingbat.DingbatSymbolGenerator:intl.no";

	/**
	 * These two hold only the generator-class part, the text that comes before the colon in the
	 * ids above.
	 */
	public static String BITMAP_PREFIX = "com.lorrerel.symbol.BitmapSymbolGenerator";

	public static String SVG_PREFIX = "com.lorrerel.symbol.SVGSymbolGenerator";

	public static String SYMBOL_SEPARATOR = ":";


	/**
	 * Blocks the calling thread until the modal dialog, parented to the main frame, is dismissed.
	 * The title falls back to "Message" when the resource is missing.
	 */
	public void alert(String message) {
		JOptionPane.showMessageDialog(
				app.getMainFrame(),
				message,
				FLRes.INSTANCE.getString("fl.scripitng.alert.title", "Message"),
				JOptionPane.INFORMATION_MESSAGE);
	}
		
	/**
	 * Returns the index of the clicked button in the tuple, or JOptionPane.CLOSED_OPTION (-1) if
	 * the dialog is closed. The first button starts selected, so an empty tuple throws
	 * ArrayIndexOutOfBoundsException at array[0]. A Component message drops the question icon by
	 * switching to PLAIN_MESSAGE.
	 */
	public int request(Object message, PyTuple buttons) {
		Object[] array = buttons.toArray();
		int messageType = JOptionPane.QUESTION_MESSAGE;
		if (message instanceof Component)
			messageType = JOptionPane.PLAIN_MESSAGE;
		return JOptionPane.showOptionDialog(
				app.getMainFrame(),
				message,
				FLRes.INSTANCE.getString("fl.scripitng.request.title", "Request"),
				JOptionPane.DEFAULT_OPTION,
				messageType,
				null,
				array,
				array[0]);
	}
	
	/**
	 * Same as the two-argument form, except that a non-null title replaces the default "Request"
	 * title.
	 */
	public int request(String title, Object message, PyTuple buttons) {
		Object[] array = buttons.toArray();
		int messageType = JOptionPane.QUESTION_MESSAGE;
		if (message instanceof Component)
			messageType = JOptionPane.PLAIN_MESSAGE;
		return JOptionPane.showOptionDialog(
				app.getMainFrame(),
				message,
				title != null ? title : FLRes.INSTANCE.getString("fl.scripitng.request.title", "Request"),
				JOptionPane.DEFAULT_OPTION,
				messageType,
				null,
				array,
				array[0]);
	}

	/**
	 * Re-prompts until the input parses as an int; cancelling or entering an empty string returns
	 * defaultValue. errorShown makes sure the error text is prepended only once. For example,
	 * "12a" fails and adds the error and a blank line above the prompt; a second bad entry leaves
	 * the prompt unchanged; "7" returns 7.
	 */
	public int askForInteger(String prompt, int defaultValue) {
		String answer;
		boolean errorShown = false;
		while ((answer = JOptionPane.showInputDialog(
				app.getMainFrame(),
				prompt,
				FLRes.INSTANCE.getString("fl.scripitng.request.title", "Request"),
				JOptionPane.QUESTION_MESSAGE)) != null && (answer.length() > 0)) {
			try {
				return Integer.parseInt(answer);
			} catch (NumberFormatException e) {
				if (!errorShown) {
					errorShown = true;
					prompt = FLRes.INSTANCE.getString("fl.scripitng.error.must.be.integer", "Error!") + "\n\n" + prompt;
				}
			}
		}
		return defaultValue;
	}
	
	/**
	 * Same loop as askForInteger, using Double.parseDouble. Inputs such as "1e3" (1000.0) or "NaN"
	 * are accepted.
	 */
	public double askForDouble(String prompt, double defaultValue) {
		String answer;
		boolean errorShown = false;
		while ((answer = JOptionPane.showInputDialog(
				app.getMainFrame(),
				prompt,
				FLRes.INSTANCE.getString("fl.scripitng.request.title", "Request"),
				JOptionPane.QUESTION_MESSAGE)) != null && (answer.length() > 0)) {
			try {
				return Double.parseDouble(answer);
			} catch (NumberFormatException e) {
				if (!errorShown) {
					errorShown = true;
					prompt = FLRes.INSTANCE.getString("fl.scripitng.error.must.be.double", "Error!") + "\n\n" + prompt;
				}
			}
		}
		return defaultValue;
	}

	/**
	 * Unlike the numeric prompts, there is no retry. An empty answer is returned as "", and only
	 * Cancel yields defaultValue.
	 */
	public String askForString(String prompt, String defaultValue) {
		String answer = JOptionPane.showInputDialog(
				app.getMainFrame(),
				prompt,
				FLRes.INSTANCE.getString("fl.scripitng.request.title", "Request"),
				JOptionPane.QUESTION_MESSAGE);
		if (answer != null) {
			return answer;
		}
		return defaultValue;
	}

	public String askForFile(boolean save) {
		return askForFile(null, save);
	}

	/**
	 * The name argument is used as the starting directory; a null name leaves the chooser at the
	 * user's home. With no current document, rootPane stays null and the chooser has no parent
	 * window. Only a confirmed selection updates lastAskDirectory, so cancelling returns null and
	 * keeps the previous directory.
	 */
	public String askForFile(String name, boolean save) {
		String path = null;
		FileChooser fileChooser = null;
		JRootPane rootPane = null;
		BaseDocument currentDocument = app.getCurrentDocument();
		if (currentDocument != null) {
			rootPane = currentDocument.getDocumentController().getActiveWindow().getFrame().getRootPane();
		}
		if (save) {
			fileChooser = ApplicationPlatform.getInstance().createSaveFileChooser(rootPane, System.getProperty("user.home"));
			if (name != null)
				fileChooser.setDirectory(name);
			fileChooser.showSave(rootPane);
		} else {
			fileChooser = ApplicationPlatform.getInstance().createOpenFileChooser(rootPane, System.getProperty("user.home"));
			if (name != null)
				fileChooser.setDirectory(name);
			fileChooser.showOpen(rootPane);
		}
		File file = fileChooser.getSelectedFile();
		if (file != null) {
			lastAskDirectory = file.getParent();
			path = file.getAbsolutePath();
		}
		return path;
	}
	
	/**
	 * Static, so every Application instance shares it for the life of the process. Nothing here
	 * writes it to preferences, so remembered directories are lost on restart.
	 */
	private static HashMap askDirectoryMap = new HashMap();
	
	/**
	 * Per instance and set only by askForFile, so read it right after a successful askForFile
	 * call, as importDocument does.
	 */
	private String lastAskDirectory;
	
	public String getLastAskDirectory() {
		return lastAskDirectory;
	}
	
	/**
	 * Falls back to the user's home when no directory has been remembered under this key.
	 */
	public String getAskDirectory(String key) {
		String dir = (String)askDirectoryMap.get(key);
		if (dir == null)
			dir = System.getProperty("user.home");
		return dir;
	}
	
	public void setAskDirectory(String key, String dir) {
		askDirectoryMap.put(key, dir);
	}
	
	/**
	 * Each entry is stored as text under "script.<namespace>.<key>". For example, namespace
	 * "tools" with {"width": 3} stores "3" under "script.tools.width". Values come back from
	 * getPreferences as strings, not their original types.
	 */
	public void setPreferences(String namespace, PyDictionary map) {
		Preferences preferences = app.getPreferences();
		for (Object key : map.keySet()) {
			preferences.put("script." + namespace + "." + key, map.get(key).toString());
		}
	}
	
	/**
	 * Keys with no stored value are left out of the result rather than mapped to None, so scripts
	 * must check for missing keys.
	 */
	public PyDictionary getPreferences(String namespace, PyList keys) {
		Preferences preferences = app.getPreferences();
		PyDictionary result = new PyDictionary();
		for (Object key : keys) {
			String value = preferences.get("script." + namespace + "." + key, null);
			if (value != null)
				result.put(key, value);
		}
		return result;
	}
	
	public String getDefaultDocumentPath() {
		return System.getProperty("user.home");
	}
	
	public void appendClassPath(String[] classPath) {
		ScriptingManager.getManager().appendClassPath(classPath);
	}
	
	/**
	 * Only wraps the driver; unlike createSQLConnection, nothing is registered with DriverManager.
	 */
	public DriverShim createCompatibleDriver(Driver driver) {
		return new DriverShim(driver);
	}
	
	/**
	 * The driver class is loaded through the interpreter's class loader, so classes added via
	 * appendClassPath can be found, and it needs a public no-argument constructor. Each call
	 * registers another DriverShim, so repeated calls add more DriverManager registrations. Every
	 * failure is turned into a ScriptingException that carries only the original message.
	 */
	@SneakyThrows
	public PyObject createSQLConnection(String url, String user, String password, String driverClassName) {
		PyConnection result = null;
		try {
			ClassLoader classLoader = ScriptingManager.getManager().getInterpreterClassLoader();
			Class driverClass = classLoader.loadClass(driverClassName);
			Driver driver = (Driver)driverClass.newInstance();
			DriverManager.registerDriver(new DriverShim(driver));
			result = new PyConnection(DriverManager.getConnection(url, user, password));
		} catch (Exception e) {
			throw new ScriptingException(e.getMessage());
		}
		return result;
	}

}
