/*
 * Wraps one FLDocument for scripts, turning Python lists, tuples and dictionaries into element-id
 * sets and option maps and calling the document, its Diagram view and its managers. Wrappers are
 * shared through a static registry: getDocument returns the wrapper for a document, opening an
 * unnamed undo step and locking the display, and wrapAll later ends the step, unlocks and empties
 * the registry. Graph elements come back as Edge, Entity, Junctor or Group wrappers, chosen by
 * which of the document's membership tests an id passes. Lists of the selection, of every element
 * and of domains are cached, and calls that may change them drop the cache. Many commands check
 * the closed flag set by closeDocument and throw ScriptingException.
 */
package com.lannetia.app.scripting;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.HitPart;
import com.lorrerel.symbol.SymbolGenerator;
import com.lannetia.app.AttributeNotFoundException;
import com.lannetia.app.Diagram;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.app.DiagramSearchOption;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.ScheduleBasis;
import com.lannetia.app.scripting.domain.Domain;
import com.lannetia.app.scripting.domain.EntityClass;
import com.lannetia.app.scripting.graph.Edge;
import com.lannetia.app.scripting.graph.Entity;
import com.lannetia.app.scripting.graph.GraphElem;
import com.lannetia.app.scripting.graph.Group;
import com.lannetia.app.scripting.graph.Junctor;
import com.lannetia.app.scripting.graph.VertexElem;
import com.lannetia.app.scripting.symbol.Symbol;
import com.lannetia.app.scripting.user.Color;
import com.lannetia.app.scripting.user.Date;
import com.lannetia.app.scripting.user.FontSpec;
import com.lannetia.app.scripting.user.GraphOperator;
import com.lannetia.app.scripting.user.Workweek;
import com.lannetia.logicgraph.entityclass.DomainRecord;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import lombok.SneakyThrows;

import org.python.core.PyDictionary;
import org.python.core.PyInteger;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.core.PyTuple;

import unnamed.Bias;
import unnamed.ChangeFlags;
import unnamed.DateRangeShape;
import unnamed.ExportOptions;
import unnamed.FontSpec2;
import unnamed.LabeledNodeShape;
import unnamed.LogicGraph;
import unnamed.Options;
import unnamed.Orientation;
import unnamed.Rect2i;
import unnamed.SearchOptions;
import unnamed.TaskShape;
import unnamed.SearchOption;
import unnamed.Vector2i;
import unnamed.XsltExporter;

public class Document {
  /**
   * The wrapped document, package-visible so DeferredWrap can reach it, and compared by reference
   * in getDocument and equals.
   */
  FLDocument             document;
  /**
   * Name for the undo step now being collected; null until beginCoalesceUndo receives a name, and
   * reset after each step is closed so the localized fl.script text is used by default.
   */
  private String         undo_name;
  /**
   * Cached wrappers for the current selection, rebuilt by getSelection when null; calls that may
   * change the selection set it back to null.
   */
  private PyList         selection;
  /**
   * Cached wrappers for every graph element; dropped by calls that add elements, such as
   * addEntity, newGroup and connect.
   */
  private PyList         all;
  /**
   * Cached Domain wrappers, built on the first getDomains call and reused afterwards.
   */
  private PyList         domains;
  /**
   * Set once closeDocument succeeds; it makes getDocument return null for this document and makes
   * wrap hand its work to DeferredWrap.
   */
  private boolean        closed;
  /**
   * Registry of live wrappers, at most one per FLDocument instance, emptied by wrapAll.
   */
  private static HashSet knownDocuments = new HashSet();

  /**
   * Returns the registered wrapper for the document, or creates and registers one. A wrapper that
   * is found but closed yields null instead of a new wrapper, so a script cannot reopen a closed
   * document until wrapAll clears the registry.
   */
  public static Document getDocument(FLDocument document) {
    // Linear scan comparing FLDocument references rather than equals, so a second wrapper is never
    // registered for an instance already present.
    Iterator i = knownDocuments.iterator();
    while (i.hasNext()) {
      Document d = (Document)i.next();
      if (d.document == document) {
        return d.closed ? null : d;
      }
    }
    Document d = new Document(document);
    knownDocuments.add(d);
    // The order matters here. The wrapper starts collecting edits with no name first, so all
    // script edits merge into one undo step that wrap() later names; then the display is locked,
    // so layouts run at once while the script works.
    d.beginCoalesceUndo(null); // Scripting undo name is determined at wrap time
    document.lockDisplay();
    return d;
  }

  /**
   * Closes out every wrapper the script obtained: each ends its undo step and unlocks the display,
   * or posts a DeferredWrap if closed. Clearing afterwards means the next getDocument call builds
   * a fresh wrapper and opens a new undo step.
   */
  public static void wrapAll() {
    Iterator i = knownDocuments.iterator();
    while (i.hasNext()) {
      Document d = (Document)i.next();
      d.wrap();
    }
    knownDocuments.clear();
  }

  private Document(FLDocument document) {
    this.document = document;
  }

  // COMMANDS

  void wrap() {
    // closed documents are finished later on the Swing thread
    if (closed) {
      // The closed path skips ending edits and unlocking, since closeDocument already did both;
      // invokeLater runs DeferredWrap on the Swing event thread.
      SwingUtilities.invokeLater(new DeferredWrap(this));
      return;
    }

    // Close off undo
    document.endPendingEdits(undo_name != null ? undo_name : FLRes.INSTANCE.getString("fl.script"));
    undo_name = null;
    // Balances the lockDisplay call made in getDocument.
    document.unlockDisplay();
  }

  FLDocument myDocument() {
    return document;
  }

  /**
   * Compare underlying document references.
   * @param o the object to compare this {@code Document} against
   * @return {@code true} if both wrap the same underlying document, {@code false} otherwise
   */
  @Override
  public boolean equals(Object o) {
    // Equality follows the wrapped FLDocument reference; any non-Document, including null, is
    // unequal.
    if (!(o instanceof Document)) {
      return false;
    }
    if (document != ((Document)o).document) {
      return false;
    }
    return true;
  }

  /**
   * Opens pending-edit collection and records the name only if none is set yet. Example:
   * getDocument passes null, so a later beginCoalesceUndo("Move") names the step, and a further
   * beginCoalesceUndo("Align") leaves "Move" in place.
   */
  public void beginCoalesceUndo(String name) {
    document.beginPendingEdits();
    if (undo_name == null) {
      undo_name = name;
    }
  }

  /**
   * Closes the current undo step under its name or the fl.script default and at once reopens
   * collection, so edits that follow are still gathered and wrap still has an open step to end.
   */
  public void endCoalesceUndo() {
    document.endPendingEdits(undo_name != null ? undo_name : FLRes.INSTANCE.getString("fl.script"));
    undo_name = null;
    document.beginPendingEdits();
  }

  /**
   * Applies one built-in attribute to every listed element by collecting their element ids into a
   * set and calling the matching bulk setter. List entries with equal ids collapse into one. An
   * unknown name throws AttributeNotFoundException, and a value of the wrong type fails its cast
   * with ClassCastException.
   */
  @SneakyThrows
  public void modifyAttribute(PyList edges, String name, Object value) {
    // A null list or name is rejected before anything changes; an empty list still reaches the
    // setter, with an empty id set.
    if ((edges == null) || (name == null)) throw new ScriptingException("invalid parameters");
    HashSet eids = new HashSet(); // HashSet<ElementId>
    Iterator iter = edges.listIterator(); // PyListIterator<GraphElem>
    while (iter.hasNext()) {
      GraphElem g = (GraphElem)iter.next();
      eids.add(g.getEIDObj());
    }
    // Example: name "weight" with value 3 gives 3.0 for every id; the numeric attributes accept
    // any Number through doubleValue.
    if (name.equals("weight")) {
      Double d = ((Number)value).doubleValue();
      document.setEdgeWeights(eids, true, d);
    } else if (name.equals("weightVisible")) {
      Boolean b = ((Boolean)value).booleanValue();
      document.setEdgeWeightVisibility(eids, true, b);
    } else if (name.equals("annotationVisible")) {
      Boolean b = ((Boolean)value).booleanValue();
      document.setEdgeAnnotationVisibility(eids, true, b);
    } else if (name.equals("operator")) {
      VertexOperator v = (VertexOperator)value;
      document.applyJunctorOperator(eids, true, v);
    } else if (name.equals("entityClass")) {
      EntityClass e = ((EntityClass)value);
      // The scripting EntityClass is looked up by UUID in this document's domain manager, so the
      // record applied is the document's own.
      com.lannetia.logicgraph.entityclass.EntityClass entityClassRecord = document.getDomainManager().findEntityClassById(e.getUUID());
      document.applyEntityClass(eids, true, entityClassRecord);
    } else if (name.equals("symbol")) {
      Symbol s = (Symbol)value;
      com.lorrerel.symbol.Symbol sym;
      // A null symbol maps to Symbol.INHERITED; otherwise the symbol manager builds one from the
      // generator and id.
      if (s == null)
        sym = com.lorrerel.symbol.Symbol.INHERITED;
      else {
        sym = document.getSymbolManager().createSymbol(s.getSymbolGenerator(), s.getSymbolID());
      }
      document.setSymbols(eids, true, sym);
    } else if (name.equals("color")) {
      Color c = (Color)value;
      document.setColors(eids, true, new ColorRGB(c.getr(), c.getg(), c.getb()));
    } else if (name.equals("confidence")) {
      // FuzzyBoolean.coerce does the conversion, so this branch accepts whatever that method
      // accepts.
      FuzzyBoolean fb = FuzzyBoolean.coerce(value);
      document.setConfidences(eids, true, fb);
    } else if (name.equals("completion")) {
      Double d = ((Number)value).doubleValue();
      document.setCompletionForSet(eids, true, d);
    } else if (name.equals("collapsed")) {
      Boolean b = ((Boolean)value).booleanValue();
      document.setCollapsed(eids, b, false);
      // The cached selection is dropped after collapsing, as the document's selection may change
      // with it; deepCollapsed differs only in the last argument to setCollapsed.
      selection = null;
    } else if (name.equals("deepCollapsed")) {
      Boolean b = ((Boolean)value).booleanValue();
      document.setCollapsed(eids, b, true);
      selection = null;
    } else if (name.equals("parent")) {
      ElementId g = ((GraphElem)value).getEIDObj();
      // Moves all ids under the id of the given element, which must be a GraphElem.
      document.regroupAll(eids, g, true, true);
    } else if (name.equals("startDate")) {
      // A date fills both date arguments with the same FLDate; null passes a fresh FLDate and null
      // instead. endDate repeats this with the final flag true.
      if (value != null) {
        FLDate fld = (FLDate)value;
        document.setDatesForSet(eids, true, fld, fld, false);
      } else {
        document.setDatesForSet(eids, true, new FLDate(), null, false);
      }
    } else if (name.equals("endDate")) {
      if (value != null) {
        FLDate fld = (FLDate)value;
        document.setDatesForSet(eids, true, fld, fld, true);
      } else {
        document.setDatesForSet(eids, true, new FLDate(), null, true);
      }
    } else if (name.equals("effort")) {
      Double d = ((Number)value).doubleValue();
      document.setEffortForSet(eids, true, d);
    } else {
      throw new AttributeNotFoundException(name);
    }
  }

  /**
   * Writes a user-defined attribute on every listed element. The name is stored with the prefix
   * "user.", so "cost" becomes "user.cost", and the value is passed through unconverted.
   */
  @SneakyThrows
  public void modifyUserAttribute(PyList edges, String name, Object value) {
    if ((edges == null) || (name == null)) throw new ScriptingException("invalid parameters");
    HashSet eids = new HashSet(); // HashSet<ElementId>
    Iterator iter = edges.listIterator(); // PyListIterator<GraphElem>
    while (iter.hasNext()) {
      GraphElem g = (GraphElem)iter.next();
      eids.add(g.getEIDObj());
    }
    String scriptingPrefix = "user.";
    document.setUserAttribute(eids, scriptingPrefix + name, value);
  }

  // PROPERTIES

  public String getTitle() {
    return document.getTitle();
  }

  public void setTitle(String t) {
    document.setTitle(t);
  }

  public String getAuthor() {
    return document.getAuthor();
  }

  public void setAuthor(String t) {
    document.setAuthor(t);
  }

  public String getComments() {
    return document.getComments();
  }

  public void setComments(String t) {
    document.setComments(t);
  }

  public String getKeywords() {
    return document.getKeywords();
  }

  public void setKeywords(String t) {
    document.setKeywords(t);
  }

  public boolean getEdgeWeightsVisible() {
    return document.isEdgeWeightsVisible();
  }

  public void setEdgeWeightsVisible(boolean b) {
    document.setEdgeWeightsVisible(b);
  }

  public boolean getConfidenceVisible() {
    return document.isConfidenceVisible();
  }

  public void setConfidenceVisible(boolean b) {
    document.setConfidenceVisible(b);
  }

  public void resetConfidence() {
    document.resetConfidence();
  }

  public boolean getAnnotationNumbersVisible() {
    return document.getNoteNumbersVisible();
  }

  public void setAnnotationNumbersVisible(boolean b) {
    document.setNoteNumbersVisible(b);
  }

  public boolean getEdgeAnnotationsVisible() {
    return document.isEdgeAnnotationsVisible();
  }

  public void setEdgeAnnotationsVisible(boolean b) {
    document.setEdgeAnnotationsVisible(b);
  }

  public boolean getEntityIDVisible() {
    return document.isEntityIDVisible();
  }

  public void setEntityIDVisible(boolean b) {
    document.setEntityIDVisible(b);
  }

  public boolean getAddEntityAsSuccessor() {
    return document.isAddEntityAsSuccessor();
  }

  public void setAddEntityAsSuccessor(boolean b) {
    document.setAddEntityAsSuccessor(b);
  }

  public boolean getProjectManagementVisible() {
    return document.isProjectManagementVisible();
  }

  public void setProjectManagementVisible(boolean b) {
    document.setProjectManagementVisible(b);
  }

  public boolean getLayoutIncrementally() {
    return document.isLayoutIncremental();
  }

  public void setLayoutIncrementally(boolean b) {
    document.setLayoutIncremental(b);
  }

  public boolean getBrowseAnnotations() {
    return document.isAnnotationToBrowse();
  }

  public void setBrowseAnnotations(boolean b) {
    document.setAnnotationToBrowse(b);
  }

  public boolean getPrintShowSelectionHalo() {
    return document.getPrintShowSelectionHalo();
  }

  public void setPrintShowSelectionHalo(boolean b) {
    document.setPrintShowSelectionHalo(b);
  }

  /**
   * Returns a scripting Date built from the stored FLDate, or null when no project start date is
   * set.
   */
  public FLDate getStartDate() {
    FLDate d = (FLDate)document.getProjectStartDate();
    return d != null ? new Date(d) : null;
  }

  public void setStartDate(FLDate d) {
    document.setProjectStartDate(d);
  }

  public FLDate getEndDate() {
    FLDate d = (FLDate)document.getProjectEndDate();
    return d != null ? new Date(d) : null;
  }

  public void setEndDate(FLDate d) {
    document.setProjectEndDate(d);
  }

  public ScheduleBasis getScheduleBasis() {
    return document.getScheduleBasis();
  }

  public void setScheduleBasis(ScheduleBasis b) {
    document.setScheduleBasis(b);
  }

  /**
   * With no workweek stored but a start date present, this falls back to a Workweek of the default
   * workdays.
   */
  public Workweek getWorkweek() {
    // A stored workweek is wrapped; with none stored and no start date either, the result is null.
    com.lannetia.app.project.Workweek w = document.getWorkweek();
    if (w != null)
      return new Workweek(w);
    else if (document.getProjectStartDate() != null) return new Workweek(Workweek.DEFAULT_WORKDAYS);
    return null;
  }

  public void setWorkweek(Workweek ww) {
    document.setWorkweek(ww);
  }

  public String getLeftHeader() {
    // Header and footer arrays are indexed 0 left, 1 middle, 2 right, the same indices the
    // setHeader and setFooter calls below use.
    return document.getHeaders()[0];
  }

  public void setLeftHeader(String s) {
    document.setHeader(0, s);
  }

  public String getMiddleHeader() {
    return document.getHeaders()[1];
  }

  public void setMiddleHeader(String s) {
    document.setHeader(1, s);
  }

  public String getRightHeader() {
    return document.getHeaders()[2];
  }

  public void setRightHeader(String s) {
    document.setHeader(2, s);
  }

  public String getLeftFooter() {
    return document.getFooters()[0];
  }

  public void setLeftFooter(String s) {
    document.setFooter(0, s);
  }

  public String getMiddleFooter() {
    return document.getFooters()[1];
  }

  public void setMiddleFooter(String s) {
    document.setFooter(1, s);
  }

  public String getRightFooter() {
    return document.getFooters()[2];
  }

  public void setRightFooter(String s) {
    document.setFooter(2, s);
  }

  public Orientation getOrientation() {
    return document.getOrientation();
  }

  public void setOrientation(Orientation o) {
    document.setOrientation(o);
  }

  public Bias getBias() {
    return document.getBias();
  }

  public void setBias(Bias b) {
    document.setBias(b);
  }

  public EntityClass getDefaultEntityClass() {
    // Each call returns a new EntityClass wrapper around the document's default record.
    return new EntityClass(document, document.getDefaultEntityClass());
  }

  public EntityClass getSelectedEntityClass() {
    // Reads the active inspector's selected class and falls back to the default class when none is
    // selected, so the result is never null.
    com.lannetia.logicgraph.entityclass.EntityClass ec =
        document.getView().getView().getActiveInspector().getSelectedEntityClass();
    if (ec == null) ec = document.getDefaultEntityClass();
    return new EntityClass(document, ec);
  }

  public void setSelectedEntityClass(EntityClass ec) throws ScriptingException {
    // Only a class present in this document's domain manager can be selected; a UUID with no
    // record throws.
    com.lannetia.logicgraph.entityclass.EntityClass entityClassRecord = document.getDomainManager().findEntityClassById(ec.getUUID());
    if (entityClassRecord == null) throw new ScriptingException("EntityClass not in document");
    document.getView().getView().getActiveInspector().selectClass(entityClassRecord);
  }

  public VertexOperator getDefaultJunctorOperator() {
    return document.getDefaultJunctorOperator();
  }

  public void setDefaultJunctorOperator(VertexOperator vo) {
    document.setDefaultJunctorOperator(vo);
  }

  public VertexOperator getEntityOperator() {
    return document.getEntityOperator();
  }

  public void setEntityOperator(VertexOperator vo) {
    document.setEntityOperator(vo);
  }

  public FontSpec getEntityTitleFont() {
    // Converts the internal FontSpec2 fields to a scripting FontSpec; each getter returns a new
    // object.
    FontSpec2 fs = document.getEntityTitleFont();
    return new FontSpec(fs.family, fs.style, fs.size);
  }

  public void setEntityTitleFont(FontSpec fs) {
    // Null restores the default title font; a given size is used as is, without the default-size
    // substitution the other font setters apply.
    FontSpec2 fs2 = null;
    if (fs != null)
      fs2 = new FontSpec2(fs.getFamily(), fs.getStyle(), fs.getSize());
    else
      fs2 = TaskShape.defaultTitleFont();
    document.setEntityTitleFont(fs2);
  }

  public FontSpec getEntityClassFont() {
    FontSpec2 fs = document.getEntityClassFont();
    return new FontSpec(fs.family, fs.style, fs.size);
  }

  public void setEntityClassFont(FontSpec fs) {
    FontSpec2 fs2 = null;
    // Sizes of 0 or less take the default subtitle font size while family and style are kept;
    // example: size 0 becomes TaskShape.defaultSubtitleFont().size. Null selects the whole default
    // subtitle font.
    if (fs != null)
      fs2 =
          new FontSpec2(fs.getFamily(), fs.getStyle(), fs.getSize() > 0 ? fs.getSize()
              : TaskShape.defaultSubtitleFont().size);
    else
      fs2 = TaskShape.defaultSubtitleFont();
    document.setEntityClassFont(fs2);
  }

  public double getEntityTitleWidth() {
    return document.getEntityTitleWidth();
  }

  public void setEntityTitleWidth(double w) {
    document.setEntityTitleWidth(w);
  }

  public FontSpec getGroupTitleFont() {
    FontSpec2 fs = document.getGroupTitleFont();
    return new FontSpec(fs.family, fs.style, fs.size);
  }

  public void setGroupTitleFont(FontSpec fs) {
    FontSpec2 fs2 = null;
    // Sizes of 0 or less also take the subtitle font's default size here, while null falls back to
    // DateRangeShape.defaultFont() instead.
    if (fs != null)
      fs2 =
          new FontSpec2(fs.getFamily(), fs.getStyle(), fs.getSize() > 0 ? fs.getSize()
              : TaskShape.defaultSubtitleFont().size);
    else
      fs2 = DateRangeShape.defaultFont();
    document.setGroupTitleFont(fs2);
  }

  public FontSpec getDefaultAnnotationFont() {
    FontSpec2 fs = document.getDefaultNoteFont();
    return new FontSpec(fs.family, fs.style, fs.size);
  }

  public void setDefaultAnnotationFont(FontSpec fs) {
    FontSpec2 fs2 = null;
    // Same size rule as the other setters; null falls back to LabeledNodeShape.getDefaultFont().
    if (fs != null)
      fs2 =
          new FontSpec2(fs.getFamily(), fs.getStyle(), fs.getSize() > 0 ? fs.getSize()
              : TaskShape.defaultSubtitleFont().size);
    else
      fs2 = LabeledNodeShape.getDefaultFont();
    document.setDefaultNoteFont(fs2);
  }

  public String getDocumentPath() {
    return document.getView().getFilePath();
  }

  public Group getHoistedGroup() {
    // A null hoist key means nothing is hoisted, so null is returned.
    ElementId g = document.getHoistKey();
    return (g != null) ? new Group(document, g) : null;
  }

  /**
   * Hoisting goes through the selection: the group becomes the only selected element and
   * hoistSelectedGroup acts on it, replacing whatever the script had selected.
   */
  public void setHoistedGroup(Group g) {
    ElementId current_group = document.getHoistKey();
    // Three cases: a different group is hoisted; null with a group hoisted unhoists; the same
    // group, or null with nothing hoisted, does nothing.
    if (g != null && !g.getEIDObj().equals(current_group)) {
      HashSet h = new HashSet(); // HashSet<ElementId>
      h.add(g.getEIDObj());
      document.setSelection(h);
      document.hoistSelectedGroup();
      selection = null;
    } else if (g == null && current_group != null) {
      document.unhoist();
      selection = null;
    }
  }

  /**
   * Acts on whatever the document has selected; the cached selection is dropped since hoisting may
   * change it.
   */
  public void hoistGroupFromSelection() {
    document.hoistSelectedGroup();
    selection = null;
  }

  public void hoistGroupToParent() {
    document.hoistParent();
    selection = null;
  }

  public boolean getHasSelection() {
    return document.hasSelection();
  }

  // METHODS

  public boolean isSelected(GraphElem obj) {
    // Membership is checked by element id against the live document selection, not the cached
    // list.
    return document.isSelected(obj.getEIDObj());
  }

  public void selectAll() {
    document.selectAll();
    selection = null;
  }

  public void clearSelection() {
    document.clearSelection();
    selection = null;
  }

  /**
   * Builds wrappers for the document's selection and caches them until a call drops the cache.
   * Each id is tested in order: node gives Edge, parent gives Entity, owner gives Junctor, group
   * gives Group; the first test that passes wins, and ids passing none are left out. List order
   * follows the HashSet, not the document.
   */
  public PyList getSelection() {
    if (this.selection == null) {
      // cached until the selection is invalidated
      HashSet h = new HashSet(); // HashSet<GraphElem>
      for (Object o : document.getImmutableSelection()) { // iterator<ElementId>
        ElementId eid = (ElementId)o;
        if (document.hasNode(eid))
          h.add(new Edge(document, eid));
        else if (document.hasParent(eid))
          h.add(new Entity(document, eid));
        else if (document.hasOwner(eid))
          h.add(new Junctor(document, eid));
        else if (document.hasGroup(eid)) h.add(new Group(document, eid));
      }
      // The list is built from an unmodifiable view of the set and assigned under this wrapper's
      // monitor.
      Set s = Collections.unmodifiableSet(h);
      synchronized (this) {
        this.selection = new PyList(s);
      }
    }
    return selection;
  }

  public void setSelection(PyList selectedObjects) {
    // Converts wrappers to ids and replaces the document selection; an item that is not a
    // GraphElem fails the cast with ClassCastException.
    HashSet h = new HashSet(); // HashSet<ElementId>
    Iterator iter = selectedObjects.listIterator(); // PyListIterator<GraphElem>
    while (iter.hasNext()) {
      GraphElem g = (GraphElem)iter.next();
      h.add(g.getEIDObj());
    }
    document.setSelection(h);
    selection = null;
  }

  /**
   * Walks every element of the logic graph once and caches the result. Vertices become Entity,
   * Junctor or Group by the graph's own tests, tried in that order; Edge2 elements become Edge;
   * anything else is skipped.
   */
  public PyList getAll() {
    if (this.all == null) {
      HashSet h = new HashSet(); // HashSet<GraphElem>
      LogicGraph lg = document.getGraph();
      for (GraphElement o : lg.elements()) {
        if (o instanceof Vertex) {
          if (lg.isEntity((Vertex)o)) {
            h.add(new Entity(document, o.getId()));
          } else if (lg.isJunctor((Vertex)o)) {
            h.add(new Junctor(document, o.getId()));
          } else if (lg.isGroup((Vertex)o)) {
            h.add(new Group(document, o.getId()));
          }
        } else if (o instanceof Edge2) {
          h.add(new Edge(document, o.getId()));
        }
      }
      this.all = new PyList(Collections.unmodifiableSet(h));
    }
    return this.all;
  }

  /**
   * Keeps the order of the input list, unlike the set-based caches, and drops vertices that are
   * neither entity, junctor nor group.
   */
  private PyList vertexListToPyList(List list) {
    List pyl = new ArrayList(); // list of GraphElem
    LogicGraph lg = document.getGraph();
    Iterator iter = list.iterator(); // ListIterator<Vertex>
    while (iter.hasNext()) {
      Vertex e = (Vertex)iter.next();
      if (lg.isEntity(e)) {
        pyl.add(new Entity(document, e.getId()));
      } else if (lg.isJunctor(e)) {
        pyl.add(new Junctor(document, e.getId()));
      } else if (lg.isGroup(e)) {
        pyl.add(new Group(document, e.getId()));
      }
    }
    return new PyList(pyl);
  }

  public PyList getOrderedVertices() {
    // Ordered as LogicGraph.listVertices returns them.
    return vertexListToPyList(document.getGraph().listVertices());
  }

  public PyList getReverseOrderedVertices() {
    // Ordered as LogicGraph.depthFirstOrder returns them.
    return vertexListToPyList(document.getGraph().depthFirstOrder());
  }

  public PyList getDomains() {
    // One Domain wrapper per DomainRecord, built on first use and reused on later calls.
    if (this.domains == null) {
      HashSet h = new HashSet(); // HashSet<Domain>
      List drl = document.getDomainManager().getDomains(); // List<DomainRecord>
      Iterator iter = drl.iterator();
      while (iter.hasNext()) {
        DomainRecord dr = (DomainRecord)iter.next();
        h.add(new Domain(document, dr));
      }
      this.domains = new PyList(Collections.unmodifiableSet(h));
    }
    return this.domains;
  }

  /**
   * Builds a list from the live selection in four passes, so the result is ordered groups, then
   * entities, then junctors, then edges. The passes are independent, so an id that passes two
   * tests is added once per test, unlike in getSelection. Commands that add or connect elements
   * read their results back through this.
   */
  private PyList makeListFromSelection() {
    PyList result = new PyList();
    Iterator iter = document.getImmutableSelection().iterator(); // iterator<ElementId>
    while (iter.hasNext()) {
      ElementId eid = (ElementId)iter.next();
      if (document.hasGroup(eid)) {
        result.add(new Group(document, eid));
      }
    }
    iter = document.getImmutableSelection().iterator(); // iterator<ElementId>
    while (iter.hasNext()) {
      ElementId eid = (ElementId)iter.next();
      if (document.hasParent(eid)) {
        result.add(new Entity(document, eid));
      }
    }
    iter = document.getImmutableSelection().iterator(); // iterator<ElementId>
    while (iter.hasNext()) {
      ElementId eid = (ElementId)iter.next();
      if (document.hasOwner(eid)) {
        result.add(new Junctor(document, eid));
      }
    }
    iter = document.getImmutableSelection().iterator(); // iterator<ElementId>
    while (iter.hasNext()) {
      ElementId eid = (ElementId)iter.next();
      if (document.hasNode(eid))
        result.add(new Edge(document, eid));
    }
    return result;
  }

  @SneakyThrows
  public PyList addEntity() {
    if (closed) throw new ScriptingException("Document closed");
    document.addDefaultEntityWithLayout(document.isAddEntityAsSuccessor(), true);
    // Both caches are dropped before the read-back because the add changes the graph and the
    // selection.
    selection = null;
    all = null;
    PyList pyl = makeListFromSelection();
    if (pyl.size() == 0) throw new ScriptingException("Add entity failed");
    return pyl;
  }

  @SneakyThrows
  public PyList addEntity(EntityClass ec) {
    if (closed) throw new ScriptingException("Document closed");
    // The class is resolved by UUID in this document before the add.
    com.lannetia.logicgraph.entityclass.EntityClass entityClassRecord = document.getDomainManager().findEntityClassById(ec.getUUID());
    document.addEntityWithLayout(entityClassRecord, document.isAddEntityAsSuccessor(), true);
    selection = null;
    all = null;
    PyList pyl = makeListFromSelection();
    if (pyl.size() == 0) throw new ScriptingException("Add entity failed");
    return pyl;
  }

  /**
   * Selects the target vertex first so the add is made relative to it; a null target clears the
   * selection instead.
   */
  @SneakyThrows
  public PyList addEntityToTarget(VertexElem v_elem) {
    if (closed) throw new ScriptingException("Document closed");
    if (v_elem != null) {
      document.setSelectionTo(v_elem.getEIDObj());
    } else {
      document.clearSelection();
    }
    document.addDefaultEntityWithLayout(document.isAddEntityAsSuccessor(), true);
    selection = null;
    all = null;
    PyList pyl = makeListFromSelection();
    if (pyl.size() == 0) throw new ScriptingException("Add entity failed");
    return pyl;
  }

  @SneakyThrows
  public PyList addEntityToTarget(EntityClass ec, VertexElem v_elem) {
    if (closed) throw new ScriptingException("Document closed");
    if (v_elem != null) {
      document.setSelectionTo(v_elem.getEIDObj());
    } else {
      document.clearSelection();
    }
    com.lannetia.logicgraph.entityclass.EntityClass entityClassRecord = document.getDomainManager().findEntityClassById(ec.getUUID());
    document.addEntityWithLayout(entityClassRecord, document.isAddEntityAsSuccessor(), true);
    selection = null;
    all = null;
    PyList pyl = makeListFromSelection();
    if (pyl.size() == 0) throw new ScriptingException("Add entity failed");
    return pyl;
  }

  /**
   * Inserts into the current selection without running layout; the result is read back the same
   * way as in addEntity.
   */
  @SneakyThrows
  public PyList insertEntity() {
    if (closed) throw new ScriptingException("Document closed");
    document.insertDefaultEntityWithoutLayout(true);
    selection = null;
    all = null;
    PyList pyl = makeListFromSelection();
    if (pyl.size() == 0) throw new ScriptingException("Add entity failed");
    return pyl;
  }

  @SneakyThrows
  public PyList insertEntity(EntityClass ec) {
    if (closed) throw new ScriptingException("Document closed");
    com.lannetia.logicgraph.entityclass.EntityClass entityClassRecord = document.getDomainManager().findEntityClassById(ec.getUUID());
    document.insertEntityWithoutLayout(entityClassRecord, true);
    selection = null;
    all = null;
    PyList pyl = makeListFromSelection();
    if (pyl.size() == 0) throw new ScriptingException("Add entity failed");
    return pyl;
  }

  /**
   * The edge becomes the only selection so the insert happens on it; a null edge is refused before
   * the selection changes.
   */
  @SneakyThrows
  public PyList insertEntityOnEdge(Edge edge) {
    if (closed) throw new ScriptingException("Document closed");
    if (edge == null) throw new ScriptingException("Requires valid edge");
    document.setSelectionTo(edge.getEIDObj());
    document.insertDefaultEntityWithoutLayout(true);
    selection = null;
    all = null;
    PyList pyl = makeListFromSelection();
    if (pyl.size() == 0) throw new ScriptingException("Insert entity failed");
    return pyl;
  }

  @SneakyThrows
  public PyList insertEntityOnEdge(EntityClass ec, Edge edge) {
    if (closed) throw new ScriptingException("Document closed");
    if (edge == null) throw new ScriptingException("Requires valid edge");
    document.setSelectionTo(edge.getEIDObj());
    com.lannetia.logicgraph.entityclass.EntityClass entityClassRecord = document.getDomainManager().findEntityClassById(ec.getUUID());
    document.insertEntityWithoutLayout(entityClassRecord, true);
    selection = null;
    all = null;
    PyList pyl = makeListFromSelection();
    if (pyl.size() == 0) throw new ScriptingException("Insert entity failed");
    return pyl;
  }

  /**
   * Returns the first domain whose name equals the argument exactly, or null; a null name matches
   * nothing.
   */
  public Domain getDomainByName(String name) {
    List drl = document.getDomainManager().getDomains(); // List<DomainRecord>
    Iterator iter = drl.iterator();
    while (iter.hasNext()) {
      DomainRecord dr = (DomainRecord)iter.next();
      if (dr.getName().equals(name)) return new Domain(document, dr);
    }
    return null;
  }

  /**
   * print() goes through the view's print action and print(boolean) through printDirect.
   */
  public void print() {
    document.getView().getView().printAction();
  }

  public void print(boolean b) {
    document.getView().getView().printDirect();
  }

  public void focusCanvas() {
    document.getView().getView().ensureCanvasFocus();
  }

  /**
   * Cut and copy both go through commitMultiSelect and differ only in its flag; only cut drops the
   * cached selection.
   */
  public void cut() throws ScriptingException {
    if (closed) throw new ScriptingException("Document closed");
    document.commitMultiSelect(true);
    selection = null;
  }

  public void copy() throws ScriptingException {
    if (closed) throw new ScriptingException("Document closed");
    document.commitMultiSelect(false);
  }

  /**
   * The selection is cleared before the paste, and the cached list is dropped afterwards since
   * both steps change it.
   */
  public void paste() throws ScriptingException {
    if (closed) throw new ScriptingException("Document closed");
    document.clearSelection();
    document.paste();
    selection = null;
  }

  public void deleteSelection(boolean b) {
    document.deleteSelection(b);
    selection = null;
  }

  /**
   * The domain is created through the active inspector; a null record gives null, and a non-null
   * name renames the new domain.
   */
  public Domain newDomain(String name) throws ScriptingException {
    if (closed) throw new ScriptingException("Document closed");
    DomainRecord dr = document.getView().getView().getActiveInspector().newDomain();
    Domain d = null;
    if (dr != null) {
      d = new Domain(document, dr);
      if (name != null) d.setName(name);
    }
    return d;
  }

  public void deleteDomain(Domain d) {
    // Looked up by UUID; a domain that is not in this document is ignored.
    DomainRecord dr = document.getDomainManager().findDomainById(d.getUUID());
    if (dr != null) document.getView().getView().getActiveInspector().deleteDomain(dr, false);
  }

  /**
   * Deletion is delegated to the wrapper of the class's own domain.
   */
  public void deleteEntityClass(EntityClass ec) throws ScriptingException {
    ec.getDomain().deleteEntityClass(ec);
  }

  /**
   * Groups the current selection; the new group is read back from the selection the same way as in
   * addEntity.
   */
  @SneakyThrows
  public PyList newGroup() {
    if (closed) throw new ScriptingException("Document closed");
    document.groupSelection();
    selection = null;
    all = null;
    PyList pyl = makeListFromSelection();
    if (pyl.size() == 0) throw new ScriptingException("New group failed");
    return pyl;
  }

  /**
   * Replaces the selection with the given elements, then groups it. Items that are not GraphElem
   * are skipped, and a null list selects nothing before grouping.
   */
  @SneakyThrows
  public PyList newGroup(PyList selectedObjects) {
    if (closed) throw new ScriptingException("Document closed");
    HashSet h = new HashSet(); // HashSet<ElementId>
    if (selectedObjects != null) {
      Iterator iter = selectedObjects.iterator();
      while (iter.hasNext()) {
        Object o = iter.next();
        if (o instanceof GraphElem) {
          GraphElem g = (GraphElem)o;
          h.add(g.getEIDObj());
        }
      }
    }
    document.setSelection(h);
    return newGroup();
  }

  /**
   * Imports a symbol from a file, or shows the import dialog when the path is null. The optional
   * tuple is a crop rectangle (x, y, width, height), each part converted with intValue, so (0, 0,
   * 64.7, 64) gives a 64 by 64 crop at the origin; a tuple of any other length throws. A null
   * symbol from either path returns null.
   */
  @SneakyThrows
  public Symbol newSymbol(String filePath, PyTuple pt) {
    if (closed) throw new ScriptingException("Document closed");
    Rectangle crop = null;
    com.lorrerel.symbol.Symbol s = null;
    if (filePath != null) {
      // See if crop included
      if (pt != null) {
        if (pt.size() != 4) throw new ScriptingException("Bad tuple for rectangle");
        Object px = pt.get(0);
        Object py = pt.get(1);
        Object pw = pt.get(2);
        Object ph = pt.get(3);
        crop =
            new Rectangle(((Number)px).intValue(), ((Number)py).intValue(), ((Number)pw).intValue(),
                ((Number)ph).intValue());
      }
      File file = new File(filePath);
      s = document.importSymbolFromFile(file, crop);
    } else {
      // The crop tuple is ignored on the dialog path.
      s = document.showSymbolImportDialog(null);
    }
    return (s != null ? new Symbol(s.getGenerator(), s.getId()) : null);
  }

  /**
   * Same as newSymbol, but the image data is an object handed to importSymbolFromSource.
   */
  @SneakyThrows
  public Symbol newSymbolFromObject(Object imageData, PyTuple pt) {
    if (closed) throw new ScriptingException("Document closed");
    Rectangle crop = null;
    com.lorrerel.symbol.Symbol s = null;
    if (imageData != null) {
      // See if crop included
      if (pt != null) {
        if (pt.size() != 4) throw new ScriptingException("Bad tuple for rectangle");
        Object px = pt.get(0);
        Object py = pt.get(1);
        Object pw = pt.get(2);
        Object ph = pt.get(3);
        crop =
            new Rectangle(((Number)px).intValue(), ((Number)py).intValue(), ((Number)pw).intValue(),
                ((Number)ph).intValue());
      }
      s = document.importSymbolFromSource(imageData, crop);
    } else {
      s = document.showSymbolImportDialog(null);
    }
    return (s != null ? new Symbol(s.getGenerator(), s.getId()) : null);
  }

  /**
   * Null is ignored. The symbol is rebuilt through the symbol manager and removed inside a
   * one-element Vector, the collection removeSymbols takes.
   */
  public void deleteSymbol(Symbol symbol) {
    if (symbol == null) return;
    com.lorrerel.symbol.Symbol s = document.getSymbolManager().createSymbol(symbol.getSymbolGenerator(), symbol.getSymbolID());
    if (s != null) {
      Vector v = new Vector();
      v.add(s);
      document.removeSymbols(v);
    }
  }

  public boolean isCustomSymbol(Symbol symbol) {
    // Only the symbol id is checked against the manager; the generator plays no part.
    return document.getSymbolManager().hasSymbol(symbol.getSymbolID());
  }

  /**
   * Wraps every symbol the manager holds, in the iteration order of its set.
   */
  public PyList getCustomSymbols() {
    PyList pyl = new PyList();
    Set syms = document.getSymbolManager().getSymbols();
    Iterator iter = syms.iterator();
    while (iter.hasNext()) {
      com.lorrerel.symbol.Symbol s = (com.lorrerel.symbol.Symbol)iter.next();
      pyl.add(new Symbol(s.getGenerator(), s.getId()));
    }
    return pyl;
  }

  /**
   * Connects two elements by id and returns what the document then has selected; a false result
   * throws before the caches are touched.
   */
  public PyList connect(GraphElem source_obj, GraphElem target_obj) throws ScriptingException {
    if (closed) throw new ScriptingException("Document closed");
    boolean success = document.connect(source_obj.getEIDObj(), target_obj.getEIDObj());
    if (!success) throw new ScriptingException("Connect failed");
    selection = null;
    all = null;
    return makeListFromSelection();
  }

  /**
   * Moves the end of the edge chosen by hitpart to the target; unlike connect, the element cache
   * is kept.
   */
  public PyList reconnect(Edge target_edge, HitPart hitpart, GraphElem target_obj) throws ScriptingException {
    if (closed) throw new ScriptingException("Document closed");
    boolean success = document.reconnect(target_edge.getEIDObj(), hitpart, target_obj.getEIDObj());
    if (!success) throw new ScriptingException("Reconnect failed");
    selection = null;
    return makeListFromSelection();
  }

  public boolean saveDocument() throws ScriptingException {
    if (closed) throw new ScriptingException("Document closed");
    return document.getView().save();
  }

  public boolean saveDocumentAs(String filePath) throws ScriptingException {
    if (closed) throw new ScriptingException("Document closed");
    Diagram diagram = document.getView();
    // A null path calls saveOrPrompt(true); otherwise the document is saved to the path given.
    return (filePath == null) ? diagram.saveOrPrompt(true) : diagram.saveDocumentAs(document, filePath);
  }

  public boolean saveDocumentAsTemplate(String filePath) throws ScriptingException {
    if (closed) throw new ScriptingException("Document closed");
    Diagram diagram = document.getView();
    if (filePath == null) return diagram.saveAsTemplate();
    return diagram.saveAsTemplate(filePath);
  }

  public PyTuple getPageSize() {
    // Example: shape bounds of 500 by 300 give the tuple (536, 336).
    Rect2i pageBox = document.getDocumentLayout().getShapeBounds();
    // page size padded by 36 in each dimension
    Vector2i printPageSize = pageBox.size.plus(36, 36);
    return new PyTuple(new PyInteger(printPageSize.width), new PyInteger(printPageSize.height));
  }

  /**
   * Builds image export options from a Python dict; a null dict yields null options. Flags are
   * copied only when present, Width and Height default to the padded page size getPageSize
   * reports, and Resolution defaults to 72. Example: {"Width": 800} on bounds of 500 by 300 gives
   * Width 800, Height 336, Resolution 72.
   */
  private ExportOptions toImageExportAttributes(PyDictionary pd) {
    if (pd == null) return null;
    Rect2i pageBox = document.getDocumentLayout().getShapeBounds();
    Vector2i printPageSize = pageBox.size.plus(36, 36);
    ExportOptions attributes = new ExportOptions();
    Object obj = pd.get("ExportDrawSelection");
    if (obj != null) attributes.put("ExportDrawSelection", convertToBoolean(obj));
    obj = pd.get("ExportIncludeHeaderFooter");
    if (obj != null) attributes.put("ExportIncludeHeaderFooter", convertToBoolean(obj));
    obj = pd.get("ExportSaveInk");
    if (obj != null) attributes.put("ExportSaveInk", convertToBoolean(obj));
    obj = pd.get("Width");
    int v_width = (obj != null ? convertToInteger(obj) : printPageSize.width);
    attributes.put("Width", Integer.valueOf(v_width));
    obj = pd.get("Height");
    int v_height = (obj != null ? convertToInteger(obj) : printPageSize.height);
    attributes.put("Height", Integer.valueOf(v_height));
    obj = pd.get("Resolution");
    int v_res = (obj != null ? convertToInteger(obj) : 72);
    attributes.put("Resolution", Integer.valueOf(v_res));
    return attributes;
  }

  /**
   * Copies whichever of the three OPML flags are present; absent keys stay unset, and a null dict
   * gives null.
   */
  private Options toOPMLExportAttributes(PyDictionary pd) {
    if (pd == null) return null;
    Options attributes = new Options();
    Object obj = pd.get("OPMLExportForward");
    if (obj != null) attributes.put("OPMLExportForward", Boolean.valueOf(convertToBoolean(obj)));
    obj = pd.get("OPMLExportUnicode");
    if (obj != null) attributes.put("OPMLExportUnicode", Boolean.valueOf(convertToBoolean(obj)));
    obj = pd.get("OPMLExportIncludeEquation");
    if (obj != null)
      attributes.put("OPMLExportIncludeEquation", Boolean.valueOf(convertToBoolean(obj)));
    return attributes;
  }

  /**
   * Dispatches on the command name to one Diagram export; a null file name passes a null File.
   * Only an unknown command name returns false; every recognized one returns true, whatever the
   * export did.
   */
  public boolean exportDocument(String cmd_name, String file_name, PyDictionary options) throws ScriptingException {
    if (closed) throw new ScriptingException("Document closed");
    Diagram diagram = document.getView();
    File file = (file_name != null) ? new File(file_name) : null;

    if ("export.disgram.pdf".equals(cmd_name))
      diagram.exportPdf(file, toImageExportAttributes(options));
    else if ("export.disgram.jpeg".equals(cmd_name))
      diagram.exportJpg(file, toImageExportAttributes(options));
    else if ("export.disgram.png".equals(cmd_name))
      diagram.exportPng(file, toImageExportAttributes(options));
    else if ("export.disgram.dot".equals(cmd_name))
      diagram.exportDot(file);
    else if ("export.annotations.pdf".equals(cmd_name))
      diagram.exportPdfDirect(file);
    else if ("export.annotations.text".equals(cmd_name))
      diagram.exportText(file);
    else if ("export.outline.opml".equals(cmd_name))
      diagram.exportOpml(file, toOPMLExportAttributes(options));
    else if ("export.diagram.project.xml".equals(cmd_name))
      diagram.exportXml(file);
    else if ("export.diagram.project.mpx".equals(cmd_name))
      diagram.exportMpx(file);
    else if ("export.diagram.xslt".equals(cmd_name)) {
      // The XSLT path takes the file name as a string because transformDocument asks for one when
      // it is null.
      transformDocument(file_name, options);
    } else
      return false;
    return true;
  }

  /**
   * Runs an XSLT stylesheet over the document and writes the output file. With no output name the
   * user is asked, a cancel returns false, and the chosen directory is remembered under
   * app.export. Stylesheet sources are read in the order xslt.ask, xslt.file, xslt.string, each
   * replacing the stream set before it, so giving both file and string uses the string. With no
   * source nothing is written and false is returned.
   */
  @SneakyThrows
  private boolean transformDocument(String outputFileName, PyDictionary options) {
    Application app = ScriptingManager.getManager().getApplication();

    InputStream inputStream = null;
    if (outputFileName == null) {
      outputFileName = app.askForFile(app.getAskDirectory("app.export"), true);
      if (outputFileName == null) return false;
      app.setAskDirectory("app.export", app.getLastAskDirectory());
    }

    Object obj = options.get("xslt.ask");
    if (obj != null && convertToBoolean(obj)) {
      String name = app.askForFile(app.getAskDirectory("app.export"), false);
      if (name == null) return false;
      try {
        inputStream = new FileInputStream(name);
        app.setAskDirectory("app.export", app.getLastAskDirectory());
      } catch (IOException ex) {
        // IO failures are rethrown as ScriptingException carrying the original message.
        throw new ScriptingException(ex.getMessage());
      }
    }
    obj = options.get("xslt.file");
    if (obj != null) {
      try {
        inputStream = new FileInputStream(obj.toString());
      } catch (IOException ex) {
        throw new ScriptingException(ex.getMessage());
      }
    }
    obj = options.get("xslt.string");
    if (obj != null) {
      try {
        // The stylesheet text is encoded as UTF-8 bytes.
        inputStream = new ByteArrayInputStream(obj.toString().getBytes("UTF-8"));
      } catch (UnsupportedEncodingException ex) {
        throw new ScriptingException(ex.getMessage());
      }
    }
    if (inputStream != null) {
      ChangeFlags changes = new ChangeFlags();

      // xslt.include.frames sets the width-changed flag and xslt.include.edge.splines the
      // height-changed flag on the ChangeFlags given to the exporter.
      obj = options.get("xslt.include.frames");
      if (obj != null && convertToBoolean(obj)) {
        changes.setWidthChanged(true);
      }

      obj = options.get("xslt.include.edge.splines");
      if (obj != null && convertToBoolean(obj)) {
        changes.setHeightChanged(true);
      }

      XsltExporter xsltExporter = new XsltExporter(inputStream, document, changes);
      Diagram diagram = document.getView();
      return diagram.writeFile(xsltExporter, new File(outputFileName));
    }

    return false;
  }

  /**
   * CSV import returns a wrapper from getDocument, so the new document is registered with an open
   * undo step and a locked display like any other. XSLT import is handed to the Application.
   * Unknown types, and a CSV import that yields no document, return null.
   */
  public Document importDocument(String inTypeStr, String inFilePath, PyDictionary dict) throws ScriptingException {
    if (closed) throw new ScriptingException("Document closed");
    if ("import.disgram.csv".equals(inTypeStr)) {
      Diagram diag = document.getView();
      File file = (inFilePath != null) ? new File(inFilePath) : null;
      FLDocument doc =
          diag.importDocument(file, FLRes.INSTANCE.getString("fl.menu.import.diagram.csv.script"));
      if (doc != null) {
        return getDocument(doc);
      }
    } else if ("import.disgram.xslt".equals(inTypeStr)) {
      Application app = ScriptingManager.getManager().getApplication();
      return app.importDocument(inFilePath, dict);
    }
    return null;
  }

  /**
   * Tries to close once and records the document's answer. On success the undo step is ended and
   * the display unlocked here, so a later wrap only posts DeferredWrap. Once closed, further calls
   * return true without doing anything.
   */
  public boolean closeDocument(boolean b) {
    if (!closed) {
      closed = document.closeDocument(b);
      if (closed) {
        document.endPendingEdits(undo_name != null ? undo_name : FLRes.INSTANCE.getString("fl.script"));
        undo_name = null;
        document.unlockDisplay();
        selection = null;
      }
    }
    return closed;
  }

  @SneakyThrows
  static boolean convertToBoolean(Object obj) {
    // Accepts a PyInteger, where any nonzero value is true (2 gives true, 0 false), or a Java
    // Boolean; any other type throws.
    if (obj instanceof PyInteger) return (((PyInteger)obj).getValue() != 0);
    if (obj instanceof Boolean) return ((Boolean)obj).booleanValue();
    throw new ScriptingException("Can't convert to boolean");
  }

  @SneakyThrows
  static int convertToInteger(Object obj) {
    // PyInteger values are used directly; other Numbers go through intValue, so 2.9 gives 2.
    if (obj instanceof PyInteger) return ((PyInteger)obj).getValue();
    if (obj instanceof Number) return ((Number)obj).intValue();
    throw new ScriptingException("Can't convert to integer");
  }

  /**
   * Searches with the application's search options, overridden by any recognized keys in the dict.
   * Matches are wrapped by the same id tests as getSelection, in the order createData returns
   * them, and a null result gives an empty list.
   */
  public PyList find(String findWhat, PyDictionary options) {
    SearchOptions search_options = FLApplication.getInstance().getSearchOptions();
    if (options != null) {
      // A copy is made only when overrides are given, so the application-wide options are never
      // changed. For each key present, true puts the option and false removes it; absent keys keep
      // the application value.
      search_options = new SearchOptions(search_options);
      Object obj = options.get(Application.FIND_CASE_SENSITIVE);
      if (obj != null) {
        if (convertToBoolean(obj))
          search_options.put(Application.FIND_CASE_SENSITIVE, SearchOption.CASE_SENSITIVE);
        else
          search_options.remove(Application.FIND_CASE_SENSITIVE);
      }
      obj = options.get(Application.FIND_WHOLE_WORDS_ONLY);
      if (obj != null) {
        if (convertToBoolean(obj))
          search_options.put(Application.FIND_WHOLE_WORDS_ONLY, SearchOption.WHOLE_WORDS_ONLY);
        else
          search_options.remove(Application.FIND_WHOLE_WORDS_ONLY);
      }
      obj = options.get(Application.FIND_SEARCH_LABELS);
      if (obj != null) {
        if (convertToBoolean(obj))
          search_options.put(Application.FIND_SEARCH_LABELS, DiagramSearchOption.SEARCH_LABELS);
        else
          search_options.remove(Application.FIND_SEARCH_LABELS);
      }
      obj = options.get(Application.FIND_SEARCH_ANNOTATIONS);
      if (obj != null) {
        if (convertToBoolean(obj))
          search_options.put(Application.FIND_SEARCH_ANNOTATIONS, DiagramSearchOption.SEARCH_ANNOTATIONS);
        else
          search_options.remove(Application.FIND_SEARCH_ANNOTATIONS);
      }
      obj = options.get(Application.FIND_SELECT_COLLAPSED_GROUPS);
      if (obj != null) {
        if (convertToBoolean(obj))
          search_options.put(Application.FIND_SELECT_COLLAPSED_GROUPS, DiagramSearchOption.SELECT_COLLAPSED_GROUPS);
        else
          search_options.remove(Application.FIND_SELECT_COLLAPSED_GROUPS);
      }
    }
    Vector v = document.createData(findWhat, search_options);
    PyList pyl = new PyList();
    if (v != null) {
      Iterator iter = v.iterator(); // vector<ElementID>
      while (iter.hasNext()) {
        ElementId eid = (ElementId)iter.next();
        if (document.hasNode(eid))
          pyl.add(new Edge(document, eid));
        else if (document.hasParent(eid))
          pyl.add(new Entity(document, eid));
        else if (document.hasOwner(eid))
          pyl.add(new Junctor(document, eid));
        else if (document.hasGroup(eid)) pyl.add(new Group(document, eid));
      }
    }
    return pyl;
  }

  public void selectSuccessors() {
    document.addSelectionDownstream();
    selection = null;
  }

  public void selectPredecessors() {
    document.addSelectionUpstream();
    selection = null;
  }

  public void selectHeadEntity() {
    document.editSelectedNote();
    selection = null;
  }

  public void selectTailEntity() {
    document.selectEdgeSource();
    selection = null;
  }

  public void reverseSelectedEdges() {
    document.reverseSelectedEdges();
  }

  public void swapSelectedForwardAndBackEdges() {
    document.swapSelectedEdges();
  }

  public void redactSelection() {
    document.redactSelection();
  }

  public void redactAll() {
    document.redactAll();
  }

  /**
   * Imports domains through the view's dispatcher; a null name passes a null File, while a name
   * that is not an existing file throws.
   */
  @SneakyThrows
  public PyList importDomain(String fname) {
    if (closed) throw new ScriptingException("Document closed");
    File importFile = null;
    if (fname != null) {
      importFile = new File(fname);
      if (!importFile.isFile()) throw new ScriptingException("Not a file: " + fname);
    }
    Diagram diag = document.getView();
    Set drs = diag.getView().getDispatcher().importDomainsFrom(importFile);

    // A null or empty result returns null rather than an empty list.
    if (drs == null || drs.size() == 0) return null;

    PyList pyl = new PyList();
    Iterator iter = drs.iterator(); // iterator<DomainRecord>
    while (iter.hasNext()) {
      DomainRecord d = (DomainRecord)iter.next();
      pyl.add(new Domain(document, d));
    }
    return pyl;
  }

  public void saveDomainsAsDefaults() throws ScriptingException {
    if (closed) throw new ScriptingException("Document closed");
    document.saveDomainDefaults();
  }

  public void eraseProjectManagement() {
    // Only the project start date is cleared.
    document.setProjectStartDate(null);
  }

  public boolean isSymbolInUse(Symbol symbol) {
    // Builds the symbol directly rather than through the symbol manager, then asks the document
    // whether it is used.
    com.lorrerel.symbol.Symbol s =
        new com.lorrerel.symbol.Symbol(symbol.getSymbolGenerator(), symbol.getSymbolID());
    return document.isSymbolUsed(s);
  }

  public void swapSelectedElements() {
    document.swapSelectedElements();
  }

  public void undo() {
    // Pending edits are first closed into their own step so the undo applies to them;
    // endCoalesceUndo then reopens collection.
    if (document.isCollectingEdits()) endCoalesceUndo();
    // Both the undo system's check and the action's enabled state must allow the undo; the action
    // runs with this wrapper as the event source.
    if (document.getUndoSystem().canUndo2()) {
      Action undo_me = document.getUndoSystem().getUndoAction();
      if (undo_me.isEnabled()) {
        undo_me.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "undo"));
      }
    }
  }

  public void redo() {
    // Redo is attempted only when no edit collection is open; otherwise the call does nothing.
    if (!document.isCollectingEdits()) {
      if (document.getUndoSystem().canRedo2()) {
        Action redo_me = document.getUndoSystem().getRedoAction();
        if (redo_me.isEnabled()) {
          redo_me.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "redo"));
        }
      }
    }
  }

  /**
   * Calls the operator on wrappers for vertices in graph list order, or reversed when the reverse
   * bit is set. An entity or junctor is passed only when its bit is set, and with the edge bit
   * every edge the graph view returns for each vertex is passed as well. A null operator does
   * nothing.
   */
  public void operate(GraphOperator g, int mask) {
    if (g == null) return;
    // The scripted-operate flag is reset in finally, so an operator that throws still leaves it
    // off.
    document.setInScriptedOperate(true);
    try {
      LogicGraph lg = document.getGraph();
      LinkedList l = lg.listVertices(); // LinkedList<Vertex>
      // mask bits: 1 = reverse order, 2 = entities, 4 = junctors, 8 = edges of each vertex
      Iterator iter =
          (((mask & Application.OPERATE_REVERSE) != 0) ? l.descendingIterator() : l.listIterator());
      while (iter.hasNext()) {
        Vertex v = (Vertex)iter.next();
        if (((mask & Application.OPERATE_ENTITY) != 0) && (lg.isEntity(v))) {
          g.operate(new Entity(document, v.getId()));
        } else if (((mask & Application.OPERATE_JUNCTOR) != 0) && (lg.isJunctor(v))) {
          g.operate(new Junctor(document, v.getId()));
        }
        if ((mask & Application.OPERATE_EDGE) != 0) {
          Iterable c = lg.getGraphView().edgesOf(v); // Iterable<Edge2>
          Iterator c_iter = c.iterator(); // Iterator<Edge2>
          while (c_iter.hasNext()) {
            Edge2 e = (Edge2)c_iter.next();
            g.operate(new Edge(document, e.getId()));
          }
        }
      }
    } finally {
      document.setInScriptedOperate(false);
    }
  }

  /**
   * Finds an entity class by a name string or a (domain, class) tuple; a one-element tuple is a
   * class name alone, and other argument types return null. With a domain, the first class of that
   * name in a matching domain is returned, built-in or not.
   */
  public EntityClass getEntityClassByName(PyObject obj) {
    String domain_name = null;
    String entity_class_name = null;
    if (obj instanceof PyString) {
      entity_class_name = obj.asString();
    } else if (obj instanceof PyTuple) {
      PyTuple pt = (PyTuple)obj;
      if (pt.size() > 1) {
        Object o = pt.get(0);
        domain_name = o.toString();
        o = pt.get(1);
        entity_class_name = o.toString();
      } else {
        Object o = pt.get(0);
        entity_class_name = o.toString();
      }
    }
    if (entity_class_name != null) {
      com.lannetia.logicgraph.entityclass.EntityClass fallbackEC = null;
      List drl = document.getDomainManager().getDomains(); // List<DomainRecord>
      Iterator iter = drl.iterator();
      while (iter.hasNext()) {
        DomainRecord dr = (DomainRecord)iter.next();
        if (domain_name == null || dr.getName().equals(domain_name)) {
          List ecl = dr.getEntityClasses(); // List<com.lannetia.logicgraph.entityclass.EntityClass>
          Iterator iter2 = ecl.iterator();
          while (iter2.hasNext()) {
            com.lannetia.logicgraph.entityclass.EntityClass ec =
                (com.lannetia.logicgraph.entityclass.EntityClass)iter2.next();
            if (ec.getName().equals(entity_class_name)) {
              // without a domain name, built-in classes are only used if nothing else matches
              if (domain_name == null && ec.isBuiltIn())
                fallbackEC = ec;
              else
                return new EntityClass(document, ec);
            }
          }
        }
      }
      // Example: with "Task" both as a built-in class and as a user class, the loop returns the
      // user class; if only the built-in one exists, it is returned here.
      if (fallbackEC != null) return new EntityClass(document, fallbackEC);
    }
    return null;
  }

  public String getExportPath() {
    return document.getExportPath();
  }

  public GraphUserDefinedAttributes getUser() {
    return new GraphUserDefinedAttributes(document);
  }

  public Symbol getSymbolByName(String symbolName) throws ScriptingException {
    // The names none and inherited map to the Application's symbol constants before any parsing.
    if (symbolName.equals("none")) {
      return Application.NO_SYMBOL;
    } else if (symbolName.equals("inherited")) {
      return Application.INHERIT_SYMBOL;
    }
    SymbolGenerator sg = null;
    String sym_id = null;
    // Splits at the first colon: the left part is a class name whose static getInstance supplies
    // the generator and the rest is the id, so "a.Gen:x:y" gives id "x:y". Without a colon the
    // generator stays null.
    int split_index = symbolName.indexOf(':');
    if (split_index >= 0) {
      String type_name = symbolName.substring(0, split_index);
      try {
        Class clazz = Class.forName(type_name);
        Method getinstancemethod = clazz.getMethod("getInstance");
        sg = (SymbolGenerator)getinstancemethod.invoke(null);
      } catch (Exception x) {
        // A failure to load the class, to find or call getInstance, or to cast its result is
        // reported as one unknown-generator error.
        throw new ScriptingException("Unknown symbol genertator '" + type_name + "'");
      }
      sym_id = symbolName.substring(split_index + 1);
    } else {
      sym_id = symbolName;
    }
    return new Symbol(sg, sym_id);
  }
}
