/*
 * Pairs an id with a file URL, both as public string fields.
 */
package com.tortetec.entity;

import java.io.Serializable;

public class FileTable implements Serializable{
	public String id;
	public String fileurl;

}
