package unnamed;

/**
 * An edge label model whose placement parameter (the label's user object) is an Integer naming
 * one of its fixed positions by a single bit (1, 2, 4, ... 256).
 */
public interface ArrowType extends PortPlacer
{
}
