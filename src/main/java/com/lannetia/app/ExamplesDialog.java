/*
 * A modal dialog for choosing a bundled example, with one tab for document files (.xlogic) and one
 * for domain files (.xlogic-d). loadExamples scans the examples data folder once per run into
 * shared node lists, and each dialog builds its two trees from those lists. Listeners write the
 * selection, the tab, the accepted flag and the import mode back into package-private fields.
 * After the dialog closes, callers read getSelectedFile and getImportMode.
 */
package com.lannetia.app;

import com.lorrerel.FLResources;
import com.lorrerel.app.AppRes;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.UiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

public final class ExamplesDialog extends JDialog
{
  static FLResources resources = FLRes.INSTANCE;
  JButton openButton;
  private JButton cancelButton;
  private static Icon documentIcon = FLRes.INSTANCE.getIcon("AppIcon-16.png");
  private static Icon domainIcon = FLRes.INSTANCE.getIcon("Domain-16.png");
  /**
   * Built once by loadExamples and shared by every dialog: each entry is a folder node whose
   * children are its example files.
   */
  private static Vector documentNodes;
  private static Vector domainNodes;
  /**
   * Null when the application has no Examples data directory; selected paths are resolved against
   * it.
   */
  private static java.io.File examplesDir;
  // 0 = open the domain, 1 = import it into the current document
  int importMode = 0;
  /**
   * The tab index: 0 is Documents and 1 is Domains, matching the order the tabs are added; the
   * default 0 matches the tab shown first.
   */
  int selectedTab;
  String selectedDocumentPath;
  String selectedDomainPath;
  String selectedDomainName;
  /**
   * Set to true only by Open or a double click; Cancel sets it to false.
   */
  boolean accepted;
  /**
   * When this is null the open-or-import prompt is skipped and a domain is always opened.
   */
  String documentDomainName;

  public final int getImportMode()
  {
    return importMode;
  }

  /**
   * Returns the file for the current tab, or null if the dialog was not accepted or nothing is
   * selected on that tab. Example: tab 1 with domain path Basics/x.xlogic-d gives
   * examplesDir/Basics/x.xlogic-d.
   */
  public final File getSelectedFile()
  {
    if (!accepted)
      return null;
    
    String path;
    
    if (selectedTab == 1)
      path = selectedDomainPath;
    else
      path = selectedDocumentPath;
    
    if (path == null)
      return null;
    
    return new File(examplesDir, path);
  }

  public ExamplesDialog(Frame frame, FLDocument doc)
  {
    super(frame, FLRes.INSTANCE.getString("fl.open.examples.title"), true);

    // The name comes from the given document's view; with no document it stays null.
    documentDomainName = doc != null ? doc.getView().getFileName() : null;
    
    // Must run before the trees are built, since they read the shared node lists.
    loadExamples();
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    
    getContentPane().setLayout(new BorderLayout(8, 8));
    FrameRate.addEmptyBorder((JComponent)getContentPane(), 16);
    
    JPanel mainPanel = new JPanel(new BorderLayout());
    
    JTabbedPane tabbedPane = new JTabbedPane();
    Component documentsTree = buildDocumentsTree();
    tabbedPane.addTab(resources.getString("fl.open.examples.documents"), documentsTree);
    Component domainsTree = buildDomainsTree();
    tabbedPane.addTab(resources.getString("fl.open.examples.domains"), domainsTree);
    // Keeps selectedTab and the Open button's state in step with the visible tab.
    tabbedPane.addChangeListener(new TabChangeListener(this));
    tabbedPane.setPreferredSize(new Dimension(400, 400));

    mainPanel.add(tabbedPane, BorderLayout.CENTER);
    
    Box vbox = new Box(BoxLayout.Y_AXIS);
    vbox.add(Box.createVerticalStrut(4));
    Box hbox = new Box(BoxLayout.X_AXIS);
    openButton = new JButton(resources.getString("fl.open.examples.open"));
    // Starts disabled until a selection listener sees a leaf selected.
    openButton.setEnabled(false);
    openButton.addActionListener(new OpenButtonListener(this));
    hbox.add(openButton);
    hbox.add(Box.createHorizontalStrut(4));
    cancelButton = new JButton(AppRes.instance.getString("app.cancel"));
    cancelButton.addActionListener(new CancelButtonListener(this));
    hbox.add(cancelButton);
    vbox.add(hbox);
    mainPanel.add(vbox, BorderLayout.SOUTH);
    
    add(mainPanel, BorderLayout.CENTER);
    AppRes.initDialog(this);
    pack();
    
    UiUtils.centerWindow(this);
  }
  
  /**
   * Puts the shared document folder nodes under a hidden root, so the folders show as top-level
   * entries. Single selection keeps the selected path to one leaf. The selection and mouse
   * listeners write back into this dialog.
   */
  private Component buildDocumentsTree()
  {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Examples");
    
    for (Enumeration e = documentNodes.elements(); e.hasMoreElements();)
    {
      // DefaultMutableTreeNode.add removes a node from any earlier parent, so each new dialog
      // takes over the shared nodes.
      root.add((MutableTreeNode)e.nextElement());
    }
    
    JTree tree = new JTree(root);
    tree.setRootVisible(false);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    
    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    renderer.setLeafIcon(documentIcon);
    tree.setCellRenderer(renderer);
    
    tree.addTreeSelectionListener(new DocumentSelectionListener(this));

    tree.addMouseListener(new DocumentDoubleClickListener(this));
    
    return new JScrollPane(tree);
  }
  
  /**
   * Same as buildDocumentsTree but uses the domain nodes, the domain leaf icon and the domain
   * listeners.
   */
  private Component buildDomainsTree()
  {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Examples");
    
    for (Enumeration e = domainNodes.elements(); e.hasMoreElements();)
    {
      root.add((MutableTreeNode)e.nextElement());
    }
    
    JTree tree = new JTree(root);
    tree.setRootVisible(false);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    
    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    renderer.setLeafIcon(domainIcon);
    tree.setCellRenderer(renderer);
    
    tree.addTreeSelectionListener(new DomainSelectionListener(this));

    tree.addMouseListener(new DomainDoubleClickListener(this));
    
    return new JScrollPane(tree);
  }
  
  /**
   * Set by loadExamples only when the examples directory exists; document paths are joined with
   * it.
   */
  static String fileSeparator;
  
  /**
   * Scans each visible subfolder of the examples directory and sorts its files into document or
   * domain nodes by extension. A folder is listed on a tab only if it has at least one matching
   * file. Files with any other extension are left out.
   */
  private static void loadExamples()
  {
    // The scan happens once; later dialogs reuse the lists and do not see files added since.
    if (documentNodes != null)
      return;
    
    documentNodes = new Vector();
    domainNodes = new Vector();
    
    examplesDir = FLApplication.getInstance().getDataDirectory("Examples");
    
    // The lists stay empty, so both tabs show no examples and Open never becomes enabled.
    if (examplesDir == null)
      return;
    
    fileSeparator = java.io.File.separator;
    
    File[] children = examplesDir.listFiles();
    
    for (int i = 0; i < children.length; i++)
    {
      File file = children[i];
      String fileName = file.getName();
      
      // Skips plain files and names starting with a dot at the top level; only folders become tree
      // groups.
      if (!file.isDirectory() || fileName.charAt(0) == '.')
        continue;
      
      DefaultMutableTreeNode documentParent = new DefaultMutableTreeNode(fileName);
      DefaultMutableTreeNode domainParent = new DefaultMutableTreeNode(fileName);
      
      File[] exampleFiles = file.listFiles();
      
      for (int j = 0; j < exampleFiles.length; j++)
      {
        File exampleFile = exampleFiles[j];
        String exampleName = exampleFile.getName();
        
        if (!exampleFile.isFile() || exampleName.charAt(0) == '.')
          continue;
        
        DefaultMutableTreeNode example = new DefaultMutableTreeNode(exampleName);
        // The .xlogic check comes first, and a name ending in .xlogic-d does not end in .xlogic,
        // so each file goes to at most one tab.
        if (exampleName.endsWith(".xlogic"))
          documentParent.add(example);
        else if (exampleName.endsWith(".xlogic-d"))
          domainParent.add(example);
      }
      
      if (documentParent.getChildCount() > 0)
        documentNodes.add(documentParent);
      
      if (domainParent.getChildCount() > 0)
        domainNodes.add(domainParent);
    }
  }
}
