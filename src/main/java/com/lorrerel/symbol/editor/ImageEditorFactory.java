/*
 * Makes an editor for a Drawable; the resample panel arrives untyped, as Object.
 */
package com.lorrerel.symbol.editor;

import com.lorrerel.graphics.Drawable;

public interface ImageEditorFactory
{
	public AbstractImageEditor createEditor(final Object resamplePanel, final Drawable source);
}
