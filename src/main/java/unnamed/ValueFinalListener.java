/*
 * Commits the edge weight slider when it fires an action with the command "FINAL". The field shows
 * the value with two decimals in black, and the value is set as the selection's edge weight. Other
 * commands, or events while updating is set, are ignored.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ValueFinalListener implements ActionListener 
{
    private ElementInspector owner;

    ValueFinalListener(ElementInspector owner) 
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) 
    {
        if (!owner.updating && event.getActionCommand().equals("FINAL")) {
            double weight = owner.edgeWeightSlider.getScale();
            String text = String.format("%.2f", new Object[] { Double.valueOf(weight) });
            owner.edgeWeightField.setText(text);
            owner.edgeWeightField.setForeground(Color.BLACK);
            // Raised only after setText, so document listeners on the field still react to the new
            // text.
            owner.updating = true;
            DocumentHolder w = ((EditorWindow) owner.container).getDocumentHolder();
            w.getDocument2().setSelectionEdgeWeight(weight);
            owner.updating = false;
        }
    }
}
