/*
 * Result of level construction: level count, level sizes, each vertex's level and the vertex
 * order.
 */
package unnamed;

final class LevelOrdering {
    int levelCount, levelSizes[], levelOf[]; Node2[] order;
}
