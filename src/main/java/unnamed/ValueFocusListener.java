/*
 * Focus handling for the edge weight field. If multipleEdgeWeights is set when the field gains
 * focus, that state is cleared, the field is blanked in black text and the slider's animation
 * stops. When the field loses focus, the slider's value is committed: it is shown with two
 * decimals and set as the selection's edge weight.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class ValueFocusListener implements FocusListener 
{
    private ElementInspector owner;

    ValueFocusListener(ElementInspector owner) 
    {
        this.owner = owner;
    }

    @Override
    public final void focusGained(FocusEvent event) 
    {
        if (owner.multipleEdgeWeights)
        {
            // Cleared at once, so only the first focus gain after several weights were shown
            // blanks the field.
            owner.multipleEdgeWeights = false;
            owner.edgeWeightField.setForeground(Color.BLACK);
            owner.edgeWeightField.setText("");
            owner.edgeWeightSlider.setAnimated(false);
        }
    }

    @Override
    public final void focusLost(FocusEvent event) 
    {
        if (owner.updating) {
            return;
        }
        // Held across the field write and the document update, so guarded handlers ignore the
        // changes this commit causes.
        owner.updating = true;
        double weight = owner.edgeWeightSlider.getScale();
        String text     = String.format("%.2f", new Object[] { Double.valueOf(weight) });
        owner.edgeWeightField.setText(text);
        DocumentHolder w = ((EditorWindow) owner.container).getDocumentHolder();
        w.getDocument2().setSelectionEdgeWeight(weight);
        owner.updating = false;
    }
}
