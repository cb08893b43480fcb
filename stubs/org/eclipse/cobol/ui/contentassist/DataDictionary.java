/*
 * Stand-in for the COBOL plug-in's data dictionary (host): a properties file of NAME=information,
 * where <br> marks a line break.
 */
package org.eclipse.cobol.ui.contentassist;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.eclipse.cdt.internal.ui.text.contentassist.CCompletionProposal;
import org.eclipse.cdt.ui.text.contentassist.ContentAssistInvocationContext;
import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.intfc.IDataDictonary;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class DataDictionary implements IDataDictonary {

	private final Properties items = new Properties();

	public DataDictionary(String file) {
		try (Reader reader = new FileReader(file)) {
			items.load(reader);
		} catch (IOException e) {
			CBDTUiPlugin.logError(e);
		}
	}

	public List<ICompletionProposal> getXMLDataTypes(ITextViewer viewer, int offset, String prefix,
			ContentAssistInvocationContext context) {
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		for (String name : new TreeSet<String>(items.stringPropertyNames())) {
			if (name.regionMatches(true, 0, prefix, 0, prefix.length())) {
				proposals.add(new CCompletionProposal(name, offset - prefix.length(), prefix.length(),
						null, name, 0));
			}
		}
		return proposals;
	}

	public String getVariableInformation(ITextViewer viewer, String name) {
		return items.getProperty(name);
	}
}
