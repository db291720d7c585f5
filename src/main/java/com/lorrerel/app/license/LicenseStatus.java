/*
 * Declares three license states; their ordinals run from 0 for invalid to 2 for valid.
 */
package com.lorrerel.app.license;

enum LicenseStatus {
	invalid, expired, valid
}
