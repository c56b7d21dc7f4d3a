/*
 * Serializable holder for one fault-detection report: a technician name, an order id and the
 * report text. The DAO fills all three from a detect_report row but writes back only the report
 * text.
 */
package com.ixtanex.cnx.database;

import java.io.Serializable;

public class DetectReportInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String technicianname;//技师姓名
	private String order_id;//订单id
	private String report_content;//报表内容
	
	public String getTechnicianname() {
		return technicianname;
	}
	public void setTechnicianname(String technicianname) {
		this.technicianname = technicianname;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getReport_content() {
		return report_content;
	}
	public void setReport_content(String report_content) {
		this.report_content = report_content;
	}
}
