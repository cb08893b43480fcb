/*
 * Stand-in for the TDE core plug-in, which is not to be had: only its logger, printing warnings and
 * errors to the console.
 */
package com.fenrenix.tde.core;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class OS2200CorePlugin {

	public static final Logger logger = Logger.getLogger("com.fenrenix.tde.core");

	static {
		logger.addAppender(new ConsoleAppender(new PatternLayout("%p %m%n"), ConsoleAppender.SYSTEM_ERR));
		logger.setLevel(Level.WARN);
	}
}
