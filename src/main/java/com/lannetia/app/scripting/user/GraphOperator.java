package com.lannetia.app.scripting.user;

import com.lannetia.app.scripting.graph.Edge;
import com.lannetia.app.scripting.graph.Entity;
import com.lannetia.app.scripting.graph.Junctor;

/**
 * Visitor that Document.operate applies to the entities, junctors and edges of a diagram.
 * Scripts implement it to change each element in turn.
 */
public interface GraphOperator {

  /**
   * Each kind of element has its own overload, so an implementation handles all three.
   */
  void operate(Entity entity);

  void operate(Junctor junctor);

  void operate(Edge edge);
}
