/*
 * Binds a preference to a single column of radio buttons, one per option. Values are option
 * objects: parseValue looks stored text up in the panel, formatValue turns an option into its
 * name, and applyToComponent selects the matching button. Every button click calls reload, so the
 * control picks up the new choice at once.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import com.lorrerel.NamedItem;

public final class ChoicePreferenceControl extends PreferenceControl
    implements ActionListener
{
    public ChoicePreferenceControl(PreferenceStore store, NamedItem options[])
    {
        this(store, options, 1);
    }

    private ChoicePreferenceControl(PreferenceStore store, NamedItem options[], int columns)
    {
        super(store, new RadioChoicePanel(options, 1, false));
        ((RadioChoicePanel)getComponent()).addActionListener2(this);
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Registered on every radio button by the constructor, so it runs on each click.
        reload();
    }

    @Override
    public final void applyToComponent(Object value)
    {
        NamedItem namedItem = (NamedItem)value;
        ((RadioChoicePanel)getComponent()).setSelectedOption(namedItem);
    }

    @Override
    public final Object readFromComponent(JComponent comp)
    {
        RadioChoicePanel panel = (RadioChoicePanel)comp;
        return panel.getSelectedOption();
    }

    @Override
    public final Object parseValue(String text)
    {
        return ((RadioChoicePanel)getComponent()).findOption(text);
    }

    @Override
    protected final String formatValue(Object value)
    {
        NamedItem namedItem = (NamedItem)value;
        // parseValue passes stored text to findOption, so this name is what that lookup later
        // receives.
        return namedItem.getName();
    }
}
