/*
 * Loads template entries from an XML file with SAX and turns them into content-assist proposals.
 * parseDocument clears finalList and runs a SAX parse with this object as the handler.
 * startElement creates a bean for each "template" element from its description, keyword and name
 * attributes. characters gathers text, and endElement stores that text as the details of the last
 * bean. getCompletionProposals parses on demand while finalList is empty, then builds proposals
 * from it, so finalList is the state shared between the parse callbacks and the proposal lookup.
 */
package com.fenrenix.os2200.ceditor.parser;

import com.fenrenix.os2200.ceditor.util.RDMSCommandBean;
import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.cdt.internal.ui.text.contentassist.CCompletionProposal;
import org.eclipse.cdt.ui.text.contentassist.ContentAssistInvocationContext;
import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.osgi.framework.Bundle;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RDMSCommandsXMLParser extends DefaultHandler {

	/**
	 * Beans in document order, filled by the SAX callbacks and read by getCompletionProposals.
	 */
	private ArrayList<RDMSCommandBean> finalList = new ArrayList<RDMSCommandBean>();
	private static final String packageName = "com.fenrenix.os2200.ceditor";
	/**
	 * Resolved once at class load and used as the template file whenever getCompletionProposals
	 * triggers a parse.
	 */
	private final static String fileName = OS2200CharSetPlugin.getFilePath("ucsc_templates.xml").getPath();
	/**
	 * SAX may deliver one element's text in several chunks, so the text is appended here rather
	 * than replaced.
	 */
	private StringBuffer accumulator = new StringBuffer();
	private static RDMSCommandsXMLParser parser = null;
	
	
	/**
	 * Creates the shared instance on the first call; later calls return the same object.
	 */
	public static RDMSCommandsXMLParser getInstance() {
		
		if(parser == null)
			parser = new RDMSCommandsXMLParser();
		return parser;
	}
	
	public void parseDocument(String fileName) {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			
			// A blank name still clears old entries, so proposals never come from an earlier file,
			// and then returns without parsing.
			if (fileName == null || fileName.trim().length() == 0) {
				CBDTUiPlugin.logTraceMessage("In parseDocument file is coming empty ddnumber is not coming from configuratio setting");
				if (finalList != null && !finalList.isEmpty())
					finalList.clear();
				return;
			}
			
			// Clearing before every parse keeps a re-parse from duplicating entries.
			if (finalList != null && !finalList.isEmpty())
				finalList.clear();
			// external entities are not resolved
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();
			// The SAX parser takes a URI string as the system ID, so the path is turned into a
			// file: URL.
			String file  = new File(fileName).toURI().toURL().toExternalForm();
			
			// Errors below are logged and swallowed, and the list keeps any templates added before
			// the failure.
			sp.parse(file, this);
		} catch (SAXException se) {
			CBDTUiPlugin.logError(se);
			se.printStackTrace();
		} catch (ParserConfigurationException pce) {
			CBDTUiPlugin.logError(pce);
			pce.printStackTrace();
		} catch (IOException ie) {
			CBDTUiPlugin.logError(ie);
			ie.printStackTrace();
		} catch (Exception e) {
			CBDTUiPlugin.logError(e);
			e.printStackTrace();
		}
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Only template elements keep their bean; for any other element the new bean is dropped.
		RDMSCommandBean bean = new RDMSCommandBean();
		if (qName.equalsIgnoreCase("template")) 
		{
			bean.setDescription(attributes.getValue("description"));
			bean.setKeyWord(attributes.getValue("keyword"));
			bean.setName(attributes.getValue("name"));
			// Resetting here makes the stored text everything from this start tag to its end tag,
			// including the text of any nested elements.
			accumulator.setLength(0);
			finalList.add(bean);
		}
	}

	@Override
	public void characters(char[] buffer, int start, int length) {

		accumulator.append(buffer, start, length);
		
	}
	
	@Override
	public void endElement(String uri, String localName, 
			String qName) throws SAXException {
		
		if (qName.equalsIgnoreCase("template")) 
		{
			// Takes the most recently added bean, which is the one the matching start tag created
			// when templates are not nested.
			finalList.get(finalList.size() - 1).setDetails(accumulator.toString());
			System.out.println("Name: "+finalList.get(finalList.size() - 1).getName()+"\n data:  "+accumulator);
		}
		
	}
	
	public static void main(String[] args) {
		String file = getPluginDirectoryPath(packageName, fileName);
		File f = new File(fileName);
		System.out.println(f.exists());
		RDMSCommandsXMLParser parser = new RDMSCommandsXMLParser ();
		parser.parseDocument(fileName);
	}
		/**
		 * Builds the path of dir inside the named bundle's root directory. Returns null when the
		 * bundle is not installed or its root cannot be resolved.
		 */
		public static String getPluginDirectoryPath(String packageName, String dir)  {

			
			IPath pluginDirectoryPath = null;
			try 
			{
				Bundle bundle = Platform.getBundle(packageName);
				if(bundle == null)
					return null;
				URL baseURL = FileLocator.resolve(bundle.getEntry("/"));
				pluginDirectoryPath =  new Path(baseURL.getFile());
				pluginDirectoryPath = pluginDirectoryPath.append(dir);
			} 
			catch (Exception e) 
			{
				CBDTUiPlugin.logError(e);
			}
			
			
			return pluginDirectoryPath == null ? null : pluginDirectoryPath.toOSString();
		}
		
	public ArrayList<ICompletionProposal> getCompletionProposals(ITextViewer viewer,
	        int invocationOffset, String lPrefix, ContentAssistInvocationContext tContext) {
		
			ArrayList<ICompletionProposal> resultList = new ArrayList<ICompletionProposal>();
			// Proposals replace the typed prefix. For example, invocation offset 20 with prefix
			// "SEL" gives offset 17.
			int offset = (invocationOffset - lPrefix.length());
			RDMSCommandBean bean = null;
			
			// Parses on the first request; if the file yields no templates, every later call
			// parses it again.
			if (finalList.size() == 0) {
				parseDocument(fileName);
			}
			
			// A blank prefix offers every template, and the replacement length equals the prefix
			// length, so a whitespace prefix is replaced too.
			if (lPrefix == null || lPrefix.trim().length() == 0) {
				for (int i = 0; i < finalList.size(); i++) {
					bean = finalList.get(i);
					CCompletionProposal proposal = new CCompletionProposal (bean.getDetails(),
							 offset, lPrefix.length(), null, bean.getName(), 100);
					resultList.add(proposal);
				}
				return resultList;
			}
			
				for (int i = 0; i < finalList.size(); i++) 
				{
					bean = finalList.get(i);
					// The name match ignores case, so prefix "sel" matches a template named
					// "SELECT". The inserted text is the details, the shown label is the name, and
					// every proposal has relevance 100.
					if (bean.getName().toUpperCase().startsWith(lPrefix.toUpperCase())) 
					{
						CCompletionProposal proposal = new CCompletionProposal (bean.getDetails(),
								offset, lPrefix.length(), null, bean.getName(), 100);
						resultList.add(proposal);
					}
				}
			
			return resultList;
		}
	}
