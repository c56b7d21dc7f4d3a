/*
 * Order-state history response: a list of statusInfo entries. Each holds date, time and state code
 * and name as strings, plus parent_status, num and flow_id as ints.
 */
package com.ixtanex.cnx.entity;

import java.io.Serializable;
import java.util.List;

public class OrderStateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public List<statusInfo> data;

	public class statusInfo {
		public String date;
		public String time;
		public String order_state_code;
		public String order_state_name;
		public int parent_status;
		public int num;
		public String picurl;
		public int flow_id;
	}
}
