/*
 * Same shape as GetComboInfo: a string status code and a list of strings.
 */
package com.ixtanex.cnx.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsMessageInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public List<String> data;
}
