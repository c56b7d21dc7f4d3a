/*
 * Order-list response: a status code and a list of ExpressInfo order summaries.
 */
package com.ixtanex.cnx.entity;

import java.io.Serializable;
import java.util.List;

/**
 * <订单列表>
 */
public class OrderInfoList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public List<ExpressInfo> data;
}
