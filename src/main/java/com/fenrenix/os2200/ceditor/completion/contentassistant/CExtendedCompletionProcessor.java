/*
 * Supplies content-assist proposals for the C editor by extending the CDT keyword computer.
 * Keyword proposals from the base class come first. When the caret sits where a new statement
 * could begin, data dictionary entries and then editor templates are appended. The statement-start
 * test reads the editor's text widget, and the dictionary entries come from the parser held by
 * CExtendedTextHover. The templates come from one CEditorCompletionProposals instance reused
 * across calls, given a template context that createContext builds over the typed prefix.
 */
package com.fenrenix.os2200.ceditor.completion.contentassistant;

import com.fenrenix.os2200.ceditor.texthover.CExtendedTextHover;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.core.dom.ast.IASTCompletionNode;
import org.eclipse.cdt.internal.ui.editor.CEditor;
import org.eclipse.cdt.internal.ui.text.contentassist.CContentAssistInvocationContext;
import org.eclipse.cdt.internal.ui.text.contentassist.KeywordCompletionProposalComputer;
import org.eclipse.cdt.ui.text.contentassist.ContentAssistInvocationContext;
import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.contentassist.COBOLCompletionProcessor;
import org.eclipse.cobol.ui.intfc.IDataDictonary;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.ui.IEditorPart;

/**
 * This class handles the content assist invocation for the Extended Editor
 *
 */
public class CExtendedCompletionProcessor extends KeywordCompletionProposalComputer {

	private final static IDataDictonary dataDicParser = COBOLCompletionProcessor
			.getDataDicParser();
	/**
	 * Created on the first qualifying request and then reused by every instance of this class,
	 * since the field is static.
	 */
	private static CEditorCompletionProposals completionProposals = null;
	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.cdt.internal.ui.text.contentassist.KeywordCompletionProposalComputer
	 * #computeBaseRelevance(java.lang.String, java.lang.String)
	 */
	protected int computeBaseRelevance(String prefix, String proposal) {
		return super.computeBaseRelevance(prefix, proposal);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.cdt.internal.ui.text.contentassist.KeywordCompletionProposalComputer
	 * #computeCompletionProposals(org.eclipse.cdt.internal.ui.text.contentassist.
	 * CContentAssistInvocationContext, org.eclipse.cdt.core.dom.ast.IASTCompletionNode,
	 * java.lang.String)
	 */
	protected List<ICompletionProposal> computeCompletionProposals(
			CContentAssistInvocationContext context, IASTCompletionNode completionNode,
			String prefix) throws CoreException {
		// getting the keywords
		List<ICompletionProposal> retList = super.computeCompletionProposals(context,
				completionNode, prefix);

		// Condition to check when to show RDMS suggestions
		boolean addRDMSContentAssist = false;
		IEditorPart editor = context.getEditor();
		if (editor instanceof CEditor) {
			ISourceViewer srcView = ((CEditor)editor).getViewer();
			try {
				int caretOffset = srcView.getTextWidget().getCaretOffset();
				int lineIndex = srcView.getTextWidget().getLineAtOffset(caretOffset);
				// The widget's getText takes an inclusive end, so this reads only the character
				// just before the caret; at offset 0 it is empty, which counts as not being a dot.
				String lastChar = caretOffset > 0 ? srcView.getTextWidget().getText(caretOffset - 1, caretOffset - 1) : "";
				// Extra assist is offered only when the caret does not follow a dot and the
				// caret's trimmed line is blank or ends with a semicolon or a comment close; for
				// example "x = 1;" qualifies, but a caret right after "s." does not.
				if ((!lastChar.startsWith(".")) && ((srcView.getTextWidget().getLine(lineIndex).trim().endsWith(";")
						|| srcView.getTextWidget().getLine(lineIndex).trim().isEmpty() || srcView
						.getTextWidget().getLine(lineIndex).trim().endsWith("*/")))) {
					addRDMSContentAssist = true;
				}
			} catch (IllegalArgumentException e) {
				// A bad offset leaves the flag false, so only the keyword proposals are returned.
				e.printStackTrace();
			}
		}

		if (addRDMSContentAssist) {

			ICompletionProposal[] templateProposals = null;
			List<ICompletionProposal> dataDictionaryList = null;

			try {
				// The parser is fetched from the hover class; when it is null, no dictionary
				// entries are added.
				if (CExtendedTextHover.getDataDicParser() != null) {
					dataDictionaryList = CExtendedTextHover.getDataDicParser().getXMLDataTypes(
							context.getViewer(), context.getInvocationOffset(), prefix, context);
				}

				if (completionProposals == null)
					completionProposals = new CEditorCompletionProposals(); // Instantiating	

				// to get the word offset where the assist is invoked
				int offset = 0;
				ITextSelection selection = ((ITextSelection) context.getViewer()
						.getSelectionProvider().getSelection());
				// When the selection starts at the invocation point, its end is used instead: a
				// selection at 10 with length 4 gives offset 14, and a prefix "ab" then yields a
				// region at offset 12 with length 2.
				if (selection.getOffset() == context.getInvocationOffset()) {
					offset = selection.getOffset() + selection.getLength();
				} else
					offset = context.getInvocationOffset();

				Region region = new Region(offset - prefix.length(), prefix.length());

				// May be null when no template context type is available.
				TemplateContext templateContext = createContext(context.getViewer(), region);

				templateProposals = completionProposals.getCompletionProposals(context.getViewer(),
						context.getInvocationOffset(), templateContext);
			} catch (Exception e) {
				// Any failure is logged and swallowed; the keywords and any dictionary entries
				// fetched before it are still returned.
				CBDTUiPlugin.logError(e);
				e.printStackTrace();
			}

			//add the keywords - if any
			if (retList == Collections.EMPTY_LIST) {
				// The base class may return the shared immutable empty list, which would throw on
				// add, so it is swapped for a mutable one.
				retList = new ArrayList<ICompletionProposal>();
			}

			//Adding the Data Dictionary parameters
			if (dataDictionaryList != null && !dataDictionaryList.isEmpty()) {
				// Dictionary entries are placed after the keywords and before the templates.
				retList.addAll(dataDictionaryList);
			}

			//adding the templates
			if (templateProposals != null && templateProposals.length > 0) {
				for (int i = 0; i < templateProposals.length; i++) {
					retList.add(templateProposals[i]);
				}
			} else {
				return retList;
			}
		}
		return retList;
	}

	@Override
	public List<ICompletionProposal> computeCompletionProposals(
			ContentAssistInvocationContext context, IProgressMonitor monitor) {
		return super.computeCompletionProposals(context, monitor);
	}

	@Override
	public List<IContextInformation> computeContextInformation(
			ContentAssistInvocationContext context, IProgressMonitor monitor) {
		return super.computeContextInformation(context, monitor);
	}

	/**
	 * Builds a template context spanning the region, so an applied template replaces the typed
	 * prefix; returns null if getContextType gives null.
	 */
	protected TemplateContext createContext(ITextViewer viewer, IRegion region) {
		TemplateContextType contextType = getContextType(viewer, region);

		if (contextType != null) {
			IDocument document = viewer.getDocument();
			return new DocumentTemplateContext(contextType, document, region.getOffset(),
					region.getLength());
		}
		return null;
	}

	protected TemplateContextType getContextType(ITextViewer viewer, IRegion region) {
		// The viewer and region are ignored; the editor's default template context type is always
		// used.
		return CEditorTemplateContextType.getDefault();
	}
}
