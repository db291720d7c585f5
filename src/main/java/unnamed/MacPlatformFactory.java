/*
 * Factory chosen when the os.name value starts with "Mac", for example "Mac OS X"; it creates a
 * MacPlatform.
 */
package unnamed;

import com.lorrerel.ui.ApplicationPlatform;

final class MacPlatformFactory extends PlatformFactory {
    @Override
    public final boolean matchesOs(String currentOs) {
        return currentOs.startsWith("Mac");
    }
    
    @Override
    public final ApplicationPlatform createPlatform() {
        return new MacPlatform();
    }
}
