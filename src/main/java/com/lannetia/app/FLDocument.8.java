package com.lannetia.app;

import com.lorrerel.Marker;
import com.lorrerel.MathUtils;
import com.lorrerel.IteratorIterable;
import com.lorrerel.StorageException;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.graph.DuplicateElementException;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.MissingElementException;
import com.lorrerel.graph.Vertex;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.ApplicationPlatform;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityDomains;
import com.lannetia.app.print.PaperSetup;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoableEdit;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import unnamed.Bias;
import unnamed.DateRangeShape;
import unnamed.DocumentPipeline;
import unnamed.FontSpec2;
import unnamed.LabeledNodeShape;
import unnamed.Orientation;
import unnamed.SymbolTable;
import unnamed.TaskShape;
import unnamed.XmlUtils;

public class FLDocument extends BaseDocument {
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
	
	private HashMap inspectorSettings = new HashMap();

	
	
	@Override
	public final boolean load(final InputStream in) throws StorageException, MissingElementException, DuplicateElementException, InvalidGraphException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		final Document tempDoc = XmlUtils.parseXml(in);
		final DocumentPipeline pipeline = new DocumentPipeline(tempDoc);

		// The pipeline may rewrite the parsed document before any attribute is read. Everything
		// below reads the processed copy, never tempDoc.
		pipeline.process();

		final Document doc = pipeline.getDocument();
		
		final Element docElement = doc.getDocumentElement();
		
		final Integer majorVersion = (Integer)XmlUtils.loadAttributeValue(docElement, "majorVersion", Integer.MAX_VALUE);

		// A missing majorVersion reads as Integer.MAX_VALUE, so a file without one is rejected as
		// too new. Only major versions 2 and 3 load.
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
			final String uuidStr = (String)XmlUtils.loadAttributeValue(docElement, "uuid", "");
			// A file with no uuid, or an empty one, gets a fresh random UUID each time it is
			// loaded, so its identity is not stable until it is saved with one.
			this.documentUUID = (uuidStr.length() > 0) ? UUID.fromString(uuidStr) : UUID.randomUUID();
		}

		Element e;
		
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
		
			// When displaySettings is absent, the fonts keep their field initializers. Those use
			// the same defaults passed here.
			entityTitleFont = new FontSpec2(e, "entityTitleFont", TaskShape.defaultStartOffset());
			entityClassFont = new FontSpec2(e, "entityClassFont", TaskShape.defaultEndOffset());

			// Stored as a character-width multiplier and clamped to 1.0–4.0. For example, 6.5
			// becomes 4.0 and 0.5 becomes 1.0.
			final double entityTitleCharacterWidth = (Double) XmlUtils.loadAttributeValue(e, "entityTitleWidth", 1.0);
			
			entityTitleWidth = MathUtils.clamp(entityTitleCharacterWidth, 1.0, 4.0);

			groupTitleFont = new FontSpec2(e, "groupTitleFont", DateRangeShape.defaultFont());
			defaultNoteFont = new FontSpec2(e, "annotationFont", LabeledNodeShape.getDefaultFont());
		}

		if ((e = XmlUtils.findChild(docElement, "documentInfo")) != null)
		{
			this.author = (String)XmlUtils.loadAttributeValue(e, "author", "");
			this.title = (String)XmlUtils.loadAttributeValue(e, "title", "");
			this.keywords = (String)XmlUtils.loadAttributeValue(e, "keywords", "");
			this.comments = (String)XmlUtils.loadAttributeValue(e, "comments", "");
		}
		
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

			// Sidebar visibility is stored as the string "true" or "false", matching the string
			// values kept for inspectors.
			sidebarMap.put("visibility", ((Boolean)XmlUtils.loadAttributeValue(sidebarElement, "visibility", true)).toString());

			inspectorSettings.put("sidebar", sidebarMap);

			NodeList elements = null;
			
			// getElementsByTagName matches inspector elements at any depth below
			// inspectorSettings, not only direct children.
			if ((elements = sidebarElement.getElementsByTagName("inspector")) != null)
			{
				for (int i = 0, imax = elements.getLength(); i < imax; i++)
				{
					final Element inspectorElement = (Element)elements.item(i);

					final String title = (String) XmlUtils.loadAttributeValue(inspectorElement, "title", "");
					
					// Inspectors with a missing or empty title are skipped, because the title is
					// the map key.
					if (title.length() > 0)
					{
						final String visibility = (String) XmlUtils.loadAttributeValue(inspectorElement, "visibility", "minimized");
						
						final HashMap settingsMap = new HashMap();
						
						settingsMap.put("visibility", visibility);
						
						String height = (String) XmlUtils.loadAttributeValue(inspectorElement, "height", "");

						// "height" is put only when present, so readers of a settings map must
						// handle its absence.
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
			headers = new String[] { (String)XmlUtils.loadAttributeValue(printSettingsElement, "headerLeft", ""), (String)XmlUtils.loadAttributeValue(printSettingsElement, "headerMiddle", ""), (String)XmlUtils.loadAttributeValue(printSettingsElement, "headerRight", "") };	
			footers = new String[] { (String)XmlUtils.loadAttributeValue(printSettingsElement, "footerLeft", ""), (String)XmlUtils.loadAttributeValue(printSettingsElement, "footerMiddle", ""), (String)XmlUtils.loadAttributeValue(printSettingsElement, "footerRight", "") };	
			
			// Read as a string and parsed. Any value other than "true" (in any case) turns the
			// halo off.
			this.printShowSelectionHalo = Boolean.parseBoolean((String)XmlUtils.loadAttributeValue(printSettingsElement, "showselhalo", "true"));
			this.printSaveInk = Boolean.parseBoolean((String)XmlUtils.loadAttributeValue(printSettingsElement, "saveInk", "false"));
			
			this.mPrintPrefs = new PaperSetup(getPrintPrefs((PrinterJob) null), (String)XmlUtils.loadAttributeValue(printSettingsElement, "paperName", ""), 
					(String)XmlUtils.loadAttributeValue(printSettingsElement, "paperSize", ""), 
					(String)XmlUtils.loadAttributeValue(printSettingsElement, "paperOrientation", ""), 
					(String)XmlUtils.loadAttributeValue(printSettingsElement, "paperMargins", bndl.getString("fl.default.margins")));

		}
		
		Element symbolsElement;
		
		// This local shadows the field of the same name, and so does domainManager below. Both
		// reach the document only through initialize.
		SymbolTable symbolManager;
		
		if ((symbolsElement = XmlUtils.findChild(docElement, "symbols")) != null)
		{
			// Without a symbols element, the table is built from the template alone.
			symbolManager = new SymbolTable(symbolsElement, SYMBOL_MANAGER_TEMPLATE);
		}
		else
		{
			symbolManager = new SymbolTable(SYMBOL_MANAGER_TEMPLATE);
		}
		
		Element domainsElement;
		
		EntityDomains domainManager;
		
		if ((domainsElement = XmlUtils.findChild(docElement, "domains")) != null)
		{
			domainManager = new EntityDomains(domainsElement, DOMAIN_MANAGER_TEMPLATE);
		}
		else
		{
			domainManager = new EntityDomains(DOMAIN_MANAGER_TEMPLATE);
		}
		

		// Entity-class symbols that carry only an id are bound to the matching element of the
		// symbol table. This needs symbolManager to be complete first.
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

		final DecisionGraph decisionGraph = new DecisionGraph(treeElement);

		
		for (final Iterator iter = decisionGraph.getVertices().iterator(); iter.hasNext();)
		{
			final Vertex vertex = (Vertex)iter.next();
			
			// Each vertex's entity class is looked up by the value stored on its element, so
			// domains must be loaded before the graph is walked.
			decisionGraph.setVertexEntity(vertex, domainManager.findEntityClassByValue(decisionGraph.getElementOf(vertex).getEntityValue()), null);

			final Symbol symbol = decisionGraph.getSymbolOf(vertex);
			
			if ((symbol != null) && (symbol.getElement() == null))
			{
				symbol.setElement(symbolManager.getElement(symbol.getId()));
			}
		}
		
		
		// Roots get the same symbol binding as the vertices above.
		for (final Iterator iter = decisionGraph.getRoots().iterator(); iter.hasNext();)
		{
			final Vertex vertex = (Vertex)iter.next();
			
			final Symbol symbol = decisionGraph.getSymbolOf(vertex);
			
			if ((symbol != null) && (symbol.getElement() == null))
			{
				symbol.setElement(symbolManager.getElement(symbol.getId()));
			}
		}


		// Called only after every entity and symbol reference is resolved.
		initialize(decisionGraph, domainManager, symbolManager);
		
		
		// Queued on the event thread ahead of the view restore below. Both are posted from this
		// thread, so the enabler runs first.
		SwingUtilities.invokeLater(new WorkspaceEnabler(this));

		refreshAllItems();
		
		// Marks the diagram modified when the pipeline changed the file, so the rewritten form is
		// offered for saving.
		if (pipeline.isModified())
		{
			((Diagram)getDocumentController()).setModified(true);
		}
		
		// The view is restored only when the file differs from zoom 1.0 and scroll 0,0.
		if ((zoomFactor != 1.0) || (horizontalScroll != 0.0) || (verticalScroll != 0.0))
		{
			SwingUtilities.invokeLater(new PointPlacementRunnable(this, horizontalScroll, verticalScroll, zoomFactor));
		}
		
		// Always true when it returns. Every failure is thrown instead.
		return true;
	}

	private PaperSetup mPrintPrefs;

	private boolean printShowSelectionHalo = true;
	private boolean printSaveInk = false;

	private String author = "";
	private String title = "";
	private String keywords = "";
	private String comments = "";

	private UUID documentUUID;

	private String exportPath;

	private String domainPath;


	String[] footers = new String[]{"", "", ""};  // L,C,R
	
	String[] headers = new String[]{"", "", ""};  // L,C,R
	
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
	
	public final void saveDomainDefaults()
	{
		try
		{
			final Document doc = XmlUtils.createDocument("domainsDefaults");
			final Element rootElement = doc.getDocumentElement();
			
			// Written as 3.0, inside the 2–3 range that load accepts.
			XmlUtils.setAttribute(rootElement, "majorVersion", Integer.valueOf(3));
			XmlUtils.setAttribute(rootElement, "minorVersion", Integer.valueOf(0));
			
			rootElement.appendChild(domainManager.createFragment(doc, false));
			
			// Only symbols referenced by vertices, roots or entity classes are written, each id
			// once.
			final Set symbolIds = new HashSet();
			
			for (final Iterator iter = graph.getVertices().iterator(); iter.hasNext();)
			{
				final Vertex vertex = (Vertex)iter.next();

				final Symbol symbol = graph.getSymbolOf(vertex);
				
				if (symbol != null)
				{
					symbolIds.add(symbol.getId());
				}
			}

			for (final Iterator iter = graph.getRoots().iterator(); iter.hasNext();)
			{
				final Vertex vertex = (Vertex)iter.next();

				final Symbol symbol = graph.getSymbolOf(vertex);
				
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

			// Same path that deleteDomainDefaults removes.
			final String path = ApplicationPlatform.getInstance().getCopyright() + File.separator + FLRes.INSTANCE.getString("fl.default.domains.file");
			
			final FileWriter fw = new FileWriter(path);
			
			fw.write(XmlUtils.serializeDocument(doc));
			fw.close();
			
			
			// Runs only after the file is written. If writing fails, it is skipped.
			initTemplates();
		}
		
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void deleteDomainDefaults()
	{
		final String path = ApplicationPlatform.getInstance().getCopyright() + File.separator + FLRes.INSTANCE.getString("fl.default.domains.file");
		
		final File fileToDelete = new File(path);
		
		// The result of delete is ignored, and the templates are rebuilt whether or not a file
		// existed.
		fileToDelete.delete();
		
		initTemplates();
	}
	

	private static EntityDomains DOMAIN_MANAGER_TEMPLATE;
	private static SymbolTable SYMBOL_MANAGER_TEMPLATE;
	
	private SymbolTable symbolManager;
	
	ResourceBundle bndl = FLRes.INSTANCE.bundle;
	private EntityClass defaultEntityClass;


	private double entityTitleWidth = 1.0;


	private FontSpec2 entityTitleFont = TaskShape.defaultStartOffset();

	private FontSpec2 entityClassFont = TaskShape.defaultEndOffset();

	private FontSpec2 groupTitleFont = DateRangeShape.defaultFont();

	private FontSpec2 defaultNoteFont = LabeledNodeShape.getDefaultFont();

	

	
	private ElementId hoistKey;

	public final boolean canEditGraph()
	{
		return hasSelection();
	}

	public final boolean canEditDomains()
	{
		return hasSelection();
	}

	/**
	 * With a selection, the target must be a vertex that is not collapsed and not
	 * isEntityVisible2. With no selection, any non-empty paste set is enough.
	 */
	public final boolean canPaste()
	{
		boolean result = false;

		final FLApplication application = FLApplication.getInstance();
		final Set pasteSet = application.getSelection();

		if (hasSelection())
		{
			final ElementId sel = getSingleSelection();
			Vertex v;

			if (((v = graph.getVertex(sel)) != null)
					&& (!isCollapsed(sel))
					&& (!isEntityVisible2(sel)))
			{
				if (application.isMultiSelect())
				{
					if ((pasteSet != null) && !pasteSet.isEmpty())
					{
						// In multi-select, pasting onto one of the copied elements is refused only
						// when the copy came from this same document.
						if (!pasteSet.contains(sel))
						{
							result = true;
						}
						else
						{
							if (this == application.getActiveDocument())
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

	Set selection;
	
	// Expands the selection with the edges and vertices it depends on.
	private Set getSelectionClosure()
	{
		final Set result = new HashSet();

		final LinkedList scanList = new LinkedList();

		scanList.addAll(selection);

		while (!scanList.isEmpty())
		{
			final ElementId id = (ElementId)scanList.remove();

			result.add(id);

			// For an edge, both endpoints are pulled in.
			if (hasNode((Marker)id))
			{
				final Edge2 edge = graph.getEdge(id);
				final Vertex source = graph.getSourceVertex(edge);
				final Vertex target = graph.getTargetVertex(edge);

				addUnselectedElement(scanList, result, source);
				addUnselectedElement(scanList, result, target);
			}
			else if (hasOwner((Marker)id))
			{
				final Vertex vertex = graph.getNodeVertex(id);

				// For a node, a side's edges are pulled in only when none on that side is already
				// in the result. One selected edge keeps the others out.
				boolean anySelectedOutbound = false;

				for (Iterator iter = graph.outEdgesOf(vertex).iterator(); iter.hasNext();)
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
					for (Iterator iter = graph.outEdgesOf(vertex).iterator(); iter.hasNext();)
					{
						Edge2 edge = (Edge2)iter.next();

						addUnselectedElement(scanList, result, edge);
					}
				}

				boolean anySelectedInbound = false;

				for (Iterator iter = graph.inEdgesOf(vertex).iterator(); iter.hasNext();)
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
					for (Iterator iter = graph.inEdgesOf(vertex).iterator(); iter.hasNext();)
					{
						Edge2 edge = (Edge2)iter.next();

						addUnselectedElement(scanList, result, edge);
					}
				}
			}
			else if (hasGroup((Marker)id))
			{
				final Vertex vertex = graph.getVertex(id);

				try
				{
					for (Iterator iter = graph.getChildren(vertex).iterator(); iter.hasNext();)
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

		// By now scanList is empty, so the contains checks below see only edges queued during this
		// pass. They are queued rather than added to result, so iterating result is not disturbed.
		// They are merged at the end and are not expanded further.
		for (Iterator iter = result.iterator(); iter.hasNext();)
		{
			final ElementId id = (ElementId)iter.next();

			if (hasParent((Marker)id))
			{
				final Vertex vertex = graph.getParentVertex(id);

				for (Iterator iter2 = graph.outEdgesOf(vertex).iterator(); iter2.hasNext();)
				{
					Edge2 edge = (Edge2)iter2.next();

					if (!scanList.contains(edge.getId()))
					{
						Vertex v = graph.getSourceVertex(edge);

						if (result.contains(v.getId()))
						{
							Vertex connecting = graph.connectingVertex(vertex, v);

							// A parent's edge is kept only when its far endpoint and the
							// connecting vertex are both already in the closure.
							if ((connecting != null) && result.contains(connecting.getId()))
							{
								addUnselectedElement(scanList, result, edge);
							}
						}
					}
				}

				for (Iterator iter2 = graph.inEdgesOf(vertex).iterator(); iter2.hasNext();)
				{
					Edge2 edge = (Edge2)iter2.next();

					if (!scanList.contains(edge.getId()))
					{
						Vertex v = graph.getTargetVertex(edge);

						if (result.contains(v.getId()))
						{
							Vertex connecting = graph.connectingVertex(vertex, v);

							if ((connecting != null) && result.contains(connecting.getId()))
							{
								addUnselectedElement(scanList, result, edge);
							}
						}
					}
				}
			}
		}

		result.addAll(scanList);

		return result;
	}

	public final void commitMultiSelect(boolean redact)
	{
		final Set result = getSelectionClosure();

		FLApplication.getInstance().setActiveSelection(this, result, redact);
	}

	/**
	 * Checks only the result set, so an id may be queued twice. It is processed twice but stored
	 * once.
	 */
	private static void addUnselectedElement(final LinkedList scanList, final Set resultSet, final GraphElement element)
	{
		final ElementId id = element.getId();
		
		if (!resultSet.contains(id))
		{
			scanList.add(id);
		}
	}

	public final void addSelectionDownstream()
	{
		final Set result = new HashSet();
		final LinkedList scanList = new LinkedList();


		scanList.addAll(selection);

		// Each id is expanded after it enters result, and ids already in result are not requeued,
		// so cycles end.
		while (!scanList.isEmpty())
		{
			final ElementId id = (ElementId)scanList.remove();

			result.add(id);

			if (hasParent((Marker)id))
			{
				final Vertex selectedVertex = graph.getParentVertex(id);

				for (Iterator iter = graph.inEdgesOf(selectedVertex).iterator(); iter.hasNext();)
				{
					Edge2 edge = (Edge2) iter.next();

					// Ignored edges stop the walk in both directions, and targets outside the
					// hoist are not followed.
					if (!graph.isIgnored(edge))
					{
						addUnselectedElement(scanList, result, edge);
					}
				}
			}
			else if (hasNode((Marker)id))
			{
				final Edge2 selectedEdge = graph.getEdge(id);

				if (!graph.isIgnored(selectedEdge))
				{
					final Vertex target = graph.getTargetVertex(selectedEdge);

					if (isVisibleInHoist(target))
					{
						addUnselectedElement(scanList, result, target);
					}
				}
			}
			else if (hasOwner((Marker)id))
			{
				final Vertex vertex = graph.getNodeVertex(id);

				for (Iterator iter = graph.inEdgesOf(vertex).iterator(); iter.hasNext();)
				{
					Edge2 edge = (Edge2) iter.next();

					if (!graph.isIgnored(edge))
					{
						addUnselectedElement(scanList, result, edge);
					}
				}
			}
		}

		setSelection(result);
	}

	public final void addSelectionUpstream()
	{
		final Set result = new HashSet();
		final LinkedList scanList = new LinkedList();


		scanList.addAll(selection);

		while (!scanList.isEmpty())
		{
			final ElementId id = (ElementId)scanList.remove();

			result.add(id);

			if (hasParent((Marker)id))
			{
				final Vertex selectedVertex = graph.getParentVertex(id);

				for (Iterator iter = graph.outEdgesOf(selectedVertex).iterator(); iter.hasNext();)
				{
					Edge2 edge = (Edge2)iter.next();

					if (!graph.isIgnored(edge))
					{
						addUnselectedElement(scanList, result, edge);
					}
				}
			}
			else if (hasNode((Marker)id))
			{
				final Edge2 selectedEdge = graph.getEdge(id);

				if (!graph.isIgnored(selectedEdge))
				{
					final Vertex source = graph.getSourceVertex(selectedEdge);

					if (isVisibleInHoist(source))
					{
						addUnselectedElement(scanList, result, source);
					}
				}
			}
			else if (hasOwner((Marker)id))
			{
				final Vertex vertex = graph.getNodeVertex(id);

				for (Iterator iter = graph.outEdgesOf(vertex).iterator(); iter.hasNext();)
				{
					Edge2 edge = (Edge2)iter.next();

					if (!graph.isIgnored(edge))
					{
						addUnselectedElement(scanList, result, edge);
					}
				}
			}
		}

		setSelection(result);
	}

	private boolean keepCopysetOnLayout;
	
	
	public final void paste()
	{
		// Recorded before the graph changes.
		rememberSelectionBeforeLayout();

		final FLApplication application = FLApplication.getInstance();
		final FLDocument sourceDocument = application.getActiveDocument();

		if (canPaste() && (sourceDocument != null))
		{
			Vertex toVertex;

			if (!hasSelection())
			{
				toVertex = null;
			}
			else
			{
				toVertex = graph.getVertex(getSingleSelection());
			}

			// With no selection, a paste goes onto the hoisted vertex when one is set. Otherwise
			// toVertex stays null.
			if ((toVertex == null) && (hoistKey != null))
			{
				toVertex = getVertexFor((Marker)hoistKey);
			}

			final HashSet newPasteSet = new HashSet();
			final HashSet oldPasteSet = new HashSet();

			final boolean multiSelect = application.isMultiSelect();

			final DocumentCompoundEdit compoundEdit = new DocumentCompoundEdit(this, bndl.getString("fl.command.paste"), oldPasteSet, newPasteSet, true);

			final Collection messages = graph.pasteElements(sourceDocument.graph, sourceDocument.domainManager, domainManager, defaultEntityClass, toVertex, application.getSelection(),
					newPasteSet, compoundEdit);

			// A multi-select paste within one document is a move. The originals are redacted into
			// the same compound edit, so a single undo reverses both.
			if (multiSelect && (this == sourceDocument))
			{
				redactSelection(compoundEdit, oldPasteSet);
			}

			// The edit is ended and registered before its callback is set and run. The callback
			// swaps the selection between the new and old paste sets.
			graph.recordEdit(compoundEdit);

			compoundEdit.end();

			addUndoableEdit(compoundEdit);

			compoundEdit.setCallback(new SetSwapTask(this, newPasteSet, oldPasteSet));

			compoundEdit.runCallback();

			requestLayout(true, newPasteSet);

			// Only a single-select paste inside the same document keeps the copy set across the
			// next layout.
			if (!multiSelect && (this == sourceDocument))
			{
				keepCopysetOnLayout = true;
			}

			// A multi-select paste into another document cuts the originals from the source. That
			// cut is a separate undoable edit in the source document's own history.
			if (multiSelect && (this != sourceDocument))
			{
				final FLDocument armedDocument = sourceDocument;

				armedDocument.rememberSelectionBeforeLayout();

				final FLApplication currentApplication = FLApplication.getInstance();

				if (currentApplication.getActiveDocument() == armedDocument)
				{
					final Set selectedElements;

					if (!(selectedElements = currentApplication.getSelection()).isEmpty())
					{
						final HashSet targetRemovedElementIds = new HashSet();
						
						final DocumentCompoundEdit cutCompoundEdit = new DocumentCompoundEdit(armedDocument, armedDocument.bndl.getString("fl.command.cut"), targetRemovedElementIds, null);

						armedDocument.redactSelection(cutCompoundEdit, targetRemovedElementIds);

						armedDocument.graph.recordEdit(cutCompoundEdit);

						cutCompoundEdit.end();

						armedDocument.addUndoableEdit(cutCompoundEdit);

						cutCompoundEdit.setCallback(new SetSwapTask(armedDocument, null, targetRemovedElementIds));

						cutCompoundEdit.runCallback();

						armedDocument.requestLayout(true, null);
					}
				}
			}

			// Each message is a bundle key. Each is shown in its own dialog after all edits and
			// layouts are requested.
			for (Iterator iter = messages.iterator(); iter.hasNext();)
			{
				String messageId = (String)iter.next();

				JOptionPane.showMessageDialog(((Diagram)this.getDocumentController()).getModel2(), bndl.getString(messageId));
			}
		}
	}

	/**
	 * Empties the application's selection set in place, including ids this graph does not contain.
	 * The set returned by getSelection must be mutable.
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

				if (((element = graph.findElement(id)) != null))
				{
					graph.redact(element, true, oldPasteSet, undoableEdit);
				}

				iter.remove();
			}

		}
	}
	
	
	public final void applySelectionToView()
	{
		final FLApplication application = FLApplication.getInstance();
		final Set selectedElements = application.getSelection();
		final boolean multiSelectMode = application.isMultiSelect();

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
		// Local copy of the field, so the null check and the loop see the same graph.
		final DecisionGraph graph = this.graph;

		if ((diagram != null) && (graph != null))
		{
			for (final Iterator iter = new IteratorIterable(graph.getElements().iterator()).iterator(); iter.hasNext();)
			{
				final GraphElement element = (GraphElement)iter.next();

				diagram.placeNode(element.getId(), false, false);
			}
		}
	}

	
	public final void editSelectedNote()
	{
		// Acts only on exactly one selected edge. The selection moves to the edge's target when
		// that target is visible in the hoist.
		if (selection.size() == 1)
		{
			final ElementId id = getSingleSelection();

			if (hasNode((Marker)id))
			{
				final Edge2 edge = graph.getEdge(id);

				final Vertex v = graph.getTargetVertex(edge);

				if (isVisibleInHoist(v))
				{
					setSelectionTo(v.getId());

					getDocumentLayout().refresh();
				}
			}
		}
	}

	private static Edition mEdition;
}
