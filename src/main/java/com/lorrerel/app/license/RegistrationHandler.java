/*
 * Lets a pluggable handler say whether in-app registration is possible, show that registration,
 * and add its parameters to a registration URL.
 */
package com.lorrerel.app.license;

import javax.swing.JDialog;

public interface RegistrationHandler {

	boolean showRegistration(JDialog dialog, License license);

	boolean canRegister();

	String appendParameters(String url);

}
