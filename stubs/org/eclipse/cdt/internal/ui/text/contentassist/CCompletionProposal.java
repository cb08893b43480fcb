/*
 * Stand-in for CDT UI's completion proposal (host): replaces length characters at offset with the
 * replacement string.
 */
package org.eclipse.cdt.internal.ui.text.contentassist;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class CCompletionProposal implements ICompletionProposal {

	private final String replacement;
	private final int offset;
	private final int length;
	private final Image image;
	private final String displayString;

	/**
	 * This stub drops the relevance argument, unlike CDT's proposal, which keeps it for sorting.
	 */
	public CCompletionProposal(String replacement, int offset, int length, Image image,
			String displayString, int relevance) {
		this.replacement = replacement;
		this.offset = offset;
		this.length = length;
		this.image = image;
		this.displayString = displayString;
	}

	public void apply(IDocument document) {
		try {
			document.replace(offset, length, replacement);
		} catch (BadLocationException e) {
		}
	}

	public Point getSelection(IDocument document) {
		return new Point(offset + replacement.length(), 0);
	}

	public String getAdditionalProposalInfo() {
		return null;
	}

	public String getDisplayString() {
		return displayString;
	}

	public Image getImage() {
		return image;
	}

	public IContextInformation getContextInformation() {
		return null;
	}
}
