package unnamed;

/**
 * The grouping feature of the force directed layout. Group nodes themselves are sized by the
 * GroupSizeApplier the builder always installs; features that refine the handling of groups
 * require this feature to be installed before them.
 */
final class GroupingFeatureBase extends LayoutFeatureBase
{
    /**
     * No state of its own. All behaviour comes from LayoutFeatureBase.
     */
    GroupingFeatureBase()
    {
    }
}
