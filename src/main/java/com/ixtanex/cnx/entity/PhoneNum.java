/*
 * Status code with a single data string; this class is not Serializable.
 */
package com.ixtanex.cnx.entity;

public class PhoneNum {

	private static final long serialVersionUID = 1L;
	
	public String statusCode;
	public String data;
}
