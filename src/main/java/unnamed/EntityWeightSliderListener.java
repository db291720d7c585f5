/*
 * Writes the weight slider's value back when the user releases it. The value is shown in the text
 * field with two decimals and set as the confidence of the current selection in the window's
 * document.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Commits the entity weight when the slider sends its final action.
 */
final class EntityWeightSliderListener implements ActionListener
{
    private ElementInspector owner;

    EntityWeightSliderListener(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Skips intermediate drag actions, and skips changes the inspector makes while it is
        // filling its own controls.
        if (!owner.updating && event.getActionCommand().equals("FINAL")) {
            double weight = owner.entityWeightSlider.getScale();
            owner.entityWeightField.setText(String.format("%.2f", new Object[] { Double.valueOf(weight) }));
            owner.entityWeightField.setForeground(Color.BLACK);
            owner.updating = true;
            DocumentHolder holder = ((EditorWindow) owner.container).getDocumentHolder();
            holder.getDocument2().setSelectionConfidence(com.lorrerel.FuzzyBoolean.of(weight));
            owner.updating = false;
        }
    }
}
