/*
 * Parses version strings of the form major.minor[.patch][status number], where status is d, a or b
 * and no status means release (Kind.r), then compares the parsed values field by field. The parse
 * method fills missing parts with 0, and the constructor rejects a release with a nonzero status
 * number or a non-release with a zero one.
 */
package com.lorrerel.app;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Version class for application versioning.
 */
public final class Version implements Comparable {

	/**
	 * Parse a String into a version object.
	 * 
	 * @param versionString
	 *            The version String to parse.
	 */
	public static Version parse(String versionString) {
		Matcher matcher = VERSION_PATTERN.matcher(versionString);
		if (!matcher.matches())
			throw new IllegalArgumentException("Invalid Version String \""
					+ versionString + "\".");

		// Groups 1 and 2 are always present when the pattern matches, while groups 3 to 5 are null
		// when absent, so 1.2 gives patch 0, status r and status number 0, and 1.2.3b4 gives 1, 2,
		// 3, b and 4; digits past int range make parseInt throw NumberFormatException.
		int major = Integer.parseInt(matcher.group(1));
		int minor = Integer.parseInt(matcher.group(2));
		String patchStr = matcher.group(3);
		int patch = (patchStr == null ? 0 : Integer.parseInt(patchStr));
		String statusStr = matcher.group(4);
		Kind status;
		if (statusStr == null) {
			status = Kind.r;
		} else {
			char ch = statusStr.charAt(0);
			switch (ch) {
			case 'd':
				status = Kind.d;
				break;
			case 'a':
				status = Kind.a;
				break;
			case 'b':
				status = Kind.b;
				break;
			default:
				throw new AssertionError("unknown status: " + ch + " for \""
						+ versionString + "\".");
			}
		}
		String statusVersionStr = matcher.group(5);
		int statusVersion = (statusVersionStr == null ? 0 : Integer.parseInt(
				statusVersionStr));
		return new Version(major, minor, patch, status, statusVersion);
	}

	private Version(int major, int minor, int patch, Kind status,
			int statusVersion) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
		this.status = status;
		this.statusVersion = statusVersion;
		// Releases carry no status number and pre-releases need one, so parsing 1.2b0 ends in an
		// exception here.
		if ((status == Kind.r) && (this.statusVersion > 0)) {
			throw new IllegalArgumentException("Status version of "
					+ this.statusVersion + " incompatible with status r.");
		}

		if ((status != Kind.r) && (this.statusVersion == 0)) {
			throw new IllegalArgumentException(
					"Status version of 0 incompatible with status " + this.status
							+ ". ");
		}
	}

	/**
	 * Return a string representation of this object
	 */
	public final String toString() {
		int capacity = 12;
		StringBuilder sb = new StringBuilder(capacity);
		sb.append(String.format("%1$d.%2$d", Integer.valueOf(major), Integer
				.valueOf(minor)));
		// A patch of 0 is omitted, so 1.2.0 and 1.2 both print as 1.2.
		if (patch > 0) {
			sb.append('.');
			sb.append(patch);
		}
		if (status != Kind.r) {
			sb.append(status);
			sb.append(statusVersion);
		}

		return sb.toString();
	}

	/**
	 * Compares this Version with another numerically.
	 */
	public final int compareVersions(Version other) {
		// Fields are compared by numeric difference in the order major, minor, patch, status,
		// status number, so 1.2 against 1.10 returns 2 - 10 = -8 and 1.10 sorts later; status
		// compares by Kind's enum declaration order.
		if (other.major != major)
			return (major - other.major);
		if (other.minor != minor)
			return (minor - other.minor);
		if (other.patch != patch)
			return (patch - other.patch);
		if (other.status != status)
			return (status.compareTo(other.status));
		if (other.statusVersion != statusVersion)
			return (statusVersion - other.statusVersion);
		return 0;
	}

	/**
	 * Implements Comparable.compareTo()
	 */
	public final int compareTo(Object o) {
		// A non-Version argument throws ClassCastException here.
		Version other = (Version) o;
		return compareVersions(other);
	}

	/**
	 * Compares this Version with another for value equality.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof Version))
			return false;
		Version other = (Version) obj;
		return ((other.major == major) && (other.minor == minor)
				&& (other.patch == patch) && (other.status == status) && (other.statusVersion == statusVersion));
	}

	private int major;
	private int minor;
	private int patch;
	private Kind status;
	private int statusVersion;
	private static final Pattern VERSION_PATTERN = Pattern
			.compile("^(\\d+)\\.(\\d+)(?:(?:\\.(\\d+))?(?:([dab])(\\d+))?)?$");
}
