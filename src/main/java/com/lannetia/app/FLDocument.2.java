package com.lannetia.app;
import com.lorrerel.CollectionUtil;
import com.lorrerel.Marker;
import com.lorrerel.StorageException;
import com.lorrerel.WeightedChooser;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphEdge;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.GraphVisitor;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.Vertex;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.ApplicationPlatform;
import com.lorrerel.ui.LinkEditorKit;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityDomains;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import unnamed.Bias;
import unnamed.DelayedNotifier;
import unnamed.DiagramPanel;
import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.Orientation;
import unnamed.SearchOptions;
import unnamed.SymbolTable;
import unnamed.TaskShape;
import unnamed.XmlUtils;

/**
 * Document model for one diagram. It holds the graph, the selection, layout requests and undo
 * batching. Selection is checked lazily against the graph and the hoisted vertex, and layout work
 * runs on the event dispatch thread.
 */
@SuppressWarnings("unchecked")
public class FLDocument extends BaseDocument
{
	private static final Color BACKGROUND_COLOR;
	DecisionGraph graph;
	private Orientation orientation;
	private EntityDomains domainManager;
	private SymbolTable symbolManager;
	private ElementId hoistKey;
	private UUID documentUUID;
	Set selection;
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
	private boolean keepCopysetOnLayout;
	private DelayedNotifier selectionChangedObserver;
	ResourceBundle bndl = FLRes.StringResources.bundle;
	private HashMap inspectorSettings = new HashMap();
	private boolean selectionNeedsValidation;
	private boolean displayLocked;
	private static Edition mEdition;

	/**
	 * pData is in/out: [0] is the EntityDomains and [1] the SymbolTable. Both slots are replaced
	 * only after the whole file loads. A missing file or any exception leaves them untouched, so
	 * callers keep their built-in defaults.
	 */
	private void loadDefaultDomains(Object[] pData)
	{
		EntityDomains defaultDomains = (EntityDomains)pData[0];
		SymbolTable defaultSymbols = (SymbolTable)pData[1];

		try
		{
			String copyright = ApplicationPlatform.getInstance().getCopyright();
			String defaultDomainsPath = copyright + File.separator + FLRes.StringResources.getString("fl.default.domains.file");
			File domainsFile = new File(defaultDomainsPath);
			if (domainsFile.exists())
			{
				Document doc = XmlUtils.parseXml(domainsFile);
				Element root = doc.getDocumentElement();

				// A missing majorVersion defaults to Integer.MAX_VALUE, so an unversioned file is
				// rejected as too new. Only versions 2 and 3 are accepted.
				Integer majorVersion = (Integer)XmlUtils.loadAttributeValue(root, "majorVersion", Integer.valueOf(Integer.MAX_VALUE));

				if (majorVersion.intValue() > 3)
					throw new StorageException(bndl.getString("fl.error.file.format.too.new"));

				if (majorVersion.intValue() < 2)
					throw new StorageException(bndl.getString("fl.error.file.format.too.old"));

				Element domainsElement = XmlUtils.findChild(root, "domains");
				if (domainsElement != null)
				{
					// Symbols are parsed before domains so the loop below can attach symbol
					// elements to classes that only carry a symbol id.
					Element symbolsElement = XmlUtils.findChild(root, "symbols");
					if (symbolsElement != null)
						defaultSymbols = new SymbolTable(symbolsElement, defaultSymbols);

					defaultDomains = new EntityDomains(domainsElement, defaultDomains);

					Set classes = defaultDomains.getAllEntityClasses();
					for (Iterator i = classes.iterator(); i.hasNext(); )
					{
						EntityClass cls = (EntityClass)i.next();
						Symbol sym = cls.getSymbol();
						// Only symbols still lacking an element are filled; ones that already have
						// one are kept.
						if ((sym != null) && (sym.getElement() == null))
							sym.setElement(defaultSymbols.getElement(sym.getId()));
					}
				}

				pData[0] = defaultDomains;
				pData[1] = defaultSymbols;
			}
		}
		catch (Exception e)
		{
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

	public final HashMap getInspectorSettings()
	{
		return this.inspectorSettings;
	}
	public final DocumentWindow getView() {
		return (DocumentWindow)getDocumentController();
	}

	@Override
	public final boolean canUndo()
	{
		return getUndoSystem().hasUndoableEdits();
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

	public final void rememberSelectionBeforeLayout()
	{
		if (this.selectionBeforeLayout == null)
			this.selectionBeforeLayout = new HashSet(this.selection);
	}

	/**
	 * pRenewLayout true leaves needsLayout set, keeps the animation flag and skips DID_LAYOUT, so
	 * a later real layout still runs and reports.
	 */
	private void doLayout(boolean pRenewLayout)
	{
		NotificationCenter.getInstance().deliver(new Notification("WILL_LAYOUT", this));

		for (Iterator verticesIter = this.graph.getVertices().iterator(); verticesIter.hasNext(); )
		{
			Vertex vertex = (Vertex)verticesIter.next();
			ElementId vertexId = vertex.getId();
			// A failing vertex is logged and skipped so the remaining vertices still get their
			// pinning.
			try
			{
				boolean hasConfidenceValue = hasConfidenceValue(vertexId);

				TaskShape shape = (TaskShape)getDocumentLayout().getShape((Marker)vertexId);
				if (shape != null)
					shape.setPredecessorPinned(hasConfidenceValue);
			}
			catch (Exception e)
			{
				System.out.println("Bad: " + vertexId);
			}

		}

		if (!this.keepCopysetOnLayout) {
			FLApplication.getInstance().clearCopyset();
		}
		// keepCopysetOnLayout is one-shot: it spares the copyset for this layout only.
		this.keepCopysetOnLayout = false;

		DocumentWindow view = getView();

		// The selection is replaced by the one requested for after layout before the view is
		// updated, then trimmed to what the view actually selected.
		this.selection.clear();
		if (this.selectionAfterLayout != null)
			this.selection.addAll(this.selectionAfterLayout);
		this.selectionAfterLayout = null;

		view.applyViewState(this.layoutShouldAnimate, pRenewLayout);

		if (!pRenewLayout) {
			this.layoutShouldAnimate = false;
		}
		this.selection.retainAll(view.getSelectedItems());

		// Compared against the snapshot from rememberSelectionBeforeLayout, so listeners hear only
		// a real change. The snapshot is cleared below, after this comparison.
		if (!WeightedChooser.equal(this.selectionBeforeLayout, this.selection))
			notifySelectionChanged();

		if (!pRenewLayout)
			NotificationCenter.getInstance().deliver(new Notification("DID_LAYOUT", this));

		setRenderWithFindShading(false);

		this.needsLayout = pRenewLayout;
		this.incrementalAdded = null;
		this.incrementalRemoved = null;
		this.hoistingInProgress = false;
		this.selectionBeforeLayout = null;
		refreshAllItems();

		// Tree orientations report a warning when the graph or a group is not a tree; in that case
		// the zoom is left unchanged.
		if ((this.orientation.equals(Orientation.INNER_TO_OUTER)) || (this.orientation.equals(Orientation.OUTER_TO_INNER)))
		{
			HashMap analysis = this.graph.analyzeTreeStructure(this.orientation.equals(Orientation.OUTER_TO_INNER));
			if (Boolean.TRUE.equals(analysis.get("GraphNotTree")))
			{
				view.searchText("fl.warning.graph.not.a.tree", 0, false);
			}
			else if (Boolean.TRUE.equals(analysis.get("GroupNotTree")))
			{
				view.searchText("fl.warning.group.not.a.tree", 0, false);
			}
			else
			{
				view.setZoom(0);
			}
		}
		else {
			view.setZoom(0);
		}
	}

	public final void layoutIfNeeded()
	{
		// Off the event dispatch thread the layout is posted rather than run inline.
		if (this.needsLayout)
			if (SwingUtilities.isEventDispatchThread())
				doLayout(false);
			else
				SwingUtilities.invokeLater(new DocumentUpdateTask(this));
	}

	public final void layoutWithoutAnimation(boolean pRenewLayout)
	{
		if (this.needsLayout) {
			// Animation is cleared first so the queued or immediate layout does not animate.
			this.layoutShouldAnimate = false;
			if (SwingUtilities.isEventDispatchThread())
				doLayout(false);
			else
				SwingUtilities.invokeLater(new DocumentUpdateRunnable(this));
		}
	}

	public final void requestLayout(boolean pUseAnimation, Set pInvalidatedNodes)
	{
		this.needsLayout = true;
		// OR-ed so a pending animated request is not downgraded by a later non-animated one.
		this.layoutShouldAnimate |= pUseAnimation;
		// Replaces any earlier post-layout selection rather than merging with it.
		this.selectionAfterLayout = pInvalidatedNodes;

		// With the display locked, layout runs at once as a renew pass. Off the event dispatch
		// thread this blocks until done, and failures are ignored. Otherwise only NEED_LAYOUT is
		// sent.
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
					SwingUtilities.invokeAndWait(new DocumentRefreshRunnable(this));
				}
				catch (Exception e)
				{
				}
			}
		}
		else {
			NotificationCenter.getInstance().deliver(new Notification("NEED_LAYOUT", this));
		}
	}

	public final void requestAnimatedLayout(boolean pRenewLayout) {
		// A copy, so selection edits before the layout runs do not change what is restored
		// afterwards.
		requestLayout(true, new HashSet(getImmutableSelection()));
	}

	public final boolean isLayoutNeeded() {
		// Must be called on the event dispatch thread.
		assert (SwingUtilities.isEventDispatchThread());
		return this.needsLayout;
	}
	private void updateViewElement(Marker pElementOrUpdateKey) {
		getView().addItem(pElementOrUpdateKey);
	}

	public final void refreshView()
	{
		getView().refreshView();
	}

	public final void addUndoableEdit(UndoableEdit pEdit)
	{
		// A CompoundEdit must be ended before it is added.
		assert ((!(pEdit instanceof CompoundEdit)) || (!((CompoundEdit)pEdit).isInProgress())) : ("Be sure to call edit.end() first. \npEdit of " + pEdit.getClass() + " inProgress=" + ((CompoundEdit)pEdit).isInProgress());

		// While pendingUndoableEdits is non-null, edits are collected there instead of reaching
		// the undo system. This overload uses the document as the event source.
		if (this.pendingUndoableEdits != null)
			this.pendingUndoableEdits.add(pEdit);
		else
			getUndoSystem().undoableEditHappened(new UndoableEditEvent(this, pEdit));
	}

	public final void addUndoableEdit(Object pSender, UndoableEdit pEdit)
	{
		assert ((!(pEdit instanceof CompoundEdit)) || (!((CompoundEdit)pEdit).isInProgress())) : ("Be sure to call edit.end() first. \npEdit of " + pEdit.getClass() + " inProgress=" + ((CompoundEdit)pEdit).isInProgress());

		if (this.pendingUndoableEdits != null)
			this.pendingUndoableEdits.add(pEdit);
		else
			getUndoSystem().undoableEditHappened(new UndoableEditEvent(pSender, pEdit));
	}

	public final GraphEdge getNodeFor(Marker pElementOrUpdateKey)
	{
		return this.graph.getEdge(GraphVisitor.toEdgeOrVertex(pElementOrUpdateKey));
	}

	public final Vertex getVertexFor(Marker pElementOrUpdateKey)
	{
		return this.graph.getVertex(GraphVisitor.toEdgeOrVertex(pElementOrUpdateKey));
	}

	public final Vertex getGroupFor(Marker pElementOrUpdateKey)
	{
		return this.graph.getGroup(GraphVisitor.toEdgeOrVertex(pElementOrUpdateKey));
	}

	private Vertex getParentFor(Marker pElementOrUpdateKey)
	{
		return this.graph.getParent(GraphVisitor.toEdgeOrVertex(pElementOrUpdateKey));
	}

	public final GraphElement getContainerFor(Marker pElementOrUpdateKey)
	{
		return this.graph.getElement(GraphVisitor.toEdgeOrVertex(pElementOrUpdateKey));
	}

	private Vertex getOwnerFor(Marker pElementOrUpdateKey)
	{
		return this.graph.getOwner(GraphVisitor.toEdgeOrVertex(pElementOrUpdateKey));
	}

	public final boolean hasNode(Marker pElementOrUpdateKey)
	{
		return getNodeFor(pElementOrUpdateKey) != null;
	}

	public final boolean isLinkPresent(Marker pElementOrUpdateKey)
	{
		GraphEdge edge = getNodeFor(pElementOrUpdateKey);
		return (edge != null) && (this.graph.isLink(edge));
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

	public final boolean hasOwner(Marker pElementOrUpdateKey)
	{
		return getOwnerFor(pElementOrUpdateKey) != null;
	}

	/**
	 * Runs only after notifySelectionChanged set the flag. A vertex stays selected when it is not
	 * hidden and, with a hoist, descends from the hoist vertex. An edge stays only when its ends
	 * belong to different owning vertices and, with a hoist, one of them descends from it. Ids
	 * matching neither are dropped, as are ids where the ancestry check throws.
	 */
	private void validateSelection()
	{
		if (this.selectionNeedsValidation)
		{
			HashSet invalidSelection = new HashSet();

			Vertex hoistVertex = null;
			if (this.hoistKey != null)
				hoistVertex = getVertexFor((Marker)this.hoistKey);

			for (Iterator i = this.selection.iterator(); i.hasNext(); )
			{
				ElementId selectionId = (ElementId)i.next();
				boolean inHoist = false;
				if (hasVertex((Marker)selectionId)) {
					Vertex selectionVertex = this.graph.getVertex(selectionId);
					if (!this.graph.isHidden(selectionVertex)) {
						if (hoistVertex != null) {
							try {
							  inHoist = this.graph.isDescendantOf(selectionVertex, hoistVertex);
							} catch (InvalidGraphException e) {
							}
						} else {
							inHoist = true; } 
					}
				} else if (hasNode((Marker)selectionId)) {
					GraphEdge selectionEdge = this.graph.getEdge(selectionId);
					Vertex v1 = this.graph.getOwningVertex(this.graph.getSource(selectionEdge));
					Vertex v2 = this.graph.getOwningVertex(this.graph.getTarget(selectionEdge));
					if (v1 != v2) {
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
				if (!inHoist)
					invalidSelection.add(selectionId);
			}

			// Removed after the loop; removing inside the iterator loop would break the iteration.
			this.selection.removeAll(invalidSelection);
			this.selectionNeedsValidation = false;
		}
	}

	public final Set getImmutableSelection()
	{
		validateSelection();
		return this.immutableSelection;
	}

	private Set getSelectionCopy()
	{
		validateSelection();
		return new HashSet(this.selection);
	}

	public final boolean isSelected(ElementId pNodeOrLinkOrVertexId)
	{
		assert (pNodeOrLinkOrVertexId != null);
		return getImmutableSelection().contains(pNodeOrLinkOrVertexId);
	}

	public final void setSelection(Set pSet)
	{
		DocumentWindow view = getView();

		boolean posted = false;
		// Iterates a validated copy because entries are removed from the live set in the loop.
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
		// One notification covers all removals. Each addition below notifies on its own.
		if (posted)
			notifySelectionChanged();

		for (Iterator i = pSet.iterator(); i.hasNext(); )
			addToSelection((ElementId)i.next());

		validateSelection();
		// doLayout overwrites the selection with selectionAfterLayout, so a pending layout must be
		// told the new selection.
		if (this.needsLayout)
			this.selectionAfterLayout = new HashSet(this.selection);
	}

	public final void selectByEntityClass(EntityClass pEntityClass)
	{
		Set ids = new HashSet();
		for (Iterator i = this.graph.getVertices().iterator(); i.hasNext(); )
		{
			Vertex vertex = (Vertex)i.next();
			if (WeightedChooser.equal(this.graph.getEntityClass(vertex), pEntityClass))
				ids.add(vertex.getId());
		}
		setSelection(ids);
	}

	public final void setSelectionTo(ElementId pNodeOrLinkOrVertexId)
	{
		assert (pNodeOrLinkOrVertexId != null);
		clearSelection();
		addToSelection(pNodeOrLinkOrVertexId);
		if (this.needsLayout)
			this.selectionAfterLayout = new HashSet(this.selection);
	}

	public final boolean hasSelection()
	{
		return !this.selection.isEmpty();
	}

	public final void clearSelection()
	{
		boolean posted = false;

		DocumentWindow view = getView();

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
		for (Iterator i = ((Iterable)this.graph.getElements()).iterator(); i.hasNext(); )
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
		// isSelected validates first and may drop this id. The contains check below then makes the
		// toggle a no-op rather than a bogus removal.
		if (isSelected(pNodeOrLinkOrVertexId))
		{
			ElementId obj = pNodeOrLinkOrVertexId;
			assert (obj != null);
			if (this.selection.contains(obj))
			{
				this.selection.remove(obj);
				getView().showNode(obj, false);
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
		if (!this.selection.contains(pNodeOrLinkOrVertexId))
		{
			this.selection.add(pNodeOrLinkOrVertexId);
			getView().showNode(pNodeOrLinkOrVertexId, true);
			notifySelectionChanged();
		}
	}

	private void notifySelectionChanged()
	{
		this.selectionNeedsValidation = true;
		NotificationCenter.getInstance().deliver(new Notification("SELECTION_CHANGED", this));
	}

	public final void beginMultiSelect()
	{
		this.multiSelectInProgress = true;
		// Slows the selection observer from 0.1 to 0.5 while a multi-select runs. endMultiSelect
		// restores it and sends one final notification.
		this.selectionChangedObserver.setDelay(0.5D);
	}

	public final void endMultiSelect()
	{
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
		// Null unless exactly one id is selected. The selection is not validated here.
		if (this.selection.size() == 1)
			id = (ElementId)CollectionUtil.first(this.selection);
		return id;
	}

	public final boolean hasSelectedNodeWithParent()
	{
		for (Iterator i = this.selection.iterator(); i.hasNext(); )
		{
			Marker o = (Marker)i.next();
			if (hasParent(o))
				return true;
		}
		return false;
	}

	public final void setSelectionModifier(int pDirection, boolean pExtend)
	{
		this.selectionModifier.navigate(pDirection, pExtend);
	}

	public final void setLayoutIncremental(boolean pLayoutIncremental)
	{
		if (this.layoutIncremental != pLayoutIncremental)
		{
			this.layoutIncremental = pLayoutIncremental;
			// Switching incremental layout off forces a full animated layout.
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
		return (this.layoutIncremental) && (!this.hoistingInProgress);
	}

	public final boolean isIncrementalAdded(ElementId pNodeOrLinkOrVertexId)
	{
		return (this.incrementalAdded != null) && (this.incrementalAdded.contains(pNodeOrLinkOrVertexId));
	}

	@Override
	public final Vector createData(String pPattern, SearchOptions pOptions)
	{
		boolean selectCollapsedGroups = pOptions.get(SearchOption.SELECT_COLLAPSED_GROUPS.getKey()) != null;
		boolean searchLabels = pOptions.get(SearchOption.SEARCH_LABELS.getKey()) != null;
		boolean searchAnnotations = pOptions.get(SearchOption.SEARCH_ANNOTATIONS.getKey()) != null;

		Set results = new HashSet();
		Object pattern = pOptions.compilePattern(pPattern);
		for (Iterator i = this.graph.getNodes().iterator(); i.hasNext(); )
		{
			Vertex vertex = (Vertex)i.next();
			if (isVisibleInHoist((GraphElement)vertex))
			{
				boolean matches = false;
				if (searchLabels) {
					String label = this.graph.getTitle(vertex);
					if ((label != null) && (SearchOptions.matches(pattern, label)))
						matches |= true;
				}
				if (searchAnnotations) {
					String annotation = this.graph.getAnnotation((GraphElement)vertex, false);
					if ((annotation != null) && (SearchOptions.matches(pattern, annotation)))
						matches |= true;
				}
				if (matches)
					if (isEdgeVisible((GraphElement)vertex))
					{
						if (selectCollapsedGroups)
							results.add(this.graph.getEnclosingCollapsedGroup(vertex).getId());
					}
					else
						results.add(vertex.getId());
			}
		}
		if (searchAnnotations)
		{
			for (Iterator i = this.graph.getEdges().iterator(); i.hasNext(); )
			{
				GraphEdge edge = (GraphEdge)i.next();
				String annotation;
				if ((isVisibleInHoist(edge)) &&
						((annotation = this.graph.getAnnotation((GraphElement)edge, false)) != null) &&
						(SearchOptions.matches(pattern, annotation)))
				{
					if (isEdgeVisible(edge))
					{
						if (selectCollapsedGroups) {
							// An edge is represented by the collapsed group enclosing its source.
							results.add(this.graph.getEnclosingCollapsedGroup(this.graph.getSource(edge)).getId());
						}
					}
					else {
						results.add(edge.getId());
					}
				}
			}
		}

		Vector data = null;
		if (results.size() > 0)
		{
			data = new Vector();
			data.addAll(results);
		}
		return data;
	}

	/**
	 * Example: "title=foo&class=Bar&options=and". Names are decoded and lower-cased, and values
	 * are decoded and trimmed. Repeated pairs collapse per attribute, and unknown attributes are
	 * ignored. Returns true only if the selection was changed.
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
		for (String stmt : stmts)
		{
			String attribute;
			String value;
			int pos = stmt.indexOf('=');
			if (pos == -1)
			{
				attribute = "entityid";
				value = LinkEditorKit.decodeFully(stmt);
			}
			else
			{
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
						int entityId = Integer.parseInt(value);
						// Ids of zero or less add no filter. A non-numeric id aborts the whole
						// query with false and leaves the selection unchanged.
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

		if (optionsParameter == null)
		{
			HashSet values = (HashSet)attrToValueSet.get("options");
			if (values != null)
				optionsParameter = (String)values.iterator().next();
		}
		// "and" requires every filter to match; "incollapse" maps hidden matches to their collapsed group
		if (optionsParameter != null)
		{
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
		for (GraphElement element : (Iterable<GraphElement>)this.graph.getElements())
		{
			// Filters are OR-ed unless "and" is set, in which case the first miss rejects the
			// element. With no filters nothing matches.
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
				// Matches inside a collapsed group are dropped unless "incollapse" is set. Then
				// they map to the enclosing group, using the source end for edges.
				if (isInCollapsedGroup(result))
				{
					if (incollapseMode)
					{
						if (hasNode((Marker)result))
						{
							GraphEdge edge = getNodeFor((Marker)result);
							visibleResults.add(this.graph.getEnclosingCollapsedGroup(this.graph.getSource(edge)).getId());
						}
						else {
							visibleResults.add(this.graph.getEnclosingCollapsedGroup(getVertexFor((Marker)result)).getId());
						}
					}
				}
				else {
					visibleResults.add(result);
				}
			}
			if (visibleResults.size() > 0)
			{
				// Find shading stays on until the next doLayout turns it off.
				setRenderWithFindShading(true);
				setSelection(visibleResults);
				getDocumentLayout().revealSelection(false);
				return true;
			}
		}
		return false;
	}
}
