package com.lorrerel.graph;

import com.lorrerel.Marker;

/**
 * Empty marker type; it carries no members.
 */
final class ClassInitializer implements Marker
{
}
