/*
 * Callback that receives a group of controls and a numeric code for which control in that group
 * changed.
 */
package com.lannetia.app;

interface ControlListener {
	public abstract void handle(ControlSet controls, int type);
}
