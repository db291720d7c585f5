package com.lannetia.app;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Where the program looks for news of a newer release.
 */
final class UpdateSettings
{
	private static final UpdateSettings instance = new UpdateSettings();

	private UpdateSettings()
	{
	}

	static UpdateSettings getInstance()
	{
		return instance;
	}

	/**
	 * The address of the version information that UpdateChecker reads.
	 */
	URL getUpdateCheckUrl() throws MalformedURLException
	{
		// A malformed resource value surfaces here as MalformedURLException on every call, because
		// the URL is not cached.
		return new URL(FLRes.INSTANCE.getString("fl.update.check.url"));
	}
}
