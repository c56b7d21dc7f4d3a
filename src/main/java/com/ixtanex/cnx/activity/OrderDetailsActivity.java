/*
 * Loads one order's details from the server, using the order id from the launching intent, and
 * fills this screen with them. initData shows a loading dialog and queues a Volley request. On a
 * good response, setData parses the JSON, writes the text fields and fills two lists, one for
 * services and one for accessories. The two inner adapters read the activity's service and goods
 * fields directly, so setData fills those lists before attaching the adapters. It then sizes each
 * ListView to the total height of its rows so every row shows at once.
 */
package com.ixtanex.cnx.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.cnx.BaseActivity;
import com.ixtanex.cnx.CnxApplication;
import com.ixtanex.cnx.R;
import com.ixtanex.cnx.entity.OrderDetailsInfo;
import com.ixtanex.cnx.util.CommUtils;
import com.ixtanex.cnx.util.DialogUtils;
import com.ixtanex.cnx.util.JsonJudger;
import com.ixtanex.cnx.util.StringRequest;
import com.ixtanex.cnx.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These back the two adapters, which index them directly in getCount and getView. setData
	 * replaces both with fresh lists before any adapter is attached, so they are never null while
	 * an adapter is in use.
	 */
	private List<OrderDetailsInfo.Data.Goods> goods;
	private List<OrderDetailsInfo.Data.Service> service;
	private ListView lv_service_information;
	private ListView lv_accessory_information;
	private TextView tv_order_num;//订单号
	private TextView tv_order_time;//下单时间
	private TextView tv_members;//会员名
	private TextView tv_appoint_time;//预约时间
	private TextView tv_contact_person;//联系人
	private TextView tv_contact_phonenum;//联系电话
	private TextView tv_maintenance_address1;//维修地址
	private TextView tv_car_moder;//车型
	private TextView tv_car_license_num;//车牌号
	private TextView tv_frame_num;//车架号
	private TextView tv_pay_type;//付款方式
	private TextView tv_invoice_type;//发票类型
	private TextView tv_invoice_tilte;//发票抬头
	private TextView tv_preferential_information;//优惠信息
	private TextView tv_total_str;//合计金额
	private TextView tv_reduce;//优惠金额
	private TextView tv_really_payment;//实付金额
	private TextView title_goback;
	private MainServiceAdapter aServiceAdapter;
	private GoodsAdapter aGoodsAdapter;
	/**
	 * Read from the intent extra "orderId" and sent to the server as the "order_id" parameter.
	 */
	private String orderId;
	private String TAG = "OrderDetailsActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		// initView must run first, because the response callback started by initData writes into
		// the views that initView looks up.
		initView();
		initData();
	}

	private void initView() {
		title_goback = (TextView) findViewById(R.id.tv_com_title_goback);
		tv_preferential_information = (TextView) findViewById(R.id.tv_preferential_information);
		tv_total_str = (TextView) findViewById(R.id.tv_total_str);
		tv_reduce = (TextView) findViewById(R.id.tv_reduce);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_members = (TextView) findViewById(R.id.tv_members);
		tv_appoint_time = (TextView) findViewById(R.id.tv_appoint_time);
		tv_contact_person = (TextView) findViewById(R.id.tv_contact_person);
		tv_contact_phonenum = (TextView) findViewById(R.id.tv_contact_phonenum);
		tv_maintenance_address1 = (TextView) findViewById(R.id.tv_maintenance_address1);
		tv_car_moder = (TextView) findViewById(R.id.tv_car_moder);
		tv_car_license_num = (TextView) findViewById(R.id.tv_car_license_num);
		tv_frame_num = (TextView) findViewById(R.id.tv_frame_num);
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		tv_invoice_type = (TextView) findViewById(R.id.tv_invoice_type);
		tv_invoice_tilte = (TextView) findViewById(R.id.tv_invoice_tilte);
		tv_really_payment = (TextView) findViewById(R.id.tv_really_payment);
		lv_service_information = (ListView) findViewById(R.id.lv_service_information);
		lv_accessory_information = (ListView) findViewById(R.id.lv_accessory_information);
		title_goback.setOnClickListener(this);
	}

	/**
	 * The loading dialog opened here is dismissed at the end of setData, on an empty body, on a
	 * non-200 status, or on a Volley error.
	 */
	private void initData() {
		// A missing extra gives null, which the HashMap stores as the "order_id" value.
		orderId = getIntent().getStringExtra("orderId");
		DialogUtils.showLoadingMessage(this, "正在加载数据，请稍候", true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);
		// Both listeners run later on the main thread, after initData has already returned, so the
		// screen stays behind the loading dialog until one of them dismisses it.
		Request<String> request = new StringRequest(
				"https://api.example/app_api/3.0/index.php/Index/getDetial",new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "response============" + response);
						if (response == "" || response.isEmpty()) {
							DialogUtils.dismiss();
							return;
						}
						// Only a response that JsonJudger accepts for "statusCode" equal to "200"
						// is parsed. Any other response dismisses the dialog and shows a short
						// toast.
						boolean jsonJudger = JsonJudger.JsonJudger(response,
								"statusCode", "200");
						if (jsonJudger) {
							setData(response);
						} else {
							DialogUtils.dismiss();
							Toast.makeText(OrderDetailsActivity.this,
									"网络异常", Toast.LENGTH_SHORT).show();

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "error============" + error.getMessage());
						DialogUtils.dismiss();
					}
				}, params);

		// The request goes into the application's shared request queue with an empty tag.
		CnxApplication.getInstance().addToRequestQueue(request, "");

	}

	/**
	 * Expects the parsed object to have non-null data, base, customer and discount parts, since
	 * their fields are read with no checks.
	 */
	protected void setData(String response) {
		OrderDetailsInfo orderDetailsInfo = CommUtils.fromJson(response,
				OrderDetailsInfo.class);
		setText(tv_order_num,orderDetailsInfo.data.base.order_sn);
		setText(tv_order_time,orderDetailsInfo.data.base.create_time);
		setText(tv_members,orderDetailsInfo.data.base.user_id);
		setText(tv_appoint_time,orderDetailsInfo.data.customer.order_time);
		setText(tv_contact_person,orderDetailsInfo.data.customer.name);
		setText(tv_contact_phonenum,orderDetailsInfo.data.customer.mobile);
		setText(tv_maintenance_address1,orderDetailsInfo.data.customer.address);
		setText(tv_car_moder,orderDetailsInfo.data.customer.car_style);
		setText(tv_car_license_num,orderDetailsInfo.data.customer.car_num);
		setText(tv_frame_num,orderDetailsInfo.data.customer.car_license);
		setText(tv_pay_type,orderDetailsInfo.data.customer.payment_method);
		setText(tv_invoice_type,orderDetailsInfo.data.customer.invoice_type);
		setText(tv_invoice_tilte,orderDetailsInfo.data.customer.invoice_title);
		// Copying into a new list keeps service non-null even when the response has no service
		// array. An empty list attaches no adapter, so the list view stays empty.
		service = new ArrayList<OrderDetailsInfo.Data.Service>();
		if (orderDetailsInfo.data.service != null) {
			service.addAll(orderDetailsInfo.data.service);
		}
		if (service != null && !service.isEmpty()) {
			aServiceAdapter= new MainServiceAdapter(context);
			lv_service_information.setAdapter(aServiceAdapter);
			// Must follow setAdapter, because the height calculation reads the adapter back from
			// the ListView.
			setListViewHeightBasedOnChildren(lv_service_information);
		}
		// Same pattern as services: a fresh non-null list, with an adapter and height calculation
		// only when it has items.
		goods = new ArrayList<OrderDetailsInfo.Data.Goods>();
		if (orderDetailsInfo.data.goods != null) {
			goods.addAll(orderDetailsInfo.data.goods);
		}
		if (goods != null && !goods.isEmpty()) {
			aGoodsAdapter=new GoodsAdapter(context);
			lv_accessory_information.setAdapter(aGoodsAdapter);
			setListViewHeightBasedOnChildren(lv_accessory_information);
		}
		setText(tv_preferential_information,orderDetailsInfo.data.discount.discount_content);
		setText(tv_total_str,orderDetailsInfo.data.discount.total_str);
		setText(tv_reduce,orderDetailsInfo.data.discount.discount);
		// The cost is inserted into the money_order_details_total string resource and parsed as
		// HTML, so markup in that resource styles the amount.
		Spanned priceStr = Html.fromHtml(String.format(
				getString(R.string.money_order_details_total),
				orderDetailsInfo.data.discount.cost));
		if (!(priceStr == null || priceStr.equals(""))) {
			tv_really_payment.setText(priceStr);
		}else{
			tv_really_payment.setText("");
		}

		// The dialog is dismissed only after every field and both lists are filled.
		DialogUtils.dismiss();
	}
	/**
	 * Blank values, as judged by StringUtils.isBlank, are shown as an empty string, and others are
	 * shown as given. Both adapters also call this, because inner classes can use the activity's
	 * private methods.
	 */
	private void setText(TextView tv,String str){
		if (StringUtils.isBlank(str)) {
			tv.setText("");
		} else {
			tv.setText(str);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_com_title_goback:
			finish();
			break;

		default:
			break;
		}

	}
	/**
	 * Builds one row per entry in the activity's service list, showing each entry's item and
	 * content. It keeps the context only to inflate the row layout.
	 */
	public class MainServiceAdapter extends BaseAdapter {
		private Context context;
		public MainServiceAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			Log.i("OrderDetailsActivity", "getCount " + service.size());
			return service.size();
		}
		@Override
		public Object getItem(int position) {
			return service.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row position is used as the id, because the entries have no id of their own.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row inflates the layout and caches its two TextViews in a ViewHolder stored as
			// the view's tag. A recycled row reuses that holder, and both texts are set again
			// every time so old values never stay on screen.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_service_information, null);
				viewHolder.name=(TextView) convertView.findViewById(R.id.tv_service_name);
				viewHolder.info=(TextView) convertView.findViewById(R.id.tv_service_info);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Log.i("OrderDetailsActivity", "getView position" + position);
			setText(viewHolder.name, service.get(position).item);
			setText(viewHolder.info, service.get(position).content);
			return convertView;
		}
		class ViewHolder {
			 TextView name;
			 TextView info;
		}
	}
	/**
	 * Builds one row per entry in the activity's goods list, showing category, name, number and
	 * formatted price, with the same ViewHolder recycling as the service adapter.
	 */
	public class GoodsAdapter extends BaseAdapter {
		private Context context;
		
		public GoodsAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			Log.i("OrderDetailsActivity", "getCount " + goods.size());
			return goods.size();
		}
		@Override
		public Object getItem(int position) {
			return goods.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_accessory_information, null);
				viewHolder.goods_cate = (TextView) convertView
						.findViewById(R.id.goods_cate);
				viewHolder.goods_style = (TextView) convertView
						.findViewById(R.id.goods_style);
				viewHolder.goods_cargo_num = (TextView) convertView
						.findViewById(R.id.goods_cargo_num);
				viewHolder.goods_price = (TextView) convertView
						.findViewById(R.id.goods_price);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Log.i("OrderDetailsActivity", "getView position" + position);
			// The price is inserted into the money_order_details string resource and parsed as
			// HTML.
			Spanned priceStr = Html.fromHtml(String.format(
					getString(R.string.money_order_details),
					goods.get(position).goods_price));
			setText(viewHolder.goods_cate, goods.get(position).goods_cate);
			// The goods_name value goes into the goods_style view.
			setText(viewHolder.goods_style, goods.get(position).goods_name);
			setText(viewHolder.goods_cargo_num, goods.get(position).goods_sn);
			if (!(priceStr == null || priceStr.equals(""))) {
				viewHolder.goods_price.setText(priceStr);
			} else {
				viewHolder.goods_price.setText("");
			}
			return convertView;
		}
		class ViewHolder {
			TextView goods_cate;//配件类别
			TextView goods_style;//配件型号
			TextView goods_cargo_num;//配件货号
			TextView goods_price;//配件价格
		}

	}
	/** 
     * 重新计算ListView的高度，解决ScrollView和ListView两个View都有滚动的效果，在嵌套使用时起冲突的问题 
     *  
     * @param listView 
     */  
    public void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();  
        // Without an adapter there are no rows to measure, so the height is left as it is.
        if (listAdapter == null) {  
            return;  
        }  
  
        int totalHeight = 0;  
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目  
            // Passing null for convertView inflates a separate row for each item just to measure
            // it. measure(0, 0) uses UNSPECIFIED specs, so each row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // Worked example: 3 rows of 100 px each with a 2 px divider give 300 + 2 × 2 = 304 px.
        // setData calls this only for non-empty lists, so count − 1 is never negative.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    }  
}
