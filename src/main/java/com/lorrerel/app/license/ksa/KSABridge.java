/*
 * Loads the native KSABridge library when the class is initialized and exposes one native method
 * that returns a boolean.
 */
package com.lorrerel.app.license.ksa;

public class KSABridge {
	static {
		System.loadLibrary("KSABridge");
	}
	
	public native boolean showKSA(Object contextObject, String key, String tag, String[] result);
}
