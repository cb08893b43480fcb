/*
 * Produces hover text for the word under the mouse and treats hyphenated names as one word.
 * getHoverInfo first calls checkForHypen, which recomputes the region through getHoverRegion and
 * findWord when a '-' touches it. The result is stored in the field hyphenatedRegion, so the two
 * calls must run in that order on the same instance. The word is looked up in the data dictionary
 * taken from COBOLCompletionProcessor, with "<br>" breaks turned into newlines. When the lookup
 * gives nothing, the superclass hover is used instead.
 */
package com.fenrenix.os2200.ceditor.texthover;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.cdt.internal.ui.text.c.hover.CSourceHover;
import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.contentassist.COBOLCompletionProcessor;
import org.eclipse.cobol.ui.intfc.IDataDictonary;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class CExtendedTextHover extends CSourceHover {

	/**
	 * Result of the last checkForHypen call, reset at the start of every hover so an earlier
	 * region never carries over.
	 */
	IRegion hyphenatedRegion = null;
	/**
	 * Shared by all instances, set in the static block and set again by getDataDicParser while
	 * still null.
	 */
	private static IDataDictonary dataDicParser = null;
	
	static {
		dataDicParser = COBOLCompletionProcessor.getDataDicParser();
	}
	
	@Override
	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		String information = "";
		hyphenatedRegion = null;
		
		if (textViewer == null ||
				hoverRegion == null) 
			return "";

		int lineNumber = 0;
		try {
			// get line number at current offset 
			lineNumber = textViewer.getDocument().getLineOfOffset(hoverRegion.getOffset())+1;
		} catch (BadLocationException e) {
			CBDTUiPlugin.logError(e);
		}
				
		if (textViewer.getDocument() != null) {
			// get the whole word under a mouse position
			try {
				
				// check for hypen
				checkForHypen(textViewer,hoverRegion);
				
				// Replaces the incoming region with the widened one, so hovering "RECORD" in
				// "IN-RECORD" looks up the whole name.
				if (hyphenatedRegion != null)
					hoverRegion = hyphenatedRegion;
				
				
				information = textViewer.getDocument().get(hoverRegion.getOffset(),
						hoverRegion.getLength());
				System.out.println("Variable name is ..................".concat(information));
			} catch (BadLocationException e) {
				CBDTUiPlugin.logError(e);
			}
		}
		if (information == null ||
				information.trim().length() == 0)
			return "";
		
		// FILLER is matched ignoring case and answered before any dictionary lookup.
		if (information.equalsIgnoreCase("FILLER"))
			return "COBOL KEYWORD";
			
			
			// check for local variable
			
			if (information == null ||
					information.trim().length() <= 0)
				return information;
			
			String localVariableInfo = "";
			
			// The getter may fill dataDicParser, and the next line reads that field directly.
			if (getDataDicParser() != null) {
				localVariableInfo = dataDicParser.getVariableInformation(textViewer,information);
				if (localVariableInfo != null && !localVariableInfo.isEmpty()) {
					information = localVariableInfo;
					// replaceAll is case-sensitive, so the two spellings are handled separately
					// and a mixed form such as "<Br>" stays as is.
					if (information.contains("<br>"))
						information = information.replaceAll("<br>","\n");
					if (information.contains("<BR>"))
						information = information.replaceAll("<BR>","\n");
				}
			}
			
			// The superclass hover runs only when the dictionary gives nothing, on the possibly
			// widened region, and null becomes "" so callers get a string.
			if (localVariableInfo == null || localVariableInfo.trim().length() == 0) {
				information = super.getHoverInfo(textViewer, hoverRegion);
				if (information == null)
					information = "";
			}
		
			
	
		return information;
	}
	

	/**
	 * Recomputes the hover region only when the character just before or just after it is '-'.
	 * This lets hyphenated names read as one word. Any failure leaves hyphenatedRegion null.
	 */
	public void checkForHypen(final ITextViewer textViewer, final IRegion hoverRegion) {
		hyphenatedRegion = null;
		int offSet = hoverRegion.getOffset();
		int length = hoverRegion.getLength();
		
		IDocument doc = textViewer.getDocument();
		try {
			
	    	// True when the character before the region or the one right after it is '-'. The
	    	// bounds tests come first, so getChar is never called outside the document. Example:
	    	// region offset 3, length 6 in "IN-RECORD" has '-' at 2, so the region is recomputed.
	    	if(!((offSet-1 <0 || doc.getChar(offSet-1) != '-') &&
				     (offSet+length >= doc.getLength()|| doc.getChar(offSet+length) != '-')))
			{
			// case 1 when we have mouse over on -
				
	    		OS2200CorePlugin.logger.debug("C text hover encountered a hypen so again calculating the mouse hover ");
	    		    System.out.println("C text hover encountered a hypen so again calculating the mouse hover ");
			    	// syncExec runs the lookup on the display thread and blocks until it finishes,
			    	// so hyphenatedRegion is set before this method returns.
			    	Display.getDefault().syncExec(new Runnable()
		    		{
						@Override
						public void run() {
							try {
								// Only the start offset is passed, and findWord extends the region
								// in both directions from it.
								hyphenatedRegion  = getHoverRegion(textViewer,hoverRegion.getOffset());
								OS2200CorePlugin.logger.debug("C text hover encountered a hypen so calculated teh mouse hover length ");
								System.out.println("C text hover encountered a hypen so calculated teh mouse hover length ");
							}
							catch (Exception e) {

								OS2200CorePlugin.logger.error("In checkForHypen() in CExtendedTextHover"+e);
								// Errors are caught inside the runnable, so they leave
								// hyphenatedRegion null instead of escaping through syncExec.
								hyphenatedRegion = null;
							}
				     } 
		    		});}
			}
	catch(Exception e)
	{
		OS2200CorePlugin.logger.error("In data dictionary xml parser getlocalvariable info"+e);
		hyphenatedRegion = null;
	}
	return ;
}
	
	/**
	 * Method declared on ITextHover.
	 */
	public IRegion getHoverRegion(ITextViewer textViewer, int offset) {

		if (textViewer != null) {
			// A selection (x start, y length) that contains the offset wins over the word search,
			// and the end offset x+y counts as inside.
			Point selection= textViewer.getSelectedRange();
			if (selection.x >= 0 && selection.y > 0) {
				if (offset >= selection.x && offset <= selection.x + selection.y)
					return new Region(selection.x, selection.y);
			}
			return findWord(textViewer.getDocument(), offset);
		}
		return null;
	}

	public static IRegion findWord(IDocument document, int offset) {
		int start= -2;
		int end= -1;
		
		try {
			
			int pos= offset;
			char c;
			
			// Scans left from offset-1 until a character that is neither an identifier part nor
			// '-', leaving pos on that delimiter or at -1.
			while (--pos >= 0) {
				c= document.getChar(pos);
				if (!Character.isJavaIdentifierPart(c) && c != '-')
					break;
			}
			
			start= pos;
			
			pos= offset;
			int length= document.getLength();
			
			// Scans right from offset, and end becomes the index of the first delimiter, an
			// exclusive end.
			while (pos < length) {
				c= document.getChar(pos);
				if (!Character.isJavaIdentifierPart(c) && c != '-')
					break;
				++pos;
			}
			
			end= pos;
			
		} catch (BadLocationException x) {
		}
		
		// The initial -2 and -1 mark a scan that did not finish, so a BadLocationException before
		// start is set returns null. Example: "IN-RECORD X" at offset 5 gives start -1 and end 9,
		// so the else branch returns Region(0, 9).
		if (start >= -1 && end > -1) {
			if (start == offset && end == offset)
				return new Region(offset, 0);
			else if (start == offset)
				return new Region(start, end - start);
			else
				return new Region(start + 1, end - start - 1);
		}
		
		return null;
	}
	
	
	/**
	 * @return the dataDicParser
	 */
	public static IDataDictonary getDataDicParser() {
		// Asks COBOLCompletionProcessor again when the static block got null.
		if (dataDicParser == null){
			dataDicParser = COBOLCompletionProcessor.getDataDicParser();
		}
		return dataDicParser;
	}
	/**
	 * @param dataDicParser the dataDicParser to set
	 */
	public static void setDataDicParser(IDataDictonary dataDicParser) {
		// Replaces the parser for every instance, since the field is static.
		CExtendedTextHover.dataDicParser = dataDicParser;
	}
	
	
	
}
