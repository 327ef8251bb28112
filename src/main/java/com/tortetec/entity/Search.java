/*
 * Wraps one search name in a serializable object; the only constructor takes that name.
 */
package com.tortetec.entity;

import java.io.Serializable;

public class Search implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Public as well as behind accessors, so code can change it directly without going through
	 * setName.
	 */
	public String name;

	public String getName() {
		return name;
	}

	public Search(String name) {
		super();
		this.name = name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
