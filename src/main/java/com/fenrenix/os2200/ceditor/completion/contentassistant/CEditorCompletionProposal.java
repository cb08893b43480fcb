package com.fenrenix.os2200.ceditor.completion.contentassistant;

import org.eclipse.cobol.ui.contentassist.PositionBasedCompletionProposal;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.contentassist.IContextInformation;

/**
 * Proposal that replaces a tracked document position; validate() widens that position as the user
 * keeps typing, so apply() replaces everything typed so far.
 */
public class CEditorCompletionProposal extends PositionBasedCompletionProposal {

	/**
	 * Creates a new completion proposal. The cursor is placed after the
	 * inserted replacement string and no image is used.
	 * 
	 * @param replacementString
	 *            the actual string to be inserted into the document
	 * @param replacementPosition
	 *            the position of the text to be replaced
	 * @param name
	 *            the string to be displayed for the proposal
	 * @param contextInformation
	 *            the context information associated with this proposal
	 * @param description
	 *            the additional information associated with this proposal
	 */
	public CEditorCompletionProposal(String replacementString,
			Position replacementPosition, String name, IContextInformation contextInformation,
			String description) {
		// The cursor offset is the replacement length, so the caret lands right after the inserted
		// text; for "printf" it is 6.
		super(replacementString, replacementPosition, replacementString.length(), null, name, contextInformation, description);
	}

	public CEditorCompletionProposal(String replacementString,
			Position replacementPosition, int cursorPosition) {
		super(replacementString, replacementPosition, cursorPosition);
	}

	public void apply(IDocument document) {
		try {
			document.replace(fReplacementPosition.getOffset(),
					fReplacementPosition.getLength(), this.fReplacementString);
		} catch (BadLocationException e) {
		}
	}

	/**
	 * Keeps the proposal only while the text typed since the replacement start is a
	 * case-insensitive prefix of the replacement string.
	 */
	public boolean validate(IDocument document, int offset, DocumentEvent event) {
		try {
			// This is the text from the replacement start up to the current offset; for "printf"
			// starting at 10 with offset 13, it is the three characters typed.
			String oldPrefix = document.get(fReplacementPosition.getOffset(),
					offset - fReplacementPosition.getOffset());
			// Case is ignored, so "PRI" still keeps "printf".
			if (!(this.fReplacementString.toUpperCase().startsWith(oldPrefix
					.toUpperCase()))) {
				return false;
			}
			// The length grows to cover the typed text, so apply() replaces it instead of
			// inserting beside it.
			fReplacementPosition.setLength(offset
					- fReplacementPosition.getOffset());
			return true;
		} catch (BadLocationException e) {
			// An offset that cannot be read, such as one before the replacement start, drops the
			// proposal.
			return false;
		}
	}
	
}
