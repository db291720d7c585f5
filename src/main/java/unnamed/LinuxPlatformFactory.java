/*
 * Factory chosen when the os.name value starts with "Linux"; it creates a new LinuxPlatform.
 */
package unnamed;

import com.lorrerel.ui.ApplicationPlatform;

final class LinuxPlatformFactory extends PlatformFactory {
    @Override
    public final boolean matchesOs(String currentOs) {
        return currentOs.startsWith("Linux");
    }
    
    @Override
    public final ApplicationPlatform createPlatform() {
        return new LinuxPlatform();
    }
}
