/*
 * Serializable record of one product: name, price, category and serial number, all held as
 * strings.
 */
package com.ixtanex.cnx.entity;

import java.io.Serializable;

public class Goods implements Serializable{

	private static final long serialVersionUID = 1L;
	public String goods_name; // 商品名字
	public String goods_price; // 商品价格
	public String goods_cate; // 商品类别
	public String goods_sn; // 商品序列号
}
