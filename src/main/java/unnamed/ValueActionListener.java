/*
 * Action listener for the edge weight slider. It shows the slider's value with two decimals in the
 * edge weight field and sets it as the edge weight of the selection. updating is held, so the
 * field write is not parsed back.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ValueActionListener implements ActionListener 
{
    private ElementInspector owner;
    
    ValueActionListener(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) 
    {
        if (owner.updating) {
            return;
        }
        owner.updating = true;
        double weight = owner.edgeWeightSlider.getScale();
        // Nothing is floored here; the format rounds, so 0.456 shows as "0.46" while the exact
        // 0.456 is stored.
        String text = String.format("%.2f", new Object[] { Double.valueOf(weight) });
        owner.edgeWeightField.setText(text);
        DocumentHolder w = ((EditorWindow) owner.container).getDocumentHolder();
        w.getDocument2().setSelectionEdgeWeight(weight);
        owner.updating = false;
    }
}
