/*
 * Declares one operation that saves a Diagram to a File, with no checked exception declared.
 */
package com.lannetia.app;

import java.io.File;

interface FileWriter2 {
	void save(Diagram node, File file);
}
