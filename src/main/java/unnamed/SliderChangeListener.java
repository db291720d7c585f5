/*
 * Reloads a number preference from its slider only once the user releases it, ignoring the change
 * events fired during a drag.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SliderChangeListener
    implements ChangeListener
{
    private NumberPreferenceControl owner;

    SliderChangeListener(NumberPreferenceControl control)
    {
        owner = control;
    }

    @Override
    public final void stateChanged(ChangeEvent e)
    {
        JSlider slider = (JSlider)e.getSource();
        boolean done = !slider.getModel().getValueIsAdjusting();
        if (done)
            owner.reload();
    }
}
