/*
 * User-profile response: a status code and a Data block with the login, nickname and headlogo
 * strings.
 */
package com.ixtanex.cnx.entity;

import java.io.Serializable;

public class UserInfoDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public Data data;

	public class Data {
		public String user_login;// 11位手机号、邮箱或者其他有意义字母数字
		public String nickname;// 呢称
		public String headlogo;// 头像地址（路径）
	}

}
