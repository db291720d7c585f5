/*
 * Extends the logic graph with decision and scheduling data: per-element confidence, completion,
 * weight, effort and dates, plus project-wide start and end dates, all kept as graph properties.
 * When the entity operator or default junctor operator actually changes, the operator family is
 * updated and an undoable edit is recorded. XML output wraps the base graph element with the two
 * operators' class names, and the XML constructor reads them back, resets every vertex and edge
 * operator and reruns the graph. runOperators evaluates the logic first, then schedules dates
 * forward, preceded by a reverse pass when the schedule is based on the end date.
 */
package com.lannetia.decisiongraph;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.MathUtils;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.StorageException;
import com.lorrerel.graph.DuplicateElementException;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.MissingElementException;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.Vertex;
import com.lannetia.app.project.BasicForwardScheduler;
import com.lannetia.app.project.BasicReverseScheduler;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.ScheduleBasis;
import com.lannetia.app.project.Scheduler;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.operator.EdgeOperator;
import com.lannetia.logicgraph.operator.OperatorFamily;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Set;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.LogicGraph;
import unnamed.XmlUtils;

public final class DecisionGraph extends LogicGraph {

	/**
	 * Both schedulers get this same key list; its entries are the property names used by the
	 * accessors below.
	 */
	private static String[] attributeNames = {"projectstartdate", "projectenddate", "startdate", "enddate",
	    "preferstartdate", "preferenddate", "effort", "transient:effortbydate", "workweek"};

	/**
	 * Declared before the schedulers because field initializers run in textual order, so the
	 * filter exists when both schedulers are built with it; it passes only entity vertices.
	 */
	private Scheduler.GraphElementFilter elementFilter = new LogicVertexFilter(this);
	private BasicForwardScheduler forwardScheduler = new BasicForwardScheduler(
	    new Scheduler.SchedulerKeys(attributeNames), elementFilter);
	private BasicReverseScheduler reverseScheduler = new BasicReverseScheduler(
	    new Scheduler.SchedulerKeys(attributeNames), elementFilter);

	public DecisionGraph() {
		super(new DecisionGraphOperatorFamily());
	}

	public final Object getConfidence(GraphElement e) {
		return getElementProperty(e, "confidence");
	}

	public final void setConfidence(GraphElement e, Object obj, UndoableEdit un) {
		setElementProperty(e, "confidence", obj, un);
	}

	public final Object getCompletion(GraphElement e) {
		Object obj = getElementProperty(e, "completion");
		// A missing completion reads as 0.0, so callers never get null here.
		return obj == null ? 0.0 : obj;
	}

	public final void setCompletion(GraphElement e, Object obj, UndoableEdit un) {
		setElementProperty(e, "completion", obj, un);
	}

	public final Object getProjectStartDate() {
		return getProperty("projectstartdate");
	}

	public final void setProjectStartDate(Object obj, UndoableEdit un) {
		setProperty("projectstartdate", obj, un);
	}

	public final Object getProjectEndDate() {
		return getProperty("projectenddate");
	}

	public final void setProjectEndDate(Object obj, UndoableEdit edit) {
		setProperty("projectenddate", obj, edit);
	}

	public final Object getWorkweek() {
		return getProperty("workweek");
	}

	public final ScheduleBasis getScheduleBasis() {
		Object obj = getProperty("schedulebasis");
		// With no stored basis the schedule is start-date based; a stored value is turned back
		// into a basis by its string key.
		return obj != null ? ScheduleBasis.fromKey(obj.toString()) :  ScheduleBasis.START_DATE;
	}

	public final Object getStartDate(GraphElement e) {
		return getElementProperty(e, "startdate");
	}

	public final void setStartDate(GraphElement e, Object obj, UndoableEdit edit) {
		setElementProperty(e, "startdate", obj, edit);
	}

	public final Object getPreferStartDate(GraphElement e) {
		return getElementProperty(e, "preferstartdate");
	}

	public final void setPreferStartDate(GraphElement e, Object obj, UndoableEdit edit) {
		setElementProperty(e, "preferstartdate", obj, edit);
	}

	public final Object getEndDate(GraphElement e) {
		return getElementProperty(e, "enddate");
	}

	public final void setEndDate(GraphElement e, Object obj, UndoableEdit edit) {
		setElementProperty(e, "enddate", obj, edit);
	}

	public final Object getPreferEndDate(GraphElement e) {
		return getElementProperty(e, "preferenddate");
	}

	public final void setPreferEndDate(GraphElement e, Object obj, UndoableEdit edit) {
		setElementProperty(e, "preferenddate", obj, edit);
	}

	public final Object getEffort(GraphElement e) {
		return getElementProperty(e, "effort");
	}

	public final void setEffort(GraphElement e, Object obj, UndoableEdit edit) {
		setElementProperty(e, "effort", obj, edit);
	}

	public final Double getEffortByDate(GraphElement e) {
		Double result = null;
		// When present, the transient value must be a Double; when absent, the method returns null
		// rather than 0.
		Object obj = getElementProperty(e, "transient:effortbydate");
		if (obj != null) {
			result = (Double)obj;
		}
		return result;
	}

	public final Double getWeight(Edge2 edge) {
		Double weight = (Double) getElementProperty(edge, "weight");
		if (weight != null) {
			return weight;
		} else {
			// A missing weight reads as 0.0, which is also how setWeight stores a zero weight on a
			// back edge.
			return new Double(0);
		}
	}

	public final void setWeight(Edge2 edge, Double w, UndoableEdit edit) {
		// a back edge's weight of 0.0 is stored as null, which getWeight reads as 0.0
		if (isBackEdge(edge) && w.doubleValue() == 0.0) {
			w = null;
		}
		setElementProperty(edge, "weight", w, edit);
	}

	public final VertexOperator getEntityOperator() {
		return getOperatorFamily().getVertexOperator();
	}

	public final void setEntityOperator(VertexOperator operator, UndoableEdit un) {
		// Nothing happens when the operator is unchanged. Otherwise un must not be null: the edit
		// is added to it before the family default changes, and every entity vertex then gets the
		// new forward operator under the same un.
		if (!operator.equals(getOperatorFamily().getVertexOperator())) {
			un.addEdit(new EntityOperatorEdit(this, getOperatorFamily().getVertexOperator(), operator));
			getOperatorFamily().setVertexOperator(operator);
			for (Iterator iter = entityIterable().iterator(); iter.hasNext();) {
				Vertex vertex = (Vertex) iter.next();
				setForwardOperator(vertex, operator, un);
			}
		}
	}

	public final VertexOperator getDefaultJunctorOperator() {
		return getOperatorFamily().getReverseVertexOperator();
	}

	public final void setDefaultJunctorOperator(VertexOperator operator, UndoableEdit un) {
		// Only the family default changes here; existing junctor vertices keep their forward
		// operators. un must not be null when the operator differs.
		if (!operator.equals(getOperatorFamily().getReverseVertexOperator())) {
			un.addEdit(new DefaultJunctorEdit(this, getOperatorFamily()
			    .getReverseVertexOperator(), operator));
			getOperatorFamily().setReverseVertexOperator(operator);
		}
	}

	//
	// XML Support
	//

	@Override
	public final Element toElement(Document document, boolean isSinglePageScaled) {
		Element graphElement = super.toElement(document, isSinglePageScaled);
		// The class attribute holds the operator's full class name, which the XML constructor
		// passes to the family's find methods to get the shared operator back.
		Element entityOperatorElement = XmlUtils.createElement(document, "entityOperator", getEntityOperator());
		XmlUtils.setAttribute(entityOperatorElement, "class", getEntityOperator().getClass().getName());

		Element defaultJunctorOperatorElement = XmlUtils.createElement(document, "defaultJunctorOperator",
		    getDefaultJunctorOperator());
		XmlUtils.setAttribute(defaultJunctorOperatorElement, "class", getDefaultJunctorOperator().getClass().getName());

		// Resulting layout: a decisionGraph element whose children are entityOperator,
		// defaultJunctorOperator and then the base graph element.
		Element decisionGraphElement = XmlUtils.createElementWithChildren(document, "decisionGraph",
		    entityOperatorElement, defaultJunctorOperatorElement, graphElement);
		return decisionGraphElement;
	}

	public DecisionGraph(Element decisionGraphElement) throws StorageException, MissingElementException,
	    DuplicateElementException, InvalidGraphException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		// The base graph is read from the child named logicGraph, so that child must be present
		// for the load to work.
		super(XmlUtils.findChild(decisionGraphElement,
		    "logicGraph"));

		// A class name the family does not know falls back to the family's current operator
		// instead of failing.
		OperatorFamily opFamily = getOperatorFamily();
		VertexOperator entityOperator = opFamily.findVertexOperator(
		    XmlUtils.getAttribute(XmlUtils.findChild(decisionGraphElement, "entityOperator"), "class"), false);
		opFamily.setVertexOperator(entityOperator);
		VertexOperator defaultJunctorOperator = opFamily.findReverseVertexOperator(XmlUtils.getAttribute(XmlUtils.findChild(
		    decisionGraphElement, "defaultJunctorOperator"), "class"), false);
		opFamily.setReverseVertexOperator(defaultJunctorOperator);
		EdgeOperator defaultEdgeOperator = opFamily.getEdgeOperator();

		// set forward operators
		for (Iterator iter = vertices().iterator(); iter.hasNext();) {
			Vertex vertex = (Vertex) iter.next();
			// Entities take the saved entity operator; a junctor takes the family operator whose
			// class matches the forward operator it was loaded with; any other vertex gets none.
			// Reverse operators on all vertices and edges are cleared.
			VertexOperator operator = null;
			if (isEntity(vertex)) {
				operator = entityOperator;
			} else if (isJunctor(vertex)) {
				operator = opFamily.findReverseVertexOperator(getForwardOperator(vertex).getClass().getName(), false);
			}
			setForwardOperator(vertex, operator, null);
			setReverseOperator(vertex, null, null);
		}
		for (Iterator iter = edges().iterator(); iter.hasNext();) {
			Edge2 edge = (Edge2) iter.next();
			// Every edge gets the family's default edge operator.
			setForwardOperator(edge, defaultEdgeOperator, null);
			setReverseOperator(edge, null, null);
		}
		// Recomputes values and the schedule for the loaded graph without recording an undo.
		runOperators(null);
	}

	@Override
 public final Collection duplicateSubgraph(LogicGraph sourceGraph,
	    com.lannetia.logicgraph.entityclass.EntityDomains sourceEntityClasses,
	    com.lannetia.logicgraph.entityclass.EntityDomains destinationEntityClasses, EntityClass substituteEntityClass,
		  Vertex substituteAllEntityWithThisVertex, Set elementsToDuplicate, Set duplicates, UndoableEdit un) {

		// The set must exist so super can fill it with the ids it creates and the loop below can
		// scan them.
		if (duplicates == null) {
			duplicates = new HashSet();
		}
		Collection sideEffects = super.duplicateSubgraph(sourceGraph, sourceEntityClasses, destinationEntityClasses,
		    substituteEntityClass, substituteAllEntityWithThisVertex, elementsToDuplicate, duplicates, un);

		// make sure that any duplicated entity vertices are consistent with the default entity operator
		// of this graph.

		boolean adjustedOperator = false;
		VertexOperator defaultOperator = getEntityOperator();
		for (Iterator iter = duplicates.iterator(); iter.hasNext();) {
			ElementId duplicate = (ElementId) iter.next();
			Vertex vertex = vertexOf(duplicate);
			// elements may represent edges -- only concerned here about vertices that represent
			// entities
			if (vertex != null && isEntity(vertex)) {
				// set the operator to match this graph if it is different
				VertexOperator sourceOperator = (VertexOperator) getForwardOperator(vertex);
				if (!sourceOperator.equals(defaultOperator)) {
					setForwardOperator(vertex, defaultOperator, un);
					adjustedOperator = true;
				}
			}
		}
		if (adjustedOperator) {
			// This key is added to the returned side effects only when at least one entity's
			// operator was reset, so sideEffects must be mutable.
			sideEffects.add("fl.did.adjust.entity.operators");
		}
		return sideEffects;
	}

	//
	// remove elements
	//
	@Override
 protected final void removeIfDangling(Vertex vertex, Set snapshots, UndoableEdit un) {
		super.removeIfDangling(vertex, snapshots, un);
		// an entity left without edges gets its confidence clamped to [0, 1]
		if (isEntity(vertex) && getGraphView().getInDegree(vertex) + getGraphView().getOutDegree(vertex) == 0) {
			// Example: a confidence of 1.4 becomes 1.0 and is saved with an edit, while 0.7 is
			// left alone and records nothing.
			double originalConfidence = FuzzyBoolean.coerceToDouble(getElementProperty(vertex, "confidence"));
			double adjustedConfidence = MathUtils.clamp(originalConfidence, 0, 1.0);
			if (originalConfidence != adjustedConfidence) {
		  setConfidence(vertex, new FuzzyBoolean(adjustedConfidence), un);
			}
		}
	}

	//
	// Add Edge
	//
	@Override
 protected final Edge2 addEdge(Vertex source, Vertex target, boolean wrapAsFarEdge, Set recategorizedElements, UndoableEdit un) {
		Edge2 e = super.addEdge(source, target, wrapAsFarEdge, recategorizedElements, un);
		// Far-edge wrapping and a failed add (null) both skip the weight step.
		if (e != null && !wrapAsFarEdge) {
			// if the new edge's target is an entity, take the edge's weight from the
			// target's entity class
			if (isEntity(target)) {
				// Example: an entity class edge weight of 0.5 gives the new edge a weight of 0.5;
				// through setWeight, a zero on a back edge is stored as null.
				setWeight(e, Double.valueOf(getEntityClass(target).getEdgeWeight()), un);
			}
		}
		return e;
	}

	/**
	 * The vertices in the reverse of depthFirstOrder, so every vertex comes before the vertices it
	 * depends on; the end-date pass schedules in this order.
	 */
	private LinkedList reverseDepthFirstOrder() {
		LinkedList result = depthFirstOrder();
		Collections.reverse(result);
		return result;
	}

	//
	// solve the graph
	//
	@Override
 public final void runOperators(UndoableEdit un) {

		// do the logic evaluation
		super.runOperators(un);
		// do the date scheduling
		FLDate projectStartDate = (FLDate)getProperty("projectstartdate");
		// Without a project start date no scheduling happens and only the logic results change.
		if (projectStartDate != null) {
			if (getScheduleBasis() == ScheduleBasis.END_DATE) {
				FLDate projectEndDate = (FLDate)getProperty("projectenddate");
				// Reverse pass: the earliest vertex start date seen, beginning from the project
				// end date, is saved as the project start and then drives the forward pass, so in
				// this mode the stored start is overwritten.
				ListIterator iter = reverseDepthFirstOrder().listIterator();
				Graph iView = getGraphView();
				while (iter.hasNext()) {
					Vertex v = (Vertex) iter.next();
					reverseScheduler.scheduleReverse(iView, v, un);
					FLDate date = (FLDate)getElementProperty(v, "startdate");
					// The instanceof test also skips vertices that have no start date.
					if (date instanceof FLDate && date.isEarlierThanDate(projectEndDate)) {
						projectEndDate = date;
					}
				}
				setProjectStartDate(projectEndDate, un);
				projectStartDate = projectEndDate;
			}
			// Forward pass: the latest vertex end date, never earlier than the project start,
			// becomes the project end. For example, vertex ends on day 4 and day 9 after a day-1
			// start give day 9.
			FLDate latestEndDate = projectStartDate;
			ListIterator iter = depthFirstOrder().listIterator();
			Graph iView = getGraphView();
			while (iter.hasNext()) {
				Vertex v = (Vertex) iter.next();
				forwardScheduler.scheduleForward(iView, v, un);
				FLDate date = (FLDate)getElementProperty(v, "enddate");
				if (date instanceof FLDate && date.isLaterThanDate(latestEndDate)) {
					latestEndDate = date;
				}
			}
			setProjectEndDate(latestEndDate, un);
		}
	}
}
