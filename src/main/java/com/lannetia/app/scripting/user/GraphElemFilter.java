package com.lannetia.app.scripting.user;

import com.lannetia.app.scripting.graph.GraphElem;

/**
 * Decides which graph elements Application.filterGraphElemList keeps. Scripts subclass it to
 * supply their own test.
 */
public abstract class GraphElemFilter {

  /**
   * The result decides whether the given element is kept.
   */
  public abstract boolean filter(GraphElem graphElem);
}
