/*
 * Builds the domain inspector row of the sidebar: a scrolling domain tree above a row of buttons
 * for the main frame's cut, copy, paste, undo and redo actions. The tree is created once, on first
 * use, and the row then registers itself with its container. Creating the tree also hooks up its
 * selection handler and installs a drop target on the document canvas. The row's state doubles as
 * the scroll pane height: onStateChange applies heights of at least 100 pixels, and
 * getDefaultState reports the current height.
 */
package unnamed;

import com.lorrerel.graphics.FrameRate;
import com.lannetia.app.DocumentHolder;
import com.lannetia.app.Edition;
import com.lannetia.app.FLRes;
import com.lannetia.app.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.util.TooManyListenersException;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.MatteBorder;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

public final class DomainInspectorPanel extends InspectorRow 
{
    private static Edition      edition;
    private JScrollPane         scrollPane;
    private DomainTree          tree;

    public DomainInspectorPanel(InspectorPanel container, int state) 
    {
        super(FLRes.INSTANCE, "fl.inspector.domain");
        this.container  = container;
        this.state      = state;
        setLayout(new BorderLayout());
        // container must be set before getTree runs, because building the tree casts it to
        // EditorWindow to reach the document holder.
        scrollPane      = new JScrollPane(getTree(), 
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setPreferredSize(new Dimension(100, 150));
        add(scrollPane, BorderLayout.NORTH);

        JPanel panel        = new JPanel(new BorderLayout());
        JPanel buttonPanel  = new JPanel(new GridLayout(1, 0, 4, 4));

        FrameRate.addBorder(buttonPanel, new MatteBorder(5, 5, 5, 5, buttonPanel.getBackground()));
        MainFrame mainFrame = ((EditorWindow) container).getDocumentHolder().getMainFrame();
        buttonPanel.add(createButton(mainFrame.getCutAction()));
        buttonPanel.add(createButton(mainFrame.getCopyAction()));
        buttonPanel.add(createButton(mainFrame.getPasteAction()));
        buttonPanel.add(createButton(mainFrame.getUndoAction()));
        buttonPanel.add(createButton(mainFrame.getRedoAction()));
        panel.add(buttonPanel, BorderLayout.LINE_START);
        add(panel, BorderLayout.CENTER);
        // Registering comes last, after the row is fully built.
        container.addRow(this);
    }

    @Override
    public final boolean isCheckable() 
    {
        return true;
    }

    @Override
    public final void onStateChange(int state) 
    {
        // Values below 100 are ignored. A value of 240 makes the scroll pane 240 pixels tall, both
        // now and as its preferred size for the next layout.
        if (state < 100) {
        	return;
        }
        
        Rectangle scrollBounds = scrollPane.getBounds();
        scrollPane.setBounds(scrollBounds.x, scrollBounds.y, scrollBounds.width, state);
        scrollPane.setPreferredSize(new Dimension(100, state));
        revalidateContainer();
    }

    @Override
    public final int getDefaultState() 
    {
        return scrollPane.getHeight();
    }

    public final DomainTree getTree() 
    {
        if (tree == null) {
            DomainInspectorPanel p           = this;
            DocumentHolder holder       = ((EditorWindow) p.container).getDocumentHolder();
            DomainTree tree             = new DomainTree(holder, holder.getDispatcher());
            TreeSelectionModel model    = tree.getSelectionModel();
            TreeSelectionListener l     = new TreeSelectionHandler2(p);
            model.addTreeSelectionListener(l);
            p.installDropTarget();
            // The selection listener is added first, so selecting row 0 here already reaches
            // TreeSelectionHandler2.
            tree.setSelectionRow(0);
            this.tree = tree;
        }
        return this.tree;
    }

    private static JButton createButton(Action action) 
    {
        return new ActionButton(action);
    }

    private void installDropTarget() 
    {
        Edition e       = edition;
        DocumentHolder holder = ((EditorWindow) container).getDocumentHolder();
        DropTarget dropTarget       = new DropTarget();
        DropTargetListener l;
        l = holder.createDropListener(dropTarget);
        try {
            // A fresh DropTarget has no listener yet, so this listener becomes its only one.
            dropTarget.addDropTargetListener(l);
        } catch (TooManyListenersException ex) {
            ex.printStackTrace();
        }
        // Drops are taken by the document canvas, not by the tree.
        holder.getCanvas().setDropTarget(dropTarget);
    }

    static 
    {
        // Runs once when the class loads and caches the Edition instance in the static field.
        FLRes res = FLRes.INSTANCE;
        edition = Edition.getInstance();
    }
}
