package com.ixtanex.cnx.entity;

import java.io.Serializable;
import java.util.List;

public class OrderDetailsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public Data data;

	/**
	 * These nested classes are inner and not Serializable, so serialization succeeds only while
	 * data is null.
	 */
	public class Data {
		public Customer customer;
		/**
		 * Goods here is the nested Data.Goods, which shadows com.ixtanex.cnx.entity.Goods inside this
		 * file.
		 */
		public List<Goods> goods;
		public Base base;
		public Discount discount;
		/**
		 * Likewise, Service is the nested Data.Service, not com.ixtanex.cnx.entity.Service.
		 */
		public List<Service> service;

		public class Customer {
			public String name; // 客户名字
			public String mobile; // 客户电话
			public String address; // 客户地址
			public String payment_method; // 付款方式
			public String order_time; // 订单时间
			public String invoice_type; // 发票类别
			public String invoice_title; // 发票抬头
			public String car_style;//车型
			public String car_num;//车牌号
			public String car_license;//vin码
		}

		public class Goods {
			public String goods_name;
			public String goods_cate; // 商品类别
			public String goods_price; // 商品价格
			public String goods_sn; // 商品序列号
		}

		public class Base {
			public String order_sn; // 订单编号
			public String user_id; // 用户ID
			public String create_time; // 创建时间
		}

		public class Service {
			public String item; // 服务项目
			public String content; // 服务内容
		}

		public class Discount {
			public String total_str; // 标准工时费
			public String discount_content; // 优惠内容
			public String discount; // 优惠
			public String cost; // 结算
		}

	}
}
