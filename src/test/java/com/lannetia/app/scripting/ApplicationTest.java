/*
 * Checks filterGraphElemList with the entity filter. It drops the junctor, and two Entity wrappers
 * carrying the same ElementId are kept only once.
 */
package com.lannetia.app.scripting;

import static org.junit.Assert.assertEquals;

import com.lorrerel.graph.ElementId;
import com.lannetia.app.scripting.graph.Entity;
import com.lannetia.app.scripting.graph.Junctor;

import java.util.Arrays;

import org.junit.Test;
import org.python.core.PyList;

public class ApplicationTest {

  @Test
  public void filterKeepsEachAcceptedElementOnce() {
    Application application = new Application();
    // Two wrappers of one entity, as two script calls hand them out, and a junctor.
    PyList elements = new PyList(Arrays.asList(
        new Entity(null, new ElementId(1)), new Entity(null, new ElementId(1)), new Junctor(null, new ElementId(2))));

    PyList entities = application.filterGraphElemList(elements, application.getEntityFilter());

    assertEquals(1, entities.size());
    // getEid gives back the number the ElementId was built with.
    assertEquals(1, ((Entity) entities.get(0)).getEid());
  }
}
