/*
 * Factory tried first by Platform.detectPlatform; it matches os.name values that start with
 * "Windows" and creates a WindowsPlatform.
 */
package unnamed;

import com.lorrerel.ui.ApplicationPlatform;

final class WindowsPlatformFactory extends PlatformFactory
{

	@Override
	public final boolean matchesOs(String currentOs)
	{
		return currentOs.startsWith("Windows");
	}

	@Override
	public final ApplicationPlatform createPlatform()
	{
		return new WindowsPlatform();
	}

}
