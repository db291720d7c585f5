/*
 * Abstract callback with a no-argument run, plus a helper that skips null.
 */
package com.lorrerel;

public abstract class Action2 {
    abstract public void run(); 
    
    public static void runSafely(Action2 action) {
        if (action != null) {
            action.run();
        }
    }
}
