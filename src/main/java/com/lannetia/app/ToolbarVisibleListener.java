package com.lannetia.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * Copies the button's selected state into the toolbar-visible view setting.
 */
final class ToolbarVisibleListener implements ItemListener {
    private AbstractButton button;
    private DocumentHolder owner;

    ToolbarVisibleListener(DocumentHolder owner, AbstractButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        owner.getViewSettings().setToolbarVisible(button.isSelected());
    }
    
}
