/*
 * Home-page statistics response. The nested class and the field holding it are both named data,
 * which Java allows, and every figure is a string.
 */
package com.ixtanex.cnx.entity;

import java.io.Serializable;

public class HomePageInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public data data;

	public class data {
		public String daily_am;
		public String daily_night;
		public String daily_pm;
		
		public String tomorrow;
		//每周
		public String finish_month;
		public String weekly;
		public String finish_week;//完成
		public String finish_total;//完成
		//月度
		public String total;
	}
}
