/*
 * Stand-in for the COBOL plug-in's completion processor (host): only getDataDicParser, which hands
 * out the data dictionary in the file named by the system property "datadictionary".
 */
package org.eclipse.cobol.ui.contentassist;

import org.eclipse.cobol.ui.intfc.IDataDictonary;

public class COBOLCompletionProcessor {

	public static IDataDictonary getDataDicParser() {
		String file = System.getProperty("datadictionary");
		return file == null ? null : new DataDictionary(file);
	}
}
