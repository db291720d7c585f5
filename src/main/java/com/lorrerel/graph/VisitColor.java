package com.lorrerel.graph;

// The colors used in classic graph theory algorithms

public enum VisitColor {WHITE, GRAY, BLACK};
