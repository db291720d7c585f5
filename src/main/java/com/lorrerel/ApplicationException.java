package com.lorrerel;

/**
 * Subclass of <code>Exception</code> for checked exceptions.
 * 
 * @see com.lorrerel.UncheckedException
 */

public class ApplicationException extends Exception {

	/**
	 * Constructor
	 */
	public ApplicationException() {
		// Leaves the detail message null, so describeThrowable on this exception falls back to the
		// class text.
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            the detail message for this <code>ApplicationException</code>.
	 */
	public ApplicationException(String message) {
		super(message);
	}

	/**
	 * Returns a readable description of the given <code>Throwable</code>
	 * object.
	 * <p>
	 * Returns the message string for the given <code>Throwable</code>. If the
	 * message is <code>null</code>, the class name of the <code>Throwable</code>
	 * is returned instead.
	 * 
	 * @param t
	 *            the <code>Throwable</code> object to be described
	 * @return a readable description of the given <code>Throwable</code> object
	 */
	public static String describeThrowable(Throwable t) {
		final String message = t.getMessage();

		// getClass().toString() gives "class " followed by the fully qualified name, not the
		// simple name. A null t throws NullPointerException on the getMessage() call.
		return (message == null) ? t.getClass().toString() : message;
	}
}
