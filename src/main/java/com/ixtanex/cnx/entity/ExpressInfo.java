package com.ixtanex.cnx.entity;

import java.io.Serializable;

public class ExpressInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String order_id;// 订单ID
	public String order_sn;// 订单号
	public String name;// 客户姓名
	public String mobile;// 客户电话
	public String address;// 客户地址
	public String car_style;// 车型
	public String car_num;// 车牌号
	public String come_time;//上门时间
	public String payment_message;//付款情况
	public String is_report;//故障表是否提交
	public String is_vin_pic;//VIN是否提交
	public String is_signature;//签名是否提交
	/**
	 * parent_status is the only int field. The other flags, such as is_report, are held as
	 * strings.
	 */
	public int parent_status;//当前订单的状态
	public String order_type;//订单类别
	public String vin_pic;
	public String signature_pic;
	public String order_state_name;
	public String order_time;

}
