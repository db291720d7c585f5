/*
 * Guards a text field holding an effort value. Document events mark the text as changed, and focus
 * gain records the last good text. Enter or focus loss commits: valid non-negative text is
 * reformatted and kept, and anything else is reverted to the last good text with a beep. With Alt
 * held, releasing Up or Down steps the value by 86400. When built with an ElementInspector, it
 * registers itself on the field and also pushes accepted values to the document.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.lorrerel.TimeFormat;
import com.lorrerel.TimeFormatException;

// Validates a text field's value on commit; Alt+Up/Down steps it by 86400
final class EffortFieldListener implements ActionListener, FocusListener, KeyListener, DocumentListener {
    
    private JTextField field;
    /**
     * Text to restore when input is rejected; updated on focus gain and on every successful
     * commit.
     */
    private String lastText;
    /**
     * Set by any document change. Commit does nothing while it is false, so leaving an untouched
     * field never reparses it.
     */
    private boolean dirty;
    
    /**
     * Stores the field only and registers no listeners, so this instance receives events only if
     * it is attached to the field separately.
     */
    public EffortFieldListener(ClassEditorDialog owner, JTextField theField) {
        this.field = theField;
    }
    
    /**
     * The element inspector's effort field: the listener attaches itself, and each accepted value
     * is also set as the effort of the selected entities.
     */
    private ElementInspector inspector;
    
    public EffortFieldListener(ElementInspector owner, JTextField theField) {
        this.field = theField;
        this.inspector = owner;
        theField.addActionListener(this);
        theField.addFocusListener(this);
        theField.addKeyListener(this);
        theField.getDocument().addDocumentListener(this);
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        this.commit();
    }
    
    @Override
    public final void focusGained(FocusEvent e) {
        this.lastText = this.field.getText();
        this.dirty = false;
    }
    
    @Override
    public final void focusLost(FocusEvent e) {
        this.commit();
    }
    
    @Override
    public final void changedUpdate(DocumentEvent e) {
        this.dirty = true;
    }
    
    @Override
    public final void insertUpdate(DocumentEvent e) {
        this.dirty = true;
    }
    
    @Override
    public final void removeUpdate(DocumentEvent e) {
        this.dirty = true;
    }
    
    @Override
    public final void keyTyped(KeyEvent e) {
    }
    
    @Override
    public final void keyPressed(KeyEvent e) {
    }
    
    @Override
    public final void keyReleased(KeyEvent e) {
        boolean modifierActive = (e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) == InputEvent.ALT_DOWN_MASK;
        
        if (!modifierActive) {
            return;
        }
        
        try {
            // Parsed even when Alt is held with some other key, so such a key press on unparsable
            // text reverts it and beeps.
            double currentEffort = this.parseInput();
            int keyCode = e.getKeyCode();
            boolean modified = false;
            
            if (keyCode == KeyEvent.VK_UP) {
                // For example 3600 becomes 90000. The new text marks the field dirty, so the next
                // commit accepts it.
                currentEffort += 86400.0;
                modified = true;
            } else if (keyCode == KeyEvent.VK_DOWN) {
                modified = true;
                // Stepping down never goes below zero: a value of 3600, for example, is left
                // unchanged and the toolkit beeps.
                if (currentEffort >= 86400.0) {
                    currentEffort -= 86400.0;
                } else {
                    modified = false;
                    Toolkit.getDefaultToolkit().beep();
                }
            }
            
            if (modified) {
                this.field.setText(ClassEditorDialog.numberFormat.format(currentEffort));
            }
        } catch (Exception exc) {
            this.field.setText(this.lastText);
            Toolkit.getDefaultToolkit().beep();
        }
    }
    
    private void commit() {
        if (this.dirty) {
            try {
                double val;
                // Negative values are rejected; zero is accepted.
                if ((val = this.parseInput()) >= 0.0) {
                    this.lastText = ClassEditorDialog.numberFormat.format(val);
                    // Rewriting the text fires document events that set dirty again, which the
                    // reset at the end of this method clears.
                    this.field.setText(this.lastText);
                    if (this.inspector != null) {
                        // The refresh this causes leaves the effort field's text alone.
                        this.inspector.updating = true;
                        this.inspector.skippedField = 3;
                        ((EditorWindow) this.inspector.container).getDocumentHolder().getDocument2().setEffort(Double.valueOf(val));
                        this.inspector.updating = false;
                        this.inspector.skippedField = 0;
                    }
                } else {
                    this.field.setText(this.lastText);
                    Toolkit.getDefaultToolkit().beep();
                }
            } catch (Exception exc) {
                this.field.setText(this.lastText);
                Toolkit.getDefaultToolkit().beep();
            }
            
            this.dirty = false;
        }
    }
    
    private double parseInput() throws TimeFormatException {
        double result;
        // Values of at least 86400 go through TimeFormat.truncateToDay, while smaller ones are
        // returned as parsed. Parse failures surface as TimeFormatException, which both callers
        // turn into a revert and a beep.
        if ((result = ClassEditorDialog.numberFormat.parse(this.field.getText())) >= 86400.0) {
            result = TimeFormat.truncateToDay(result);
        }
        
        return result;
    }
}
