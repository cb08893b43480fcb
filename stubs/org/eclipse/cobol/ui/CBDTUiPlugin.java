/*
 * Stand-in for the COBOL plug-in's UI activator (host): its logging, to stderr.
 */
package org.eclipse.cobol.ui;

public class CBDTUiPlugin {

	public static void logError(Throwable e) {
		System.err.println("ERROR " + e);
	}

	public static void logTraceMessage(String message) {
		System.err.println("TRACE " + message);
	}
}
