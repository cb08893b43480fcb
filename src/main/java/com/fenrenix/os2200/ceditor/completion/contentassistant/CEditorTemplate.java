package com.fenrenix.os2200.ceditor.completion.contentassistant;

import org.eclipse.jface.text.templates.Template;

/**
 * A data structure that represents a template. It contains information
 * such as the replacement pattern, name, description, etc 
 */
public class CEditorTemplate extends Template
{
    /**
     * The name of the template.
     */
	private String name;
	/**
	 * The description of the template.
	 */
	private String description;

	/**
	 * The keyword used to match user entries.
	 */
	private String keyword;

	/**
	 * The replace text for this template.
	 */
    private String pattern;

	/**
	 * The parent category.
	 */
	private Category parent;
	
    /**
     * Constructs a new, blank template without a parent category.
     */
	public CEditorTemplate()
	{
		// With an empty keyword, matches() is true only for an empty string.
		this("", "", "", "", null);
	}

	
	/**
	 * Creates a C edit template with the given values.
	 * 
	 * @param name template name
	 * @param description template description
	 * @param keyword keyword used to match user entries
	 * @param pattern template pattern
	 * @param parent the parent category
	 */
    public CEditorTemplate(String name, String description, String keyword, String pattern, Category parent)
    {
        // The superclass receives an empty context type id and auto-insert enabled; the keyword is
        // kept only in this class.
        super(name, description, "", pattern, true);
    	this.name = name;
    	this.description = description;
    	this.keyword = keyword;
    	this.pattern = pattern;
    	this.parent = parent;
    }

    /**
     * Returns the name of the template.
     * 
     * @return the name of the template
     */
    public String getName()
    {
    	return this.name;
    }
    
    /**
     * Returns the parent category of the template.
     * 
     * @return the parent category of the template
     */
    public Category getParent()
    {
    	return this.parent;
    }
    
    /**
     * Returns the description of the template.
     * 
     * @return the description of the template
     */
    public String getDescription()
    {
    	return this.description;
    }
    

	/**
	 * Indicates whether this template matches <code>string</code>. A template
	 * matches a string if its keyword starts with the string, ignoring case.
	 * 
	 * @param string the string to match
	 * @param contextTypeId the context type's id (not used)
	 * @return <code>true</code> if this template matches
	 */
    public boolean matches(String string, String contextTypeId)
    {
    	// Case-insensitive prefix test on the keyword: for keyword "while", "WH" matches and
    	// "whiles" does not, and an empty string matches every template. A null string throws
    	// NullPointerException.
    	int len = string.length();
    	if( len > this.keyword.length())
    	{
    		return false;
    	}
    	String subString = 	this.keyword.substring(0, len);
    	if(subString.equalsIgnoreCase(string))
    	{
    		return true;
    	}
		return false;
	}


	/**
	 * Returns the keyword of the template.
	 * 
	 * @return the keyword of the template
	 */
    public String getKeyword()
    {
        return this.keyword;
    }

	/**
	 * Returns the pattern of the template.
	 * 
	 * @return the pattern of the template
	 */
    public String getPattern()
    {
        return this.pattern;
    }

    /**
	 * Returns the name of the template.
	 * 
	 */
    public String toString() 
    {
		return this.name;
	}
}
