package com.fenrenix.os2200.ceditor.completion.contentassistant;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the template tree: holds child categories and templates in the order they were added.
 * One root category is shared by the whole plug-in.
 */
public class Category
{
	/**
	 * The shared root category.
	 */
	private static final Category rootCategory = new Category("", "", null); //$NON-NLS-1$ //$NON-NLS-2$

	private String name;
	private String description;
	private Category parent;
	private boolean expandedState;
	private List<Category> categoryChildren = new ArrayList<Category>();
	private List<CEditorTemplate> templateChildren = new ArrayList<CEditorTemplate>();

	public Category(String name, String description, Category parent)
	{
		this.name = name;
		this.description = description;
		this.parent = parent;
	}

	public static Category getRootCategoryInstance()
	{
		return rootCategory;
	}

	public String getName()
	{
		return this.name;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setExpandedState(boolean expandedState)
	{
		this.expandedState = expandedState;
	}

	public Category[] getCategoryChildren()
	{
		return categoryChildren.toArray(new Category[categoryChildren.size()]);
	}

	public void addCategoryChild(Category category)
	{
		categoryChildren.add(category);
	}

	public CEditorTemplate[] getTemplateChildren()
	{
		return templateChildren.toArray(new CEditorTemplate[templateChildren.size()]);
	}

	public void addTemplateChild(CEditorTemplate template)
	{
		templateChildren.add(template);
	}

	public void clearChildren()
	{
		categoryChildren.clear();
		templateChildren.clear();
	}
}
