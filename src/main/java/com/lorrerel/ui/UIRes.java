/*
 * One shared resource set loaded under the name "commonStrings", reachable under three equal
 * static names.
 */
package com.lorrerel.ui;

import com.lorrerel.FLResources;

public class UIRes extends FLResources {
	private UIRes() {
		super("commonStrings");
	}

	public static final UIRes INSTANCE = new UIRes();

	public static final UIRes instance = INSTANCE;

	public static final UIRes resources = INSTANCE;
}
