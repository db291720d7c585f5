/*
 * Pairs a test on the os.name prefix with the creation of the matching platform.
 */
package unnamed;

import com.lorrerel.ui.ApplicationPlatform;

public abstract class PlatformFactory {
    public abstract boolean matchesOs(String currentOs);
    public abstract ApplicationPlatform createPlatform();
}
