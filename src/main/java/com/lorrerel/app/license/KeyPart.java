package com.lorrerel.app.license;

/**
 * Bit widths of the key fields; together they total 33 bits (12 + 4 + 5 + 12).
 */
enum KeyPart {
	year(12), month(4), day(5), checksum(12);

	int length;

	KeyPart(final int length) {
		this.length = length;
	}
}
