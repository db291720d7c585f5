package com.lorrerel.graph;

// The colors used in classic graph theory algorithms

public enum Color2 {WHITE, GRAY, BLACK};
