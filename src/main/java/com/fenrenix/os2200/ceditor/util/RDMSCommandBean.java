package com.fenrenix.os2200.ceditor.util;

/**
 * One RDMS command read from a template element of the template file.
 */
public class RDMSCommandBean {

	private String name;
	private String keyWord;
	private String description;
	private String details;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
