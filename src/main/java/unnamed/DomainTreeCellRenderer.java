/*
 * Renders domain-tree rows. Entity-class nodes get a pair icon of a built-in or user-defined badge
 * plus the class's own icon, and a tooltip naming the class. Domain nodes get the domain icon
 * beside an open or closed marker. The row given to setSelectedRow gets a red underline unless
 * that row is also selected.
 */
package unnamed;

import com.lorrerel.ui.ApplicationPlatform;
import com.lorrerel.ui.PairIcon;
import com.lannetia.app.Edition;
import com.lannetia.app.FLRes;
import com.lannetia.logicgraph.entityclass.EntityClass;

import java.awt.Color;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.tree.DefaultTreeCellRenderer;

public final class DomainTreeCellRenderer extends DefaultTreeCellRenderer
{
    private static Icon domainIcon = FLRes.INSTANCE.getIcon("Domain.png");
    private static Icon userDomainIcon = FLRes.INSTANCE.getIcon("DomainUserDefined.png");
    private static Icon builtInDomainIcon = FLRes.INSTANCE.getIcon("DomainBuiltIn.png");
    private static Icon selectedOpenIcon = FLRes.INSTANCE.getIcon("ListItemOpen2.png");
    private static Icon selectedClosedIcon = FLRes.INSTANCE.getIcon("ListItemClosed2.png");
    private static Icon openIcon = FLRes.INSTANCE.getIcon("ListItemOpen.png");
    private static Icon closedIcon = FLRes.INSTANCE.getIcon("ListItemClosed.png");
    private ResourceBundle resources = FLRes.INSTANCE.bundle;
    /**
     * The painters are shared by every row and are given their varying icon just before each use.
     */
    private PairIcon userDomainPainter = new PairIcon(userDomainIcon, 2);

    private PairIcon builtInDomainPainter = new PairIcon(builtInDomainIcon, 2);

    private PairIcon selectedOpenPainter = new PairIcon(selectedOpenIcon, selectedOpenIcon, 4);

    private PairIcon openPainter = new PairIcon(openIcon, openIcon, 4);

    private PairIcon selectedClosedPainter = new PairIcon(selectedClosedIcon, selectedClosedIcon, 4);

    private PairIcon closedPainter = new PairIcon(closedIcon, closedIcon, 4);
    /**
     * -1 matches no row, so nothing is underlined until setSelectedRow is called.
     */
    private int selectedRow = -1;
    private Border selectedBorder = new MatteBorder(0, 0, 1, 0, Color.red);

    /**
     * Transparent but one pixel tall like the red border, so rows keep the same height whether
     * marked or not.
     */
    private Border normalBorder = new MatteBorder(0, 0, 1, 0, new Color(0, 0, 0, 0));

    DomainTreeCellRenderer()
    {
        setBackgroundNonSelectionColor(UIManager.getDefaults().getColor("Panel.background"));
    }

    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        JLabel comp = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        if ((value instanceof EntityClassTreeNode)) {
            EntityClass etype = ((EntityClassTreeNode) value).getEntityClass();
            PairIcon icon = etype.isBuiltIn() ? builtInDomainPainter : userDomainPainter;
            icon.setSecondIcon(etype.getIcon());
            comp.setIcon(icon);
            Edition.getInstance();
            setToolTipText(MessageFormat.format(resources.getString("fl.new.0.entity"), new Object[] { etype.getName(), ApplicationPlatform.getInstance().getDefaultText(), "" }));
        }
        else
        {
            if ((value instanceof DomainNode)) {
                DomainNode dnode = (DomainNode) value;
                // Editable domains use the plain open and closed markers and other domains the "2"
                // variants; expanded picks open over closed.
                PairIcon icon = dnode.isEditable() ? expanded ? openPainter : closedPainter : expanded ? selectedOpenPainter : selectedClosedPainter;

                icon.setFirstIcon(domainIcon);
                comp.setIcon(icon);
            }
            // Non-class rows clear the tooltip, since the same renderer component is reused for
            // every row.
            setToolTipText(null);
        }

        setIconTextGap(6);

        if ((row == selectedRow) && (!sel))
            setBorder(selectedBorder);
        else {
            setBorder(normalBorder);
        }

        return comp;
    }

    public final void setSelectedRow(int row)
    {
        selectedRow = row;
    }
}
