/*
 * Stand-in for CDT UI's C editor (host): an editor part over a source viewer. Its main is the
 * start that plays the IDE's part: it creates the computer and hover that plugin.xml registers,
 * opens FILE and runs
 *   FILE assist OFFSET [CHOICE]   the content assist at OFFSET, applying CHOICE when given
 *   FILE hover OFFSET             the hover on the C word at OFFSET
 */
package org.eclipse.cdt.internal.ui.editor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.cdt.internal.ui.text.contentassist.CContentAssistInvocationContext;
import org.eclipse.cdt.internal.ui.text.contentassist.KeywordCompletionProposalComputer;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.EditorPart;

public class CEditor extends EditorPart {

	private ISourceViewer viewer;

	public void createPartControl(Composite parent) {
		viewer = new SourceViewer(parent, null, SWT.MULTI | SWT.V_SCROLL);
	}

	public ISourceViewer getViewer() {
		return viewer;
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public void init(IEditorSite site, IEditorInput input) {
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void setFocus() {
	}

	/** Creates the class that plugin.xml registers on the element of this tag, as the IDE does. */
	private static Object createExtension(String tag) throws Exception {
		org.w3c.dom.Element element = (org.w3c.dom.Element) DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().parse(new File("plugin.xml")).getElementsByTagName(tag).item(0);
		return Class.forName(element.getAttribute("class")).getDeclaredConstructor().newInstance();
	}

	public static void main(String[] args) throws Exception {
		CEditor editor = new CEditor();
		editor.createPartControl(new Shell(Display.getDefault()));
		ISourceViewer viewer = editor.getViewer();
		IDocument document = new Document(Files.readString(Path.of(args[0])));
		viewer.setDocument(document);
		int offset = Integer.parseInt(args[2]);
		viewer.setSelectedRange(offset, 0);
		if (args[1].equals("hover")) {
			System.out.println(((ITextHover) createExtension("hover")).getHoverInfo(viewer,
					wordAt(document, offset)));
			return;
		}
		List<ICompletionProposal> proposals = ((KeywordCompletionProposalComputer) createExtension(
				"completionProposalComputer")).computeCompletionProposals(
				new CContentAssistInvocationContext(viewer, offset, editor), new NullProgressMonitor());
		for (ICompletionProposal proposal : proposals) {
			System.out.println(proposal.getDisplayString());
		}
		if (args.length < 4)
			return;
		for (ICompletionProposal proposal : proposals) {
			if (proposal.getDisplayString().startsWith(args[3])) {
				if (proposal instanceof ICompletionProposalExtension2)
					((ICompletionProposalExtension2) proposal).apply(viewer, (char) 0, 0, offset);
				else
					proposal.apply(document);
				System.out.println("----");
				System.out.print(document.get());
				return;
			}
		}
	}

	/** The letters, digits and '_' around offset: the region the IDE's hover manager gives. */
	private static Region wordAt(IDocument document, int offset) throws BadLocationException {
		int start = offset;
		int end = offset;
		while (start > 0 && isWordPart(document.getChar(start - 1)))
			start--;
		while (end < document.getLength() && isWordPart(document.getChar(end)))
			end++;
		return new Region(start, end - start);
	}

	private static boolean isWordPart(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}
}
