package com.lannetia.app;

import com.lorrerel.graph.ElementId;

import java.awt.geom.Area;

import unnamed.Rect2;

/**
 * The stroke area of an edge's shape and the box around it, taken once when built.
 */
final class CachedBounds {
    final Area area;
    final Rect2 box;

    CachedBounds(final ShapeNavigator navigator, final ElementId element) {
        super();
        // Taken once, so later changes to the edge's shape are not reflected in area or box.
        this.area = navigator.view.getShape(element).getStrokeArea();
        this.box = new Rect2(this.area.getBounds2D());
    }
}
