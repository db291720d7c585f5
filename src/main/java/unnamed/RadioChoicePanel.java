/*
 * Radio-button panel for choosing one of several named options. The buttons share a ButtonGroup,
 * so only one can be selected at a time. Each button's action command is its option's label, and
 * optionsByLabel maps that label back to the option for reading and setting the selection.
 * findOption instead searches the original option list by name through a lookup helper.
 */
package unnamed;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.lorrerel.CollectionUtil;
import com.lorrerel.NamedItem;

public final class RadioChoicePanel extends JPanel
{
    private ButtonGroup group;
    private Map optionsByLabel;
    private CollectionUtil optionLookup;

    public RadioChoicePanel(NamedItem options[], int columns, boolean showIcon)
    {
        super(new GridLayout(0, columns));
        optionsByLabel = new HashMap();
        optionLookup = new CollectionUtil(options);
        group = new ButtonGroup();
        // rows is the ceiling of options divided by columns: 7 options in 3 columns give 2 rows
        // plus one for the remainder, so 3.
        int rows = options.length / columns;
        if (options.length % columns > 0)
            rows++;
        // Options are laid out column by column.
        for (int row = 0; row < rows; row++)
        {
            // col steps by rows. With 6 options and 3 columns there are 2 rows: row 0 adds options
            // 0, 2, 4 and row 1 adds 1, 3, 5. GridLayout fills row by row, so column 0 then holds
            // options 0 and 1.
            for (int col = row; col < options.length; col += rows)
            {
                NamedItem option = options[col];
                String label = option.toString();
                JRadioButton radioButton = new JRadioButton(label);
                group.add(radioButton);
                // Labels come from toString, so two options with the same label would map to the
                // later one.
                optionsByLabel.put(label, option);
                radioButton.setActionCommand(label);
                add(radioButton);
            }

        }

    }

    final NamedItem findOption(String name)
    {
        return optionLookup.find(name);
    }

    public final void addActionListener2(ActionListener l)
    {
        for (Enumeration e = group.getElements(); e.hasMoreElements();)
        {
            AbstractButton but = (AbstractButton)e.nextElement();
            but.addActionListener(l);
        }

    }

    public final NamedItem getSelectedOption()
    {
        // A button must already be selected, because ButtonGroup returns null when none is.
        ButtonModel model = group.getSelection();
        String cmd = model.getActionCommand();
        return (NamedItem)optionsByLabel.get(cmd);
    }

    public final void setSelectedOption(NamedItem option)
    {
        for (Enumeration e = group.getElements(); e.hasMoreElements();)
        {
            AbstractButton but = (AbstractButton)e.nextElement();
            // Matches by identity, so option must be the same object given to the constructor. An
            // unknown option leaves the selection unchanged.
            if (optionsByLabel.get(but.getActionCommand()) == option)
            {
                but.setSelected(true);
                break;
            }
        }

    }
}
