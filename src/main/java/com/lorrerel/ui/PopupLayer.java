/*
 * Hosts one content component inside a bevelled panel on the popup layer of a window's layered
 * pane, and tracks which actions and component classes the popup accepts or excludes. Showing and
 * hiding go through setVisible, which starts or stops an optional Lifecycle listener only on a
 * real change. dismiss hides the pane, refreshes and forgets the dismiss action, and hands the
 * current menu listener to the text styler before clearing it. Style changes reach the popup only
 * when the content's first child is a JTextPane and a styler is set. A static breadth-first
 * traversal over a Graph, returning its node layers, sits alongside.
 */
package com.lorrerel.ui;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.RootPaneContainer;
import javax.swing.event.MenuListener;

import unnamed.Graph;
import unnamed.Insets2D;
import unnamed.LinkedNodeList;
import unnamed.Node2;
import unnamed.Rect2;
import unnamed.TreeCursor;
import unnamed.TreeList;
import unnamed.ValueAccessor;
import unnamed.ValueReader;

public class PopupLayer implements MenuListener {
    private RootPaneContainer rootPane;
    private JComponent popupPane;
    private boolean visible;
    private Lifecycle listener;
    /**
     * Accepted actions, matched through the HashSet; acceptsAction also admits actions flagged as
     * text undo actions.
     */
    private Set actions;
    private Set excludedClasses;
    private Refreshable dismissAction;
    private MenuListener menuListener;
    /**
     * Static, so one value is shared by every instance; being private, it changes only through the
     * static accessors here.
     */
    private static boolean suppressed;

    private TextPaneStyler textStyler;

    public PopupLayer(RootPaneContainer rootPane) {
        actions = new HashSet();
        excludedClasses = new HashSet();
        this.rootPane = rootPane;

        // Registering the panel at POPUP_LAYER puts it above components on the default layer of
        // the same root pane.
        popupPane = new BevelPanel();
        rootPane.getLayeredPane().setLayer(popupPane, JLayeredPane.POPUP_LAYER.intValue());
        rootPane.getLayeredPane().add(popupPane);

        // Installing an empty panel gives popupPane a child at index 0 from construction on, which
        // getContent relies on.
        setContent(new JPanel());
    }

    public final JComponent getLayeredPane() {
        return rootPane.getLayeredPane();
    }

    public final JComponent getContent() {
        return (JComponent) popupPane.getComponent(0);
    }

    private void setContent(JComponent newContentPane) {
        if (newContentPane == null)
            throw new IllegalArgumentException("newContentPane may not be null.");

        // Swap the old contentPane and the new one.
        popupPane.removeAll();
        popupPane.add(newContentPane);
        newContentPane.setVisible(true);
    }

    public final void setTextStyler(TextPaneStyler textStyler) {
        this.textStyler = textStyler;
    }

    public final void addButtonAction(AbstractButton button) {
        // Stores the button's current Action rather than the button, so acceptsAction later
        // matches that Action.
        actions.add(button.getAction());
    }

    public final void addAction(Action action) {
        actions.add(action);
    }

    public final void addExcludedClass(Class excludedClass) {
        excludedClasses.add(excludedClass);
    }

    public static void setSuppressed(boolean v) {
        suppressed = v;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    public final boolean acceptsAction(Action action) {
        if (action == null)
            return false;
        else if (actions.contains(action))
            return true;
        else if (action.getValue("TEXT_UNDO_ACTION") == Boolean.TRUE)
            return true;
        else
            return false;
    }

    public final boolean isExcludedClass(Class cls) {
        return excludedClasses.contains(cls);
    }

    public final void layoutBounds(Rectangle bounds) {
        // The bevel border's insets are applied negated to the requested bounds before they are
        // set, and doLayout follows so the content is laid out for the new size.
        Insets2D insets = new Insets2D(popupPane.getInsets());
        Rect2 rect = new Rect2(bounds);
        Rectangle inner = rect.insetBy(insets.negate()).toRectangle();
        popupPane.setBounds(inner);
        popupPane.doLayout();
    }

    public final void setVisible(boolean v) {
        // Acting only on a change keeps start and stop from firing twice for repeated calls with
        // the same value.
        if (visible != v) {
            popupPane.setVisible(v);
            visible = v;

            if (v) {
                if (listener != null)
                    listener.start();
            } else {
                if (listener != null)
                    listener.stop();
            }
        }
    }

    public final void setListener(Lifecycle listener) {
        this.listener = listener;
    }

    public final void setMenuListener(MenuListener listener) {
        this.menuListener = listener;
    }

    /**
     * As a listener of the window's Format menu, the layer hands the menu's events to the text of
     * the popup it shows, if that text gave it a menu listener.
     */
    public final void menuSelected(javax.swing.event.MenuEvent e) {
        if (menuListener != null)
            menuListener.menuSelected(e);
    }

    public final void menuDeselected(javax.swing.event.MenuEvent e) {
        if (menuListener != null)
            menuListener.menuDeselected(e);
    }

    public final void menuCanceled(javax.swing.event.MenuEvent e) {
        if (menuListener != null)
            menuListener.menuCanceled(e);
    }

    public final boolean dismiss(boolean animated) {
        boolean result = false;

        // The animated path needs a Lifecycle listener: without one nothing is hidden and false is
        // returned, while the plain path hides and returns true.
        if (animated) {
            if (listener != null) {
                setVisible(false);

                if (listener != null)
                    listener.dispose();

                result = true;
            }
        } else {
            setVisible(false);
            result = true;
        }

        // Whichever path ran, the dismiss action is refreshed once and dropped, so a later dismiss
        // does not refresh it again.
        if (dismissAction != null)
            dismissAction.refresh();

        dismissAction = null;

        // The menu listener goes to the styler before the field is cleared, so Format menu events
        // stop being forwarded by this layer afterwards.
        if (textStyler != null)
            textStyler.installMenuListener(menuListener);
        menuListener = null;

        return result;
    }

    public final boolean isWithin(Component component) {
        Component target = component;

        // Walks up the parent chain, so the popup pane itself and any component nested in it count
        // as within.
        while (target != null) {
            if (target == popupPane)
                return true;

            target = target.getParent();
        }

        return false;
    }

    public final void setDismissAction(Refreshable dismissAction) {
        this.dismissAction = dismissAction;
    }

    public final void applyStyle(HashMap stylesMap) {
        // Only the content's first child is considered; styles are applied when it is a JTextPane
        // and a styler is set, otherwise nothing happens.
        final Component textComponent = getContent().getComponent(0);

        if (textComponent != null && textComponent instanceof JTextPane)
            if (textStyler != null)
                textStyler.applyStyles((JTextPane) textComponent, stylesMap);
    }

    public final void removeStyle(HashMap attrMap) {
        final Component textComponent = getContent().getComponent(0);

        // Same check as applyStyle, but the attribute map goes to the styler's saveStyles.
        if (textComponent != null && textComponent instanceof JTextPane)
            if (textStyler != null)
                textStyler.saveStyles((JTextPane) textComponent, attrMap);
    }

    public PopupLayer() {
    }

    public static TreeList[] traverse(Graph g, ValueReader value, ValueAccessor mark) {
        // Seeds the traversal with a list built from the graph's node cursor and the given value
        // reader, then returns the layers from traverseFrom.
        TreeList seed = new TreeList(g.nodeCursor(), value);
        return traverseFrom(g, seed, mark);
    }

    /**
     * Returns the BFS layers starting from seeds. mark ends as each node's distance, or -1 where it
     * cannot be reached. outEdges is always false, so edges are treated as undirected.
     */
    public static TreeList[] traverseFrom(Graph g, TreeList seeds, ValueAccessor mark) {
        boolean outEdges = false;
        LinkedNodeList result = new LinkedNodeList();

        // An empty graph yields no layers and leaves mark untouched.
        if (g.isEmpty()) {
            return new TreeList[0];
        }

        TreeList a = seeds, b = new TreeList();
        int level = 0;
        // Every node starts at -1 so that nodes never reached keep it; the seeds then get 0 and
        // form the first layer.
        for (TreeCursor aC = g.nodeCursor(); aC.hasNext(); aC.next()) {
            mark.setIntValue(aC.tree(), -1);
        }
        for (TreeCursor aC = a.cursor2(); aC.hasNext(); aC.next()) {
            Node2 n = aC.tree();
            mark.setIntValue(n, 0);
            b.add(n);
        }

        // Breadth-first: each pass collects the unvisited neighbours of the previous layer
        while (!b.isEmpty()) {
            a = b;
            result.addLast(a);
            b = new TreeList();

            // Incrementing before the scan gives neighbours of layer k the distance k+1: for a
            // path A-B-C seeded with A the layers are [A], [B], [C] and mark ends as 0, 1, 2.
            ++level;
            for (TreeCursor aC = a.cursor2(); aC.hasNext(); aC.next()) {
                Node2 n = aC.tree();
                for (TreeCursor fC = outEdges ? n.successors() : n.neighbors(); fC.hasNext(); fC.next()) {
                    Node2 m = fC.tree();
                    // Testing for -1 admits each node once, so a node adjacent to several nodes of
                    // a layer joins the next layer only once.
                    if (mark.getInt(m) == -1) {
                        mark.setIntValue(m, level);
                        b.add(m);
                    }
                }
            }
        }

        return (TreeList[]) result.toArray(new TreeList[result.size()]);
    }
}
