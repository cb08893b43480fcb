/*
 * Stand-in for the COBOL plug-in's data dictionary interface (host).
 */
package org.eclipse.cobol.ui.intfc;

import java.util.List;

import org.eclipse.cdt.ui.text.contentassist.ContentAssistInvocationContext;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

public interface IDataDictonary {

	List<ICompletionProposal> getXMLDataTypes(ITextViewer viewer, int offset, String prefix,
			ContentAssistInvocationContext context);

	String getVariableInformation(ITextViewer viewer, String name);
}
