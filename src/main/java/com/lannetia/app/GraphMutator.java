/*
 * Randomly mutates the document's decision graph, one edit per timer shot, printing each attempt
 * to standard output. MutationTimerListener calls applyRandomMutation, which has chooseEdit draw
 * an EditAction from a weighted chooser and run the matching method. Each method opens a named
 * CompoundEdit through beginEdit, ends it on success, and returns it unended when it declines;
 * runMutation turns an unended edit into null, so chooseEdit draws again. The chosen edit is
 * wrapped with the added and removed vertex sets, run through the graph's operators and posted to
 * the undo system as one step. The static removeBackwardArcs works on a separate arc graph and
 * shares no state with the rest.
 */
package com.lannetia.app;

import com.lorrerel.CollectionUtil;
import com.lorrerel.FlatIterable;
import com.lorrerel.NamedEdit;
import com.lorrerel.WeightedChooser;
import com.lorrerel.graph.CycleDetectedException;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.MissingElementException;
import com.lorrerel.graph.UnreachableException;
import com.lorrerel.graph.Vertex;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.DomainRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.swing.Timer;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import unnamed.Arc;
import unnamed.ArcCursorSource;
import unnamed.ArcIterable;
import unnamed.Graph;
import unnamed.ShapeException;
import unnamed.ValueAccessor;

public class GraphMutator {
    private FLDocument document;
    private DecisionGraph graph;
    private Random random;
    /**
     * Fixed at 1000 by the constructor, so a graph in the same starting state gets the same
     * sequence of picks on every run.
     */
    private int seed;
    private Timer timer;
    /**
     * Incremented once per applied mutation, not once per attempt, so every retry inside one
     * chooseEdit call prints the same number.
     */
    private int mutationCount;
    private boolean stopped;

    /**
     * Draws from every EditAction value and shares the mutator's Random, so its draws and the
     * element picks come from one seeded sequence.
     */
    private WeightedChooser mutationPicker;

    public GraphMutator(FLDocument document) {
        mutationCount = 0;
        seed = 1000;
        stopped = false;
        this.document = document;
        this.graph = document.getGraph();
        random = new Random(seed);
        // A one-shot 1200 ms timer; each shot applies a single mutation, and nothing follows until
        // setRunning(true) restarts it.
        timer = new Timer(1200, new MutationTimerListener(this));
        timer.setRepeats(false);
        mutationPicker = new WeightedChooser(EditAction.values(), random);
    }

    /**
     * Debug menu: on starts the timer (one mutation after its delay), off stops a pending one.
     * Answers whether the mutator is now on.
     */
    final boolean setRunning(boolean run) {
        // The returned value always equals run.
        stopped = !run;
        if (run) {
            // restart resets the full delay, so the next mutation fires 1200 ms after this call
            // even if one was already pending.
            timer.restart();
        } else {
            stopTimer();
        }
        return !stopped;
    }

    final void stopTimer() {
        if (timer.isRunning()) {
            timer.stop();
        }
    }

    /**
     * Both vertex sets start empty and are filled by the mutation that succeeds;
     * DocumentCompoundEdit receives the same set objects.
     */
    public final void applyRandomMutation() {
        final Set<Vertex> addedVertices = new HashSet<Vertex>();
        final Set<Vertex> removedVertices = new HashSet<Vertex>();
        final DocumentCompoundEdit compoundEdit = new DocumentCompoundEdit(document, "", removedVertices, addedVertices, true);
        final UndoableEdit edit = chooseEdit(addedVertices, removedVertices);

        compoundEdit.addEdit(edit);

        // The graph runs its operators while the outer edit is still open, after the mutation's
        // edit was added, so any edits they add join the same undo step.
        graph.runOperators(compoundEdit);

        // The outer edit was created with an empty name; it takes the mutation's name, for example
        // "7: CONNECT". It must be ended before it is posted, because a Swing CompoundEdit cannot
        // be undone while still in progress.
        compoundEdit.setPresentationName(edit.getPresentationName());
        compoundEdit.end();
        document.getUndoSystem().undoableEditHappened(new UndoableEditEvent(this, compoundEdit));

        // Layout is requested for the vertices the mutation added.
        document.requestLayout(true, addedVertices);
    }

    /**
     * Loops until some action yields an ended edit. Each draw is independent, so a declined action
     * may be drawn again.
     */
    private UndoableEdit chooseEdit(Set<Vertex> addedVertices, Set<Vertex> removedVertices) {
        UndoableEdit edit = null;
        ++mutationCount;
        while (true) {
            final EditAction action = (EditAction) mutationPicker.pickItem();
            edit = runMutation(action, addedVertices, removedVertices);
            if (edit != null) {
                break;
            }
        }

        // Also stops a pending shot when this runs outside the timer.
        stopTimer();

        return edit;
    }

    /**
     * Any exception escaping a mutation method, including the checked graph exceptions and the
     * default branch's RuntimeException, prints its trace and ends the whole process with status
     * 1.
     */
    private UndoableEdit runMutation(EditAction action, Set<Vertex> addedVertices, Set<Vertex> removedVertices) {
        UndoableEdit edit = null;
        try {
            CompoundEdit compoundEdit = null;
            switch (action) {
                case ADD_ENTITY: {
                    compoundEdit = addVertex(addedVertices);
                }
                break;

                case ADD_GROUP: {
                    compoundEdit = addGroup(addedVertices);
                }
                break;

                case REMOVE_ENTITY: {
                    compoundEdit = removeEntity(removedVertices);
                }
                break;

                case REMOVE_GROUP: {
                    compoundEdit = removeGroup(removedVertices);
                }
                break;

                case REMOVE_JUNCTOR: {
                    compoundEdit = removeJunctor(removedVertices);
                }
                break;

                case CONNECT: {
                    compoundEdit = connectVertices(addedVertices);
                }
                break;

                case DISCONNECT: {
                    compoundEdit = disconnectVertices(removedVertices);
                }
                break;

                case CONNECT_EDGES: {
                    compoundEdit = connectEdges(addedVertices);
                }
                break;

                case SET_PARENT: {
                    compoundEdit = setParent();
                }
                break;

                case CONNECT_WEAKLY_CONNECTED_ENTITY: {
                    compoundEdit = connectWeaklyConnected(addedVertices);
                }
                break;

                default: {
                    throw new RuntimeException("Unknown mutation.");
                }
            }

            // An edit still in progress means the method returned before end(), that is, it
            // declined. Null makes chooseEdit try another action. "OK." completes the console line
            // that beginEdit began.
            if (compoundEdit.isInProgress()) {
                compoundEdit = null;
            } else {
                System.out.println("OK.");
            }

            edit = compoundEdit;
        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(1);
        }

        return edit;
    }

    /**
     * With mutationCount 7 and name "ADD_ENTITY", the edit is named "7: ADD_ENTITY". The console
     * line is left open with no newline and flushed so it appears at once; the outcome message
     * finishes it.
     */
    private CompoundEdit beginEdit(String name) {
        final String editName = "" + mutationCount + ": " + name;
        final NamedEdit compoundEdit = new NamedEdit(editName);
      System.out.print("#### " + editName + " ");
      System.out.flush();
        compoundEdit.setPresentationName(editName);
        return compoundEdit;
    }

    /**
     * Declines when three or more entities already have degree(vertex, true) of zero. Otherwise it
     * adds an entity of a class picked at random from all classes of all domains.
     */
    private CompoundEdit addVertex(Set<Vertex> addedVertices) throws MissingElementException, InvalidGraphException, CycleDetectedException {
        final CompoundEdit compoundEdit = beginEdit("ADD_ENTITY");

        int freeEntityCount = 0;
        for (Vertex vertex : graph.entityIterable()) {
            final int parentCount = graph.degree(vertex, true);
            if (parentCount == 0) {
                ++freeEntityCount;
            }
        }

        if (freeEntityCount >= 3) {
            System.out.println("Too many free entities already.");
            return compoundEdit;
        }

        final List<EntityClass> entityClasses = new ArrayList<EntityClass>();
        final Iterator iterator = document.getDomainManager().getDomains().iterator();
        while (iterator.hasNext()) {
            final DomainRecord group = (DomainRecord) iterator.next();
            for (EntityClass entityClass : (List<EntityClass>) group.getEntityClasses()) {
                entityClasses.add(entityClass);
            }
        }

        // Classes are collected domain by domain, so each class has an equal chance regardless of
        // which domain holds it.
        graph.addEntity((EntityClass) CollectionUtil.pickRandom(entityClasses, random), addedVertices, compoundEdit);

        compoundEdit.end();
        return compoundEdit;
    }

    private CompoundEdit removeJunctor(Set<Vertex> removedVertices) {
        final CompoundEdit compoundEdit = beginEdit("REMOVE_JUNCTOR");

        final Vertex vertex = (Vertex) CollectionUtil.pickRandom(graph.junctorIterable(), random);
        // A null pick means there were no junctors to choose from.
        if (vertex == null) {
            System.out.println("No junctors to remove.");
            return compoundEdit;
        }

        graph.removeVertex(vertex, false, removedVertices, compoundEdit);

        compoundEdit.end();
        return compoundEdit;
    }

    private CompoundEdit removeEntity(Set<Vertex> removedVertices) {
        final CompoundEdit compoundEdit = beginEdit("REMOVE_ENTITY");

        // Counted by iterating, because entityIterable gives no size.
        int entityCount = 0;
        for (Vertex vertex : graph.entityIterable()) {
            ++entityCount;
        }

        // Declines unless there are more than 10 entities: with 10 it prints "Too few entities.",
        // with 11 one may be removed.
        if (entityCount <= 10) {
            System.out.println("Too few entities.");
            return compoundEdit;
        }

        final Vertex vertex = (Vertex) CollectionUtil.pickRandom(graph.entityIterable(), random);
        if (vertex == null) {
            System.out.println("No vertices to remove.");
            return compoundEdit;
        }

        graph.removeVertex(vertex, false, removedVertices, compoundEdit);

        compoundEdit.end();
        return compoundEdit;
    }

    /**
     * Both ends come from pickVertex, so either may be an entity or an edge, and both may be the
     * same element. A cycle or unreachable result leaves the edit unended, so the action counts as
     * declined; a ShapeException propagates to runMutation.
     */
    private CompoundEdit connectVertices(Set<Vertex> addedVertices) throws ShapeException {
        final CompoundEdit compoundEdit = beginEdit("CONNECT");

        try {
            GraphElement vertex = pickVertex();
            GraphElement vertex2 = pickVertex();

            if (vertex != null && vertex2 != null) {
                graph.connect(vertex, vertex2, addedVertices, compoundEdit);

                compoundEdit.end();
            } else {
                System.out.println("Nothing to connect.");
            }
        } catch (CycleDetectedException ex) {
            System.out.println("Would create cycle.");
        } catch (UnreachableException ex) {
            System.out.println("Would create parallel edge.");
        }

        return compoundEdit;
    }

    private CompoundEdit disconnectVertices(Set<Vertex> removedVertices) {
        final CompoundEdit compoundEdit = beginEdit("DISCONNECT");

        // A null edge means the graph has no edges.
        final Edge2 edge = pickEdge();
        if (edge != null) {
            graph.removeEdge(edge, removedVertices, compoundEdit);
            compoundEdit.end();
        } else {
            System.out.println("No edges to disconnect.");
        }

        return compoundEdit;
    }

    /**
     * Joins two randomly picked edges, which may be the same edge. It has the same decline rules
     * as connectVertices.
     */
    private CompoundEdit connectEdges(Set<Vertex> addedVertices) throws ShapeException {
        final CompoundEdit compoundEdit = beginEdit("CONNECT_EDGES");

        try {
            Edge2 edge = pickEdge();
            Edge2 edge2 = pickEdge();

            if (edge != null && edge2 != null) {
                graph.connect(edge, edge2, addedVertices, compoundEdit);

                compoundEdit.end();
            } else {
                System.out.println("Nothing to connect.");
            }
        } catch (CycleDetectedException ex) {
            System.out.println("Would create cycle.");
        } catch (UnreachableException ex) {
            System.out.println("Would create parallel edge.");
        }

        return compoundEdit;
    }

    /**
     * Pairs any entity or edge with an entity of the lowest degree(vertex, true) from 0 to 3. If
     * no entity has degree 0 but two have degree 1, one of those two is chosen; if every entity
     * has degree 4 or more, the action declines.
     */
    private CompoundEdit connectWeaklyConnected(Set<Vertex> addedVertices) throws ShapeException {
        final CompoundEdit compoundEdit = beginEdit("CONNECT_WEAKLY_CONNECTED_ENTITY");

        try {
            GraphElement element1 = null;
            GraphElement element2 = null;

            {
                element1 = pickVertex();

                // The first level that has any matching entity wins; higher levels are not looked
                // at.
                for (int level = 0; level < 4; ++level) {
                    final int levelCopy = level;
                    final ArrayList<Vertex> matchingVertices = new ArrayList<Vertex>();
                    for (Vertex vertex : graph.entityIterable()) {
                        final int connectedness = graph.degree(vertex, true);
                        if (connectedness == levelCopy) {
                            matchingVertices.add(vertex);
                        }
                    }

                    element2 = (GraphElement)CollectionUtil.pickRandom(matchingVertices, random);
                    if (element2 != null) {
                        break;
                    }
                }
            }

            if (element1 != null && element2 != null) {
                // A coin flip decides direction, so the weakly connected entity may become either
                // the first or the second argument to connect.
                if (random.nextBoolean()) {
                    final GraphElement temp = element1;
                    element1 = element2;
                    element2 = temp;
                }
                graph.connect(element1, element2, addedVertices, compoundEdit);

                compoundEdit.end();
            } else {
                System.out.println("Nothing to connect.");
            }
        } catch (CycleDetectedException ex) {
            System.out.println("Would create cycle.");
        } catch (UnreachableException ex) {
            System.out.println("Would create parallel edge.");
        }

        return compoundEdit;
    }

    private CompoundEdit addGroup(Set<Vertex> addedVertices) throws InvalidGraphException {
        final CompoundEdit compoundEdit = beginEdit("ADD_GROUP");

        int freeGroupCount = 0;
        for (Vertex group : graph.groupVertices()) {
            // A group counts as free only if it has no parent and a nesting depth of zero; three
            // or more free groups make the action decline.
            if (graph.parentOf(group) == null && graph.nestingDepth(group) == 0) {
                ++freeGroupCount;
            }
        }
        if (freeGroupCount >= 3) {
            System.out.println("Too many free groups already.");
            return compoundEdit;
        }

        graph.addGroup(addedVertices, compoundEdit);
        compoundEdit.end();
        return compoundEdit;
    }


    /**
     * Removes a random group through removeElement, or declines when there are no groups.
     */
    private CompoundEdit removeGroup(Set<Vertex> removedVertices) {
        final CompoundEdit compoundEdit = beginEdit("REMOVE_GROUP");

        final Vertex group = pickGroup();
        if (group != null) {
            graph.removeElement(group, false, removedVertices, compoundEdit);
            compoundEdit.end();
        } else {
            System.out.println("No groups.");
        }

        return compoundEdit;
    }

    /**
     * The vertices whose edges lead into the vertex: its causes and the junctors that join them.
     */
    private List<Vertex> linkedVertices(Vertex vertex) {
        final List<Vertex> result = new ArrayList<Vertex>();
        // One entry per incoming edge, in inEdges order; a source with two edges into the vertex
        // appears twice.
        for (Edge2 edge : graph.inEdges(vertex)) {
            result.add(graph.sourceOf(edge));
        }
        return result;
    }

    /**
     * Moves a random entity or group into a random group, then moves the junctors that feed the
     * moved element. It declines when the element is already in that group or the first move
     * throws MissingElementException.
     */
    private CompoundEdit setParent() throws InvalidGraphException {
        final CompoundEdit compoundEdit = beginEdit("SET_PARENT");

        final Vertex group = pickGroup();
        if (group != null) {
            final ArrayList<Iterable<Vertex>> allVertices = new ArrayList<Iterable<Vertex>>(2);
            allVertices.add(graph.entityIterable());
            allVertices.add(graph.groupVertices());
            // Entities come first, then groups, so the pick is uniform over both kinds together.
            final FlatIterable flatIterable = new FlatIterable(allVertices);
            final Vertex vertex2 = (Vertex)CollectionUtil.pickRandom(flatIterable, random);
            if (vertex2 != null) {
                if (graph.parentOf(vertex2) == group) {
                    System.out.println("Picked same parent.");
                } else {
                    try {
                        graph.moveToGroup(vertex2, group, compoundEdit);

                        // Linked vertices that depend on the moved one follow it into the group.
                        final ArrayList<Vertex> toMove = new ArrayList<Vertex>();
                        // inDegree(vertex2, false) is checked first, so linkedVertices is only
                        // built when there are incoming edges.
                        if (graph.inDegree(vertex2, false) > 0) {
                            for (Vertex element : linkedVertices(vertex2)) {
                                if (graph.isJunctor(element)) {
                                    toMove.add(element);
                                }
                            }
                        }

                        try {
                            for (Vertex element2 : toMove) {
                                graph.moveToGroup(element2, group, compoundEdit);
                            }
                        } catch (MissingElementException ex) {
                            ex.printStackTrace();
                        }

                        compoundEdit.end();
                    } catch (MissingElementException ex) {
                        System.out.println("Would cause group cycle.");
                    }
                }
            } else {
                System.out.println("No entities.");
            }
        } else {
            System.out.println("No groups.");
        }

        return compoundEdit;
    }

    /**
     * Candidates are all entities followed by all edges, chained by FlatIterable, so the result
     * can be an edge despite the method's name.
     */
    private GraphElement pickVertex() {
        final Collection allVertices = new ArrayList(2);
        allVertices.add(graph.entityIterable());
        allVertices.add(graph.edges());
        return (GraphElement) CollectionUtil.pickRandom(new FlatIterable(allVertices),random);
    }

    private Edge2 pickEdge() {
        return (Edge2) CollectionUtil.pickRandom(graph.edges(), random);
    }

    private Vertex pickGroup() {
        return (Vertex) CollectionUtil.pickRandom(graph.groupVertices(),random);
    }

    /**
     * Leaves every field at its default, null, zero or false; the instance methods need the graph,
     * timer and Random that the other constructor sets up.
     */
    public GraphMutator() {
    }

    // Removes every arc whose source has a higher value than its target and returns the removed arcs.
    public static ArcIterable removeBackwardArcs(Graph arcGraph, ValueAccessor values) {
        // The comparison is strict: an arc from a source valued 2.0 to a target valued 1.5 is
        // removed and returned, while equal values keep the arc. The cursor is advanced only after
        // any removal.
        final ArcIterable removedArcs = new ArcIterable();
        final ArcCursorSource cursor = arcGraph.arcCursor();
        while (cursor.ok()) {
            final Arc arc = cursor.getArc();
            if (values.getDouble(arc.source()) > values.getDouble(arc.target())) {
                arcGraph.removeArc(arc);
                removedArcs.addEdge(arc);
            }
            cursor.next();
        }
        return removedArcs;
    }
}
