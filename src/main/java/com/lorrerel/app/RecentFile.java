/*
 * One recent-files entry; index holds its position in RecentFilesMenu's list.
 */
package com.lorrerel.app;

final class RecentFile {
	int index;
	String name;
	String path;
}
