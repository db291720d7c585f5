package com.lannetia.app;

import com.lorrerel.FLResources;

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
	
	public static FLRes getInstance()
	{
		return INSTANCE;
	}
}
