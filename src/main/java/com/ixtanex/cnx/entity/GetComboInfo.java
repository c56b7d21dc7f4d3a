/*
 * Response wrapper pairing a string status code with a plain list of strings.
 */
package com.ixtanex.cnx.entity;

import java.io.Serializable;
import java.util.List;

public class GetComboInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public List<String> data;
}
