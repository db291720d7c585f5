/*
 * A deferred task that centres the document's holder on a point at a given scale.
 */
package com.lannetia.app;

import unnamed.Vector2i;

final class PointPlacementRunnable implements Runnable {
    PointPlacementRunnable(
        final FLDocument document,
        final double centerX,
        final double centerY,
        final double scale) {
        this.document = document;
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
    }

    public final void run() {
        final DocumentHolder holder = this.document.getView()
            .getDocumentHolder();

        // The coordinates are truncated toward zero, so 10.7 becomes 10 and -2.5 becomes -2. The
        // scale is passed unchanged.
        holder.centerAt(
            new Vector2i((int) centerX, (int) centerY), scale);
    }

    private FLDocument document;
    private double centerX;
    private double centerY;
    private double scale;
}
