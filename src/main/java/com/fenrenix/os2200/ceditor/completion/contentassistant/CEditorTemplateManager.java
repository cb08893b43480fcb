package com.fenrenix.os2200.ceditor.completion.contentassistant;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.templates.Template;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Singleton that loads categories and templates from XML into the root Category and provides them
 * as one flat list for completion.
 */
public class CEditorTemplateManager
{
	/**
	 * The name of the XML file that represents the list of
	 * templates.
	 */
	public static final String TEMPLATE_FILE = "templates.xml"; //$NON-NLS-1$

	/*
	 * ID's for the XML elements this is the root tag
	 */
	private static final String ROOT_TAG = "syntaxtemplate"; //$NON-NLS-1$

	/*
	 * ID's for the XML elements this tag represents a category
	 */
	private static final String CATEGORY_TAG = "category"; //$NON-NLS-1$

	/*
	 * ID's for the XML elements this tag represents a template
	 */
	private static final String TEMPLATE_TAG = "template"; //$NON-NLS-1$

	/*
	 * ID's for the XML elements this tag represents a name attribute
	 */
	private static final String NAME_ATTRIBUTE = "name"; //$NON-NLS-1$

	/*
	 * ID's for the XML elements this tag represents a description attribute
	 */
	private static final String DESCRIPTION_ATTRIBUTE = "description"; //$NON-NLS-1$

	/*
	 * ID's for the XML elements this tag represents a keyword attribute
	 */
	private static final String KEYWORD_ATTRIBUTE = "keyword"; //$NON-NLS-1$

	/*
	 * ID's for the XML elements this tag represents a expanded attribute
	 */
	private static final String EXPANDED_ATTRIBUTE = "expanded"; //$NON-NLS-1$

	/*
	 * ID's for the XML elements this tag represents a #text attribute
	 */
	private static final String TEXT_TAG = "#text"; //$NON-NLS-1$

	/*
	 * Value of the attribute that indicate that the node is expanded by default
	 */
	private static final String TRUE = "true"; //$NON-NLS-1$


	/**
	 * Singleton instance
	 */
	private static CEditorTemplateManager fTemplateManager = null;
	
	/**
	 * Private constructor to restrict to singleton .
	 */
	private CEditorTemplateManager()
	{
	}
	
	
	/**
	 * The first call creates the instance and loads the file; later calls return it unchanged even
	 * if loading failed, since create() only logs errors.
	 */
	public static CEditorTemplateManager getInstance()
	{
		if (fTemplateManager == null)
		{
			fTemplateManager = new CEditorTemplateManager();
			fTemplateManager.create();
		}
		
		return fTemplateManager;
	}

	/**
	 * Adds the categories and templates from the specified
	 * <code>InputStream</code> to the root category.
	 *
	 * @param stream the input stream which contains the templates
	 */
	public void addFromStream(InputStream stream) throws Exception
	{
		try
		{
			// Initialize the parser, without resolving external entities
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// setFeature throws if the parser does not support a feature, and the outer catch then
			// leaves the model without this stream's templates.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			DocumentBuilder parser = factory.newDocumentBuilder();

			// Parse the template file
			InputSource is = new InputSource(stream);
			Document doc = parser.parse(is);

			// Get reference to root category
			Category rootCategory = Category.getRootCategoryInstance();

			NodeList rootNodes = doc.getElementsByTagName(CEditorTemplateManager.ROOT_TAG);
			// Only the first syntaxtemplate element is used; with none, item(0) is null and the
			// resulting exception is logged below, adding nothing.
			NamedNodeMap rootAttributes = rootNodes.item(0).getAttributes();
			Node node = null;

			// Extract expanded attribute from the root node
			try
			{
				// This exception will occur if the template file was corrupt
				if (rootAttributes != null && (node = rootAttributes.getNamedItem(CEditorTemplateManager.EXPANDED_ATTRIBUTE)) != null)
				{
					String value = node.getNodeValue();

					if (value != null)
						rootCategory.setExpandedState((value.trim().equalsIgnoreCase(CEditorTemplateManager.TRUE)));
				}
			}
			catch (NullPointerException e)
			{
				OS2200CorePlugin.logger.error(e);
			}

			// Build tree model
			NodeList nodes = doc.getElementsByTagName(CEditorTemplateManager.ROOT_TAG).item(0).getChildNodes();

			Stack<Object> stack = new Stack<Object>();
			// Entries go in as category-then-children pairs; populateTreeModel pops them in
			// reverse order, so this order must be kept.
			stack.push(rootCategory); // Push the outermost "parent"
			stack.push(nodes); // Push all of the root's children

			populateTreeModel(stack);
		}
		catch (Exception e)
		{
			// Failures are logged and not rethrown; categories and templates added before the
			// failure remain in the model.
			OS2200CorePlugin.logger.warn(e);
			return;
		}


	}

	/**
	 * Returns a node for the given category name. If an existing category,
	 * one with that same name, does not exist, <code>null</code> is returned
	 *
	 * @param name Name of category to se
	 * @param parent The parent of this category
	 * @return Category with the given name (<code>null</code> if nonexistent)
	 */
	private Category getExistingCategory(String name, Category parent)
	{
		// Names are compared ignoring case, so "Loops" and "loops" are the same category.
		int index;
		Category[] children = parent.getCategoryChildren();
		int length = children.length;

		for (index = 0 ; index < length ; index++)
		{
			if (name.equalsIgnoreCase(children[index].getName()))
			{
				return children[index];
			}
		}
		return null;
	}

	/**
	 * This method builds the tree model from the XML template file.
	 * Category nodes are pushed on the stack so that their children are
	 * processed in turn.
	 *
	 * @param stack Initially, contains the root category and all children of the XML root node
	 */
	private void populateTreeModel(Stack<Object> stack) throws Exception
	{
		// Processes each node list fully, then takes the most recently pushed category pair next.
		NodeList nodes = null;
		int length = 0;
		int index = 0;
		Node element = null;
		NamedNodeMap attributes = null;
		Node name = null;
		Node description = null;
		Node expand = null;
		Node keyword=null;
		CEditorTemplate template = null;
		String nameString = ""; //$NON-NLS-1$
		String descString = ""; //$NON-NLS-1$
		String keywordString = "";//$NON-NLS-1$
		Category category = null;
		Category childCategory = null;

		while (stack.empty() == false)
		{
			nodes = (NodeList) stack.pop();
			// The pop order mirrors the push order: node list first, then its category.
			category = (Category) stack.pop();

			length = nodes.getLength();
			try
			{
				for (index = 0 ; index != length ; index++)
				{
					element = nodes.item(index);
										
					// Don't process text nodes
					if (element.getNodeName().equals(TEXT_TAG))
						continue;
					
					attributes = element.getAttributes();
					// Comment nodes have no attributes and are skipped here.
					if( attributes != null )
					{
						name = attributes.getNamedItem(NAME_ATTRIBUTE);
						// Every category and template element needs name and description
						// attributes; a missing one throws, ending this stream's load through the
						// caller's catch.
						nameString = name.getNodeValue();
						description = attributes.getNamedItem(DESCRIPTION_ATTRIBUTE);
						descString = description.getNodeValue();


						if (CATEGORY_TAG.equals(element.getNodeName()))
						{
							// An existing category with the same name is reused and only its
							// description is replaced, so repeated categories merge.
							childCategory = getExistingCategory(nameString, category);
							
							if (childCategory == null)
							{
								/*
								 * We're building the nodes for a category. Create a new category node
								 * and add it to the parent node.
								 */
								childCategory = new Category(nameString, descString, category);
								category.addCategoryChild(childCategory);
							}
							else
							{
								/*
								 * This category has already been added to the model, so no need to add it
								 * again.
								 */

								// Set the description so that it overrides any default description.
								childCategory.setDescription(descString);
							}

							// Extract expanded attribute from the category node
							try
							{
								// A missing attribute raises a NullPointerException, which is logged
								expand = attributes.getNamedItem(EXPANDED_ATTRIBUTE);
								// A missing expanded attribute throws here; the error is logged
								// and the category keeps its current state.
								String value = expand.getNodeValue();

								if (value != null)
									childCategory.setExpandedState((value.trim().equalsIgnoreCase(TRUE)));
							}
							catch (NullPointerException e)
							{
								OS2200CorePlugin.logger.error(e);
							}

							{
								// Since this node is a category, push it so we can deal with its children.
								stack.push(childCategory);
								// Pushed as a pair so this category's children are processed after
								// the current list.
								stack.push(element.getChildNodes());
							}

							// Reset our name and desc.
							nameString = ""; //$NON-NLS-1$
							descString = ""; //$NON-NLS-1$
						}
						else if (TEMPLATE_TAG.equals(element.getNodeName()))
						{
							/*
							 * If we're building the nodes for a template, extract the keyword and pattern,
							 * and add the template to the parent node.
							 */
							keyword = attributes.getNamedItem(KEYWORD_ATTRIBUTE);
							// Templates must carry a keyword attribute, or the load stops like a
							// missing name.
							keywordString = keyword.getNodeValue();

							NodeList childNodes = null;
							Node node = null;
							String pattern = ""; //$NON-NLS-1$

							// Find the pattern node that is under TEMPLATE_NODE

							// Write out templates
							childNodes = element.getChildNodes();

							// If node exists, possibly missed while processing
							if (childNodes != null && childNodes.getLength() != 0)
							{
								// This is the text node containing the pattern
								node = childNodes.item(0);

								// The pattern is the value of the first child, which holds text
								// only when that child is a text node; with no children the
								// pattern stays "".
								pattern = node.getNodeValue();
							}
							
							// Finally, add the template

							template = new CEditorTemplate(nameString, descString, keywordString, pattern, category);
							// Templates are not deduplicated; a repeated keyword produces a second
							// entry.
							category.addTemplateChild(template);
							name = null;
							description = null;
							keyword = null;
							template = null;
						}
					}

				}
				nodes = null;
				element = null;
				attributes = null;
				name = null;
				nameString = ""; //$NON-NLS-1$
				description = null;
				descString = ""; //$NON-NLS-1$
				template = null;
				category = null;
			}
			finally
			{
				nodes = null;
				element = null;
				template = null;
				category = null;
			}
		}
	}
	

	public void clear(Category rootCategory)
	{
		rootCategory.clearChildren();
	}

	/**
	 * A variable used to hold all the templates
	 */
	private ArrayList<Template> fAllTemplates = null;		
	
	/**
	 * Method used to populate the list with all the templates
	 */
	public ArrayList<Template> getAllTemplates()
	{
		// The list is built only once; templates added by later addFromStream calls do not appear
		// in it.
		if(fAllTemplates == null)
		{
			// Obtain a reference to this model's actual root node.
			Category rootNode = Category.getRootCategoryInstance();
			fAllTemplates =	new ArrayList<Template>();
			// Populate our template list.
			populateTemplateList(rootNode);
		}
		
		return fAllTemplates;
	} 
	
 
	/**
	 * Method used to recursively populate the list with the templates
	 * 
	 * @param entry Entry from TreeModel
	 */
	private void populateTemplateList(Category entry)
	{ 
		CEditorTemplate[] templates = null;
		List<CEditorTemplate> templateList = new ArrayList<CEditorTemplate>();

		if (entry != null)
		{
			// Otherwise, continue recurring down the hierarchy 
			templates = entry.getTemplateChildren();
			int length = templates.length;
			
			if(templates != null && length > 0)
			{
				for(int inx = 0; inx < length; inx++)
					templateList.add(templates[inx]);
			}
			
			Category[] cats = entry.getCategoryChildren();
			
			if(cats != null)
			{
				for (Category cat : cats) 
					populateTemplateList(cat);
			}
		}
		
		for (int inx = 0; inx < templateList.size(); inx++)
			fAllTemplates.add(templateList.get(inx));
	} 
	
	/**
	 * Method used to initialize the data into the templates 
	 */
	public void create()
    {
		InputStream inputStream = null;
    	File templateFile = null;
        
        try
        {
        	// If the file cannot be found or parsed, the error is logged and the instance keeps an
        	// empty model.
        	templateFile = OS2200CharSetPlugin.getFilePath("ucsc_templates.xml"); //$NON-NLS-1$

            inputStream = new FileInputStream(templateFile);
            addFromStream(inputStream);
        }
        catch (Exception e)
        {
        	OS2200CorePlugin.logger.error(e);
        }
        finally
        {
        	// Closing in finally releases the file even when parsing fails.
        	try
			{
				if (inputStream != null)
					inputStream.close();
			}
			catch (IOException e)
			{
				OS2200CorePlugin.logger.info(e);
			}
	       
        }
	}
    
	/**
	 * Returns the OS path of the bundle root plus the child directory, or null when the bundle is
	 * not installed.
	 */
	public static String getPluginDirectoryPath(String pluginID, String childDirectroyName)
	{
		 if (OS2200CorePlugin.logger.isInfoEnabled())
	    {
	        OS2200CorePlugin.logger.info(""); //$NON-NLS-1$
	    }
		 
	    IPath returnName = null;
	    try 
	    {
			 Bundle  containingPluginBundle = Platform.getBundle(pluginID);
			if( containingPluginBundle == null )
			{
				return null;
			}
		 
			URL url = FileLocator.resolve(containingPluginBundle.getEntry("/")); //$NON-NLS-1$
			returnName = new Path(url.getFile());
			returnName = returnName.append(childDirectroyName);
	    }
	    catch(Exception e)
	    {
	    	OS2200CorePlugin.logger.error(e);
	    }
	    return returnName.toOSString();
	}    

	
	private final String packageName = "com.fenrenix.os2200.ceditor"; //$NON-NLS-1$
	private final String fileName = "ucsc_templates.xml";  //$NON-NLS-1$
  
}
