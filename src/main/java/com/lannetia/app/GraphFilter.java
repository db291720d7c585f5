/*
 * Single-method predicate that decides whether a graph element passes a filter.
 */
package com.lannetia.app;

import com.lorrerel.graph.GraphElement;

interface GraphFilter {
	boolean matches(GraphElement el);
}
