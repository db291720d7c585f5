/*
 * Declares the three license modes a licensed application can be given; unlike LicenseStatus, it
 * is public.
 */
package com.lorrerel.app.license;

public enum LicenseType {
	freeForeverButCrippled, fullFeaturedThenCrippled, fullFeaturedThenBlocked
}
