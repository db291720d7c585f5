package com.lannetia.app;

import com.lorrerel.MathUtils;
import com.lorrerel.ObjectUtil;
import com.lorrerel.TextUtil;
import com.lorrerel.FuzzyBoolean;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.GraphParseException;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.Symbol;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityDomains;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;
import unnamed.CustomSymbolsDialog;
import unnamed.SymbolTable;

public class FLDocument extends BaseDocument {
	DecisionGraph graph;

	private boolean confidenceVisible;
	private boolean edgeWeightsVisible;
	private boolean addEntityAsSuccessor;

	private EntityDomains domainManager;

	private String author = "";
	private String title = "";
	private String keywords = "";
	private String comments = "";

	private SymbolTable symbolManager;
	Set<ElementId> selection;

	private ElementId overlayEID;
	private String overlayAttributeName;

    ResourceBundle bndl = FLRes.StringResources.BUNDLE;
	
	/**
	 * Keeps only selected ids that have a parent. With exceptionOnError false, setSymbols skips
	 * ids it cannot change instead of throwing.
	 */
	public final void setNodeSymbols(Symbol newSymbol) {
		try {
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
		catch(ValidationException ve) {
		}
	}

	/**
	 * Same as setNodeSymbols, but keeps selected ids that have a group.
	 */
	public final void setEdgeSymbols(Symbol newSymbol) {
		try {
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
		catch(ValidationException ve) {
		}
	}

	/**
	 * With exceptionOnError, the first id that is not an entity or group item throws; otherwise
	 * such ids are skipped. Vertices whose symbol already equals newSymbol are left out of the
	 * edit.
	 */
	public final void setSymbols(Set<ElementId> idsToChange, boolean exceptionOnError, Symbol newSymbol) throws ValidationException {
		rememberSelectionBeforeLayout();
		
		DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.set.symbol"));
		edit.setPostEditAction("SYMBOL_CHANGED");

		for(ElementId id : idsToChange) {
			if(!isEntityOrGroupItem(id)) {
				if(exceptionOnError) {
					throw new ValidationException("symbol");
				}
				else {
					continue;
				}
			}

			Vertex v = getVertexFor(id);

			if(v != null) {
				Symbol oldSymbol = graph.getSymbol(v);
				if(ObjectUtil.notEqual(oldSymbol, newSymbol)) {
					graph.setSymbol(v, newSymbol, edit);
				}
			}
		}

		edit.end();
		addUndoableEdit(edit);
		
		requestAnimatedLayout(true);
	}
	
	private Symbol importSymbol(Symbol symbol) {
		// A null symbol is returned as is, and no edit is registered.
		if(symbol != null) {
			Vector<Symbol> symbolsToImport = new Vector<Symbol>();
			symbolsToImport.add(symbol);
			DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.import.symbol"));
			CustomSymbolsUndoableEdit sce = new CustomSymbolsUndoableEdit(this, symbolsToImport, false, false);
			edit.addEdit(sce);
			edit.end();
			// The edit is registered before postChange runs, so the undo entry already exists at
			// that point.
			addUndoableEdit(edit);
			sce.postChange(false);
		}
		
		return symbol;
	}
	
	public final Symbol showSymbolImportDialog(Window parent) {
		// With no parent window, the document's frame is used.
		if(parent == null) {
			parent = ((FLDocumentController) getController()).getView().getFrame();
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
	
	public final void removeSymbols(Vector<Symbol> symbols) {
		rememberSelectionBeforeLayout();
		
		DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.remove.symbols"));
		boolean perform = false;
		Vector<Object> updateTasks = new Vector<Object>();

		// Vertices using a removed symbol fall back to Symbol.INHERITED, and entity classes fall
		// back to Symbol.NONE. Each class changed gets an update task for the callback batch.
		for(Symbol symbol : symbols) {
			for(Vertex v : graph.getVertices()) {
				if(graph.getSymbol(v).equals(symbol)) {
					graph.setSymbol(v, Symbol.INHERITED, edit);
					perform = true;
				}
			}
			
			for(Vertex v : graph.getAllVertices()) {
				if(graph.getSymbol(v).equals(symbol)) {
					graph.setSymbol(v, Symbol.INHERITED, edit);
					perform = true;
				}
			}

			for(EntityClass entityClass : domainManager.getAllEntityClasses()) {
				if(entityClass.getSymbol().equals(symbol)) {
					domainManager.setEntityClassSymbol(entityClass, Symbol.NONE, edit);
					EntityClass finalClass = entityClass;
					updateTasks.add(createUpdateTask(finalClass));
					perform = true;
				}
			}
			
			// The symbol is disabled whether or not anything used it.
			symbolManager.disableSymbol(symbol);
		}

		// The callback is attached, and run at the end, only when some vertex or class changed.
		if(perform) {
			edit.setCallback(new RunnableBatch(this, updateTasks));
		}
		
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

	/**
	 * Scans the same places removeSymbols clears: both vertex lists and every entity class.
	 */
	public final boolean isSymbolUsed(Symbol symbol) {
		for(Vertex v : graph.getVertices()) {
			if(graph.getSymbol(v).equals(symbol)) {
				return true;
			}
		}
		
		for(Vertex v : graph.getAllVertices()) {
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
		(new CustomSymbolsDialog(((FLDocumentController) getController()).getView().getFrame(), this)).setVisible(true);
	}

	/**
	 * Falls back to ColorRGB.BLUE when the id has no vertex. The assertion is checked only when
	 * assertions are enabled.
	 */
	public final ColorRGB getEntityColor(ElementId id) {
		assert(hasGroup(id));

		ColorRGB result = ColorRGB.BLUE;
		Vertex v = graph.getVertex(id);

		if(v != null) {
			result = graph.getColor(v);
		}

		return result;
	}
	
	/**
	 * Ids without a group are ignored, and no edit is made when the colour is unchanged.
	 */
	public final void setEntityColor(ColorRGB newColor, ElementId id) {
		if(hasGroup(id)) {
			rememberSelectionBeforeLayout();
		
			Vertex v = graph.getVertex(id);
			if(v != null) {
				ColorRGB oldColor = graph.getColor(v);
				if(ObjectUtil.notEqual(oldColor, newColor)) {
					Set<ElementId> idsToChange = new HashSet<ElementId>();
					idsToChange.add(id);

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
			setColors(getImmutableSelection(), false, newColor);
		}
		catch(ValidationException ve) {
		}
	}

	/**
	 * Same rules as setSymbols, except that ids must have a group.
	 */
	public final void setColors(Set<ElementId> selection, boolean exceptionOnError, ColorRGB newColor) throws ValidationException {
		rememberSelectionBeforeLayout();

		DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.set.color"));
		edit.setPostEditAction("COLOR_CHANGED");
		
		for(ElementId id : selection) {
			if(!hasGroup(id)) {
				if(exceptionOnError) {
					throw new ValidationException("color");
				}
				else {
					continue;
				}
			}

			Vertex v = getVertexFor(id);

			if(v != null) {
				ColorRGB oldColor = graph.getColor(v);
				if(ObjectUtil.notEqual(oldColor, newColor)) {
					graph.setColor(v, newColor, edit);
				}
			}
		}

		edit.end();
		addUndoableEdit(edit);

		requestAnimatedLayout(true);
		edit.postEditNotify();
	}
	
	/**
	 * hasOverlay looks only at overlayEID. Starting an overlay with a null eid therefore leaves
	 * hasOverlay false even though the graph overlay has started.
	 */
	public final void setOverlay(ElementId eid, String attributeName) throws GraphParseException {
		graph.startOverlay();
		overlayEID = eid;
		overlayAttributeName = attributeName;
	}
	
	public final void clearOverlay() throws GraphParseException {
		graph.stopOverlay();
		overlayEID = null;
		overlayAttributeName = null;
		refreshView();
	}

	public final void commitOverlay(Runnable callback) throws GraphParseException {
		// Reads the overlay fields before they are reset below, so this must run while an overlay
		// is set. With none set, the edit covers a singleton null id.
		Set<ElementId> idsToChange = Collections.singleton(overlayEID);
		String commandName = MessageFormat.format(bndl.getString("fl.command.set.0"), overlayAttributeName);
		DocumentCompoundEdit edit = new DocumentCompoundEdit(this, commandName, idsToChange, idsToChange);
		if(callback != null) {
			edit.setCallback(callback);
		}

		graph.addOverlayEdit(edit);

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
	 * An element holds its own confidence only when its parent vertex has no edges counted by
	 * countEdges(v, true). An id with no parent vertex gives false.
	 */
	public final boolean hasConfidenceValue(ElementId id) {
		boolean result = false;
		Vertex v = getParentFor(id);
		
		if(v != null) {
			int numEdges = graph.countEdges(v, true);
			result = numEdges == 0;
		}
		
		return result;
	}

	public final Object getConfidenceValue(ElementId id) {
		return graph.getConfidence(getContainerFor(id));
	}
	
	/**
	 * Applies the change straight to the graph with no undo entry. Values within
	 * MathUtils.approxEquals of the current one are ignored.
	 */
	public final void setConfidence(ElementId id, FuzzyBoolean newValue) throws GraphParseException {
		graph.ensureReady();
		if(!MathUtils.approxEquals(newValue.getValue(), FuzzyBoolean.coerceToDouble(getConfidenceValue(id)))) {
			graph.setConfidence(getParentFor(id), newValue, null);
			graph.commit((UndoableEdit) null);
			refreshView();
		}
	}
	
	public final boolean isConfidenceVisible() {
		return confidenceVisible;
	}
	
	public final void setConfidenceVisible(boolean newState) {
		rememberSelectionBeforeLayout();
		
		if(newState != confidenceVisible) {
			String commandName = null;
			
			if(newState) {
				commandName = bndl.getString("fl.command.show.confidence");
			}
			else {
				commandName = bndl.getString("fl.command.hide.confidence");
			}
			
			DocumentCompoundEdit edit = new DocumentCompoundEdit(this, commandName);
			// The visibility flag is changed only through this FieldChangeEdit, so the string must
			// match the field name. The same holds for the other FieldChangeEdit calls.
			edit.addEdit(new FieldChangeEdit(this, "confidenceVisible", newState));
			edit.enableRefresh();

			edit.end();
			edit.setPostEditAction("CONFIDENCE_CHANGED");
			addUndoableEdit(edit);
			requestAnimatedLayout(true);
			edit.postEditNotify();
		}
	}
	
	/**
	 * Every vertex that holds its own confidence is set back to FuzzyBoolean.HALF.
	 */
	public final void resetConfidence() {
		rememberSelectionBeforeLayout();

		DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.reset.confidence"));
		
		for(Vertex v : graph.getVertices()) {
			ElementId id = v.getId();
			if(hasConfidenceValue(id)) {
				graph.setConfidence(v, FuzzyBoolean.HALF, edit);
			}
		}

		// graph.commit receives the edit, so it must run before edit.end closes it; a CompoundEdit
		// takes no more edits once ended.
		graph.commit(edit);

		edit.end();
		edit.setPostEditAction("CONFIDENCE_CHANGED");
		addUndoableEdit(edit);
		requestAnimatedLayout(true);
		edit.postEditNotify();
	}
	
	/**
	 * Changes only elements that hold their own confidence, and only when the value differs beyond
	 * approxEquals.
	 */
	public final void setEntityConfidence(ElementId id, FuzzyBoolean newValue) {
		if(hasConfidenceValue(id)) {
			if(!MathUtils.approxEquals(newValue.getValue(), FuzzyBoolean.coerceToDouble(getConfidenceValue(id)))) {
				rememberSelectionBeforeLayout();

				String commandName = MessageFormat.format(bndl.getString("fl.command.set.0"), bndl.getString("fl.edit.confidence"));
				DocumentCompoundEdit edit = new DocumentCompoundEdit(this, commandName);
				edit.setPostEditAction("CONFIDENCE_CHANGED");

				graph.setConfidence(graph.getElement(id), newValue, edit);
				graph.commit(edit);

				edit.end();
				addUndoableEdit(edit);
				requestAnimatedLayout(true);
			}
		}
	}

	public final void setSelectionConfidence(FuzzyBoolean newValue) {
		try {
			setConfidences(getImmutableSelection(), false, newValue);
		}
		catch(ValidationException ve) {
		}
	}

	public final void setConfidences(Set<ElementId> selection, boolean exceptionOnError, FuzzyBoolean newValue) throws ValidationException {
		if(this.selection != null) {
			Set<ElementId> idsToChange = new HashSet<ElementId>();
			
			// With exceptionOnError, only ids without a parent raise ValidationException. Ids that
			// have a parent but no confidence of their own are skipped without error.
			for(ElementId id : selection) {
				if(!hasConfidenceValue(id)) {
					if(exceptionOnError) {
						if(!hasParent(id)) {
							throw new ValidationException("confidence");
						}
					}
					continue;
				}
				
				if(!MathUtils.approxEquals(newValue.getValue(), FuzzyBoolean.coerceToDouble(getConfidenceValue(id)))) {
					idsToChange.add(id);
				}
			}
			
			// No edit is built or registered when every selected value already matches within
			// approxEquals.
			if(idsToChange.size() > 0) {
				rememberSelectionBeforeLayout();

				String commandName = MessageFormat.format(bndl.getString("fl.command.set.0"), bndl.getString("fl.edit.confidence"));
				DocumentCompoundEdit edit = new DocumentCompoundEdit(this, commandName);
				edit.setCallback(new ConfidenceChangedRunnable(this));

				for(ElementId id : idsToChange) {
					graph.setConfidence(graph.getElement(id), newValue, edit);
				}

				graph.commit(edit);

				edit.end();
				addUndoableEdit(edit);
				requestAnimatedLayout(true);
			}
		}
	}

	private boolean redactEntity(ElementId id, CompoundEdit edit) {
		boolean didRedact = false;

		if(isEntityOrGroup(id)) {
			Vertex v = graph.getVertex(id);
			String s = graph.getVertexLabel(v);
			if(s != null && s.length() > 0) {
				graph.setLabel(v, TextUtil.redact(s, false), edit);
				updateViewElement(id);
				didRedact = true;
			}
		}

		// This step runs for every id, not only entities and groups. An entity can therefore be
		// redacted through both its vertex label and its element label.
		GraphElement element = graph.getElementFor(id);
		String s = graph.getLabel(element, true);

		if(s != null && s.length() > 0) {
			String oldS = graph.getLabel(element, false);
			String newS;

			// When the two label forms from getLabel differ, the text is redacted through a
			// RedactableTextSource rather than as a plain string.
			if(s.equals(oldS)) {
				newS = TextUtil.redact(s, false);
			}
			else {
				newS = TextUtil.redact(new RedactableTextSource(this, s), false);
			}

			// The label change is recorded once, through GraphAttributeEdit. The setLabel call
			// below gets no edit, so the undo entry comes only from GraphAttributeEdit.
			edit.addEdit(new GraphAttributeEdit(this, id, s, newS));
			graph.setLabel(element, newS, null);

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
		
		attributeMap = graph.getAttributeMap(element);
		oldAttributeMap = new HashMap<String, Object>();

		// Collect the user-defined attributes before renaming them
		for(String key : attributeMap.keySet()) {
			if(key.startsWith(prefix, 0)) {
				Object oldValue = graph.getAttribute(element, key);
				oldAttributeMap.put(key, oldValue);
			}
		}

		// Each user attribute is renamed by clearing the old key and setting the redacted one. For
		// example, "user.cost" keeps its five-character "user." prefix, and only "cost" is
		// redacted. String values are redacted too; other values are carried over unchanged.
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
			
			graph.setAttribute(element, key, null, edit);
			graph.setAttribute(element, newKey, newValue, edit);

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
		if(hasSelection()) {
			rememberSelectionBeforeLayout();

			Set<ElementId> idsToChange = new HashSet<ElementId>();
			DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.redact"), idsToChange, idsToChange, true);

			boolean perform = false;

			for(ElementId id : selection) {
				if(redactEntity(id, edit)) {
					perform = true;
					idsToChange.add(id);
				}
			}

			// Nothing is registered when no selected element had text to redact.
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

		DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.redact"), true);

		boolean perform = false;

		for(GraphElement element : graph.getElements()) {
			if(redactEntity(element.getId(), edit)) {
				perform = true;
			}
		}

		// Empty metadata strings are skipped. These setters are not given this edit, and their
		// changes do not set perform.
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

		attributeMap = graph.getDocumentAttributes();
		oldAttributeMap = new HashMap<String, Object>();

		for(String key : attributeMap.keySet()) {
			if(key.startsWith(prefix, 0)) {
				Object oldValue = graph.getDocumentAttribute(key);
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
			
			graph.setDocumentAttribute(key, null, edit);
			graph.setDocumentAttribute(newKey, newValue, edit);

			perform = true;
		}

		if(userAttributeEdit != null) {
			userAttributeEdit.end();
			edit.addEdit(userAttributeEdit);
			userAttributeEdit.postEditNotify();
		}

		// Only redactions of graph elements or user document attributes cause the edit to be
		// registered.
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
	
	/**
	 * True when weights are shown globally or when this edge shows its own weight.
	 */
	public final boolean isEdgeWeightShown(ElementId id) {
		if((edgeWeightsVisible == true) || (hasEdgeWeight(id) == true)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * False for missing elements and for anything that is not an Edge2.
	 */
	public final boolean hasEdgeWeight(ElementId id) {
		boolean result = false;
		GraphElement graphElement = graph.getElementFor(id);

		if((graphElement != null) && (graphElement instanceof Edge2)) {
			Edge2 currEdge = (Edge2)graphElement;
			if(graph.isWeightVisible(currEdge)) {
				result = true;
			}
		}
		
		return result;
	}

	public final void setEdgeWeightsVisible(boolean newState) {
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
    	return graph.getWeight(getNodeFor(id));
    }
	
	/**
	 * Applies the change without an undo entry, like setConfidence.
	 */
	public final void setEdgeWeight(ElementId id, double newWeight) throws GraphParseException {
		graph.ensureReady();
		if(!MathUtils.approxEquals(newWeight, (getEdgeWeight(id)).doubleValue())) {
			graph.setWeight(getNodeFor(id), newWeight, null);
			graph.commit((UndoableEdit) null);
			refreshView();
		}
	}

	/**
	 * The edit is registered only when the weight differs beyond approxEquals.
	 */
	public final void setEntityEdgeWeight(ElementId id, double newWeight) {		
		rememberSelectionBeforeLayout();
		
		DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.set.edge.weight"));
		boolean changed = false;
		
		Edge2 e2 = getNodeFor(id);
		Double oldValue = graph.getWeight(e2);
		if (MathUtils.approxEquals(oldValue.doubleValue(), newWeight) == false) {
			graph.setWeight(e2, newWeight, edit);
			changed = true;
		}
		
		if(changed) {
			edit.setCallback(new EdgeWeightChangedRunnable(this));
			graph.commit(edit);
			edit.end();
			addUndoableEdit(edit);
			requestAnimatedLayout(true);
		}
	}

	public final void setSelectionEdgeWeight(double newWeight) {
		try {
			setEdgeWeights(getImmutableSelection(), false, newWeight);
		}
		catch(ValidationException ve) {
		}
	}

	public final void setEdgeWeights(Set<ElementId> selection, boolean exceptionOnError, double newWeight) throws ValidationException {
		rememberSelectionBeforeLayout();
		
		DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.set.edge.weight"));
		boolean changed = false;
		
		// getNodeFor gives null for ids that are not edges. With exceptionOnError the first such
		// id throws; otherwise it is skipped.
		for(ElementId id : selection) {
			Edge2 e2 = getNodeFor(id);
			if(e2 == null) {
				if(exceptionOnError) {
					throw new ValidationException("weight");
				}
				else {
					continue;
				}
			}

			Double oldValue = graph.getWeight(e2);
			// Edges without a weight are left unchanged.
			if(oldValue != null) {
				if (MathUtils.approxEquals(oldValue.doubleValue(), newWeight)==false) {
					graph.setWeight(e2, newWeight, edit);
					changed = true;
				}
			}
		}
		
		if(changed) {
			edit.setPostEditAction("EDGE_WEIGHT_CHANGED");
			graph.commit(edit);
			edit.end();
			addUndoableEdit(edit);
			requestAnimatedLayout(true);
		}
	}
	
    public final void setSelectionEdgeWeightsVisible(boolean newState) {
        try {
            setEdgeWeightVisibility(getImmutableSelection(), false, newState);
        } catch(ValidationException ve) {
        }
    }
   
    public final void setEdgeWeightVisibility(Set<ElementId> selection, boolean exception, boolean newState) throws ValidationException {
        rememberSelectionBeforeLayout();

        DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.set.edge.weights.visible"));
        boolean changed = false;

        // Same rule as setEdgeWeights: non-edges throw or are skipped, and edges already in
        // newState add nothing to the edit.
        for(ElementId id : selection) {
        	Edge2 e2 = getNodeFor(id);
        	if(e2 == null) {
        		if(exception) {
        			throw new ValidationException("weightVisible");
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
        } catch(ValidationException ve) {
        }
    }
   
    public final void setEdgeAnnotationVisibility(Set<ElementId> selection, boolean exception, boolean newState) throws ValidationException {
        rememberSelectionBeforeLayout();

        DocumentCompoundEdit edit = new DocumentCompoundEdit(this, bndl.getString("fl.command.set.edge.annotations.visible"));
        boolean changed = false;

        for(ElementId id : selection) {
        	Edge2 e2 = getNodeFor(id);
        	if(e2 == null) {
        		if(exception) {
        			throw new ValidationException("annotationVisible");
        		}
        		else {
        			continue;
        		}
        	}
        	else {
        		if(graph.isAnnotationVisible(e2) != newState) {
        			graph.setAnnotationVisible(e2, newState, edit);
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
}
