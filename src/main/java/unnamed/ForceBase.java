package unnamed;

/**
 * Base of the forces of the force directed layout.
 */
abstract class ForceBase implements ForceModel
{
}
