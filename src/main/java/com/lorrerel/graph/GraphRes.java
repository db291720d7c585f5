/*
 * Holds the one GraphRes instance, an FLResources built with the name graph; the private
 * constructor keeps it the only one.
 */
package com.lorrerel.graph;

import com.lorrerel.FLResources;

public class GraphRes extends FLResources {
	public static GraphRes instance = new GraphRes();

	private GraphRes() {
		super("graph");
	}
}
