/*
 * Scheduler filter that accepts a graph element only when it is a vertex the given decision graph
 * counts as an entity; edges and all other vertices are rejected.
 */
package com.lannetia.decisiongraph;

import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.Vertex;
import com.lannetia.app.project.Scheduler;

final class LogicVertexFilter implements Scheduler.GraphElementFilter {

	private DecisionGraph decisionGraph;
	
	LogicVertexFilter(DecisionGraph decisionGraph) {
		this.decisionGraph = decisionGraph;
	}
	
	@Override
	public final boolean accepts(GraphElement e) {
		boolean result = false;
		if (e instanceof Vertex) {
			Vertex vertex = (Vertex)e;
			if (decisionGraph.isEntity(vertex)) {
				result = true;
			}
		}
		return result;
	}
	
}
