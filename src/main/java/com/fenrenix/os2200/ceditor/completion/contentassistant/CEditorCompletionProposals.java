/*
 * Builds template completion proposals for the C editor. getCompletionProposals finds the
 * identifier prefix before the caret, extending it to the end of a selection that starts at the
 * caret. It then takes every template from the CEditorTemplateManager singleton, validates each
 * one's pattern against the context type, and keeps those whose matches accepts the prefix. The
 * kept templates are wrapped as TemplateProposal objects through createProposal. The lookup hooks
 * getTemplates, getContextType and getImage all return null, so templates come only from the
 * manager and the context only from the caller.
 */
package com.fenrenix.os2200.ceditor.completion.contentassistant;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateCompletionProcessor;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.TemplateException;
import org.eclipse.jface.text.templates.TemplateProposal;
import org.eclipse.swt.graphics.Image;

public class CEditorCompletionProposals extends TemplateCompletionProcessor 
{

	@Override
	protected ICompletionProposal createProposal(Template template,
			TemplateContext context, IRegion region, int relevance) 
	{
		return new TemplateProposal(template, context, region, getImage(template),
				relevance);
	}

	public ICompletionProposal[] getCompletionProposals(ITextViewer viewer,
			int offset, TemplateContext context) 
	{
		/*
		 * 	When a selection starts at the invocation offset, the prefix is
		 * 	taken up to the end of the selection so that the proposals
		 * 	follow the word being typed.
		 */
		ITextSelection selection = ((ITextSelection) viewer.getSelectionProvider().getSelection());

		int newOffset = offset;
		// For example, an offset of 10 with a selection at 10 of length 3 moves newOffset to 13,
		// so the selected characters become part of the prefix.
		if (selection.getOffset() == offset)
			newOffset = selection.getOffset() + selection.getLength();
       
		String prefix = extractPrefix(viewer, newOffset);
		// The region spans the prefix ending at newOffset, so prefix "pri" ending at 13 gives
		// offset 10, length 3, the text a chosen proposal replaces.
		Region region = new Region(newOffset - prefix.length(), prefix.length());

		if( context == null )
		{
			OS2200CorePlugin.logger.warn("Context is null");
			return new ICompletionProposal[0];
		}

		ArrayList<Template> templates = CEditorTemplateManager.getInstance().getAllTemplates();
		ArrayList<ICompletionProposal> matches = new ArrayList<ICompletionProposal>();
		if(templates != null)
		{
			for (int i = 0; i < templates.size(); i++) 
			{
				Template template = templates.get(i);
				
				try
				{
					// A template whose pattern fails validation is logged and skipped, so one bad
					// template does not abort the whole list.
					context.getContextType().validate(template.getPattern());
				}
				catch (TemplateException e)
				{
					OS2200CorePlugin.logger.error(e);
					continue;
				}
				if (template.matches(prefix, context.getContextType().getId()))
				{
					matches.add(createProposal(template, context, region, getRelevance(template,
							prefix)));
				}
			}
		}
		return matches.toArray(new ICompletionProposal[matches.size()]);
	}

	protected String extractPrefix(ITextViewer viewer, int offset) 
	{
		int i = offset;
		IDocument document = viewer.getDocument();
		// An offset past the document end yields an empty prefix rather than a read error.
		if (i > document.getLength())
			return ""; //$NON-NLS-1$       

		try 
		{
			while (i > 0) 
			{
				char ch = document.getChar(i - 1);
				// Walks backwards while characters are Java identifier parts or '@', so "x = prin"
				// with the caret at the end yields "prin" because the space stops the walk.
				if (!Character.isJavaIdentifierPart(ch) && ch != '@')
					break;
				i--;
			}

			return document.get(i, offset - i);
		} 
		catch (BadLocationException e) 
		{
			return ""; //$NON-NLS-1$
		}
	}

	protected Template[] getTemplates(String contextTypeId) 
	{
		return null;
	}

	protected TemplateContextType getContextType(ITextViewer viewer,
			IRegion region) 
	{
		return null;
	}

	protected Image getImage(Template template) 
	{
		return null;
	}

	protected int getRelevance(Template template, String prefix)
	{
		// The comparison is case-sensitive: name "printf" with prefix "pr" scores 90, but prefix
		// "PR" scores 0.
		if (template.getName().startsWith(prefix))
			return 90;
		return 0;
	}
}
