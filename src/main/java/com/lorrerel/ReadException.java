package com.lorrerel;

/**
 * Checked exception for saved data that cannot be read back.
 */
public class ReadException extends ApplicationException
{
	public ReadException(final String message)
	{
		super(message);
	}
}
