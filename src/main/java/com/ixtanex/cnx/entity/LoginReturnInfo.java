/*
 * Login response carrying the status code and the logged-in user's id and name.
 */
package com.ixtanex.cnx.entity;

import java.io.Serializable;

public class LoginReturnInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String statusCode;//返回代码
	public String userid;//用户ID
	public String name;//用户名字
}
