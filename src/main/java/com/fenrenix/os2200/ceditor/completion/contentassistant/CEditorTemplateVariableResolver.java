package com.fenrenix.os2200.ceditor.completion.contentassistant;

import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableResolver;

/**
 * Resolver registered by CEditorTemplateContextType under its context type id; resolution is left
 * to TemplateVariableResolver.
 */
public class CEditorTemplateVariableResolver extends TemplateVariableResolver 
{

    /**
     * Creates an empty resolver.
     */
    public CEditorTemplateVariableResolver()
    {
    }
    
    /**
     * Creates a resolver with the specified type and description.
     * @param type the type to use
     * @param description the description to use
     */
    public CEditorTemplateVariableResolver(String type, String description)
    {
    	super(type,description);
    }
   
    /**
     * Evaluates the result of the variable within the given context.
     * 
     * @param context the context to use
     * @return the evaluated value
     */
    public String resolve(TemplateContext context)
    {
    	// Returns the superclass value unchanged.
    	return super.resolve(context);
    }
    
    /**
     * Resolves a <code>TemplateVariable</code> within the given context.
     * 
     * @param variable the variable to resolve
     * @param context the context to use
     */
    @Override
	public void resolve(TemplateVariable variable, TemplateContext context)
    {
    	// The variable is resolved by the superclass implementation.
    	super.resolve(variable,context);
    }
         
}
