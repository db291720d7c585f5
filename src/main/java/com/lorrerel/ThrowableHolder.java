/*
 * Holds a single pending Throwable in a static field shared by all callers.
 */
package com.lorrerel;

public class ThrowableHolder {
    private static Throwable pending;
    
    private ThrowableHolder() {
    }
    
    public static void setPending(Throwable pException) {
        pending = pException;
    }
    
    /**
     * Hands back the stored throwable and clears it, so a second call returns null.
     */
    public static Throwable takePending() {
        Throwable result = pending;
        pending = null;
        return result;
    } 
}
