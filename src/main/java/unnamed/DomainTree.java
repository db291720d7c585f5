/*
 * A Swing tree that shows the document's domains as top-level rows with their entity classes as
 * children, built on an EntityClassTreeRoot and a DefaultTreeModel. The constructor fills the
 * model, expands only the domains chosen by findUncoveredGroups, and then wires the listeners for
 * mouse, drag, drop, selection, keys, focus and class-change notifications. Right-click menus are
 * built once per kind and relabelled on every request, and the clicked node is left in contextNode
 * for the menu listeners to act on. Structural changes go through helpers that change the parent
 * node, fire the matching model event and return the node's UndoableEdit. The public domain and
 * class operations find nodes by UUID and hand the work to the DomainTreeController.
 */
package unnamed;

import com.lorrerel.graph.Vertex;
import com.lorrerel.ui.AbstractTreeNode;
import com.lorrerel.ui.ActionMenuItem;
import com.lorrerel.ui.AppPopupMenu;
import com.lorrerel.ui.DataFile;
import com.lorrerel.ui.TransferSupport;
import com.lorrerel.ui.TreeItem;
import com.lannetia.app.DocumentHolder;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLPreferenceData;
import com.lannetia.app.FLRes;
import com.lannetia.logicgraph.entityclass.DomainRecord;
import com.lannetia.logicgraph.entityclass.EntityClass;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TooManyListenersException;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.undo.UndoableEdit;

import org.jetbrains.annotations.Nullable;

public class DomainTree extends JTree implements TransferSupport, Autoscroll {

	/**
	 * Supplies the document through getDocument2, which every method here reads on each call
	 * instead of caching it.
	 */
	final DocumentHolder controller;
	/**
	 * Root of the model; code throughout casts its children to DomainNode and their children to
	 * EntityClassTreeNode.
	 */
	final EntityClassTreeRoot rootNode;
	DefaultTreeModel treeModel;
	/**
	 * Receives the create, delete, hide, show and duplicate operations that the public methods
	 * forward.
	 */
	DomainTreeController selectionHandler;
	/**
	 * Created lazily by openEditor and reused afterwards; selectQuietly treats null as "never
	 * opened".
	 */
	ClassEditorDialog classEditor;
	DomainTreeCellRenderer cellRenderer;
	/**
	 * Default row height captured before anything changes it; setLargeRowHeight adds to this base
	 * rather than to the current height.
	 */
	private int baseRowHeight;
	
	private static Color backgroundColor = UIManager.getDefaults().getColor("Viewport.background");
	static ResourceBundle resources = FLRes.INSTANCE.getBundle();
	private static Edition settings = Edition.getInstance();
	
	/**
	 * Static, so shared by every DomainTree instance; within this class both fields are only read.
	 */
	static DomainTree currentTree;
	static int dragModifiers;
	/**
	 * One listener instance serves both menus of every tree.
	 */
	private static final PopupMenuListener popupListener = new TooltipPopupSuppressor();

	private JPopupMenu classPopupMenu;
	private JPopupMenu domainPopupMenu;
	/**
	 * Node under the mouse when a popup menu was last requested; the menu listeners act on it
	 * rather than on the selection.
	 */
	EntityTreeNode contextNode;

	public DomainTree(DocumentHolder controller, DomainTreeController handler) {
		// Read before the model and renderer are installed, so it is the plain default height.
		this.baseRowHeight = getRowHeight();
		this.controller = controller;
		FLDocument document = this.controller.getDocument2();
		rootNode = new EntityClassTreeRoot(document);
		treeModel = new DefaultTreeModel(rootNode);
		this.selectionHandler = handler;
		setModel(treeModel);
		ToolTipManager.sharedInstance().registerComponent(this);

		// the root is still visible here, so rows 1..n are the domain nodes
		Set<DomainRecord> blankDomains = findUncoveredGroups();
		// Counts down from the last domain row because expanding a row inserts its class rows
		// below it; with domains on rows 1, 2 and 3, expanding row 1 first would push domain 2 off
		// row 2, while going 3, 2, 1 leaves the rows still to visit in place.
		for (int i = rootNode.getChildCount(); i > 0; --i) {
			EntityTreeNode node = nodeForRow(i);
			assert node instanceof DomainNode;
			DomainRecord domain = ((DomainNode) node).getDomain();
			if (blankDomains.contains(domain))
				expandRow(i);
		}

		// The root is hidden and handles turned off only after the expansion pass, which relies on
		// the root occupying row 0.
		setShowsRootHandles(false);
		setRootVisible(false);
		setToggleClickCount(1);
		
		cellRenderer = new DomainTreeCellRenderer();
		setCellRenderer(cellRenderer);
		this.setOpaque(true);
		this.setBackground(backgroundColor);
		((DefaultTreeCellRenderer)this.getCellRenderer()).setBackgroundNonSelectionColor(backgroundColor);
		// Single selection lets getSelectedNode and its variants read just one selection path.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		addMouseListener(new NodeDoubleClickListener(this, true));
		
		DragStartListener dragListener = new DragStartListener(this);
		this.setDragEnabled(true);
		DragSource dragSource = DragSource.getDefaultDragSource();
		// Drag gestures are recognised for both copy and move on this tree.
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, dragListener);
		dragSource.addDragSourceListener(new DragStateListener(this));

		this.getModel().addTreeModelListener(new TreeInsertListener(this));
		DomainDropTarget dropListener = new DomainDropTarget(this);
		// The listener is attached to a fresh DropTarget; if that throws, the stack trace is
		// printed and the target is installed anyway.
		var dropTarget = new DropTarget();
		try {
			dropTarget.addDropTargetListener(dropListener);
		} catch (TooManyListenersException e) {
			e.printStackTrace();
		}
		this.setDropTarget(dropTarget);
		getSelectionModel().addTreeSelectionListener(new SelectionEnabledListener(this));
		addKeyListener(new DeleteKeyListener(this));
		addFocusListener(new FocusSelectListener(this));
		// The tree hears about CLASS_CHANGED notifications posted for its own document only.
		NotificationCenter.getInstance().addObserver(new NodeLookupListener(this), "CLASS_CHANGED", controller.getDocument2(), true);
	}

	@Override
	public final boolean isDragEnabled() {
		// Overrides the value set by setDragEnabled(true): a drag starts only while the tree has
		// focus and a selected node reports isEditable() as false.
		EntityTreeNode node = getSelectedNode();
		if (hasFocus() && node != null && !node.isEditable()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final boolean isDropEnabled() {
		return false;
	}

	@Override
	public final boolean isMoveEnabled() {
		return false;
	}

	@Override
	public final void setDropAction(int action) {
		(controller.getDocument2()).handleDeleteKeyModifiers(action);
	}

	@Override
	public JPopupMenu getComponentPopupMenu() {
		// No mouse position means the pointer is outside the tree, so no menu is shown.
		Point mousePos = getMousePosition();
		if (mousePos == null)
			return null;
		
		// The closest path is used, so a click below the last row still picks the nearest node.
		TreePath tp = getClosestPathForLocation(mousePos.x, mousePos.y);
		EntityTreeNode leaf = null;
		if (tp != null)
			leaf = (EntityTreeNode) tp.getLastPathComponent();
		
		if (leaf == null)
			return null;
		else if (leaf instanceof EntityClassTreeNode) {
			// Recorded before the menu is returned so the item listeners operate on this node.
			contextNode = leaf;
			// The menu is built only on the first request; later calls just update texts and
			// enabled states below.
			if (classPopupMenu == null) {
				// construct popup menu
				classPopupMenu = new AppPopupMenu();
				classPopupMenu.addPopupMenuListener(popupListener);
				// change selected entities to this class
				ActionMenuItem menuItem = new ActionMenuItem("", true);
				menuItem.addActionListener(new SelectionRemoveListener(this));
				classPopupMenu.add(menuItem);
				// select all entities of this class
				menuItem = new ActionMenuItem("", true);
				menuItem.addActionListener(new SelectionAddListener(this));
				classPopupMenu.add(menuItem);
				// The separator takes index 2, which is why the updates below read components 0,
				// 1, 3, 4 and 5.
				classPopupMenu.addSeparator();
				
				menuItem = new ActionMenuItem(resources.getString("fl.domainclass.inspect.class.0"), true);
				menuItem.addActionListener(new InspectActionListener(this));
				classPopupMenu.add(menuItem);
				
				menuItem = new ActionMenuItem(resources.getString("fl.domainclass.duplicate.class.0"), true);
				menuItem.addActionListener(new DuplicateClassListener(this));
				classPopupMenu.add(menuItem);
				
				menuItem = new ActionMenuItem(resources.getString("fl.domainclass.delete.class.0"), true);
				menuItem.addActionListener(new ClassActionListener(this));
				classPopupMenu.add(menuItem);
			}
			
            String cmd = FLRes.INSTANCE.format("fl.domainclass.change.selected.entities.to.class.0", new String[]{leaf.getName()});
            ActionMenuItem mi1 = (ActionMenuItem) classPopupMenu.getComponent(0);
            mi1.setText(cmd);
            // "Change selected entities" is enabled only when the document reports a selected node
            // with a parent.
            mi1.setEnabled(controller.getDocument2().hasSelectedNodeWithParent());
             
            cmd = FLRes.INSTANCE.format("fl.domainclass.select.all.entities.of.class.0", new String[]{leaf.getName()});
            ActionMenuItem mi2 = (ActionMenuItem) classPopupMenu.getComponent(1);
            mi2.setText(cmd);
             
            cmd = FLRes.INSTANCE.format("fl.domainclass.inspect.class.0", new String[]{leaf.getName()});
            ActionMenuItem mi3 = (ActionMenuItem) classPopupMenu.getComponent(3);
            mi3.setText(cmd);
            // Inspect, duplicate and delete are disabled for a class node that reports itself
            // editable.
            mi3.setEnabled(!((EntityClassTreeNode)leaf).isEditable());
            
            cmd = FLRes.INSTANCE.format("fl.domainclass.duplicate.class.0", new String[]{leaf.getName()});
            ActionMenuItem mi4 = (ActionMenuItem) classPopupMenu.getComponent(4);
            mi4.setText(cmd);
            mi4.setEnabled(!((EntityClassTreeNode)leaf).isEditable());
            
            cmd = FLRes.INSTANCE.format("fl.domainclass.delete.class.0", new String[]{leaf.getName()});
            ActionMenuItem mi5 = (ActionMenuItem) classPopupMenu.getComponent(5);
            mi5.setText(cmd);
            mi5.setEnabled(!((EntityClassTreeNode)leaf).isEditable());

			return classPopupMenu;
		} else {
			// Any node that is not a class node is treated as a domain and cast to DomainNode
			// below.
			contextNode = leaf;
			if (domainPopupMenu == null) {
				// construct popup menu
				domainPopupMenu = new AppPopupMenu();
				domainPopupMenu.addPopupMenuListener(popupListener);

				ActionMenuItem menuItem;
				menuItem = new ActionMenuItem(resources.getString("fl.domainclass.inspect.domain.0"), true);
				menuItem.addActionListener(new SelectionActionListener(this));
				domainPopupMenu.add(menuItem);
				
				menuItem = new ActionMenuItem(resources.getString("fl.domainclass.duplicate.domain.0"), true);
				menuItem.addActionListener(new DuplicateDomainListener(this));
				domainPopupMenu.add(menuItem);
				
				menuItem = new ActionMenuItem(resources.getString("fl.domainclass.delete.domain.0"), true);
				menuItem.addActionListener(new DeleteDomainListener(this));
				domainPopupMenu.add(menuItem);
				
				menuItem = new ActionMenuItem(resources.getString("fl.domainclass.export.domain.0"), true);
				menuItem.addActionListener(new ExportDomainListener(this));
				domainPopupMenu.add(menuItem);
				
				menuItem = new ActionMenuItem(resources.getString("fl.domainclass.hide.domain.0"), true);
				menuItem.addActionListener(new HideDomainListener(this));
				domainPopupMenu.add(menuItem);
			}
            DomainNode domainnode = (DomainNode)leaf;

            String what = leaf.getName();
            String cmd;
            ActionMenuItem mi;
            
            cmd = FLRes.INSTANCE.format("fl.domainclass.inspect.domain.0", new String[]{what});
            mi = (ActionMenuItem) domainPopupMenu.getComponent(0);
            mi.setText(cmd);
            // Duplicate and hide stay enabled for every domain; inspect, delete and export are
            // disabled while the node is editable.
            mi.setEnabled(!domainnode.isEditable());

            cmd = FLRes.INSTANCE.format("fl.domainclass.duplicate.domain.0", new String[]{what});
            mi = (ActionMenuItem) domainPopupMenu.getComponent(1);
            mi.setText(cmd);
            mi.setEnabled(true);
            
            cmd = FLRes.INSTANCE.format("fl.domainclass.delete.domain.0", new String[]{what});
            mi = (ActionMenuItem) domainPopupMenu.getComponent(2);
            mi.setText(cmd);
            mi.setEnabled(!domainnode.isEditable());

            cmd = FLRes.INSTANCE.format("fl.domainclass.export.domain.0", new String[]{what});
            mi = (ActionMenuItem) domainPopupMenu.getComponent(3);
            mi.setText(cmd);
            mi.setEnabled(!domainnode.isEditable());
            
            cmd = FLRes.INSTANCE.format("fl.domainclass.hide.domain.0", new String[]{what});
            mi = (ActionMenuItem) domainPopupMenu.getComponent(4);
            mi.setText(cmd);
            mi.setEnabled(true);

			return domainPopupMenu;
		}
	}
	
	/**
	 * Greedily picks domains so that each vertex's entity class appears in at least one chosen
	 * domain: a vertex already covered is skipped, otherwise the first remaining domain that
	 * contains its class, in HashSet order, is moved into the result. With vertices of classes A
	 * and B, domain X holding A and B and domain Y holding B, the A vertex picks X, B is then
	 * already covered, and only X is returned. A vertex whose class is in no domain adds nothing.
	 */
	private Set<DomainRecord> findUncoveredGroups() {
		FLDocument document = controller.getDocument2();
		Iterable<Vertex> allVertices = document.getGraph().vertices();
		List<DomainRecord> list = document.getDomainManager().getDomains();
		Set<DomainRecord> unneededDomains = new HashSet<DomainRecord>(list);
		Set<DomainRecord> needed = new HashSet<DomainRecord>();
		for (Vertex v : allVertices) {
			EntityClass eclass = document.getEntityClass(v.getId());
			boolean gotIt = false;
			for (DomainRecord covered : needed) {
				if (covered.getEntityClasses().contains(eclass)) {
					gotIt = true;
					break;
				}
			}
			if (!gotIt) {
				for (Iterator<DomainRecord> domIter = unneededDomains.iterator(); domIter.hasNext();) {
					DomainRecord potential = domIter.next();
					if (potential.getEntityClasses().contains(eclass)) {
						needed.add(potential);
						domIter.remove();
						// Once every domain has been chosen there is nothing left to add, so the
						// vertex scan stops early.
						if (unneededDomains.isEmpty()) {
							return needed;
						}
						break;
					}
				}
			}
		}
		
		return needed;
	}

	@Nullable
	final EntityTreeNode findNode(Object domainOrEntityClassUUID) {
		EntityClassTreeRoot root = (EntityClassTreeRoot) getModel().getRoot();
		Enumeration<?> children = root.children();
		while (children.hasMoreElements()) {
			EntityTreeNode child = findNodeUnder((TreeNode) children.nextElement(), domainOrEntityClassUUID);
			if (child != null)
				return child;
		}
		
		return null;
	}
	
	@Nullable
	private EntityTreeNode findNodeUnder(TreeNode treeNode, Object uuid) {
		EntityTreeNode node = (EntityTreeNode) treeNode;
		if (node.getRecord() == uuid)
			return node;
		else if (!node.isLeaf()) {
			Enumeration<?> children = node.children();
			while (children.hasMoreElements()) {
				EntityTreeNode childNode = (EntityTreeNode) children.nextElement();
				EntityTreeNode specificNode = findNodeUnder(childNode, uuid);
				// On a match deeper down this returns childNode, the direct child on the path to
				// the match; where domains hold only class leaves, that child is the match itself.
				if (specificNode != null)
					return childNode;
			}
		}
		
		return null;
	}

	EntityTreeNode nodeForRow(int row) {
		// The row must lie between 0 and getRowCount() - 1, since getPathForRow gives null outside
		// that range.
		TreePath treePath = getPathForRow(row);
		return (EntityTreeNode) treePath.getLastPathComponent();
	}

	private int rowAt(Point point) {
		// Gives -1 when the point is not on a row.
		return getRowForLocation(point.x, point.y);
	}

	@Nullable
	final EntityClassTreeNode getSelectedClassNode() {
		EntityTreeNode selectedNode = getSelectedNode();
		return (selectedNode instanceof EntityClassTreeNode) ? (EntityClassTreeNode) selectedNode : null;
	}
	
	@Nullable
	final EntityTreeNode getSelectedNode() {
		TreePath currentPath = getSelectionPath();
		return currentPath == null ? null : (EntityTreeNode) currentPath.getLastPathComponent();
	}

	@Nullable
	public final DomainNode getSelectedDomainNode() {
		EntityTreeNode selectedNode = getSelectedNode();
		return (selectedNode instanceof DomainNode) ? (DomainNode) selectedNode : null;
	}

	@Nullable
	public final EntityClass getSelectedEntityClass() {
		EntityClassTreeNode selectedClassNode = getSelectedClassNode();
		return selectedClassNode == null ? null : selectedClassNode.getEntityClass();
	}
	
	public final void selectClass(EntityClass entityClass) {
		Enumeration<?> domNodes = rootNode.children();
		while (domNodes.hasMoreElements()) {
			DomainNode domainNode = (DomainNode) domNodes.nextElement();
			Enumeration<?> entNodes = domainNode.children();
			while (entNodes.hasMoreElements()) {
				EntityClassTreeNode classNode = (EntityClassTreeNode) entNodes.nextElement();
				// Compared by UUID, so a different EntityClass instance with the same UUID still
				// matches; if no node matches, nothing is selected or scrolled.
				if (classNode.getEntityClass().getUuid().equals(entityClass.getUuid())) {
					// found it
					TreePath tp = classNode.getPath();
					scrollPathToVisible(tp);
					setSelectionPath(tp);
					return;
				}
			}
		}
	}
	
	final void refresh() {
		// Asks the controller to add an entity, passing the document's add-as-successor setting.
		controller.addEntity(controller.getDocument2().isAddEntityAsSuccessor());
	}

	final UndoableEdit addDomainNode(DomainRecord domain) {
		// Appends the domain after the last existing domain row.
		return insertNode(domain, rootNode.getChildCount(), rootNode);
	}

	final UndoableEdit addClassNode(EntityClass entityClass, DomainNode domainNode, int index) {
		return insertNode(entityClass, index, domainNode);
	}

	private UndoableEdit insertNode(Object object, int index, AbstractTreeNode parent) {
		int[] insertedIndices = new int[]{index};
		// The parent changes itself and returns the edit; the model event is fired next so the
		// JTree knows the child exists before its path is expanded.
		UndoableEdit undo = parent.insertObject(object, index, treeModel);
		treeModel.nodesWereInserted(parent, insertedIndices);
		TreeItem insertedNode = (TreeItem) parent.getChildAt(index);
		TreePath insertedPath = insertedNode.getPath();
		setExpandedState(insertedPath, true);
		requestFocusInWindow();

		return undo;
	}

	final UndoableEdit removeDomainNode(DomainNode domain) {
		DomainNode[] removedObjects = new DomainNode[]{domain};
		// The index is taken before removal because after removal getIndex no longer finds the
		// node; the model event needs the old index.
		int[] removedIndices = new int[]{rootNode.getIndex(domain)};
		UndoableEdit undo = rootNode.removeNode(domain, treeModel);
		treeModel.nodesWereRemoved(rootNode, removedIndices, removedObjects);
		return undo;
	}
	
	final UndoableEdit removeClassNode(EntityClassTreeNode classNode) {
		EntityClassTreeNode[] removedObjects = new EntityClassTreeNode[]{classNode};
		DomainNode parent = (DomainNode) classNode.getParent();
		// As with domains, the index inside the parent must be read before the class node is
		// detached.
		int[] removedIndices = new int[]{parent.getIndex(classNode)};
		UndoableEdit undo = parent.removeNode(classNode, treeModel);
		treeModel.nodesWereRemoved(parent, removedIndices, removedObjects);
		return undo;
	}
	
	final UndoableEdit deleteDomainNode(DomainNode domain) {
		DomainNode[] removedObjects = new DomainNode[]{domain};
		int[] removedIndices = new int[]{rootNode.getIndex(domain)};
		// Unlike removeDomainNode this goes through removeDomain on the root; the model event is
		// fired the same way.
		UndoableEdit undo = rootNode.removeDomain(domain, treeModel);
		treeModel.nodesWereRemoved(rootNode, removedIndices, removedObjects);
		return undo;
	}

	final UndoableEdit insertDomainNode(DomainRecord domain) {
		FLDocument document = controller.getDocument2();
		// The index comes from the domain manager's visible order, so the new row sits where the
		// manager places it among the shown domains; the row is scrolled into view instead of
		// expanded.
		int index = document.getDomainManager().getVisibleIndex(domain);
		int[] newNodeIndices = new int[]{index};
		UndoableEdit undo = rootNode.insertObject(domain, index, treeModel);
		treeModel.nodesWereInserted(rootNode, newNodeIndices);
		TreePath newPath = ((TreeItem) rootNode.getChildAt(index)).getPath();
		requestFocusInWindow();
		scrollRowToVisible(getRowForPath(newPath));
		return undo;
	}
	
	final UndoableEdit removeDomainByName(DomainRecord domain) {
		// Works on the controller's active inspector tree, which need not be this tree, matches by
		// UUID and returns null when no domain node matches.
		DomainTree tree = controller.getActiveInspector();
		EntityClassTreeRoot root = (EntityClassTreeRoot) tree.getModel().getRoot();
		Enumeration<?> domNodes = root.children();
		while (domNodes.hasMoreElements()) {
			DomainNode node = (DomainNode) domNodes.nextElement();
			if (node.getDomain().getUuid().equals(domain.getUuid())) {
				return tree.deleteDomainNode(node);
			}
		}
		
		return null;
	}
	
	public final DefaultTreeModel getTreeModel() { return treeModel; }

	final void editSelected() {
		EntityTreeNode node = getSelectedNode();
		openEditor(node);
	}
	
	final void openEditor(EntityTreeNode node){
		// One editor dialog per tree, created on first use and re-targeted for each node.
		if (classEditor == null) {
			classEditor = new ClassEditorDialog(controller, this);
		}
		classEditor.setSelectedNode(node);
		classEditor.setVisible(true);
	}
	

	/**
	 * For a base of 16 pixels a valid class gives rows of 36 pixels, and any other call restores
	 * 16.
	 */
	public final void setLargeRowHeight(boolean hasValidClass) {
		if (!hasValidClass)
			setRowHeight(baseRowHeight);
		else
			setRowHeight(baseRowHeight + 20);
	}
	
	final Runnable createMoveTask(TreeNode node1, TreeNode node2) {
		// A null second node is replaced by the first, so the task always gets two nodes.
		return new TreeRefreshRunnable(this, node1, node2 == null ? node1 : node2);
	}
	
	@Override
	public Insets getAutoscrollInsets() {
		// Insets are in tree coordinates, so the autoscroll zones are the top and bottom 20 pixels
		// of the visible area: with a tree 1000 high, a viewport 200 high and a view top of 300,
		// the top inset is 320 and the bottom inset 1000 - 300 - 200 + 20 = 520, making rows 300
		// to 320 and 480 to 500 active.
		final int ROWHEIGHT = 20;
		JViewport parent = (JViewport) getParent();
		int clientHeight = parent.getSize().height;
		int treeHeight = getSize().height;
		int viewTop = parent.getViewPosition().y;
		return new Insets(viewTop + ROWHEIGHT, 0, treeHeight - viewTop - clientHeight + ROWHEIGHT, 0);
	}
	
	@Override
	public void autoscroll(Point cursorLocation) {
		JViewport parent = (JViewport) getParent();
		Point pos = parent.getViewPosition();
		Dimension size = parent.getSize();
		// delta is the cursor's distance from the top of the view and lowEdge its distance from
		// the bottom; the nearer edge wins, scrolling down by lowEdge or up by delta.
		int delta = cursorLocation.y - pos.y;
		int lowEdge = pos.y + size.height - cursorLocation.y;
		// With the view at 300, height 200: a cursor at 310 gives delta 10 and lowEdge 190, so the
		// view moves up to 290; a cursor at 490 gives 190 and 10, so it moves down to 310.
		delta = (lowEdge < delta) ? lowEdge : -delta;
		pos.translate(0, delta);
		if (pos.y < 0) {
			pos.y = 0;
		}
		// Clamps the position so the view never scrolls past either end of the tree.
		int max = getSize().height - size.height;
		if (pos.y > max) {
			pos.y = max;
		}
		parent.setViewPosition(pos);
	}
	
	public static boolean isCurrentTree(DomainTree tree) {
		// Compares by identity with the shared static field.
		if (tree == currentTree)
			return true;
		else 
			return false;
	}

	public static int getDragModifiers() {
		return dragModifiers;
	}

	public final DomainRecord newDomain() {
		return selectionHandler.createDomain(false);
	}
	
	public final void deleteDomain(DomainRecord domain, boolean exclusive) {
		Enumeration<?> children = rootNode.children();
		while (children.hasMoreElements()) {
			DomainNode child = (DomainNode) children.nextElement();
			// Finds the domain node by UUID and deletes it through the controller, passing false;
			// a domain with no node here is ignored.
			if (child.getDomain().getUuid().equals(domain.getUuid())) {
				selectionHandler.deleteDomainNode(child, false);
				return;
			}
		}
	}

	public final void hide(DomainRecord domain) {
		Enumeration<?> children = rootNode.children();
		while (children.hasMoreElements()) {
			DomainNode child = (DomainNode) children.nextElement();
			// Only the first node with a matching UUID is hidden.
			if (child.getDomain().getUuid().equals(domain.getUuid())) {
				selectionHandler.hideDomain(child);
				return;
			}
		}
	}
	
	public final void unhide(DomainRecord domain) {
		selectionHandler.showDomain(domain);
	}

	public final void removeEntityClass(EntityClass entityClass) {
		Enumeration<?> domNodes = rootNode.children();
		while (domNodes.hasMoreElements()) {
			DomainNode domainNode = (DomainNode) domNodes.nextElement();
			Enumeration<?> entNodes = domainNode.children();
			while (entNodes.hasMoreElements()) {
				EntityClassTreeNode classNode = (EntityClassTreeNode) entNodes.nextElement();
				if (classNode.getEntityClass().getUuid().equals(entityClass.getUuid())) {
					// found it
					selectionHandler.deleteClassNode(classNode);
					return;
				}
			}
		}
	}

	/**
	 * Selects the domain's node first, so the class is created in that domain.
	 */
	public final EntityClass createEntityClass(DomainRecord domain) {
		// The loop does not stop at a match, and with no matching domain the previous selection is
		// left unchanged.
		Enumeration<?> children = rootNode.children();
		while (children.hasMoreElements()) {
			DomainNode child = (DomainNode) children.nextElement();
			if (child.getDomain().getUuid().equals(domain.getUuid()))
				setSelectionPath(child.getPath());
		}
		return selectionHandler.createClass(false);
	}
	
	public final DomainRecord copyDomain(DomainRecord domain) {
		return selectionHandler.duplicateDomain(domain, false);
	}

	public final EntityClass copyEntityClass(EntityClass entityClass) {
		return selectionHandler.duplicateClass(entityClass);
	}

	public final boolean exportDomain(DomainRecord domain, String path) {
		DomainFileHandler fileHandler = null;
		FLDocument document = this.controller.getDocument2();
		fileHandler = new DomainFileHandler(document, domain);
		boolean success = false;
		// The frame of the document's main window is passed to save as the owner for any dialogs.
		JFrame frame = ((DocumentHolder) document.getView().getMainWindow()).getFrame();
		// With a path, the file is created there first and saved with false; a failure to create
		// returns false without saving.
		if (path != null) {
			DataFile domainFile = new DataFile(path, DomainTreeController.domainFileType);
			domainFile.disableLocking(false);
			// The backup flag comes from the MakeBackupOnSave preference text, and any value other
			// than "true", ignoring case, gives false.
			domainFile.setDirty(Boolean.parseBoolean(FLPreferenceData.MakeBackupOnSave.getValue()));
			try {
				domainFile.createFile(new File(path));
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			success = domainFile.save(frame, false, fileHandler);
		} else {
			File dir;
			String subdir = document.getDomainPath();
			// Without a path the file name is built from the document's last domain directory, or
			// the default location when none is set, plus the domain name and the file type's
			// first extension.
			if (subdir != null){
				dir = new File(subdir);
			} else
				dir = DomainTreeController.defaultDomainFile();
			String filename = dir.toString() + File.separatorChar + domain.getName() + DomainTreeController.domainFileType.getFirstExtension();
	
			DataFile domainFile = new DataFile(filename, DomainTreeController.domainFileType);
			domainFile.disableLocking(false);
			domainFile.setDirty(Boolean.parseBoolean(FLPreferenceData.MakeBackupOnSave.getValue()));
			// Saved with true, and only a successful save records the chosen file's directory as
			// the start for the next export.
			success = domainFile.save(frame, true, fileHandler);
			if (success){
				document.setDomainPath(domainFile.getFile().getParent());
			}

		}
		return success;
	}

	// with nothing selected only the default class is updated
	void applyClassToSelection(EntityClassTreeNode classNode) {
		if (controller.getDocument2().getSelectedNodes().isEmpty()) {
			refresh();
			return;
		}
		// With a selection, the class is applied through the document's setEntityClass.
		controller.getDocument2().setEntityClass(classNode.getEntityClass());
	}

	FLDocument getDocument() {
		return controller.getDocument2();
	}

	boolean isContextNodeInTree() {
		// True only while the context node still has a parent that lists it, so a menu action can
		// skip a node removed after the menu opened; the parent cast expects a class node.
		DomainNode parent = (DomainNode) contextNode.getParent();
		if (parent != null && parent.getIndex(contextNode) != -1)
			return true;
		else
			return false;
	}

	// selects the node while the class editor ignores the selection change
	void selectQuietly(EntityTreeNode node) {
		// If the editor has never been opened nothing is selected at all; finally restores the
		// flag even when setting the selection throws.
		if (classEditor != null) {
			classEditor.setSuppressCommit(true);
			try {
				selectionModel.setSelectionPath(node.getPath());
			} finally {
				classEditor.setSuppressCommit(false);
			}
		}
	}

	int dropRowAt(DropTargetDropEvent event) {
		// Both drop and drag positions map to -1 when they fall between or below rows.
		return rowAt(event.getLocation());
	}

	int dragRowAt(DropTargetDragEvent event) {
		return rowAt(event.getLocation());
	}

	void expandNodePath(TreePath path) {
		setExpandedState(path, true);
	}
}
