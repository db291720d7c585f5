/*
 * Hosts the preferences window: a tree of pages beside a card layout that shows the selected page.
 * A subclass instance is registered once with setInstance. show builds the frame on the first call
 * and later only makes it visible again. The frame, card layout, current page and selection flag
 * are shared with the selection and close listeners. Those listeners call confirmSaveChanges to
 * commit or revert the current page's controls before the page changes or the window closes.
 */
package unnamed;

import com.lorrerel.FLResources;
import com.lorrerel.app.AppRes;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.ApplicationPlatform;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public abstract class PreferencesPanel extends JPanel
{
    private static ResourceBundle bundle;
    private static PreferencesPanel instance;
    private JScrollPane scrollPane;
    JFrame frame;
    private boolean pagesVisible;
    CardLayout cardLayout;
    private Map pagesByName;
    String currentPage;
    JPanel cards;
    private boolean skipChangeCheck;
    boolean updatingSelection;

    static FLResources messages;
    
    /**
     * Runs when the class loads, so the expand and collapse icons are installed globally in
     * UIManager for every JTree created afterwards.
     */
    static
    {
        messages = AppRes.instance;
        bundle = messages.bundle;
        
        UIManager.put("Tree.expandedIcon", messages.getIcon("TreeBranch.open.png"));
        UIManager.put("Tree.collapsedIcon", messages.getIcon("TreeBranch.closed.png"));
    }

    protected PreferencesPanel()
    {
        super(new BorderLayout());
        cardLayout = new CardLayout();
        pagesByName = new HashMap();
        cards = new JPanel(cardLayout);
        // While skipChangeCheck is true, confirmSaveChanges allows every page change and close
        // without prompting.
        skipChangeCheck = true;
        updatingSelection = false;
    }

    public static void setInstance(PreferencesPanel preferencesPanel)
    {
        // show requires instance to be set, so this must run before the first show call.
        assert PreferencesPanel.instance == null;
        PreferencesPanel.instance = preferencesPanel;
    }

    public static void show(ComponentTreeNode pages[], DefaultTreeCellRenderer cellRenderer)
    {
        // The first call builds the frame, tree and cards. Later calls reuse them with their
        // current state.
        if (instance.frame == null)
        {
            // pages must be non-empty. The first page's title goes into the frame title and also
            // becomes the current page in buildTree.
            instance.frame = new JFrame(messages.format("app.preferences.0", new String[]{pages[0].getTitle()}));
            instance.buildTree(pages, cellRenderer);
            instance.frame.setResizable(false);
            // The close listener hides the frame unless the user cancels, and hiding keeps the
            // frame and its pages for the next show call.
            instance.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            instance.frame.add(instance, "Center");
            instance.frame.pack();
            AppRes.initFrame(instance.frame);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frameSize = instance.frame.getSize();
            // Centres the frame on screen: a 1920x1080 screen and a 600x400 frame give the
            // location (660, 340).
            int x = (screenSize.width - frameSize.width) / 2;
            int y = (screenSize.height - frameSize.height) / 2;
            instance.frame.setLocation(x, y);
            PreferencesCloseListener closeListener = new PreferencesCloseListener(instance);
            instance.frame.addWindowListener(closeListener);
            ApplicationPlatform.getInstance().attachFrame(instance.frame);
        }
        instance.frame.setVisible(true);
    }

    boolean confirmSaveChanges()
    {
        // Only the current page's controls are checked, so currentPage must be a key in
        // pagesByName.
        JComponent component = ((ComponentTreeNode)pagesByName.get(currentPage)).getComponent();
        if (skipChangeCheck || component == null)
        	return true;
        List controls = new LinkedList();
        collectControls(controls, component);
        boolean changed = false;
        for (Iterator iterator = controls.iterator(); iterator.hasNext();)
        {
            PreferenceControl control = (PreferenceControl)iterator.next();
            if (control.isChanged())
            {
                changed = true;
                break;
            }
        }
        if (changed)
        {
            // Yes commits each changed control, and No refreshes each one back. Cancel returns
            // false, so the caller keeps the current page or leaves the window open.
            int response = JOptionPane.showConfirmDialog(component, bundle.getString("app.save.changes"), "", JOptionPane.YES_NO_CANCEL_OPTION);
            if (response == JOptionPane.CANCEL_OPTION)
                return false;
            if (response == JOptionPane.YES_OPTION)
            {
                for (Iterator iterator = controls.iterator(); iterator.hasNext();)
                {
                    PreferenceControl control = (PreferenceControl)iterator.next();
                    if (control.isChanged())
                        control.commit();
                }

            } else
            {
                assert response == JOptionPane.NO_OPTION;
                for (Iterator iterator = controls.iterator(); iterator.hasNext();)
                {
                    PreferenceControl control = (PreferenceControl)iterator.next();
                    if (control.isChanged())
                        control.refresh();
                }

            }
        }
        return true;
    }

    // Walks the component tree and gathers the controls attached as client properties.
    private void collectControls(List preferenceControls, JComponent component)
    {
        Component components[] = component.getComponents();
        int count = components.length;
        for (int index = 0; index < count; index++)
        {
            JComponent jc = (JComponent)components[index];
            // Only values that are PreferenceControl instances are collected. The walk still
            // descends into every child, so controls nested in sub-panels are found.
            Object property = jc.getClientProperty("preference.control.key");
            if (property instanceof PreferenceControl)
                preferenceControls.add((PreferenceControl)property);
            if (jc instanceof JComponent)
                collectControls(preferenceControls, jc);
        }

    }

    public final void setPagesVisible(boolean pagesVisible)
    {
        // The flag is stored so buildTree can apply it when it creates the scroll pane later;
        // before that, only the field changes.
        this.pagesVisible = pagesVisible;
        if (scrollPane != null)
            scrollPane.setVisible(pagesVisible);
    }

    private void buildTree(ComponentTreeNode pages[], DefaultTreeCellRenderer cellRenderer)
    {
        TreeNode treeNode = new PreferenceRootNode(this, "", Arrays.asList(pages));
        DefaultTreeModel treeModel = new DefaultTreeModel(treeNode);
        JTree tree = new JTree(treeModel);
        // A client property read by the Metal look and feel; "None" hides the connecting lines.
        tree.putClientProperty("JTree.lineStyle", "None");
        JScrollPane scrollPane = new JScrollPane(tree, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(false);
        this.scrollPane = scrollPane;
        add(this.scrollPane, "Before");
        this.scrollPane.setVisible(pagesVisible);
        if (cellRenderer == null)
        {
            cellRenderer = new DefaultTreeCellRenderer();
            cellRenderer.setLeafIcon(null);
            cellRenderer.setClosedIcon(null);
            cellRenderer.setOpenIcon(null);
        }
        tree.setCellRenderer(cellRenderer);
        TreeSelectionModel treeSelModel = tree.getSelectionModel();
        // Single selection, so there is at most one lead path.
        treeSelModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeSelModel.addTreeSelectionListener(new PageSelectionListener(this));
        int count = pages.length;
        for (int index = 0; index < count; index++)
        {
            ComponentTreeNode pageNode = pages[index];
            JComponent pageComponent = pageNode.getComponent();
            FrameRate.addEmptyBorder(pageComponent, 15);
            assert pageComponent != null;
            // Titles serve as both card names and map keys, so they must be unique. A duplicate
            // title would replace the earlier map entry.
            cards.add(pageNode.getTitle(), pageComponent);
            pagesByName.put(pageNode.getTitle(), pageNode);
        }

        currentPage = pages[0].getTitle();
        add(cards, "Center");
        // The root is hidden, so row 0 is the first page. If that page is a leaf it is selected;
        // otherwise row 0 is expanded and its first child at row 1 is selected.
        tree.expandRow(0);
        TreePath firstPath = tree.getPathForRow(treeNode.getChildAt(0).isLeaf() ? 0 : 1);
        // This fires PageSelectionListener, which shows the matching card and sets the frame
        // title.
        treeSelModel.setSelectionPath(firstPath);
    }

}
