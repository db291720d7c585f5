package unnamed;

import com.lannetia.app.DocumentHolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enter in the entity weight field applies the slider value, which the field's document listener
 * has kept in step with the typed text.
 */
final class ValueEnterListener implements ActionListener
{
    private ElementInspector owner;

    ValueEnterListener(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        if (owner.updating) {
            return;
        }
        // Raised before setText so the document listener skips the text written here.
        owner.updating = true;
        double weight = owner.entityWeightSlider.getScale();
        // Shown to two decimals, so 0.333 appears as "0.33", while the slider's full value is
        // applied.
        owner.entityWeightField.setText(String.format("%.2f", new Object[] { Double.valueOf(weight) }));
        DocumentHolder w = ((EditorWindow) owner.container).getDocumentHolder();
        w.getDocument2().setSelectionConfidence(com.lorrerel.FuzzyBoolean.of(weight));
        owner.updating = false;
    }
}
