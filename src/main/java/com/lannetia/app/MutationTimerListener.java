/*
 * The timer's callback: it applies one random mutation, then makes sure the timer is stopped
 * before the next restart.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MutationTimerListener implements ActionListener {
    private GraphMutator owner;

    MutationTimerListener(GraphMutator owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.applyRandomMutation();
        owner.stopTimer();
    }
}
