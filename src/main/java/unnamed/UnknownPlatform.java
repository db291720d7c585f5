/*
 * Platform used when os.name matches no factory: browseUrl does nothing, the names are "unknown"
 * and "Unknown", and the settings directory is null.
 */
package unnamed;

final class UnknownPlatform extends Platform
{
    @Override
    public final void browseUrl(String url)
    {
    }

    @Override
    public final String getAppName()
    {
        return "unknown";
    }

    @Override
    public final String getVersion()
    {
        return "Unknown";
    }

    @Override
    public final String getSettingsDirectory()
    {
        return null;
    }
}
