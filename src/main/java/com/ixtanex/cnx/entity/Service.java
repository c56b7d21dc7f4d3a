/*
 * Serializable record of one service item and its content.
 */
package com.ixtanex.cnx.entity;

import java.io.Serializable;

public class Service implements Serializable{
	private static final long serialVersionUID = 1L;
	public String item; // 服务项目
	public String content; // 服务内容
}
