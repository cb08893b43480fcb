/*
 * Stand-in for CDT UI's content assist invocation context (host): the viewer and the offset.
 */
package org.eclipse.cdt.ui.text.contentassist;

import org.eclipse.jface.text.ITextViewer;

public class ContentAssistInvocationContext {

	private final ITextViewer viewer;
	private final int offset;

	public ContentAssistInvocationContext(ITextViewer viewer, int offset) {
		this.viewer = viewer;
		this.offset = offset;
	}

	public ITextViewer getViewer() {
		return viewer;
	}

	public int getInvocationOffset() {
		return offset;
	}
}
