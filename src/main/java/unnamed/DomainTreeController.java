/*
 * Handles the domain tree's commands: creating, deleting, duplicating, hiding and showing domains
 * and their entity classes, importing and exporting domain files, and enabling menu actions from
 * the tree selection. Each change is wrapped in one DomainUndoableEdit, ended with end() after any
 * selection change and registered with the document. Undo and redo then restore the selection and
 * run an after action that refreshes the domain manager or the domain visibility menu. Before
 * deleting classes, the graph vertices that use them are found and, after an optional
 * confirmation, reassigned to the default class inside the same edit. The active inspector tree,
 * fetched from the DocumentHolder on each call, is the state these methods read and change.
 */
package unnamed;

import com.lorrerel.graph.Vertex;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.DataFile;
import com.lorrerel.ui.DocumentInfo;
import com.lorrerel.ui.ParameterizedAction;
import com.lannetia.app.DocumentHolder;
import com.lannetia.app.Edition;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLPreferenceData;
import com.lannetia.app.FLRes;
import com.lannetia.app.MainFrame;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.DomainRecord;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityDomains;

import java.io.File;
import java.text.ChoiceFormat;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoableEdit;

public class DomainTreeController {
  /**
   * Source of the active inspector tree, main frame and document for the operations below.
   */
  DocumentHolder appController;
  /**
   * Invalidates the domain manager. Class operations run it directly and set it as their edit's
   * after action, and UndoRefreshTask reads it through this package-visible field.
   */
  Runnable modelRefresh = new ModelRefreshTask(this);
  /**
   * Its first extension is appended to the suggested export file name.
   */
  public static final DocumentInfo domainFileType;
  private static Edition appInstance = Edition.getInstance();
  private static ResourceBundle bundle = FLRes.INSTANCE.getBundle();
  /**
   * File type handed to the import dialog and to the loader.
   */
  private static DocumentInfo importFileType;
  /**
   * Runs UpdateDomainVisibilityMenuTask; it is scheduled by hiding and showing a domain and is the
   * after action of hide, show and toggle edits.
   */
  private Runnable hideToolbar = new UpdateDomainVisibilityMenuTask(this);
  /**
   * Runs RebuildDomainVisibilityMenuTask; it is scheduled after creating, deleting or duplicating
   * a domain and is the after action of those edits.
   */
  private Runnable showToolbar = new RebuildDomainVisibilityMenuTask(this);
  
  /**
   * Only stores the holder; the inspector tree is looked up on each call, so the controller always
   * works on whichever tree is active.
   */
  public DomainTreeController(DocumentHolder appController) {
    this.appController = appController;
  }

  static {
    // For exporting domain
    domainFileType = new DocumentInfo("fl.filetype.domain", FLRes.INSTANCE);

    importFileType = new DocumentInfo("fl.filetype.domain.import", FLRes.INSTANCE);
  }

  /**
   * Enables and describes the frame's node actions from the new lead selection. Any node that is
   * not a DomainNode is cast to EntityClassTreeNode, so the tree must hold only those two node
   * kinds below the root. A locked node counts as not selected for editing, so a locked domain
   * leaves delete-domain and export disabled while duplicate-domain stays enabled.
   */
  public final void updateMenuState(TreeSelectionEvent event) {
    Edition app = appInstance;
    boolean domainNodeSelected = false;
    boolean domainNodeEditable = false;
    boolean nodeEditable = false;
    boolean classNodeSelected  = false; 
    boolean classNodeEditable = false; 
    boolean nodeSelected = false;
    boolean duplicatable = false;
    // Null when the selection was cleared; every flag then stays false, and only the new-domain
    // and inspect actions end up enabled.
    TreePath lead = event.getNewLeadSelectionPath();
    if (lead != null) {
      Object node = lead.getLastPathComponent();
      if (node instanceof DomainNode) {
        domainNodeEditable = !((DomainNode) node).isLocked();
        domainNodeSelected = true;
        nodeEditable = domainNodeEditable;
      } else {
        classNodeEditable = !((EntityClassTreeNode) node).isLocked();
        classNodeSelected = true;
        nodeEditable = classNodeEditable;
      }
    }
    
    // Set action state
    nodeSelected = domainNodeEditable || classNodeEditable;
    // Duplicate-node is on for any selected domain, locked or not, but only for a class that is
    // editable.
    duplicatable = domainNodeSelected || classNodeEditable;
    
    MainFrame frame = this.appController.getMainFrame();
    
    // The new-class action ends up following nodeEditable, because it is set again below.
    frame.getNewDomainItem().setEnabled(true);
    frame.getNewClassAction().setEnabled(true);
    frame.getDeleteDomainAction().setEnabled(domainNodeEditable);
    frame.getDuplicateDomainAction().setEnabled(domainNodeSelected);
    frame.getNewClassAction().setEnabled(nodeEditable);
    frame.getNewClassButton().setEnabled(nodeEditable);
    frame.getDeleteClassAction().setEnabled(classNodeEditable);
    frame.getDuplicateClassAction().setEnabled(classNodeEditable);
    frame.getExportDomainAction().setEnabled(domainNodeEditable);
    frame.getInspectNodeAction().setEnabled(true);
    frame.getDeleteNodeAction().setEnabled(nodeSelected);
    frame.getDuplicateNodeAction().setEnabled(duplicatable);

    // Nothing editable selected gives the generic tooltips; otherwise a class or domain text is
    // passed to putFormattedValue as the format argument.
    if (!nodeSelected) {
      frame.getInspectNodeAction().putValue(Action.SHORT_DESCRIPTION, FLRes.INSTANCE.getString("fl.menu.inspect.node.nothing"));
      frame.getDeleteNodeAction().putValue(Action.SHORT_DESCRIPTION, FLRes.INSTANCE.getString("fl.menu.delete.node.nothing"));
    } else {
      String descr= (classNodeSelected) ? FLRes.INSTANCE.getString("fl.menu.inspect.node.class") : FLRes.INSTANCE.getString("fl.menu.inspect.node.domain");
      frame.getInspectNodeAction().putFormattedValue(Action.SHORT_DESCRIPTION, descr);
      frame.getDeleteNodeAction().putFormattedValue(Action.SHORT_DESCRIPTION, descr);
    }

    // Special duplicate action
    ParameterizedAction action = frame.getDuplicateNodeAction();
    // Without a node to duplicate, the tooltip and icon are reset to the generic ones and the
    // method returns early.
    if (! duplicatable) {
      action.putValue(Action.SHORT_DESCRIPTION, FLRes.INSTANCE.getString("fl.menu.duplicate.node.nothing"));
      action.putValue(Action.SMALL_ICON, FLRes.loadIcon(FLRes.INSTANCE.getString("fl.menu.duplicate.node.iconPath"),
                                                   FLApplication.class));
      return;
    }

    // The icon path key also depends on whether a class or a domain is selected.
    String descr2 = (classNodeSelected) ? FLRes.INSTANCE.getString("fl.menu.inspect.node.class") : FLRes.INSTANCE.getString("fl.menu.inspect.node.domain");
    action.putFormattedValue(Action.SHORT_DESCRIPTION, descr2);      
    action.putValue(
               Action.SMALL_ICON,
               FLRes.loadIcon(
                              FLRes.INSTANCE.getString((classNodeSelected) ? "fl.menu.duplicate.class.iconPath"
                                              : "fl.menu.duplicate.domain.iconPath"), FLApplication.class));
  }

  /**
   * Deletes the selected node and asks first if its classes are used in the graph. A selection is
   * required; a null path fails at getLastPathComponent.
   */
  public final void deleteSelection() {
    TreePath path = this.appController.getActiveInspector().getSelectionPath();
    Object last = path.getLastPathComponent();
    if (last instanceof EntityClassTreeNode) {
      EntityClassTreeNode node = (EntityClassTreeNode) last;

      this.deleteClassNode(node);
    } else {
      DomainNode domainNode = (DomainNode) last;

      this.deleteDomainNode(domainNode, true);
    }
  }

  /**
   * Duplicate either a domain or class node.
   */

  public final void duplicateSelection() {
    // A selection is required; a class node is copied next to itself, and any other node is
    // treated as a domain.
    TreePath path = this.appController.getActiveInspector().getSelectionPath();
    Object last = path.getLastPathComponent();
    if (last instanceof EntityClassTreeNode) {
      EntityClassTreeNode node = (EntityClassTreeNode) last;

      this.duplicateClassNode(node, true);
    } else {
      DomainNode domainNode = (DomainNode) last;

      this.duplicateDomainNode(domainNode);
    }
  }

  /**
   * Starts in-place editing of the selected node.
   */
  public final void editSelection() {
    DomainTree tree = this.appController.getActiveInspector();
    tree.editSelected();
  }

  /**
   * The class selected in the window's domain tree, or null when no class is selected.
   */
  public final EntityClass getSelectedEntityClass() {
    return this.appController.getActiveInspector().getSelectedEntityClass();
  }

  /**
   * Selects the node of the given class in the active tree.
   */
  public final void setSelectedEntityClass(EntityClass entityClass) {
    this.appController.getActiveInspector().selectClass(entityClass);
  }

  /**
   * Deletes the domain's node and the domain; a domain not shown in the tree is left alone.
   * @param deleteOperation If true, ask before replacing classes that are in use.
   */
  public final void deleteDomain(DomainRecord domain, boolean deleteOperation) {
    // Every root child is cast to DomainNode. The domain is matched by identity, not by name, and
    // only the first matching node is deleted.
    EntityClassTreeRoot root = (EntityClassTreeRoot) this.appController.getActiveInspector().getModel().getRoot();
    for (Iterator i = root.iterator(); i.hasNext();) {
      DomainNode node = (DomainNode) i.next();
      if (node.getDomain() == domain) {
        this.deleteDomainNode(node, deleteOperation);
        return;
      }
    }
  }

  /**
   * Creates a domain with a free name and starts editing its name.
   */
  public final DomainRecord newDomain() {
    return this.createDomain(true);
  }

  /**
   * Create a new domain.
   * @param edit If true, edit new domain.
   */
  public final DomainRecord createDomain(boolean edit) {
    // Find a name that isn't already used
    String name = bundle.getString("fl.untitled.domain");
    // The loop body is empty because the work happens in the condition. index is pre-incremented,
    // so suffixes are tried from 1 upward: if the plain name and the name with 1 both exist, the
    // name with 2 is used. Names match case-insensitively.
    if (this.hasDomainNamed(name)) {
      int index = 0;

      while (this.hasDomainNamed(name = MessageFormat.format(bundle.getString("fl.untitled.domain.0"),
                                                             ++index))) {
      }
    }

    FLDocument doc = this.getDocument();
    DomainRecord domain = new DomainRecord(name, false);
    DomainUndoableEdit domainEdit = new DomainUndoableEdit(bundle.getString("fl.add.domain"), this.appController);
    DomainTree tree = this.appController.getActiveInspector();
    // The addition is recorded in the edit, then the last row is selected, which is where the new
    // domain node is expected.
    domainEdit.addEdit(tree.addDomainNode(domain));
    int row = tree.getRowCount() - 1;
    tree.setSelectionInterval(row, row);
    domainEdit.setAfterAction(this.showToolbar);
    // end() comes after the selection so that the edit stores the new node as the selection that
    // redo restores.
    domainEdit.end();
    doc.addUndoableEdit(this, domainEdit);
    if (edit) {
      tree.editSelected();
    }

    // The visibility menu is rebuilt after pending UI events, and again on each undo or redo through
    // the after action.
    SwingUtilities.invokeLater(this.showToolbar);
    return domain;
  }

  public final void deleteSelectedDomain() {
    this.deleteDomainNode(this.selectedDomainNode(), true);
  }

  /**
   * Delete a domain node.
   * @param deleteOperation If true, ask before replacing classes that are in use.
   */
  final void deleteDomainNode(DomainNode domainNode, boolean deleteOperation) {
    FLDocument doc = this.getDocument();
    DomainUndoableEdit domainEdit = new DomainUndoableEdit(bundle.getString("fl.delete.domain"), this.appController);
    // Gathers every class of the domain so that graph vertices using any of them are found in a
    // single pass.
    Set allClasses = new HashSet();
    Iterator i = domainNode.iterator();

    while (i.hasNext()) {
      EntityClassTreeNode node = (EntityClassTreeNode) i.next();
      allClasses.add(node.getEntityClass());
    }

    // assumeYes is the inverse of deleteOperation: true asks first, false reassigns silently. If
    // the user declines, nothing has changed yet and the edit is dropped unregistered.
    if (!this.removeClassesInUse(allClasses, new LinkedList(), domainEdit, !deleteOperation)) {
      return;
    }

    // Always takes child 0, because each removal shifts the remaining children down; the loop ends
    // when the domain node is empty. Both the tree removal and the class removal from the domain
    // go into the same edit.
    while (domainNode.getChildCount() > 0) {
      EntityClassTreeNode classNode = (EntityClassTreeNode) domainNode.getChildAt(0);
      domainEdit.addEdit(this.appController.getActiveInspector().removeClassNode(classNode));
      DomainRecord domain = domainNode.getDomain();
      domain.removeEntityClass(classNode.getEntityClass(), domainEdit);
    }

    // The domain's tree node and its entry in the domain manager are removed after its classes, so
    // the whole deletion is one undoable step.
    domainEdit.addEdit(this.appController.getActiveInspector().removeDomainNode(domainNode));
    domainEdit.setAfterAction(this.showToolbar);
    this.getDocument().getDomainManager().removeDomain(domainNode.getDomain(), domainEdit);
    domainEdit.end();
    doc.addUndoableEdit(this, domainEdit);
    SwingUtilities.invokeLater(this.showToolbar);
  }

  /**
   * Copies the selected domain and starts editing the copy's name; the selection must be a domain
   * node.
   */
  public final DomainRecord duplicateSelectedDomain() {
    return this.duplicateDomain(this.selectedDomainNode().getDomain(), true);
  }

  final DomainRecord duplicateDomainNode(DomainNode sourceNode) {
    return this.duplicateDomain(sourceNode.getDomain(), true);
  }

  /**
   * index holds the row count before the copy is added, the row where the copy is selected. For
   * example, with 4 rows the copy is selected at row 4. end() runs before that selection, so redo
   * restores the selection from before the duplicate was made. With edit false, the selection is
   * left unchanged.
   */
  public final DomainRecord duplicateDomain(DomainRecord sourceDomain, boolean edit) {
    DomainRecord domain = sourceDomain.copy();
    FLDocument doc = this.getDocument();
    DomainUndoableEdit domainEdit = new DomainUndoableEdit(bundle.getString("fl.duplicate.domain"), this.appController);
    DomainTree tree = this.appController.getActiveInspector();
    int index = tree.getRowCount();

    domainEdit.addEdit(tree.addDomainNode(domain));
    domainEdit.setAfterAction(this.showToolbar);
    domainEdit.end();
    doc.addUndoableEdit(this, domainEdit);
    if (edit) {
      tree.setSelectionInterval(index, index);
      tree.editSelected();
    }
    SwingUtilities.invokeLater(this.showToolbar);

    return domain;
  }

  /**
   * With assertions off, a non-domain selection fails at the cast instead, and a missing selection
   * fails at getLastPathComponent.
   */
  private DomainNode selectedDomainNode() {
    TreePath path = this.appController.getActiveInspector().getSelectionPath();
    Object last = path.getLastPathComponent();
    assert (last instanceof DomainNode);
    return (DomainNode) last;
  }

  /**
   * Create a new class in selected domain.
   */

  public final EntityClass createClass(boolean edit) {
    EntityClass ec = null;

    // Find a name that isn't already used
    String name = bundle.getString("fl.untitled.class");
    // Uses the same free-name search as createDomain, but over the class names of all domains, so
    // a new class name differs from every existing class name regardless of case.
    if (this.hasClassNamed(name)) {
      int index = 0;

      while (this.hasClassNamed(name = MessageFormat.format(bundle.getString("fl.untitled.class.0"),
                                                            ++index))) {
      }
    }
    
    // The cast applies to 24 alone, so the product 86400 is computed in double and boxed to a
    // Double.
    final Double defaultDuration = (double) 24*60*60;
    ec = new EntityClass(FLDocument.GENERIC_ENTITY_CLASS_COLOR, 
                         Symbol.NONE, 
                         1.0, 
                         defaultDuration, 
                         true, 
                         false, 
                         name);

    FLDocument doc = this.getDocument();
    DomainUndoableEdit domainEdit = new DomainUndoableEdit(bundle.getString("fl.create.new.class"), this.appController);
    DomainTree tree = this.appController.getActiveInspector();

    DomainNode domainNode;
    int index;
    // With a domain node selected, the class goes first in it (index 0). With a class selected, it
    // goes right after that class in the same domain. Some node must be selected: with assertions
    // off, an empty selection fails at getParent.
    if ((domainNode = tree.getSelectedDomainNode()) != null) {
      index = 0;
    } else {
      EntityClassTreeNode node = tree.getSelectedClassNode();
      assert node != null;
      domainNode = (DomainNode) node.getParent();
      index = domainNode.getIndex(node) + 1;
    }

    // The refresh runs now and again on each undo and redo of this edit.
    domainEdit.setAfterAction(this.modelRefresh);
    this.modelRefresh.run();
    domainEdit.addEdit(tree.addClassNode(ec, domainNode, index));
    // The new node sits one row below the lead selection, either directly under the selected
    // domain or after the selected class. For example, with a class at row 5 selected, row 6 is
    // selected. This happens before end() so that redo restores it.
    int row = tree.getLeadSelectionRow() + 1;
    tree.setSelectionInterval(row, row);
    domainEdit.end();
    doc.addUndoableEdit(this, domainEdit);
    if (edit) {
      tree.editSelected();
    }

    return ec;
  }

  /**
   * Delete selected class node.
   */

  public final void deleteSelectedClass() {
    // A class node must be selected; deletion asks before reassigning vertices that use the class.
    TreePath path = this.appController.getActiveInspector().getSelectionPath();
    Object last = path.getLastPathComponent();
    assert (last instanceof EntityClassTreeNode);
    this.deleteClassNode((EntityClassTreeNode) last);
  }

  /**
   * Delete node.
   */
  final void deleteClassNode(EntityClassTreeNode node) {
    FLDocument doc = this.getDocument();
    DomainUndoableEdit domainEdit = new DomainUndoableEdit(bundle.getString("fl.delete.class"), this.appController);
    Set classes = new HashSet();
    classes.add(node.getEntityClass());

    // assumeYes is false, so any use of the class in the graph prompts the user; declining leaves
    // everything unchanged.
    if (!this.removeClassesInUse(classes, new LinkedList(), domainEdit, false)) {
      return;
    }

    // hasEdits is read before the tree removal is added, so it is true only when vertices were
    // reassigned to the default class. In that case, undo and redo also mark the document modified
    // through UndoRefreshTask.
    domainEdit.setAfterAction(domainEdit.hasEdits() ? new UndoRefreshTask(this) : this.modelRefresh);
    this.modelRefresh.run();
    domainEdit.addEdit(this.appController.getActiveInspector().removeClassNode(node));
    domainEdit.end();
    doc.addUndoableEdit(this, domainEdit);
  }

  public final EntityClass duplicateSelectedClass() {
    TreePath path = this.appController.getActiveInspector().getSelectionPath();
    Object last = path.getLastPathComponent();
    assert (last instanceof EntityClassTreeNode);
    return this.duplicateClassNode((EntityClassTreeNode) last, true);
  }

  /**
   * Copies the class and places the copy as createClass does: first in a selected domain,
   * otherwise right after the source node. Name editing starts after the edit is registered.
   */
  final EntityClass duplicateClassNode(EntityClassTreeNode sourceNode, boolean edit) {
    EntityClass ec = sourceNode.getEntityClass();
    ec = ec.copy();
    FLDocument doc = this.getDocument();
    DomainUndoableEdit domainEdit = new DomainUndoableEdit(bundle.getString("fl.duplicate.class"), this.appController);
    DomainTree tree = this.appController.getActiveInspector();

    DomainNode domainNode;
    int index;
    if ((domainNode = tree.getSelectedDomainNode()) != null) {
      index = 0;
    } else {
      domainNode = (DomainNode) sourceNode.getParent();
      index = domainNode.getIndex(sourceNode) + 1;
    }

    domainEdit.setAfterAction(this.modelRefresh);
    this.modelRefresh.run();
    domainEdit.addEdit(tree.addClassNode(ec, domainNode, index));
    // As in createClass, the copy lands one row below the lead selection, and that row is selected
    // before end() records it for redo.
    int row = tree.getLeadSelectionRow() + 1;
    tree.setSelectionInterval(row, row);
    domainEdit.end();
    doc.addUndoableEdit(this, domainEdit);
    tree.editSelected();

    return ec;
  }

  /**
   * Inserts a copy right after the original class without changing the selection or starting name
   * editing. Returns null when the class has no node in the tree or its node is not a class node.
   */
  public final EntityClass duplicateClass(EntityClass originalClass) {
    DomainTree tree = this.appController.getActiveInspector();
    EntityTreeNode originalNode = tree.findNode(originalClass);
    if (originalNode instanceof EntityClassTreeNode) {
      EntityClass duplicate = originalClass.copy();
      DomainUndoableEdit edit = new DomainUndoableEdit(bundle.getString("fl.duplicate.class"),
                                                       this.appController);
      DomainNode domainNode = (DomainNode) originalNode.getParent();
      int index = domainNode.getIndex(originalNode) + 1;
      edit.addEdit(tree.addClassNode(duplicate, domainNode, index));
      edit.setAfterAction(this.modelRefresh);
      this.modelRefresh.run();
      edit.end();
      this.getDocument().addUndoableEdit(this, edit);
      return duplicate;
    } else {
      return null;
    }
  }

  /**
   * Directory from preferences, used when the document has no file path.
   */
  public static File defaultDomainFile() {
    // Preferred path
    return new File(FLPreferenceData.DomainDefaultPath.getValue());
  }

  /**
   * A domain node must be selected.
   */
  public final void exportSelectedDomain() {
    this.exportDomain(this.selectedDomainNode());
  }

  /**
   * Saves one domain through DomainFileHandler. The suggested name joins the base path, a
   * separator, the domain name and the file type's first extension; for a base of /work and a
   * domain named Sales, it is /work/Sales followed by the extension.
   */
  public final void exportDomain(DomainNode domainNode) {
    FLDocument doc = this.getDocument();
    DomainRecord domain = domainNode.getDomain();

    DomainFileHandler handler = new DomainFileHandler(doc, domain);
    JFrame w = ((DocumentHolder) doc.getView().getMainWindow()).getFrame();
    String filePath = doc.getFilePath();
    File savePath = (filePath != null) ? new File(filePath) : defaultDomainFile();
    String fn = savePath.toString() + File.separatorChar + domain.getName() + domainFileType.getFirstExtension();
    DataFile dataFile = new DataFile(fn, domainFileType);
    dataFile.disableLocking(false);
    // The dirty flag follows the backup preference. parseBoolean gives true only for a
    // case-insensitive "true", so a missing or other value gives false.
    dataFile.setDirty(Boolean.parseBoolean(FLPreferenceData.MakeBackupOnSave.getValue()));
    // After a successful save, the file's folder becomes the application's last directory.
    if (dataFile.save(w, true, handler)) {
      FLApplication.getApplication().setLastDirectory(dataFile.getFile().getParent());
    }
  }

  /**
   * Passes null so that the user picks the file in a dialog.
   */
  public final Set importDomains() {
    return this.importDomainsFrom(null);
  }

  /**
   * Loads domains from file, or from a file picked in a dialog when file is null, then reports the
   * import. Returns the imported domains, or null when loading or the dialog returns false.
   */
  public final Set importDomainsFrom(File file) {
    Edition app = appInstance;
    FLDocument doc = this.getDocument();
    DataFile dataFile = new DataFile(null, importFileType);
    dataFile.disableLocking(false);
    JFrame w = ((DocumentHolder) doc.getView().getMainWindow()).getFrame();
    DomainFileHandler handler = new DomainFileHandler(doc);

    // Import domains
    DomainTree tree = this.appController.getActiveInspector();
    EntityClassTreeRoot root = (EntityClassTreeRoot) tree.getModel().getRoot();
    // Child count before loading; reportImport uses it to locate the domain nodes added after the
    // existing ones.
    int oldChildCount = root.getChildCount();
    String filePath = doc.getFilePath();
    boolean rc;
    if (file != null) {
      rc = dataFile.load(file, handler, false);
    } else {
      rc = dataFile.saveAs(w, importFileType,
                           (filePath != null) ? new File(filePath) : defaultDomainFile(), handler, true);
    }
    if (rc) {
      // Only a file chosen in the dialog updates the last directory; an explicit file leaves it
      // unchanged.
      if (file == null) {
        FLApplication.getApplication().setLastDirectory(dataFile.getFile().getParent());
      }

      return this.reportImport(handler, doc, oldChildCount);
    }
    return null;
  }

  /**
   * Notifies the tree model of inserted and changed domain nodes and marks the document modified.
   * If classes were renamed or moved, shows an HTML summary. Always returns the handler's imported
   * domains.
   */
  public final Set reportImport(DomainFileHandler handler, FLDocument doc, int oldChildCount) {
    DomainTree tree = this.appController.getActiveInspector();
    EntityClassTreeRoot root = (EntityClassTreeRoot) tree.getModel().getRoot();
    DefaultTreeModel treeModel = tree.getTreeModel();
    // New root children are reported by index: with 3 children before and 5 after, the indices {3,
    // 4} are sent.
    if (root.getChildCount() > oldChildCount) {
      int[] indices = new int[root.getChildCount() - oldChildCount];
      for (int i = 0; i < indices.length; ++i) {
        indices[i] = oldChildCount + i;
      }
      treeModel.nodesWereInserted(root, indices);
    }

    Set domains = handler.getImportedDomains();
    Iterator iter = domains.iterator();
    // Existing nodes whose domain is among the imported ones, matched by identity, get a full
    // structure refresh.
    while (iter.hasNext()) {
      DomainRecord domain = (DomainRecord) iter.next();
      Iterator iter2 = root.iterator();
      while (iter2.hasNext()) {
        DomainNode node = (DomainNode) iter2.next();
        if (node.getDomain() == domain) {
          treeModel.nodeStructureChanged(node);
        }
      }
    }

    doc.setModified(true);

    // Report any renamed or moved classes
    Set movedNames = handler.getImportedEntities();
    Set renamed = handler.getImportedSymbols();

    if (!movedNames.isEmpty() || !renamed.isEmpty()) {
      String r;
      if (movedNames.isEmpty()) {
        r = bundle.getString("fl.dc.renamed");
      } else if (renamed.isEmpty()) {
        r = bundle.getString("fl.dc.moved.to.the.imported.domain");
      } else {
        r = bundle.getString("fl.dc.renamed.and.or.moved.to.the.imported.domain");
      }

      MessageFormat format = new MessageFormat(bundle.getString("fl.dc.0.existing.1.2"));
      // The choice format picks the count word: values below 2, including 0 and 1, use the first
      // text, and 2 or more use the second. It replaces argument 1 of the message, while argument
      // 0 shows the plain number.
      double[] limits = { 1.0, 2.0 };
      String[] formats = { bundle.getString("fl.dc.class.was"), bundle.getString("fl.dc.classes.were") };
      ChoiceFormat c = new ChoiceFormat(limits, formats);
      format.setFormatByArgumentIndex(1, c);

      // Total of moved and renamed classes; for example, 2 moved and 1 renamed give 3, which
      // selects the plural text.
      Integer n = new Integer(movedNames.size() + renamed.size());
      String s = format.format(new Object[] { n, n, r });
      StringBuilder sb = new StringBuilder(s);
      sb.append("<br>");
      sb.append("<br>");
      if (!movedNames.isEmpty()) {
        format = new MessageFormat(bundle.getString("fl.dc.the.moved.0"));
        format.setFormatByArgumentIndex(0, c);
        sb.append(format.format(new Object[] { new Integer(movedNames.size()) }));
        sb.append("<br>");
        iter = movedNames.iterator();
        while (iter.hasNext()) {
          String name = (String) iter.next();
          sb.append("&nbsp;&nbsp;");
          sb.append(name);
          sb.append("<br>");
        }
        sb.append("<br>");
      }

      if (!renamed.isEmpty()) {
        StringBuilder sb2 = new StringBuilder();
        iter = renamed.iterator();
        while (iter.hasNext()) {
          String rename = (String) iter.next();
          // Each entry holds the old and new names split at U+2502; an entry without that
          // character would fail at names[1].
          String[] names = rename.split("\u2502");
          sb2.append("<tr>");
          sb2.append("<td>");
          sb2.append("&nbsp;&nbsp;");
          sb2.append(names[0]);
          sb2.append("</td>");
          sb2.append("<td>");
          sb2.append("&nbsp;");
          sb2.append(bundle.getString("fl.dc.changed.to"));
          sb2.append("&nbsp;");
          sb2.append("</td>");
          sb2.append("<td>");
          sb2.append(names[1]);
          sb2.append("</td>");
          sb2.append("</tr>");
        }
        // The table tags are wrapped around the rows once all rows are built.
        sb2.insert(0, "<table CELLPADDING=\"0\" CELLSPACING=\"0\">");
        sb2.append("</table>");

        format = new MessageFormat(bundle.getString("fl.dc.the.renamed.0"));
        format.setFormatByArgumentIndex(0, c);
        sb.append(format.format(new Object[] { new Integer(renamed.size()) }));
        sb.append("<br>");
        sb.append(sb2);
      }
      // The leading <html> makes the dialog's label render the tags as HTML.
      sb.insert(0, "<html>");
      sb.append("</html>");
      JOptionPane.showMessageDialog(this.appController.getFrame(), sb);
    }
    return domains;
  }

  /**
   * Returns the task that rebuilds the domain visibility menu.
   */
  public final Runnable getShowToolbarTask(boolean setState) {
    return this.showToolbar;
  }

  /**
   * Hides a domain as one undoable step that restores the selection on undo and redo.
   */
  public final void hideDomain(DomainNode domainNode) {
    FLDocument doc = this.getDocument();
    DomainUndoableEdit edit = new DomainUndoableEdit(bundle.getString("fl.hide.domain"), this.appController);
    DomainTree tree = this.appController.getActiveInspector();
    // Hiding removes only the tree node. The visibility items are updated now and on each undo and redo.
    edit.addEdit(tree.deleteDomainNode(domainNode));
    edit.setAfterAction(this.hideToolbar);
    edit.end();
    doc.addUndoableEdit(this, edit);
    // Also runs once after pending events, because after actions run only on undo and redo.
    SwingUtilities.invokeLater(this.hideToolbar);
  }

  /**
   * Makes a hidden domain visible again by inserting its node, as one undoable step.
   */
  public final void showDomain(DomainRecord domain) {
    FLDocument doc = this.getDocument();
    DomainUndoableEdit edit = new DomainUndoableEdit(bundle.getString("fl.show.domain"), this.appController);
    DomainTree tree = this.appController.getActiveInspector();
    edit.addEdit(tree.insertDomainNode(domain));
    edit.setAfterAction(this.hideToolbar);
    edit.end();
    doc.addUndoableEdit(this, edit);
    SwingUtilities.invokeLater(this.hideToolbar);
  }

  /**
   * Toggle visibility of domain.
   */

  public final void toggleDomainVisibility(DomainRecord domain) {
    FLDocument doc = this.getDocument();
    // The label is chosen from the state before the toggle, so a hidden domain gets the show
    // label.
    DomainUndoableEdit edit = new DomainUndoableEdit((domain.isHidden()) ? bundle.getString("fl.show.domain")
                                                    : bundle.getString("fl.hide.domain"), this.appController);
    DomainTree tree = this.appController.getActiveInspector();
    // A hidden domain is shown (its node inserted), a shown one hidden; the assert needs the tree
    // call to return an edit.
    UndoableEdit treeEdit = (domain.isHidden()) ? tree.insertDomainNode(domain) : tree
        .removeDomainByName(domain);
    assert treeEdit != null;
    edit.addEdit(treeEdit);
    // Unlike in hideDomain and showDomain, the menu task is not scheduled now; it runs only as the
    // after action on undo and redo.
    edit.setAfterAction(this.hideToolbar);
    edit.end();
    doc.addUndoableEdit(this, edit);
  }

  /**
   * Document of the current holder, fetched on each call.
   */
  final FLDocument getDocument() {
    return this.appController.getDocument2();
  }

  /**
   * Return set of entity classes which are in use in the document.
   */

  private Set findClassesInUse(Set classes, List usages) {
    Set classesFound = new HashSet();
    FLDocument doc = this.getDocument();
    DecisionGraph g = doc.getGraph();
    // Scans every graph vertex. Each entity vertex whose class is in classes is appended to
    // usages, the caller's output list, and its class is added to the result.
    Iterator i = g.vertices().iterator();
    while (i.hasNext()) {
      Vertex vertex = (Vertex) i.next();
      if (g.isEntity(vertex)) {
        EntityClass entityClass = g.getEntityClass(vertex);
        if (classes.contains(entityClass)) {
          classesFound.add(entityClass);
          usages.add(vertex);
        }
      }
    }
    return classesFound;
  }

  /**
   * Remove entity classes which are in use. Replaces classes with default class.
   */

  private boolean removeClassesInUse(Set classes, List usages, UndoableEdit edit, boolean assumeYes) {
    // usages must arrive empty, because it is filled here and every entry in it is then
    // reassigned.
    assert usages.isEmpty();

    Set classesInUse = this.findClassesInUse(classes, usages);
    int howToContinue = JOptionPane.YES_OPTION;
    // When nothing is in use, or assumeYes is set, howToContinue stays YES_OPTION, so the removal
    // goes ahead without a prompt.
    if (!classesInUse.isEmpty() && !assumeYes) {
      StringBuilder sb = new StringBuilder();
      // Lists one indented class name per line, using the platform line separator.
      String separator = System.getProperty("line.separator");
      Iterator iter = classesInUse.iterator();
      while (iter.hasNext()) {
        EntityClass c = (EntityClass) iter.next();
        sb.append("    ");
        sb.append(c.getName());
        sb.append(separator);
      }
      
      // The in-use text fills the dialog message and the title text fills the title.
      String message = MessageFormat.format(bundle.getString("fl.classes.in.use.0.proceed"), sb);
      
      String title = MessageFormat.format(bundle.getString("fl.classes.in.use.title"), sb);

      // Choosing No or closing the dialog gives a value other than YES_OPTION, so nothing is
      // reassigned and false is returned.
      howToContinue = JOptionPane.showConfirmDialog(
          ((DocumentHolder) this.getDocument().getView().getMainWindow()).getDialogParent(), message, title,
                                                    JOptionPane.YES_NO_OPTION);
    }
    if (howToContinue == JOptionPane.YES_OPTION) {
      if (!usages.isEmpty()) {
        FLDocument doc = this.getDocument();
        DecisionGraph g = doc.getGraph();
        // The default class is looked up by value in the domain manager. Each reassignment is
        // recorded in edit, so undoing the caller's edit restores the original classes.
        EntityClass defaultClass = this.getDocument().getDomainManager().findEntityClassByValue("default");
        Iterator iter = usages.iterator();
        while (iter.hasNext()) {
          Vertex vertex = (Vertex) iter.next();
          g.setEntityClass(vertex, defaultClass, edit);
        }

        doc.setModified(true);
      }
    } else {
      return false;
    }
    return true;
  }

  /**
   * Does document have a domain with specified name?
   * @param name Domain name.
   * @return true if domain exists.
   */

  private boolean hasDomainNamed(String name) {
    EntityDomains domains = this.getDocument().getDomainManager();
    Iterator iter = domains.getDomains().iterator();
    while (iter.hasNext()) {
      DomainRecord domain = (DomainRecord) iter.next();
      // Case-insensitive, so "Sales" and "SALES" count as the same name.
      if (domain.getName().equalsIgnoreCase(name)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Does document have a class with specified name?
   * @param name Class name.
   * @return true if class exists.
   */

  private boolean hasClassNamed(String name) {
    EntityDomains domains = this.getDocument().getDomainManager();
    Iterator iter = domains.getDomains().iterator();
    while (iter.hasNext()) {
      DomainRecord domain = (DomainRecord) iter.next();
      Iterator iter2 = domain.getEntityClasses().iterator();
      while (iter2.hasNext()) {
        EntityClass c = (EntityClass) iter2.next();
        // A class in any domain counts; the first case-insensitive match returns true.
        if (c.getName().equalsIgnoreCase(name)) {
          return true;
        }
      }
    }

    return false;
  }

}
