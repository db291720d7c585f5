package com.lannetia.app;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

/**
 * Global key listener, installed only on native-menu-bar platforms, that passes the menu
 * shortcut with Y to the edit menu's redo.
 */
class RedoShortcutListener implements AWTEventListener {
    private FLApplication application;

    RedoShortcutListener(FLApplication application) {
       this.application = application;
    }

    @Override
    public void eventDispatched(AWTEvent event) {
       // Only presses count, so auto-repeat of a held key redoes more than once; releases and
       // typed events pass by.
       if(event.getID() == KeyEvent.KEY_PRESSED) {
          KeyEvent keyEvent = (KeyEvent)event;
          int keyCode = keyEvent.getKeyCode();
          int modifiers = keyEvent.getModifiers();
          // Only presses made with the platform's menu shortcut modifier are considered. All other
          // key events pass through untouched.
          if((modifiers & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0) {
             switch(keyCode) {
             case KeyEvent.VK_Y:
                // The event is not consumed, so other listeners still receive it.
                this.application.getEditMenu().redo();
                break;
             default:
                break;
             }
          }
       }

    }
 }
