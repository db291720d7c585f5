package com.lannetia.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * Copies the button's selected state into the title-visible view setting.
 */
final class TitleVisibleListener implements ItemListener {
    private AbstractButton button;
    private DocumentHolder owner;

    TitleVisibleListener(DocumentHolder owner, AbstractButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        owner.getViewSettings().setTitleVisible(button.isSelected());
    }
}
