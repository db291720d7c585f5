package unnamed;

/**
 * Base of the features of the force directed layout: configuring a feature installs it into
 * the builder; a feature can be installed into one builder only.
 */
public abstract class LayoutFeatureBase implements LayoutFeature
{
    private LayoutBuilder builder;

    public void configure(LayoutBuilder builder)
    {
        // Configuring is installing; subclasses that add parts override install.
        install(builder);
    }

    /** Remembers the builder; subclasses add their parts to it after calling this. */
    public void install(LayoutBuilder builder)
    {
        // Installing again into the same builder is allowed; a different builder throws.
        if (this.builder != null && this.builder != builder)
            throw new IllegalStateException("The feature is already part of another layout");
        this.builder = builder;
    }
}
