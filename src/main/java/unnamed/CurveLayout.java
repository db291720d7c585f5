/*
 * Gives the non-regular nodes of each chain one shared y, and an x where the edge path they belong
 * to crosses that y. layoutSeries first finds the vertical band covered by each chain's kind-0
 * nodes, fills in bands for chains without such nodes from their neighbours, and picks one target
 * y per chain. Each other node is then placed according to its kind, mostly by linear
 * interpolation along a polyline. Last, a LayoutRunner runs with a comparator on the new center x
 * values, and the grouping pass fetched at the start reorders the chains.
 */
package unnamed;

import java.util.Arrays;

public class CurveLayout implements LayoutAlgorithm {
	/**
	 * Looked up from the graph at the start of each layoutSeries call; used for kinds 12 and 13
	 * and for the final reorder.
	 */
	private LayoutPass grouping;

	@Override
	public final void layoutSeries(LayoutGraph graph,
			ChainList chains, LayoutContext context, DummyFactory factory) {
		grouping = (LayoutPass) graph.lookup("groupingSupport").get(graph);
		
		int limit = chains.size();
		
		// For each chain, the smallest top y and the largest bottom y of its kind-0 nodes; the
		// MAX_VALUE sentinels mark chains that have none.
		double[] top = new double[limit];
		double[] bottom = new double[limit];
		
		Arrays.fill(top, Double.MAX_VALUE);
		Arrays.fill(bottom, -Double.MAX_VALUE);
		
		for(int i=0; i<limit; i++) {
			ChainRun chain = chains.get(i);
			for(ListCell n = chain.getNodes().headNode(); n != null; n = n.next()) {
				Node2 node = (Node2) n.value();
				NodeState state = context.contextOf(node);
				if(state.getKind() == 0) {
					double height = graph.getHeight(node);
					double min = graph.getY(node);
					double max = min + height;
					if(bottom[i] < max) {
						bottom[i] = max;
					}
					if(top[i] > min) {
						top[i] = min;
					}
				}
			}
		}
		// A chain with no top gets one just past the previous chain's bottom, or past that chain's
		// top if its bottom is also unset; the first chain uses its own bottom minus one. Example:
		// chain 0 spans 10..40 and chain 1 is empty, so top[1] = 41.
		for(int i=0; i<limit; i++) {
			if(top[i] == Double.MAX_VALUE) {
				if(i <= 0) {
					top[i] = bottom[i] - 1.0;
				} else if(bottom[i-1] != -Double.MAX_VALUE) {
					top[i] = bottom[i-1] + 1.0;
				} else {
					top[i] = top[i-1] + 1.0;
				}
			}
		}
		// Runs backwards so that a missing bottom can take the already final top of the next
		// chain; the last chain gets its top plus one.
		for(int i=limit-1; i>=0; i--) {
			if(bottom[i] == -Double.MAX_VALUE) {
				if(i < limit-1) {
					bottom[i] = top[i+1];
				} else {
					bottom[i] = top[i] + 1.0;
				}
			}
		}
		
		// Sets the target y for each chain. A type-2 chain followed by a type-3 chain split the
		// gap at one quarter and three quarters; a bottom of 100 and a top of 200 give 125 and
		// 175. A lone type 2 or 3 sits midway between its neighbours, and any other chain at the
		// middle of its own band.
		double[] maxY = new double[limit];
		
		for(int i=0; i<limit; i++) {
			ChainRun group = chains.get(i);
			if(group.getType() == 2) {
				if(chains.get(i+1).getType() == 3) {
					maxY[i] = 0.25*(3.0*bottom[i-1]+top[i+2]);
				} else {
					maxY[i] = 0.5*(bottom[i-1]+top[i+1]);
				}
			} else if(group.getType() == 3) {
				if(chains.get(i-1).getType() == 2) {
					maxY[i] = 0.25*(bottom[i-2]+3.0*top[i+1]);
				} else {
					maxY[i] = 0.5*(bottom[i-1]+top[i+1]);
				}
			} else {
				maxY[i] = 0.5*(top[i]+bottom[i]);
			}
		}
		
		for(int i=0; i<limit; i++) {
			// s and t are the chains whose bottom and top bound the gap, picked by the same type
			// rule as maxY.
			int s, t;
			ChainRun segment = chains.get(i);
			if(segment.getType() == 2) {
				s = i-1;
				if(chains.get(i+1).getType() == 3) {
					t = i+2;
				} else {
					t = i+1;
				}
			} else if(segment.getType() == 3) {
				t = i+1;
				if(chains.get(i-1).getType() == 2) {
					s = i-2;
				} else {
					s = i-1;
				}
			} else {
				s = i-1;
				t = i+1;
			}
			
			double y = maxY[i];
			
			for(ListCell n = segment.getNodes().headNode(); n != null; n = n.next()) {
				Node2 node = (Node2) n.value();
				NodeState state = context.contextOf(node);
				graph.getCenterX(node);
				byte kind;
				if((kind = state.getKind()) == 0) {
					// regular node: keep its position
				} else if(kind == 6) {
					// Averages, over the incoming arcs, the x at which each arc's replacement edge
					// crosses y; that edge is followed one more level if it has its own
					// replacement. The search runs between the edge's first point and the top of
					// chain t.
					double val = 0.0;
					for(Arc pred = node.firstInArc(); pred != null; pred = pred.getNextHead()) {
						Arc edge = context.edgeSpecOf(pred).getReplacement();
						EdgeInfo es;
						if((es = context.edgeSpecOf(edge)) != null && es.getReplacement() != null) {
							edge = es.getReplacement();
						}
						LinkedNodeList points = graph.getEdgePointListWithEnds(edge);
						val += interpolateAt(points,
								((YPoint) points.peekFirst()).yCoord,
								top[t], y);
					}
					graph.setCenterCoords(node, val/node.inDegree(), y);
				} else if(kind == 7) {
					// Mirror of kind 6 over the outgoing arcs, searching between the bottom of
					// chain s and the edge's last point.
					double val = 0.0;
					for(Arc succ = node.firstOutArc(); succ != null; succ = succ.getNextTail()) {
						Arc edge = context.edgeSpecOf(succ).getReplacement();
						EdgeInfo es;
						if((es = context.edgeSpecOf(edge)) != null && es.getReplacement() != null) {
							edge = es.getReplacement();
						}
						LinkedNodeList points = graph.getEdgePointListWithEnds(edge);
						val += interpolateAt(points,
								bottom[s],
								((YPoint) points.peekLast()).yCoord, y);
					}
					graph.setCenterCoords(node, val/node.outDegree(), y);
				} else if(kind == 8) {
					// The path runs from the cursor arc's source to the route's target. Scanning
					// back from the second-last point, the first point above both the path start
					// and y becomes the upper end, and its successor the lower end. If no point
					// qualifies, the line from start to end is used.
					Arc route = state.getRoute();
					EdgeInfo spec = context.edgeSpecOf(route);
					if(spec.getReplacement() != null) {
						route = spec.getReplacement();
					}
					LinkedNodeList path = graph.getEdgePointList(route);
					path.addFirst(graph.getAbsoluteSourcePoint((Arc) state.getCursor().value()));
					path.addLast(graph.getAbsoluteTargetPoint(route));
					YPoint source = (YPoint) path.peekLast();
					YPoint target = (YPoint) path.peekFirst();
					for(ListCell e = path.tailNode().prev(); e != null; e = e.prev()) {
						YPoint point = (YPoint) e.value();
						if(point.yCoord < target.yCoord && point.yCoord < y) {
							target = point;
							source = ((YPoint) e.next().value());
							break;
						}
					}
					graph.setCenterCoords(node, 
							target.xCoord+(source.xCoord-target.xCoord)*(
									(y-target.yCoord)/(source.yCoord-target.yCoord)), y);
				} else if(kind == 9) {
					// Mirror of kind 8: the path runs from the route's source to the cursor arc's
					// target. The forward scan takes the first point below both the path end and
					// y, with its predecessor as the upper end.
					Arc route = state.getRoute();
					EdgeInfo spec = context.edgeSpecOf(route);
					if(spec.getReplacement() != null) {
						route = spec.getReplacement();
					}
					LinkedNodeList path = graph.getEdgePointList(route);
					path.addLast(graph.getAbsoluteTargetPoint((Arc) state.getCursor().value()));
					path.addFirst(graph.getAbsoluteSourcePoint(route));
					YPoint source = (YPoint) path.peekLast();
					YPoint target = (YPoint) path.peekFirst();
					for(ListCell e = path.headNode().next(); e != null; e = e.next()) {
						YPoint point = (YPoint) e.value();
						if(point.yCoord > source.yCoord && point.yCoord > y) {
							source = point;
							target = (YPoint) e.prev().value();
							break;
						}
					}
					graph.setCenterCoords(node, 
							target.xCoord+(source.xCoord-target.xCoord)*(
									(y-target.yCoord)/(source.yCoord-target.yCoord)), y);
				} else if(kind == 10) {
					Arc route = state.getRoute();
					Constraint sourceConstraint = context.edgeSpecOf(route).getSourceConstraint();
					Constraint targetConstraint = context.edgeSpecOf(route).getTargetConstraint();
					// Only segments whose y increases along the path when increasing is true
					// (decreases when false) are considered.
					boolean increasing = (sourceConstraint != null && sourceConstraint.isBottom())
							|| (targetConstraint != null && targetConstraint.isTop());
					// The two cursor arcs supply the path ends, ordered so that the arc whose
					// other end is the route's tail gives the start.
					LinkedNodeList path = graph.getEdgePointList(route);
					Arc arc1 = (Arc) state.getCursor().value();
					Arc arc2 = (Arc) state.getCursor().next().value();
					if(arc1.getOther(node) == route.getTail()) {
						path.addFirst(graph.getAbsoluteSourcePoint(arc1));
						path.addLast(graph.getAbsoluteTargetPoint(arc2));
					} else {
						path.addFirst(graph.getAbsoluteSourcePoint(arc2));
						path.addLast(graph.getAbsoluteTargetPoint(arc1));
					}
					YPoint target = (YPoint) path.peekFirst();
					YPoint source = (YPoint) path.peekLast();
					// For each segment running in the wanted direction, its upper point becomes
					// target and its lower point source. The scan stops at the first segment that
					// spans midY; if none does, the last matching segment, or else the path ends,
					// are used.
					double midY = 0.5*(target.yCoord+source.yCoord);
					for(ListCell e = path.headNode().next(); e != null; e = e.next()) {
						YPoint target2 = (YPoint) e.prev().value();
						YPoint source2 = (YPoint) e.value();
						boolean segmentIncreasing = source2.yCoord > target2.yCoord;
						if(increasing == segmentIncreasing) {
							target = (source2.yCoord < target2.yCoord) ? source2 : target2;
							source = (source2.yCoord > target2.yCoord) ? source2 : target2;
							if(target.yCoord < midY && source.yCoord >= midY) {
								break;
							}
						}
					}
					graph.setCenterCoords(node, 
							target.xCoord+((source.xCoord-target.xCoord)*
									((y-target.yCoord)/(source.yCoord-target.yCoord))), y);
				} else if(kind == 1) {
					Arc route = state.getRoute();
					EdgeInfo spec = context.edgeSpecOf(route);
					NodeState sourceState = context.contextOf(route.getTail());
					NodeState targetState = context.contextOf(route.getHead());
					YPoint left = null;
					YPoint right = null;
					Node2 source = route.getTail();
					Node2 target = route.getHead();
					// For type 3, the code takes the replacement edge. Without one, it searches
					// the arcs into the tail, then the arcs out of the head, for an arc whose
					// replacement has source and target tags equal to those of the route's end
					// nodes. That edge's end points pin both path ends.
					if(spec.getType() == 3) {
						Arc edge = spec.getReplacement();
						if(edge == null) {
							Arc arc = route.getTail().firstInArc();
							edge = arc != null ? context.edgeSpecOf(arc).getReplacement() : null;
							for(EdgeInfo info = arc != null ? context.edgeSpecOf(edge) : null; arc != null
									&& (!sourceState.getTag().equals(info.getSourceTag())
									|| !targetState.getTag().equals(info.getTargetTag())); info = arc != null ? context.edgeSpecOf(edge) : null) {
								arc = arc.getNextHead();
								edge = arc != null ? context.edgeSpecOf(arc).getReplacement() : null;
							}
							if(arc == null) {
								arc = route.getHead().firstOutArc();
								edge = arc != null ? context.edgeSpecOf(arc).getReplacement() : null;
								for(EdgeInfo info = arc != null ? context.edgeSpecOf(edge) : null; arc != null
										&& (!sourceState.getTag().equals(info.getSourceTag())
										|| !targetState.getTag().equals(info.getTargetTag())); info = arc != null ? context.edgeSpecOf(edge) : null) {
									arc = arc.getNextTail();
									edge = arc != null ? context.edgeSpecOf(arc).getReplacement() : null;
								}
							}
						}
						source = route.getTail();
						target = route.getHead();
						route = edge;
						left = graph.getAbsoluteSourcePoint(route);
						right = graph.getAbsoluteTargetPoint(route);
					} else {
						// Otherwise, an end whose node is of kind 6 or 7 is switched to the
						// replacement edge and pinned at that edge's end point.
						if(sourceState.getKind() == 6
								|| sourceState.getKind() == 7) {
							source = route.getTail();
							route = context.edgeSpecOf(route).getReplacement();
							target = route.getHead();
							left = graph.getAbsoluteSourcePoint(route);
						}
						if(targetState.getKind() == 6
								|| targetState.getKind() == 7) {
							target = route.getHead();
							route = context.edgeSpecOf(route).getReplacement();
							source = route.getTail();
							right = graph.getAbsoluteTargetPoint(route);
						}
					}
					LinkedNodeList path = graph.getEdgePointList(route);
					if(left != null) {
						path.addFirst(left);
					} else {
						// An unpinned start is found by walking back along first incoming arcs
						// until one leaves source; if the walk reaches null, no point is added.
						// The end is handled the same way along outgoing arcs.
						Arc arc = node.firstInArc();
						while(arc != null && arc.getTail() != source) {
							arc = arc.getTail().firstInArc();
						}
						if(arc != null) {
							path.addFirst(graph.getAbsoluteSourcePoint(arc));
						}
					}
					if(right != null) {
						path.addLast(right);
					} else {
						Arc arc = node.firstOutArc();
						while(arc != null && arc.getHead() != target) {
							arc = arc.getHead().firstOutArc();
						}
						if(arc != null) {
							path.addLast(graph.getAbsoluteTargetPoint(arc));
						}
					}
					graph.setCenterCoords(node, interpolateAt(path,
							top[i], bottom[i], y), y);
				} else if(kind == 12) {
					// Kinds 12 and 13 sit on the left and right edges of the grouping extent of
					// the state's source.
					graph.setCenterCoords(node, grouping.getNodeInfo(state.getSource()).extent.originX, y);
				} else if(kind == 13) {
					NestingTreeNode info = grouping.getNodeInfo(state.getSource());
					graph.setCenterCoords(node, info.extent.originX+info.extent.width, y);
				}
			}
		}
		// The comparator reads the center x values set above, so those values decide the runner's
		// order.
		LayoutRunner runner = new LayoutRunner();
		runner.setComparator(new PositionComparator(this, graph));
		runner.layoutSeries(graph, chains, context, factory);
		grouping.reorderSegments(chains);
	}
	
	private static final double interpolateAt(LinkedNodeList points,
			double top, double bottom, double y) {
		// With two points, the line through them is evaluated at y, or their mean x is returned
		// when the line is horizontal.
		if(points.size() < 3) {
			YPoint first = (YPoint) points.peekFirst();
			YPoint last = (YPoint) points.peekLast();
			if(last.yCoord != first.yCoord) {
				return ((last.xCoord-first.xCoord)*((y-first.yCoord)/(last.yCoord-first.yCoord))+first.xCoord);
			} else {
				return 0.5*(first.xCoord+last.xCoord);
			}
		} else {
			// e1 moves forward from the second point past points above top, and e2 moves backward
			// from the second-last point past points below bottom. If they meet, that point's x is
			// returned.
			ListCell e1 = points.headNode().next();
			while(e1.next() != null && ((YPoint) e1.value()).yCoord < top) {
				e1 = e1.next();
			}
			ListCell e2 = points.tailNode().prev();
			while(e2.prev() != null && ((YPoint) e2.value()).yCoord > bottom) {
				e2 = e2.prev();
			}
			if(e2==e1) {
				return ((YPoint) e1.value()).xCoord;
			}
			// The search restarts one point before e1 and stops at the first point at or below y,
			// then interpolates on the segment ending there. Example: for
			// (0,0),(10,40),(30,80),(30,120), top 20, bottom 100 and y 60, it lands on
			// (10,40)-(30,80) and gives 20.
			e1 = e1.prev();
			while(e1.next() != null && ((YPoint) e1.value()).yCoord < y) {
				e1 = e1.next();
			}
			// If the scan stops on the list's first point, there is no segment before it, so that
			// point's x is returned.
			if(e1.prev() == null) {
				return ((YPoint) e1.value()).xCoord;
			}
			YPoint source = (YPoint) e1.prev().value();
			YPoint target = (YPoint) e1.value();
			if(source.yCoord != target.yCoord) {
				return source.xCoord+(target.xCoord - source.xCoord)*((y-source.yCoord)/(target.yCoord - source.yCoord));
			} else {
				return 0.5*(target.xCoord + source.xCoord);
			}
		}
	}
}
