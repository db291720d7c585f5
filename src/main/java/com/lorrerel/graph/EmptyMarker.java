/*
 * A Marker implementation that adds no members of its own.
 */
package com.lorrerel.graph;

import com.lorrerel.Marker;

final class EmptyMarker implements Marker
{
}
