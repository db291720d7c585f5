/*
 * Header strip for an InspectorRow: a brighter panel with a 2-pixel empty border and the row's
 * title in the centre in the row label font. The row's icon sits on the left when there is one. A
 * close button on the right uses a CloseListener to set the row to state 1.
 */
package unnamed;

import com.lorrerel.app.AppRes;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

final class TitleBar extends JPanel
{
	JLabel titleLabel;

	final InspectorRow owner;

	public TitleBar(InspectorRow owner)
    {
	    this.owner = owner;
	    
        setLayout(new BorderLayout());
        Color panelColor = getBackground().brighter();
        setBackground(panelColor);
        setBorder(new EmptyBorder(2, 2, 2, 2));
        Icon closeIcon = AppRes.instance.loadIcon(AppRes.instance.getString("app.generic.close.box"));
        JButton closeButton = new JButton(closeIcon);
        // With an empty border the button's size comes from its icon alone.
        closeButton.setBorder(new EmptyBorder(0, 0, 0, 0));
        closeButton.addActionListener(new CloseListener(this, owner));
        add(closeButton, BorderLayout.EAST);
        titleLabel = new JLabel(" " + owner.title);
        titleLabel.setBackground(panelColor);
        titleLabel.setFont(InspectorRow.labelFont);
        add(titleLabel, BorderLayout.CENTER);
        if (owner.icon != null) {
            JLabel iconJLabel = new JLabel(owner.icon);
            iconJLabel.setBackground(panelColor);
            add(iconJLabel, BorderLayout.WEST);
        }
    }
}
