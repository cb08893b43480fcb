/*
 * Stand-in for CDT UI's C source hover (host): the first line of the document that holds the
 * hovered name.
 */
package org.eclipse.cdt.internal.ui.text.c.hover;

import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;

public abstract class CSourceHover implements ITextHover {

	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		IDocument document = textViewer.getDocument();
		try {
			String name = document.get(hoverRegion.getOffset(), hoverRegion.getLength());
			Pattern word = Pattern.compile("\\b" + Pattern.quote(name) + "\\b");
			for (String line : document.get().split("\n")) {
				if (word.matcher(line).find())
					return line.trim();
			}
		} catch (BadLocationException e) {
		}
		return null;
	}
}
