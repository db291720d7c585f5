/*
 * Holds a licensee name, a key and an expiry date as public mutable fields.
 */
package com.lorrerel.app.license;

public final class LicenseRecord {
	public String name;
	public String key;
	public byte expireYear;
	public byte expireMonth;
	public byte expireDay;
}
