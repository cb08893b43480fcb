/*
 * Stand-in for CDT UI's keyword proposal computer (host): the C keywords of CDT core's C language
 * that start with the typed prefix.
 */
package org.eclipse.cdt.internal.ui.text.contentassist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.core.dom.ast.IASTCompletionNode;
import org.eclipse.cdt.core.dom.ast.gnu.c.GCCLanguage;
import org.eclipse.cdt.core.model.ICLanguageKeywords;
import org.eclipse.cdt.ui.text.contentassist.ContentAssistInvocationContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;

public class KeywordCompletionProposalComputer {

	public List<ICompletionProposal> computeCompletionProposals(
			ContentAssistInvocationContext context, IProgressMonitor monitor) {
		CContentAssistInvocationContext cContext = (CContentAssistInvocationContext) context;
		try {
			IASTCompletionNode node = cContext.getCompletionNode();
			if (node == null)
				return Collections.emptyList();
			return computeCompletionProposals(cContext, node, node.getPrefix());
		} catch (CoreException e) {
			return Collections.emptyList();
		}
	}

	@SuppressWarnings("unchecked")
	protected List<ICompletionProposal> computeCompletionProposals(
			CContentAssistInvocationContext context, IASTCompletionNode completionNode,
			String prefix) throws CoreException {
		if (prefix.isEmpty())
			return Collections.EMPTY_LIST;
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		int offset = context.getInvocationOffset() - prefix.length();
		// This stub always takes the GNU C keywords and matches on the prefix alone. CDT's
		// computer uses the translation unit's language and also checks the completion context,
		// such as preprocessor directives.
		for (String keyword : GCCLanguage.getDefault().getAdapter(ICLanguageKeywords.class).getKeywords()) {
			if (keyword.startsWith(prefix)) {
				proposals.add(new CCompletionProposal(keyword, offset, prefix.length(), null, keyword,
						computeBaseRelevance(prefix, keyword)));
			}
		}
		return proposals.isEmpty() ? Collections.EMPTY_LIST : proposals;
	}

	protected int computeBaseRelevance(String prefix, String proposal) {
		return proposal.equals(prefix) ? 2 : 1;
	}

	public List<IContextInformation> computeContextInformation(
			ContentAssistInvocationContext context, IProgressMonitor monitor) {
		return Collections.emptyList();
	}
}
