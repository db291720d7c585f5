package unnamed;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button for an action that shows the action's large icon instead of its name when it has one;
 * the name then becomes the tooltip.
 */
public final class ActionButton extends JButton
{
    public ActionButton(Action action)
    {
        super(action);
        // Read under the key "Large Icon". With no icon there, the button shows what the action
        // gives it.
        Icon icon = (Icon) action.getValue("Large Icon");
        if (icon != null)
        {
            setIcon(icon);
            setHideActionText(true);
            // A tooltip already taken from the action, such as its short description, wins over
            // the name.
            if (getToolTipText() == null && action.getValue(Action.NAME) != null)
                setToolTipText(action.getValue(Action.NAME).toString());
        }
    }

    public final void setButtonInsets(Insets insets)
    {
        setMargin(insets);
    }
}
