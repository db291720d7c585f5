package com.lannetia.app;

import java.util.prefs.Preferences;

import com.lorrerel.FLResources;

import unnamed.XmlUtils;

/**
 * Single shared resource bundle backed by the "FLStrings" table.
 */
public class FLRes extends FLResources
{
	FLRes()
	{
		super("FLStrings");
	}

	/**
	 * Created at class load, so every caller of getInstance shares one object.
	 */
	public static final FLRes INSTANCE = new FLRes();

	public static final FLRes instance = INSTANCE;
	
	public static FLRes getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The user preferences of the program: the node of this package, which FLPreferenceData uses too.
	 */
	public static Preferences getPreferences()
	{
		return Preferences.userNodeForPackage(FLRes.class);
	}

	/**
	 * Status-bar text as label text: HTML, so that line breaks in the message show.
	 */
	public static String formatMessage(final String text)
	{
		if (text == null || text.indexOf('\n') < 0) return text;
		return "<html>" + XmlUtils.escapeXml(text).replace("\n", "<br>") + "</html>";
	}
}
