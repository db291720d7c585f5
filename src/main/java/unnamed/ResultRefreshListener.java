/*
 * Writes the weight slider's scale into the dialog's weight field with two decimals, e.g. 1.5
 * becomes "1.50" in the default locale.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Copies the current value into the text field, skipping re-entrant calls
final class ResultRefreshListener implements ActionListener {
    
    private ClassEditorDialog owner1;
    
    ResultRefreshListener(ClassEditorDialog owner) {
        this.owner1 = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent evt) {
        // The flag lives on the dialog, so other code that sets it also suppresses this copy.
        if (!this.owner1.updatingWeight) {
            this.owner1.updatingWeight = true;
            double value = this.owner1.weightSlider.getScale();
            this.owner1.getWeightField().setText(String.format("%.2f", Double.valueOf(value)));
            this.owner1.updatingWeight = false;
        }
    }
}
