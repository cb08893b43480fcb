/*
 * Template context type for the C editor, held in a static field that every constructor
 * overwrites. As a result, getDefault returns the most recently constructed instance and builds
 * one only when none exists yet. Only the no-argument constructor registers resolvers: the
 * standard global variables plus a CEditorTemplateVariableResolver. resolve defers wholly to the
 * superclass.
 */
package com.fenrenix.os2200.ceditor.completion.contentassistant;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.templates.GlobalTemplateVariables;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.text.edits.MalformedTreeException;

public class CEditorTemplateContextType extends TemplateContextType 
{
	public static final String CEditorTemplateContextTypeID =
		"com.fenrenix.os2200.ceditor.completion.contentassistant.CEditorTemplateContextType";
	  private static CEditorTemplateContextType templateContextType;
	 
	public CEditorTemplateContextType(String id) 
	{
		super("");
		// This constructor registers no resolvers, so an instance built here and then returned by
		// getDefault resolves no variables.
		templateContextType = this; 
	}

	public CEditorTemplateContextType() 
	{
		super("");
		addGlobalResolvers();
		// The resolver is registered with the context type ID string as its variable type.
		addResolver(new CEditorTemplateVariableResolver(CEditorTemplateContextTypeID, "resolves C editor template variables"));
		templateContextType = this; 
	}

    /**
     * Adds the global template resolver variables.
     */
    private void addGlobalResolvers()
    {
        addResolver(new GlobalTemplateVariables.Cursor());
        addResolver(new GlobalTemplateVariables.WordSelection());
        addResolver(new GlobalTemplateVariables.LineSelection());
        addResolver(new GlobalTemplateVariables.Dollar());
        addResolver(new GlobalTemplateVariables.Date());
        addResolver(new GlobalTemplateVariables.Year());
        addResolver(new GlobalTemplateVariables.Time());
        addResolver(new GlobalTemplateVariables.User());
    }

    @Override
	public void resolve(TemplateBuffer templateBuffer, TemplateContext templatecontext)
			throws MalformedTreeException, BadLocationException {
		super.resolve(templateBuffer, templatecontext);
	}

	public CEditorTemplateContextType(String id, String name) 
	{
		super(id, name);
		templateContextType = this;
	}

  public static CEditorTemplateContextType getDefault()
  {
	    // The no-argument constructor assigns the static field itself, so the assignment here
	    // stores the same instance.
	    if(templateContextType == null)
	    {
	    	templateContextType = new CEditorTemplateContextType();
	    }
	    return templateContextType;
  }

}
