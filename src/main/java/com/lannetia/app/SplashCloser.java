/*
 * Timer callback that disposes the splash window and clears the application's reference to it. It
 * then stops the Timer that fired, so the callback does not run again.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class SplashCloser implements ActionListener {
    private FLApplication application;

    SplashCloser(FLApplication application) {
       this.application = application;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
       this.application.splash.dispose();
       this.application.splash = null;
       ((Timer)e.getSource()).stop();
    }
 }
