package com.lannetia.app;

import com.lorrerel.ui.ThumbSlider;

/**
 * The zoom slider of a diagram canvas, a thumb slider over the canvas's slider range. The
 * document is not kept.
 */
public final class ZoomSlider extends ThumbSlider {
    public ZoomSlider(final int orientation, final int min, final int max, final int value,
        final int thumbSize, final FLDocument document) {
        // min, max and value go to ThumbSlider unchanged, and the document is ignored.
        super(orientation, min, max, value, thumbSize);
    }
}
