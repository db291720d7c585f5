/*
 * Handles the title bar's close button: each action sets the title bar's owning row to state 1 in
 * that row's container.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener
{
    private TitleBar bar;

    CloseListener(TitleBar bar, final InspectorRow owner)
    {
        this.bar = bar;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        bar.owner.container.setRowState(bar.owner, 1);
    }
}
