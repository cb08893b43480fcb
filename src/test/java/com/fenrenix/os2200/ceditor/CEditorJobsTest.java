/*
 * Drives the plug-in's content assist, template insertion, template catalogue, hover and RDMS
 * command parser through the CEditor stub's source viewer, then checks proposal names and document
 * text against fixed strings. A test text marks the caret with '|'; open removes it, keeps its
 * index in the caret field and selects there, and assist builds the C invocation context from that
 * caret and the same editor. Each open gives the editor a new viewer, so every test opens its text
 * (and may hide its start) before it assists or applies.
 */
package com.fenrenix.os2200.ceditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrenix.os2200.ceditor.completion.contentassistant.CEditorTemplateManager;
import com.fenrenix.os2200.ceditor.completion.contentassistant.CExtendedCompletionProcessor;
import com.fenrenix.os2200.ceditor.completion.contentassistant.Category;
import com.fenrenix.os2200.ceditor.parser.RDMSCommandsXMLParser;
import com.fenrenix.os2200.ceditor.texthover.CExtendedTextHover;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.cdt.internal.ui.editor.CEditor;
import org.eclipse.cdt.internal.ui.text.contentassist.CContentAssistInvocationContext;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The plug-in's jobs, driven as the IDE drives them: a CEditor's source viewer, the registered
 * computer and hover, and the template file at the project root. A '|' in a text marks the caret.
 */
class CEditorJobsTest {

	/**
	 * Dictionary names in sorted order. The trailing space lets DICTIONARY + TEMPLATES match the
	 * space-joined string that names returns.
	 */
	private static final String DICTIONARY = "CUSTOMER-RECORD WS-CUSTOMER-ID WS-CUSTOMER-NAME ";
	private static final String TEMPLATES = "SELECT INSERT UPDATE DELETE COMMIT while for if";

	private final CEditor editor = new CEditor();
	/**
	 * Index of '|' in the marked text, which is the document offset of the character after it once
	 * the mark is removed; for "  up|" it is 4.
	 */
	private int caret;

	private ITextViewer open(String text) {
		// A new shell and viewer on every call, so a viewer from an earlier open is no longer the
		// one getViewer returns.
		editor.createPartControl(new Shell(Display.getDefault()));
		caret = text.indexOf('|');
		editor.getViewer().setDocument(new Document(text.replace("|", "")));
		editor.getViewer().setSelectedRange(caret, 0);
		return editor.getViewer();
	}

	private List<ICompletionProposal> assist(String text) {
		return assist(open(text));
	}

	private List<ICompletionProposal> assist(ITextViewer viewer) {
		return new CExtendedCompletionProcessor().computeCompletionProposals(
				new CContentAssistInvocationContext(viewer, caret, editor), new NullProgressMonitor());
	}

	/** Hides the first length characters from the widget, as a folded region does. */
	private ITextViewer hideStart(ITextViewer viewer, int length) {
		// The region runs from length to the document's end, so for "int g = 0;\n" (11 characters)
		// the widget starts at "int f()". The caret remains a document offset.
		viewer.setVisibleRegion(length, viewer.getDocument().getLength() - length);
		viewer.setSelectedRange(caret, 0);
		return viewer;
	}

	/** The display strings, templates shortened to their names. */
	private static String names(List<ICompletionProposal> proposals) {
		StringBuilder names = new StringBuilder();
		for (ICompletionProposal proposal : proposals)
			names.append(proposal.getDisplayString().split(" - ")[0]).append(' ');
		return names.toString().trim();
	}

	@Test
	void assistAtStatementBoundaryOffersKeywordsThenDictionaryThenTemplates() {
		// An empty prefix after a finished statement gives no keywords, so only dictionary names
		// and all templates are expected.
		assertEquals(DICTIONARY + TEMPLATES, names(assist("int f() {\n  x = 1;\n|\n}")));
		// After the keywords if, int and inline, no dictionary name starts with "i", and both
		// INSERT and if are expected from the templates, so the template match is expected to
		// ignore case.
		assertEquals("if int inline INSERT if", names(assist("int f() {\n  i|;\n}")));
		assertEquals("SELECT", names(assist("int f() {\n  x = 1; /* done */ SEL|;\n}")));
		// Each of these cases is expected to count as a statement boundary: after a comment, after
		// the function's closing brace, at the document start, and with the start hidden.
		assertEquals(DICTIONARY + TEMPLATES, names(assist("int f() {\n  /* log */|\n}")));
		assertEquals(DICTIONARY + TEMPLATES, names(assist("int f() {\n  x = 1;\n}\n|")));
		assertEquals(DICTIONARY + TEMPLATES, names(assist("|\nint f() {\n}")));
		assertEquals(DICTIONARY + TEMPLATES, names(assist(hideStart(open("int g = 0;\nint f() {\n|\n}"), 11))));
	}

	@Test
	void assistElsewhereOffersKeywordsAlone() {
		// "wh" after "if (x)" is not a boundary, so only the keyword is expected and the template
		// while is not.
		assertEquals("while", names(assist("int f() {\n  if (x) wh|\n}")));
		assertEquals("", names(assist("int f() {\n  rec.|;\n}")));
	}

	@Test
	void templateInsertionResolvesItsVariables() {
		// Nothing but the COMMIT template starts with "comm", so it comes first. It is cast
		// because the viewer form of apply is the one that resolves variables.
		ICompletionProposalExtension2 commit = (ICompletionProposalExtension2) assist("int f() {\n  comm|;\n}").get(0);
		commit.apply(editor.getViewer(), (char) 0, 0, caret);
		String text = editor.getViewer().getDocument().get();
		assertTrue(text.startsWith("int f() {\n  rsa(\"COMMIT;\", error_code, &aux_info); /* "
				+ System.getProperty("user.name") + ", "), text);
		// Checks that no unresolved ${...} variable remains and that the typed "comm" was
		// replaced.
		assertFalse(text.contains("$") || text.contains("comm;"), text);
	}

	@Test
	void catalogueMergesCategoriesAndLogsBrokenFiles() throws Exception {
		List<String> logged = new ArrayList<String>();
		// Collects "LEVEL message" for every event the plug-in logger passes on, so the parse
		// warning below can be checked.
		OS2200CorePlugin.logger.addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				logged.add(event.getLevel() + " " + event.getMessage());
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		});
		CEditorTemplateManager manager = CEditorTemplateManager.getInstance();
		// The list's toString with brackets and commas removed, so "[SELECT, INSERT, ...]" becomes
		// "SELECT INSERT ...".
		assertEquals(TEMPLATES, manager.getAllTemplates().toString().replaceAll("[\\[\\],]", ""));
		Category root = Category.getRootCategoryInstance();
		assertEquals(2, root.getCategoryChildren().length);

		// Truncated XML: no category is added, and the SAXParseException is expected as a WARN
		// entry.
		manager.addFromStream(new ByteArrayInputStream("<syntaxtemplate><category name=\"r".getBytes()));
		assertEquals(2, root.getCategoryChildren().length);
		assertTrue(logged.get(0).startsWith("WARN org.xml.sax.SAXParseException"), logged.toString());

		// A category named like an existing one is expected to merge: the count stays at 2 and
		// ROLLBACK follows COMMIT. &amp; is the XML escape for &.
		manager.addFromStream(new ByteArrayInputStream(("<syntaxtemplate><category name=\"rdms\" "
				+ "description=\"\"><template name=\"ROLLBACK\" description=\"\" keyword=\"rollback\">"
				+ "rsa(\"ROLLBACK;\", error_code, &amp;aux_info);</template></category></syntaxtemplate>").getBytes()));
		assertEquals(2, root.getCategoryChildren().length);
		assertEquals("[COMMIT, ROLLBACK]", List.of(root.getCategoryChildren()[0].getTemplateChildren()).toString());
	}

	@Test
	void hoverShowsDictionaryInformationElseTheCSourceHover() {
		ITextViewer viewer = open("/* WS-CUSTOMER-NAME FILLER */\nint count = 0;\ncount++;");
		String text = viewer.getDocument().get();
		CExtendedTextHover hover = new CExtendedTextHover();
		CExtendedTextHover.setDataDicParser(null);
		// The region covers only "CUSTOMER", yet the whole hyphenated name is expected, with its
		// <br> marks shown as line breaks.
		assertEquals("WS-CUSTOMER-NAME\nPIC X(30)\nLevel 05 of CUSTOMER-RECORD",
				hover.getHoverInfo(viewer, new Region(text.indexOf("CUSTOMER"), 8)));
		assertEquals("COBOL KEYWORD", hover.getHoverInfo(viewer, new Region(text.indexOf("FILLER"), 6)));
		// "count" is not a dictionary name, so the C source hover answers with the first line
		// holding the word.
		assertEquals("int count = 0;", hover.getHoverInfo(viewer, new Region(text.lastIndexOf("count"), 5)));
	}

	@Test
	void rdmsCommandsAreListedAndOfferedByName() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures what main prints. The finally restores System.out even when main throws.
		System.setOut(new PrintStream(printed));
		try {
			RDMSCommandsXMLParser.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().startsWith("true\nName: SELECT\n data:  rsa(\"SELECT ${columns}"), printed.toString());

		RDMSCommandsXMLParser parser = RDMSCommandsXMLParser.getInstance();
		ITextViewer viewer = open("  up|");
		assertEquals("UPDATE", names(parser.getCompletionProposals(viewer, caret, "up", null)));
		// A prefix of one space is expected to offer every command.
		assertEquals(TEMPLATES, names(parser.getCompletionProposals(viewer, caret, " ", null)));

		viewer = hideStart(open("int g;\n  up| = 0;"), 7);
		// The first five characters are hidden, yet the document offset replaces "up". This apply
		// leaves ${cursor} in the text, unlike template insertion above.
		parser.getCompletionProposals(viewer, caret, "up", null).get(0).apply(viewer.getDocument());
		String text = viewer.getDocument().get();
		assertTrue(text.startsWith("int g;\n  rsa(\"UPDATE ") && text.endsWith("${cursor} = 0;"), text);
	}
}
