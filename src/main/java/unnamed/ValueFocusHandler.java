/*
 * Handles focus on the entity weight field. Entering clears the text shown for differing weights.
 * Leaving writes the slider's value into the field and into the document's selection confidence,
 * the same steps Enter takes.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Manages the entity weight field when focus enters or leaves.
 */
final class ValueFocusHandler implements FocusListener
{
    private ElementInspector owner;

    ValueFocusHandler(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void focusGained(FocusEvent event)
    {
        // With differing weights, the field's text is cleared, drawn black again and the slider's
        // animation is stopped, so typing starts fresh.
        if (owner.multipleWeights)
        {
            owner.multipleWeights = false;
            owner.entityWeightField.setForeground(Color.BLACK);
            owner.entityWeightField.setText("");
            owner.entityWeightSlider.setAnimated(false);
        }
    }

    @Override
    public final void focusLost(FocusEvent event)
    {
        // Leaving commits the slider value, so unparsed text is replaced by it.
        if (owner.updating) {
            return;
        }
        // The raised flag makes the field's listeners ignore the setText below. Example: a scale
        // of 0.456 is written as "0.46", in the default locale's format.
        owner.updating = true;
        double weight = owner.entityWeightSlider.getScale();
        owner.entityWeightField.setText(String.format("%.2f", new Object[] { Double.valueOf(weight) }));
        DocumentHolder w = ((EditorWindow) owner.container).getDocumentHolder();
        w.getDocument2().setSelectionConfidence(com.lorrerel.FuzzyBoolean.of(weight));
        owner.updating = false;
    }
}
