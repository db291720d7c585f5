package com.lannetia.app.scripting;

import com.lannetia.app.FLDocument;

import org.python.core.Py;
import org.python.core.PyObject;

/**
 * Gives scripts the user-defined attributes as plain Python attributes: reading "x.cost" fetches
 * the attribute stored as "user.cost", an unset one reads as None, and assigning None or deleting
 * it clears it.
 */
abstract class UserDefinedAttributes extends PyObject {
  private static final long serialVersionUID = 1L;
  /**
   * Every key reaches getValue and setValue with this prefix, e.g. "cost" becomes "user.cost".
   */
  static final String PREFIX = "user.";

  protected final FLDocument document;

  UserDefinedAttributes(FLDocument document) {
    this.document = document;
  }

  abstract Object getValue(String key);

  abstract void setValue(String key, Object value);

  @Override
  public PyObject __findattr_ex__(String name) {
    // Names starting with "__" go to PyObject so that Python's special attributes keep working.
    if (name.startsWith("__")) return super.__findattr_ex__(name);
    return Py.java2py(getValue(PREFIX + name));
  }

  @Override
  public void __setattr__(String name, PyObject value) {
    if (name.startsWith("__")) {
      super.__setattr__(name, value);
      return;
    }
    // None and a missing value both clear the attribute. Other values are stored as their Java
    // form.
    setValue(PREFIX + name, (value == null || value == Py.None) ? null : value.__tojava__(Object.class));
  }

  @Override
  public void __delattr__(String name) {
    if (name.startsWith("__")) {
      super.__delattr__(name);
      return;
    }
    // Deleting is the same as assigning None.
    setValue(PREFIX + name, null);
  }
}
