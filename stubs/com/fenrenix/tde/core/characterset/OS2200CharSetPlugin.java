/*
 * Stand-in for the TDE core plug-in's character set plug-in: only getFilePath, which finds a file
 * in the plug-in's folder, here the working directory the tools run from.
 */
package com.fenrenix.tde.core.characterset;

import java.io.File;

public class OS2200CharSetPlugin {

	public static File getFilePath(String fileName) {
		return new File(fileName);
	}
}
