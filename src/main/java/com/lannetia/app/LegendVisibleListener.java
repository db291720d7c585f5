package com.lannetia.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * Copies the button's selected state into the legend-visible view setting.
 */
final class LegendVisibleListener implements ItemListener {
    private AbstractButton button;
    private DocumentHolder owner;

    LegendVisibleListener(DocumentHolder owner, AbstractButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void itemStateChanged(final ItemEvent e) {
        owner.getViewSettings().setLegendVisible(button.isSelected());
    }
    
}
