/*
 * Implements FileChooser on a JFileChooser. Each show call clears the stored selection, runs the
 * dialog, and keeps the chosen file only on approval. Also holds two static graph helpers.
 * labelComponents gives every node the index of its connected component, following arcs in both
 * directions, and returns the number of components. splitIntoSegments groups the nodes by that
 * index and connects each pair of consecutive groups with one new arc, returning only the added
 * arcs.
 */
package unnamed;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JRootPane;

import org.jetbrains.annotations.Nullable;

import com.lorrerel.ui.ExtensionFileFilter;

public class SwingFileChooser implements FileChooser {
    private JFileChooser chooser;
    private File selected;

    public SwingFileChooser(String dir) {
        this.selected = null;
        this.chooser = new JFileChooser();
        // new File(null) throws NullPointerException, so a null directory is skipped and
        // JFileChooser keeps its default directory.
        if (dir != null) {
            this.setDirectory(dir);
        }

    }

    @Override
    public final void setDirectory(String dir) {
        this.chooser.setCurrentDirectory(new File(dir));
    }

    @Override
    public final void setFilter(ExtensionFileFilter filter) {
        // ExtensionFileFilter is handed straight to JFileChooser, so it must be a Swing file
        // filter.
        this.chooser.setFileFilter(filter);
    }

    @Override
    @Nullable
    public final File getSelectedFile() {
        return this.selected;
    }

    @Override
    public final void showOpen(JRootPane rootPane) {
        // The selection is cleared first, so a cancel or an error leaves getSelectedFile returning
        // null.
        this.selected = null;
        int result = this.chooser.showOpenDialog(rootPane);
        if (result == JFileChooser.APPROVE_OPTION) {
            this.selected = this.chooser.getSelectedFile();
        }

    }

    @Override
    public final void showSave(JRootPane rootPane) {
        this.selected = null;
        int result = this.chooser.showSaveDialog(rootPane);
        if (result == JFileChooser.APPROVE_OPTION) {
            this.selected = this.chooser.getSelectedFile();
        }

    }

    @Override
    public final void setSelectedFile(File f) {
        // Only preselects the file in the dialog. getSelectedFile still returns the last approved
        // result until the next show call.
        this.chooser.setSelectedFile(f);
    }

    public SwingFileChooser() {
        this(null);
    }

    public static int labelComponents(Graph g, ValueAccessor outComponentIndex) {
        TreeCursor cursor = g.nodeCursor();

        while(cursor.hasCurrent()) {
            // A value of -1 marks a node as unvisited; component ids start at 0.
            outComponentIndex.setIntValue(cursor.tree(), -1);
            cursor.moveNext();
        }

        int componentCount = 0;
        // Every node is labelled before it is pushed, so each node is pushed at most once and a
        // capacity of nodeCount is enough.
        ObjectStack traversalStack = new ObjectStack(g.nodeCount());
        cursor = g.nodeCursor();

        while(cursor.hasCurrent()) {
            Node2 seed = cursor.tree();
            if (outComponentIndex.getInt(seed) == -1) {
                // Example: for nodes a→b plus an isolated c, a and b get 0 (b is reached through
                // a's out arc), c gets 1, and the method returns 2.
                int componentId = componentCount++;
                traversalStack.push(seed);
                outComponentIndex.setIntValue(seed, componentId);

                // breadth of the component, following arcs in both directions
                while(!traversalStack.isEmpty()) {
                    // Pop order changes only the visiting order, not the labels assigned.
                    Node2 current = (Node2)traversalStack.pop();

                    Arc arcT;
                    Node2 next;
                    // Out arcs are chained through getNextTail and in arcs through getNextHead, so
                    // the traversal ignores arc direction.
                    for(arcT = current.firstOutArc(); arcT != null; arcT = arcT.getNextTail()) {
                        next = arcT.getHead();
                        if (outComponentIndex.getInt(next) == -1) {
                            outComponentIndex.setIntValue(next, componentId);
                            traversalStack.push(next);
                        }
                    }

                    for(arcT = current.firstInArc(); arcT != null; arcT = arcT.getNextHead()) {
                        next = arcT.getTail();
                        if (outComponentIndex.getInt(next) == -1) {
                            outComponentIndex.setIntValue(next, componentId);
                            traversalStack.push(next);
                        }
                    }
                }
            }
            cursor.moveNext();
        }

        return componentCount;
    }

    public static ArcIterable splitIntoSegments(Graph g) {
        ArcIterable bridges = new ArcIterable();
        ValueAccessor ca = GraphTraverser.forIntArray(new int[g.nodeCount()]);
        int count = labelComponents(g, ca);
        // Slot i holds the nodes with component id i. Every id has at least its seed node, so no
        // list stays empty.
        TreeList[] segments = new TreeList[count];

        for(int i = 0; i < count; ++i) {
            segments[i] = new TreeList();
        }

        TreeCursor cursor = g.nodeCursor();

        while(cursor.hasCurrent()) {
            // Nodes are appended in cursor order, so first and last in a segment follow the
            // graph's node order.
            int i = ca.getInt(cursor.tree());
            TreeList segment = segments[i];
            segment.append(cursor.tree());
            cursor.moveNext();
        }

        // Adds count - 1 arcs, and none for zero or one component. Example: with 3 components, it
        // connects the first node of segment 0 with the last node of segment 1, and the first node
        // of segment 1 with the last node of segment 2.
        for(int i = 0; i < segments.length - 1; ++i) {
            TreeList segment1 = segments[i];
            Node2 head = (Node2)segment1.first();
            TreeList segment2 = segments[i + 1];
            Node2 tail = (Node2)segment2.last();
            Arc bridge = g.connect(head, tail);
            bridges.add(bridge);
        }

        return bridges;
    }
}
