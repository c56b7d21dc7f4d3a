/*
 * Shows one order at the parts-pickup step and lets the worker claim the parts. On start it reads
 * an order type and a JSON ExpressInfo from the Intent, fills the header views, then chains three
 * POSTs: setGoodsOut, then on statusCode 200 getProcessStatus, then getGoodsMessage. The last two
 * hand their bodies to myOrderListHandler, which fills the status timeline and the hint list. The
 * operate button gets its click listener only when that chain reaches the handler, so a tap does
 * nothing before then. Claiming opens a hint dialog whose submit posts setProcessStatus and
 * finishes the activity on any non-empty reply, while side actions open the map, order details, a
 * phone call and the VIN photo screens.
 */
package com.ixtanex.cnx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.cnx.BaseActivity;
import com.ixtanex.cnx.CnxApplication;
import com.ixtanex.cnx.CnxConstant;
import com.ixtanex.cnx.CnxGlobal;
import com.ixtanex.cnx.R;
import com.ixtanex.cnx.entity.ExpressInfo;
import com.ixtanex.cnx.entity.GoodsMessageInfo;
import com.ixtanex.cnx.entity.OrderStateInfo;
import com.ixtanex.cnx.util.CommUtils;
import com.ixtanex.cnx.util.DialogUtils;
import com.ixtanex.cnx.util.JsonJudger;
import com.ixtanex.cnx.util.ProcessDialogTool;
import com.ixtanex.cnx.util.StringRequest;
import com.ixtanex.cnx.util.StringUtils;
import com.ixtanex.cnx.util.ThreadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderProcessingLingjianActivity extends BaseActivity {
	/**
	 * TAG and VolleyTag both start as the simple class name, so onDestroy's cancel by TAG and
	 * onPause's cancel by VolleyTag reach the same requests, which are all queued with VolleyTag.
	 */
	public String TAG = getClass().getSimpleName();
	public String VolleyTag = getClass().getSimpleName();
	private OrderStateAdapter orderStateAdapter;
	/**
	 * Holds the status timeline; OrderStateAdapter reads its data list live instead of keeping a
	 * copy, so replacing this field changes what the list shows once a new adapter is set.
	 */
	private OrderStateInfo orderStateInfo;
	private ListView stateListView;
	/**
	 * Set from the deal_order_type extra; 0 means the extra was absent and makes initData finish
	 * the screen. Compared with CnxConstant.ORDER_TYLPE_OUT_CAR to decide whether status data
	 * alone enables the operate button.
	 */
	private int orderType;
	private LinearLayout detailLayout;
	private TextView orderIdTextView;
	private TextView nameTextView;
	private TextView phoneTextView;
	private TextView addressTextView;
	private TextView timeTextView;
	private TextView cartypeTextView;
	private TextView caridTextView;
	private RelativeLayout backLayout;
	private Button operateButton;
	private RelativeLayout callPhoneLayout;
	private RelativeLayout takePhotoLayout;
	private Button explainButton;
	private Button submitHintButton;
	private RelativeLayout maplayout;
	private RelativeLayout layoutOrderId;
	private ImageView statePhotoImage;
	private ImageView ivWinPhoto;
	private ImageView iv_order_state;
	/**
	 * Shared by the dial dialog and the hint dialog; each show replaces it, and the button
	 * listeners dismiss whichever dialog it holds at click time.
	 */
	private Dialog explainDialog;

	/**
	 * Parsed once in initData from the intent JSON; every request and side screen reads order_sn,
	 * order_id, mobile, address or the VIN fields from it, and onActivityResult updates the VIN
	 * fields in place.
	 */
	private ExpressInfo expressInfo;
	/**
	 * One listener shared by most clickable views and dispatched on view id; ids not matched here
	 * fall to default and are ignored.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.layout_order_detail:
			case R.id.layout_id:
				openOrderDetail();
				break;
			case R.id.rl_call_phone:
				makeCall();
				break;
			case R.id.rl_map:
				showMap(expressInfo.address);
				break;
			case R.id.btn_operate:
				dealWithOperate();
				break;
			case R.id.rl_take_photo:
				dealWithWinphoto();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * SET_ORDER_STATE_DATA, UPDATE_ORDER_STATE and SET_GOODS_MESSAGE_DATA are message codes for
	 * myOrderListHandler; SEND_SINATURE_URL is instead the request code for both VIN photo
	 * screens, matched in onActivityResult.
	 */
	public static final int SET_ORDER_STATE_DATA = 301;
	public static final int SEND_SINATURE_URL = 303;
	public static final int UPDATE_ORDER_STATE = 304;
	public static final int SET_GOODS_MESSAGE_DATA = 305;

	/**
	 * Created with the no-argument constructor, so it runs on the thread that built the activity;
	 * the network listeners post here instead of touching views themselves. dispatchMessage is
	 * overridden, so the switch runs after the default handling of each message.
	 */
	private Handler myOrderListHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case SET_ORDER_STATE_DATA:
				setOrderStatusInfo((String) msg.obj);
				break;
			case UPDATE_ORDER_STATE:
				finish();
				break;
			case SET_GOODS_MESSAGE_DATA:
				// Goods message reply: the operate button is wired up whatever the status, then
				// hintList gets the parsed data on statusCode 200, or an empty list otherwise; a
				// 200 reply that fails to parse leaves the previous list in place.
				boolean success = JsonJudger.JsonJudger((String) msg.obj,
						"statusCode", "200");
				operateButton.setOnClickListener(onClickListener);
				if (success) {
					GoodsMessageInfo goodsMessageInfo = CommUtils.fromJson(
							(String) msg.obj, GoodsMessageInfo.class);
					if (goodsMessageInfo != null) {
						hintList = goodsMessageInfo.data;
					}
				} else {
					hintList = new ArrayList<String>();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * initView must run before initData, because initData writes into and attaches listeners to
	 * the views initView looks up; context is set first since the requests, toasts and adapters
	 * use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_processing);
		context = this;
		initView();
		initData();

	}

	private void initView() {
		orderIdTextView = (TextView) findViewById(R.id.tv_order_id);
		iv_order_state = (ImageView) findViewById(R.id.iv_order_state);
		detailLayout = (LinearLayout) findViewById(R.id.layout_order_detail);
		detailLayout.setVisibility(View.VISIBLE);
		nameTextView = (TextView) findViewById(R.id.tv_name);
		phoneTextView = (TextView) findViewById(R.id.tv_phone);
		callPhoneLayout = (RelativeLayout) findViewById(R.id.rl_call_phone);
		addressTextView = (TextView) findViewById(R.id.tv_address);
		maplayout = (RelativeLayout) findViewById(R.id.rl_map);
		timeTextView = (TextView) findViewById(R.id.tv_time);
		cartypeTextView = (TextView) findViewById(R.id.tv_cartype);
		caridTextView = (TextView) findViewById(R.id.tv_carid);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		operateButton = (Button) findViewById(R.id.btn_operate);
		stateListView = (ListView) findViewById(R.id.lv_order_state);
		takePhotoLayout = (RelativeLayout) findViewById(R.id.rl_take_photo);
		explainButton = (Button) findViewById(R.id.btn_explain);
		takePhotoLayout.setVisibility(View.VISIBLE);
		statePhotoImage = (ImageView) findViewById(R.id.iv_state_photo);
		layoutOrderId = (RelativeLayout) findViewById(R.id.layout_id);
		ivWinPhoto = (ImageView) findViewById(R.id.iv_win_photo);
	}

	private void initData() {
		// A missing extra yields 0, the value that aborts the screen below.
		orderType = getIntent().getIntExtra("deal_order_type", 0);
		// The serializable extra is turned back into a JSON string with toString and parsed by
		// CommUtils.fromJson below.
		String expressInfoStr = getIntent().getSerializableExtra("expressInfo")
				.toString();
		// Blank JSON or no order type ends the activity early; the return keeps the request chain
		// at the end of this method from starting without an order.
		if (StringUtils.isBlank(expressInfoStr) || orderType == 0) {
			finish();
			return;
		} else {
			expressInfo = CommUtils.fromJson(expressInfoStr, ExpressInfo.class);
			whetherNull(orderIdTextView, getResources()
					.getString(R.string.order_id), expressInfo.order_sn);
			whetherNull(nameTextView, getResources().getString(
					R.string.customer_name), expressInfo.name);
			whetherNull(phoneTextView, getResources().getString(
					R.string.customer_phone), expressInfo.mobile);
			whetherNull(addressTextView, getResources().getString(
					R.string.maintenance_address), expressInfo.address);
			whetherNull(timeTextView, getResources().getString(
					R.string.maintenance_time), expressInfo.order_time);
			// Car style is shown with no prefix, so an empty title is passed.
			whetherNull(cartypeTextView, "", expressInfo.car_style);
			whetherNull(caridTextView,
					getResources().getString(R.string.car_id), expressInfo.car_num);
			iv_order_state.setVisibility(View.GONE);
			addressTextView.setOnClickListener(onClickListener);
			maplayout.setOnClickListener(onClickListener);
			backLayout.setOnClickListener(onClickListener);
			callPhoneLayout.setOnClickListener(onClickListener);
			takePhotoLayout.setOnClickListener(onClickListener);
			explainButton.setOnClickListener(onClickListener);
			layoutOrderId.setOnClickListener(onClickListener);
			statePhotoImage.setOnClickListener(onClickListener);
			statePhotoImage.setVisibility(View.GONE);
			// A VIN photo exists when is_vin_pic is the string "1"; any other value, blank
			// included, shows the blue icon. dealWithWinphoto uses the same test to choose between
			// camera and viewer.
			if (!StringUtils.isBlank(expressInfo.is_vin_pic)
					&& expressInfo.is_vin_pic.equals("1")) {
				ivWinPhoto.setBackgroundResource(R.drawable.winkan);
			} else {
				ivWinPhoto.setBackgroundResource(R.drawable.vin_blue);
			}

		}
		// Starts from an empty OrderStateInfo so setListView and the adapter have a non-null
		// holder before the server timeline arrives; updatePJCK then starts the request chain that
		// fills it.
		orderStateInfo = new OrderStateInfo();
		setListView();
		updatePJCK();//配件出库
	}

	/**
	 * Builds an adapter only when timeline data is present and scrolls to the last row; with 4
	 * entries setSelection(size - 1) selects index 3.
	 */
	private void setListView() {
		if (orderStateInfo != null && orderStateInfo.data != null) {
			orderStateAdapter = new OrderStateAdapter(context);
			stateListView.setAdapter(orderStateAdapter);
			if (orderStateInfo.data.size() >= 1) {
				stateListView.setSelection(orderStateInfo.data.size() - 1);
			}
		}
	}

	/**
	 * Writes title plus info into tv, or the bare title when info is blank. Example: title "T:"
	 * and info "42" give "T:42"; a blank info gives "T:".
	 */
	private void whetherNull(TextView tv, String title, String info) {
		if (StringUtils.isBlank(info)) {
			tv.setText(title);
		} else {
			tv.setText(title + info);
		}

	}

	/**
	 * 配件出库
	 */
	private void updatePJCK() {
		// First step of the chain: reports the goods as taken out for order_sn. The loading dialog
		// shown here is dismissed on every outcome, and only a statusCode of 200 moves on to
		// getProcessStatus, which opens a fresh dialog.
		DialogUtils.showLoadingMessage(this, "正在提交数据，请稍候", true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_sn", expressInfo.order_sn);
		Request<String> myReq = new StringRequest(
				"https://api.service.example/chenvxu_api/chenvxu3.0/index.php/Index/setGoodsOut",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "response============" + response);
						// An empty body only closes the dialog, with no toast and no further
						// request.
						if (response != "" && !response.isEmpty()) {
							DialogUtils.dismiss();
							boolean success = JsonJudger.JsonJudger(response,
									"statusCode", "200");
							if (success) {
								getProcessStatus(true);
							} else {
								CommUtils.showToast(context, "提交配件出库失败!");
							}
						} else {
							DialogUtils.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismiss();
						CommUtils.showToast(context, "网络异常");
						Log.i(TAG, "error============" + error.getMessage());
					}
				}, params);
		CnxApplication.getInstance().addToRequestQueue(myReq, VolleyTag);
		
	}
	
	

	/**
	 * Fetches the status timeline. The request is built and queued from a cached pool thread; on a
	 * non-empty reply the body goes to the handler as SET_ORDER_STATE_DATA and getGoodsMessage is
	 * called next, leaving the loading dialog open for that request to dismiss. Also called again
	 * when a state photo screen returns.
	 */
	private void getProcessStatus(final boolean isShowDialog) {
		if (isShowDialog) {
			DialogUtils.showLoadingMessage(OrderProcessingLingjianActivity.this, "正在获取数据，请稍候", true);
		}
		ThreadUtils.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("order_sn", expressInfo.order_sn);
				Request<String> myReq = new StringRequest(
						"https://api.service.example/chenvxu_api/chenvxu3.0/index.php/Index/getProcessStatus",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.i(TAG, "response============" + response);
								if (response != "" && !response.isEmpty()) {
									Message msg = new Message();
									msg.what = SET_ORDER_STATE_DATA;
									msg.obj = response;
									myOrderListHandler.sendMessage(msg);
									getGoodsMessage();
								} else {
									DialogUtils.dismiss();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								DialogUtils.dismiss();
								CommUtils.showToast(context, "获取订单保养状态失败！");
								Log.i(TAG,
										"error============" + error.getMessage());
							}
						}, params);
				CnxApplication.getInstance().addToRequestQueue(myReq, VolleyTag);
			}
		});

	}

	/**
	 * 设置操作按钮文字
	 */
	private void setOperateButtonText(int num) {
		// Every call sets the same fixed label, whatever num holds.
		String operateInfo = "领取配件";
		operateButton.setText(operateInfo);
	}

	/**
	 * 处理VIN码照片
	 */
	private void dealWithWinphoto() {
		// Without a VIN photo the capture screen opens; with one, the existing photo opens in an
		// editable viewer. Both use SEND_SINATURE_URL, so their results share one branch in
		// onActivityResult.
		if (StringUtils.isBlank(expressInfo.is_vin_pic) || !expressInfo.is_vin_pic.equals("1")) {
			takeWinPhoto();
		} else {
			Intent intent = new Intent(OrderProcessingLingjianActivity.this,ShowPhotoAcitivy.class);
			intent.putExtra("picUrl", expressInfo.vin_pic);
			intent.putExtra("order_sn", expressInfo.order_sn);
			intent.putExtra("isEditble", true);
			startActivityForResult(intent, SEND_SINATURE_URL);
		}
	}

	/**
	 * Passes the order address as the address extra to ShowLocationActivity.
	 */
	private void showMap(String address) {
		Intent intent = new Intent(OrderProcessingLingjianActivity.this, ShowLocationActivity.class);
		intent.putExtra("address", address);
		startActivity(intent);
	}

	/**
	 * 进入订单详情界面
	 */
	private void openOrderDetail() {
		// Identifies the order by order_id here, whereas the status and goods-out requests use
		// order_sn.
		Intent intent = new Intent(getApplicationContext(),
				OrderDetailsActivity.class);
		intent.putExtra("orderId", expressInfo.order_id);
		startActivity(intent);
	}

	private void makeCall() {
		// Does nothing when expressInfo was never parsed; a blank number shows a toast instead of
		// the dialog.
		if (expressInfo != null) {
			final String phone = expressInfo.mobile;
			if (StringUtils.isBlank(phone)) {
				CommUtils.showToast(context, "电话号码为空!");
			} else {
				showDailHint(phone);
			}
		}
	}

	/**
	 * Asks for confirmation before dialing: the dialog shows the number, and OK starts ACTION_CALL
	 * with a tel: URI, which on Android places the call directly and needs the CALL_PHONE
	 * permission.
	 */
	private void showDailHint(final String phone) {
		explainDialog = ProcessDialogTool.showProcessDialog(context,
				R.layout.view_dial_hint, null);
		TextView hintContent = (TextView) explainDialog.findViewById(R.id.tv_hint_content);
		Button btnOk = (Button) explainDialog.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) explainDialog.findViewById(R.id.btn_cancel);
		TextView tvTitle = (TextView) explainDialog.findViewById(R.id.tv_title);
		hintContent.setText(phone);
		tvTitle.setText("拨打电话");
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				startActivity(intent);
				explainDialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				explainDialog.dismiss();

			}
		});

	}
	
	/**
	 * Operate button action, reachable only after the handler or setOrderStatusInfo has attached
	 * the listener.
	 */
	private void dealWithOperate() {
		showHintDialog();
		
	}
	
	//养护提示信息
	List<String> hintList = new ArrayList<String>();
	/**
	 * Builds the claim dialog from the current hintList: the list view replaces the single hint
	 * text, and the adapter is set only when hintList has entries, so an empty list leaves it
	 * blank. Submitting dismisses the dialog and calls updateProcessStatus with state name 领取配件,
	 * code 2, parent status 1 and num 2.
	 */
	private void showHintDialog() {
		explainDialog = ProcessDialogTool.showProcessDialog(context,R.layout.view_hint, null);
		submitHintButton = (Button) explainDialog.findViewById(R.id.btn_hint_submit);
		TextView tvTitle = (TextView) explainDialog.findViewById(R.id.tv_title);
		TextView tvHintInfo = (TextView) explainDialog.findViewById(R.id.tv_hint_info);
		ImageView iv_close = (ImageView) explainDialog.findViewById(R.id.iv_close);
		// Reads the worker name stored under the key "name" to greet them in the title.
		String userName = CnxGlobal.read(context, "name");
		ListView tv_hint_list = (ListView) explainDialog.findViewById(R.id.tv_hint_list);
		tv_hint_list.setVisibility(View.VISIBLE);
		tvHintInfo.setVisibility(View.GONE);
		
		tvTitle.setText(userName+"您辛苦啦！");
		
		
		if(hintList!=null && hintList.size()>0){
			HintAdapter hintAdapter = new HintAdapter(context,hintList);
			tv_hint_list.setAdapter(hintAdapter);
		}
		
		
		submitHintButton.setText("马上领取");
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				explainDialog.dismiss();
			}
		});
		

		submitHintButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (explainDialog != null) {
					explainDialog.dismiss();
				}
				
				updateProcessStatus("领取配件", "2", "1", "2");
			}
		});

	}
	
	/**
	 * 获取配件提醒文字
	 */
	private void getGoodsMessage() {
		// Fetches the parts hint texts by order_id. Its response listener closes the loading
		// dialog left open by getProcessStatus; a non-empty body goes to the handler as
		// SET_GOODS_MESSAGE_DATA.
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", expressInfo.order_id);
		Request<String> myReq = new StringRequest(
				"https://api.service.example/chenvxu_api/chenvxu3.0/index.php/Index/getGoodsMessage",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						DialogUtils.dismiss();
						Log.i(TAG, "response============" + response);
						// An empty body posts nothing, so the operate button stays without a
						// listener unless setOrderStatusInfo already attached it.
						if (response != "" && !response.isEmpty()) {
							Message msg = new Message();
							msg.what = SET_GOODS_MESSAGE_DATA;
							msg.obj = response;
							myOrderListHandler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismiss();
						CommUtils.showToast(context, "获取获取配件接口失败！");
						Log.i(TAG, "error============" + error.getMessage());
					}
				}, params);
		CnxApplication.getInstance().addToRequestQueue(myReq, VolleyTag);

	}
	

	/**
	 * 拍摄VIN码照片
	 */
	private void takeWinPhoto() {
		// Opens the capture screen for this order with picType "3"; its result arrives under
		// SEND_SINATURE_URL.
		Intent intent = new Intent(OrderProcessingLingjianActivity.this,CurPicActivity.class);
		intent.putExtra("order_sn", expressInfo.order_sn);
		intent.putExtra("picType", "3");
		startActivityForResult(intent, SEND_SINATURE_URL);

	}

	/**
	 * 处理页面返回结果
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. A detect report turns the buttons into report and
		// signature actions, a state photo reloads the timeline with a dialog, and a VIN photo
		// result stores the returned winUrl, marks is_vin_pic as "1" and switches the icon, so the
		// next tap opens the viewer instead of the camera.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == CnxConstant.REQ_DETECT_REPORT && resultCode == CnxConstant.RES_DETECT_REPORT) {
				String operateInfo = "查看检测报告";
				operateButton.setText(operateInfo);
				explainButton.setText("客户签名");
				explainButton.setVisibility(View.VISIBLE);

			} else if (requestCode == CnxConstant.REQ_TAKE_STATE_PHOTO
					&& resultCode == CnxConstant.RES_TAKE_STATE_PHOTO) {
				getProcessStatus(true);

			} else if (requestCode == SEND_SINATURE_URL&& resultCode == CnxConstant.RES_TAKE_STATE_PHOTO) {// 处理VIN码
				String winUrl = data.getStringExtra("winUrl");
				expressInfo.is_vin_pic = "1";
				expressInfo.vin_pic = winUrl;
				ivWinPhoto.setBackgroundResource(R.drawable.winkan);
			}
		}

	}

	/**
	 * Posts the new process state for order_sn. Any non-empty reply, whatever its statusCode, is
	 * sent to the handler as UPDATE_ORDER_STATE, which finishes the activity; an empty reply only
	 * closes the dialog and a network error shows a toast, leaving the screen open.
	 */
	private void updateProcessStatus(String order_state_name,String order_state_code, String parent_status, String num) {
		DialogUtils.showLoadingMessage(this, "正在提交数据，请稍候", true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_sn", expressInfo.order_sn);
		params.put("order_state_name", order_state_name);
		params.put("order_state_code", order_state_code);
		params.put("parent_status", parent_status);
		params.put("num", num);
		Request<String> myReq = new StringRequest("https://api.service.example/chenvxu_api/chenvxu3.0/index.php/Index/setProcessStatus", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "response============" + response);
						if (response != "" && !response.isEmpty()) {
							DialogUtils.dismiss();

							Message msg = new Message();
							msg.what = UPDATE_ORDER_STATE;
							msg.obj = response;
							myOrderListHandler.sendMessage(msg);
						} else {
							DialogUtils.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismiss();
						CommUtils.showToast(context, "网络异常");
						Log.i(TAG, "error============" + error.getMessage());
					}
				}, params);
		CnxApplication.getInstance().addToRequestQueue(myReq, VolleyTag);
	}
	
	/**
	 * Runs on the handler's thread with the getProcessStatus body. On statusCode 200 with at least
	 * one entry it labels the operate button, jumps to the last row and installs a new adapter
	 * over the replaced orderStateInfo; for out-car orders it also attaches the operate listener.
	 * A non-200 reply shows a toast and resets the label, and a 200 reply without entries changes
	 * no views.
	 */
	private void setOrderStatusInfo(String json) {
		boolean success = JsonJudger.JsonJudger(json, "statusCode", "200");
		if (success) {
			orderStateInfo = CommUtils.fromJson(json, OrderStateInfo.class);
			if (orderStateInfo != null && orderStateInfo.data != null
					&& !orderStateInfo.data.isEmpty()) {
				// For a list of 3 entries num is 2, the index of the last entry.
				int num = orderStateInfo.data.size() - 1;
				if (num >= 0) {
					setOperateButtonText(orderStateInfo.data.get(num).num);
					stateListView
							.setSelection(orderStateInfo.data.size() - 1);
				}
				orderStateAdapter = new OrderStateAdapter(context);
				stateListView.setAdapter(orderStateAdapter);
				if (orderType == CnxConstant.ORDER_TYLPE_OUT_CAR) {
					operateButton.setOnClickListener(onClickListener);
				}
			}
		} else {
			CommUtils.showToast(context, "获取订单状态数据为空！");
			String operateInfo = "领取配件";
			operateButton.setText(operateInfo);
		}
	}

	/**
	 * Renders orderStateInfo.data as a vertical timeline; it keeps no list of its own, so a new
	 * OrderStateAdapter is created after each replacement of orderStateInfo.
	 */
	public class OrderStateAdapter extends BaseAdapter {
		private ImageLoader instance;
		private Context context;

		public OrderStateAdapter(Context context) {
			this.context = context;
			// Uses the activity's imageLoaderInstance and initializes it with the brand config
			// before any row loads a photo.
			instance = imageLoaderInstance;
			instance.init(imageLoaderOptions.imgconfig_brand);
		}

		/**
		 * Zero rows until timeline data exists.
		 */
		@Override
		public int getCount() {
			return orderStateInfo.data == null ? 0 : orderStateInfo.data.size();
		}

		/**
		 * Returns null when there is no data or position exceeds the size.
		 */
		@Override
		public Object getItem(int position) {
			return orderStateInfo.data == null
					|| orderStateInfo.data.size() < position ? null
					: orderStateInfo.data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * View-holder reuse: rows are inflated once with their child views cached in the tag, then
		 * setItemInfo rebinds every field, so each visibility and color is set on both branches so
		 * that a recycled row keeps no leftover state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_order_processing, null);
				viewHolder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				viewHolder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_info = (TextView) convertView
						.findViewById(R.id.tv_info);
				viewHolder.iv_pic_sel = (ImageView) convertView
						.findViewById(R.id.iv_pic_sel);
				viewHolder.layout_pic = (LinearLayout) convertView
						.findViewById(R.id.layout_pic);
				viewHolder.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				viewHolder.iv_top = (ImageView) convertView
						.findViewById(R.id.iv_top);
				viewHolder.iv_buttom = (ImageView) convertView
						.findViewById(R.id.iv_buttom);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			setItemInfo(position, viewHolder);
			return convertView;
		}

		/**
		 * The first row hides the top connector; the last row is red, hides the bottom connector
		 * and the picture area and shows the selected marker, while every other row uses normal
		 * colors and shows both connectors and the picture area. A row's photo is shown and loaded
		 * only when its picurl is non-blank.
		 */
		private void setItemInfo(final int position, ViewHolder viewHolder) {
			OrderStateInfo.statusInfo eachInfo = orderStateInfo.data.get(position);

			viewHolder.tv_date.setText(eachInfo.date);
			viewHolder.tv_time.setText(eachInfo.time);
			viewHolder.tv_info.setText(eachInfo.order_state_name);
			if (position == 0) {
				viewHolder.iv_top.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.iv_top.setVisibility(View.VISIBLE);
			}
			if (position == orderStateInfo.data.size() - 1) {
				viewHolder.tv_info.setTextColor(getResources().getColor(
						R.color.red));
				viewHolder.tv_time.setTextColor(getResources().getColor(
						R.color.red));
				viewHolder.layout_pic.setVisibility(View.GONE);
				viewHolder.iv_pic_sel.setVisibility(View.VISIBLE);
				viewHolder.iv_buttom.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.tv_info.setTextColor(getResources().getColor(
						R.color.order_text_color));
				viewHolder.tv_time.setTextColor(getResources().getColor(
						R.color.order_text_color));
				viewHolder.layout_pic.setVisibility(View.VISIBLE);
				viewHolder.iv_pic_sel.setVisibility(View.GONE);
				viewHolder.iv_buttom.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isBlank(orderStateInfo.data.get(position).picurl)) {
				viewHolder.iv_photo.setVisibility(View.VISIBLE);
				instance.displayImage(orderStateInfo.data.get(position).picurl,
						viewHolder.iv_photo,
						imageLoaderOptions.options);
			} else {
				viewHolder.iv_photo.setVisibility(View.GONE);
			}
			// Opening a photo passes every non-blank picurl in row order plus the clicked row's
			// index within that subset. Example: rows 0 to 3 with pictures on rows 1 and 3;
			// tapping row 3 gives picSize 2, mItemList [url1, url3] and itemNum 1.
			viewHolder.iv_photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int picSize = 0;

					for (int m = 0; m < orderStateInfo.data.size(); m++) {
						if (!StringUtils
								.isBlank(orderStateInfo.data.get(m).picurl)) {
							picSize++;
						}
					}
					Intent intent = new Intent(OrderStateAdapter.this.context,
							BrowsePicActivity.class);
					String[] mItemList = new String[picSize];
					int index = 0;
					int itemNum = 0;
					for (int i = 0; i < orderStateInfo.data.size(); i++) {
						if (!StringUtils
								.isBlank(orderStateInfo.data.get(i).picurl)) {
							mItemList[index] = orderStateInfo.data.get(i).picurl;
							if (i == position) {
								itemNum = index;
							}
							index++;
						}
					}
					intent.putExtra("itemNum", itemNum);
					intent.putExtra("itemList_pic", mItemList);
					startActivity(intent);
				}
			});
		}

		class ViewHolder {
			ImageView iv_pic;
			TextView tv_date;
			TextView tv_time;
			TextView tv_info;
			ImageView iv_pic_sel;
			LinearLayout layout_pic;
			ImageView iv_photo;
			ImageView iv_top;
			ImageView iv_buttom;
		}
	}

	/**
	 * Lists the goods hint strings in the claim dialog, one TextView row each; infoList must be
	 * non-null because getCount reads its size directly.
	 */
	public class HintAdapter extends BaseAdapter {
		private ImageLoader instance;
		private Context context;
		private List<String> infoList;

		public HintAdapter(Context context,List<String> infoList) {
			this.context = context;
			instance = imageLoaderInstance;
			instance.init(imageLoaderOptions.imgconfig_brand);
			this.infoList = infoList;
		}

		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public Object getItem(int position) {
			return infoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,R.layout.item_hint_tool, null);
				viewHolder.eachText = (TextView) convertView.findViewById(R.id.tv_hint_info);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.eachText.setText(infoList.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView eachText;
		}
	}
	
	//取消网络请求
	@Override
	protected void onDestroy() {
		// Cancels queued requests tagged with TAG, which starts equal to VolleyTag.
		super.onDestroy();
		CnxApplication.getInstance().cancelPendingRequests(TAG);
	}

	// 取消网络请求
	@Override
	protected void onPause() {
		// Cancels outstanding requests only when the activity is finishing, so a temporary pause
		// keeps them running and their replies can still reach the handler.
		if (isFinishing())
			CnxApplication.getInstance().cancelPendingRequests(VolleyTag);
		super.onPause();
	}

}
