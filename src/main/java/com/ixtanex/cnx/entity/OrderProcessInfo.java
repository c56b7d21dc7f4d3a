/*
 * Order-process response holding a list of ProcessInfo steps; ProcessInfo is static, so it can be
 * created without an enclosing instance.
 */
package com.ixtanex.cnx.entity;

import java.io.Serializable;
import java.util.List;

public class OrderProcessInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public List<ProcessInfo> data;

	public static class ProcessInfo {
		public String action;
		public int num;
		public boolean isSel;
		public int parent_stauts;
	}
}
