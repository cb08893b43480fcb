/*
 * Stand-in for CDT UI's C content assist context (host): the editor too, and the completion node
 * that CDT core's C parser gives for the document at the offset.
 */
package org.eclipse.cdt.internal.ui.text.contentassist;

import org.eclipse.cdt.core.dom.ast.IASTCompletionNode;
import org.eclipse.cdt.core.dom.ast.gnu.c.GCCLanguage;
import org.eclipse.cdt.core.parser.FileContent;
import org.eclipse.cdt.core.parser.IncludeFileContentProvider;
import org.eclipse.cdt.core.parser.NullLogService;
import org.eclipse.cdt.core.parser.ScannerInfo;
import org.eclipse.cdt.ui.text.contentassist.ContentAssistInvocationContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.ui.IEditorPart;

public class CContentAssistInvocationContext extends ContentAssistInvocationContext {

	private final IEditorPart editor;

	public CContentAssistInvocationContext(ITextViewer viewer, int offset, IEditorPart editor) {
		super(viewer, offset);
		this.editor = editor;
	}

	public IEditorPart getEditor() {
		return editor;
	}

	public IASTCompletionNode getCompletionNode() throws CoreException {
		char[] text = getViewer().getDocument().get().toCharArray();
		return GCCLanguage.getDefault().getCompletionNode(FileContent.create("editor.c", text),
				new ScannerInfo(), IncludeFileContentProvider.getEmptyFilesProvider(), null,
				new NullLogService(), getInvocationOffset());
	}
}
