/*
 * Shows one service order's customer details and a timeline of its completed process states, and
 * steps a technician through the next step of that order. initData parses the order JSON from the
 * intent and calls getOrderProcess. Its response reaches myOrderListHandler, which stores the full
 * step list and then calls getProcessStatus. That response fills orderStateInfo, and
 * getOperateList uses it to decide the next step (selProcess) or the steps left to choose from
 * (selProcessList). setOperateButtonText, dealWithOperate and dealWithExplain check the same flags
 * and fields in the same order, so each button label matches what a click on it does.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ixtanex.cnx.BaseActivity;
import com.ixtanex.cnx.CnxApplication;
import com.ixtanex.cnx.CnxConstant;
import com.ixtanex.cnx.CnxGlobal;
import com.ixtanex.cnx.R;
import com.ixtanex.cnx.entity.ExpressInfo;
import com.ixtanex.cnx.entity.OrderProcessInfo;
import com.ixtanex.cnx.entity.OrderProcessInfo.ProcessInfo;
import com.ixtanex.cnx.entity.OrderStateInfo;
import com.ixtanex.cnx.entity.OrderStateInfo.statusInfo;
import com.ixtanex.cnx.util.CommUtils;
import com.ixtanex.cnx.util.DialogUtils;
import com.ixtanex.cnx.util.JsonJudger;
import com.ixtanex.cnx.util.MySpinner;
import com.ixtanex.cnx.util.MySpinnerAdapter;
import com.ixtanex.cnx.util.ProcessDialogTool;
import com.ixtanex.cnx.util.StringRequest;
import com.ixtanex.cnx.util.StringUtils;
import com.ixtanex.cnx.util.ThreadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderProcessingActivity extends BaseActivity {
	/**
	 * VolleyTag is attached to every queued request, so onPause can cancel all of them with this
	 * one tag.
	 */
	public String TAG = getClass().getSimpleName();
	public String VolleyTag = getClass().getSimpleName();

	private TextView orderIdTextView;
	private ImageView iv_order_state;
	private LinearLayout detailLayout;
	private TextView nameTextView;
	private TextView phoneTextView;
	private RelativeLayout callPhoneLayout;
	private TextView addressTextView;
	private RelativeLayout maplayout;
	private TextView timeTextView;
	private TextView cartypeTextView;
	private TextView caridTextView;

	private ListView stateListView;
	private RelativeLayout backLayout;
	private Button operateButton;
	private RelativeLayout takePhotoLayout;
	private ImageView ivWinPhoto;

	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	
	private ImageView statePhotoImage;

	/**
	 * Order parsed from the intent extra. Its string flags is_report, is_signature and is_vin_pic
	 * count as set only when they equal "1". They decide button labels and which screen each click
	 * opens, and onActivityResult updates them locally without refetching.
	 */
	private ExpressInfo expressInfo;
	private OrderStateInfo orderStateInfo;
	private OrderStateAdapter orderStateAdapter;
	private Button explainButton;
	private Button submitExplainButton;
	private EditText explainEditText;

	/**
	 * Read from "deal_order_type"; 0 means the extra is missing and the screen closes.
	 * ORDER_TYLPE_OUT_CAR enables the operate button and reloads states after an update.
	 * ORDER_TYLPE_GET_ORDER hides the state photo icon and closes the screen after an update.
	 */
	private int orderType;

	/**
	 * Handler message codes. SET_ORDER_STATE_DATA and SEND_SINATURE_URL also serve as
	 * startActivityForResult request codes, so the same numbers appear in onActivityResult.
	 */
	public final static int SET_ORDER_STATE_DATA = 301;
	public final static int SET_ORDER_PROCESS_DATA = 302;
	public final static int SEND_SINATURE_URL = 303;
	public final static int UPDATE_ORDER_STATE = 304;

	private RelativeLayout layoutOrderId;
	SelOperateAdapter selOperateAdapter;
	/**
	 * Steps the user may pick from when no fixed step is pending. getOperateList rebuilds it each
	 * time states load.
	 */
	private List<OrderProcessInfo.ProcessInfo> selProcessList;
	/**
	 * The step the operate button submits. It is set by getOperateList or by a tap in the
	 * selection dialog, and cleared after every status update in the out-car flow.
	 */
	private OrderProcessInfo.ProcessInfo selProcess;

	/**
	 * Full ordered step list from getOrderProcess. getOperateList returns early while this is
	 * null, so states must be loaded after it.
	 */
	private OrderProcessInfo orderProcessInfo;
	private MySpinner mySpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_processing);
		// Assigned before initView and initData because the dialogs, adapters and toasts built
		// below all use context.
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
		
		statePhotoImage=(ImageView)findViewById(R.id.iv_state_photo);

		layoutOrderId = (RelativeLayout) findViewById(R.id.layout_id);

		ivWinPhoto = (ImageView) findViewById(R.id.iv_win_photo);
	}

	private void initData() {
		orderType = getIntent().getIntExtra("deal_order_type", 0);
		// The extra's toString is expected to be the order JSON that CommUtils.fromJson parses
		// into ExpressInfo.
		String expressJson = getIntent().getSerializableExtra("expressInfo")
				.toString();
		// With blank JSON or no order type, the screen closes before any view is filled or any
		// request is sent.
		if (StringUtils.isBlank(expressJson) || (orderType == 0)) {
			finish();
			return;
		} else {
			expressInfo = CommUtils.fromJson(expressJson,
					ExpressInfo.class);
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
			// Car style is shown with no label prefix, unlike the other fields.
			whetherNull(cartypeTextView, "", expressInfo.car_style);
			whetherNull(caridTextView, getResources()
					.getString(R.string.car_id), expressInfo.car_num);
			iv_order_state.setVisibility(View.GONE);

			addressTextView.setOnClickListener(onClickListener);
			maplayout.setOnClickListener(onClickListener);
			backLayout.setOnClickListener(onClickListener);
			callPhoneLayout.setOnClickListener(onClickListener);
			takePhotoLayout.setOnClickListener(onClickListener);
			explainButton.setOnClickListener(onClickListener);
			layoutOrderId.setOnClickListener(onClickListener);
			statePhotoImage.setOnClickListener(onClickListener);
			
			if(orderType==CnxConstant.ORDER_TYLPE_GET_ORDER)
				statePhotoImage.setVisibility(View.GONE);

			
			// The icon shows whether the photo was already taken. dealWithWinphoto checks the same
			// flag to choose between viewing and capturing.
			if (!StringUtils.isBlank(expressInfo.is_vin_pic) && expressInfo.is_vin_pic.equals("1")) {
				ivWinPhoto.setBackgroundResource(R.drawable.winkan);
			}else
			{
				ivWinPhoto.setBackgroundResource(R.drawable.vin_blue);
			}
		}

		// Empty placeholder until setOrderStatusInfo replaces it with the parsed state list.
		orderStateInfo = new OrderStateInfo();
		setListView();

		// Only the step list is requested here. The state request is chained from
		// setOrderPorcessListInfo once the steps are stored.
		getOrderProcess();
	}

	/**
	 * Attaches the timeline adapter and scrolls to the last entry, which is the latest state.
	 */
	private void setListView() {
		if (orderStateInfo != null && orderStateInfo.data != null) {
			orderStateAdapter = new OrderStateAdapter(context);
			stateListView.setAdapter(orderStateAdapter);
			if (orderStateInfo.data.size() >= 1)
				stateListView.setSelection(orderStateInfo.data.size() - 1);

		}
	}

	/**
	 * Prefixes the value with its label, or shows the label alone when the value is blank. For
	 * example, title "T:" with info "" shows "T:", and with info "5" shows "T:5".
	 */
	private void whetherNull(TextView textView, String title, String info) {
		if (StringUtils.isBlank(info)) {
			textView.setText(title);
		} else {
			textView.setText(title + info);
		}

	}

	/**
	 * 获取订单保养状态
	 */
	private void getProcessStatus(final boolean isNetWork) {
		// isNetWork only controls the loading dialog. It is false when chained from
		// setOrderPorcessListInfo, whose dialog from getOrderProcess is still open and is
		// dismissed by these callbacks.
		if (isNetWork) {
			DialogUtils.showLoadingMessage(this, "正在获取数据，请稍候", true);
		}
		// The pool thread only builds and enqueues the request; Volley runs it and calls the
		// listeners.
		ThreadUtils.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				final Map<String, String> params = new HashMap<String, String>();
				// States are looked up by order_sn, while getOrderProcess sends order_id.
				params.put("order_sn", expressInfo.order_sn);

				Request<String> request = new StringRequest(
						"https://api.orders.example/api_v3/index.php/Index/getProcessStatus",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.i(TAG, "getProcessStatus response============"
										+ response);
								
								if (response == "" || response.isEmpty()) {
									DialogUtils.dismiss();
									return;
								}

								// Passed to the handler, which calls setOrderStatusInfo.
								Message message = new Message();
								message.what = SET_ORDER_STATE_DATA;
								message.obj = response;
								myOrderListHandler.sendMessage(message);
								DialogUtils.dismiss();
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								DialogUtils.dismiss();
								CommUtils.showToast(context, "获取订单保养状态失败！");
								Log.i(TAG, "error============" + error.getMessage());
							}
						}, params);

				CnxApplication.getInstance().addToRequestQueue(request,
						VolleyTag);
			}
		});
	}

	/**
	 * 获取订单保养步骤
	 */
	private void getOrderProcess() {
		// This dialog stays open on success. setOrderPorcessListInfo either dismisses it on
		// failure or hands it to getProcessStatus(false), whose callbacks dismiss it.
		DialogUtils.showLoadingMessage(this, "正在获取数据，请稍候", true);
		ThreadUtils.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				final Map<String, String> params = new HashMap<String, String>();
				params.put("order_id", expressInfo.order_id);

				Request<String> request = new StringRequest(
						"https://api.orders.example/api_v3/index.php/Index/getOrderProcess",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.i(TAG, "getOrderProcess response============"
										+ response);
								if (response == "" || response.isEmpty()) {
									DialogUtils.dismiss();
									return;
								}

								Message message = new Message();
								message.what = SET_ORDER_PROCESS_DATA;
								message.obj = response;
								// Passed to the handler, which calls setOrderPorcessListInfo. The
								// dialog is not dismissed here.
								myOrderListHandler.sendMessage(message);
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								DialogUtils.dismiss();
								CommUtils.showToast(context, "获取订单保养步骤失败！");
								Log.i(TAG, "error============" + error.getMessage());
							}
						}, params);

				CnxApplication.getInstance().addToRequestQueue(request,
						VolleyTag);
			}
		});
	}

	/**
	 * Labels the buttons in priority order. If the report exists, the labels are view report and
	 * customer signature. Otherwise a pending selProcess shows its action text. Otherwise
	 * remaining candidate steps show "next step". Otherwise the label is upload report. The
	 * explain button reads abnormal while steps remain and is hidden once none do.
	 */
	private void setOperateButtonText() {
		String buttonText = "";
		if (!StringUtils.isBlank(expressInfo.is_report) && expressInfo.is_report.equals("1")) {
			buttonText = "查看检测报告";
			operateButton.setText(buttonText);
			explainButton.setText("客户签名");
			explainButton.setVisibility(View.VISIBLE);
			statePhotoImage.setVisibility(View.GONE);
		} else {

			if (selProcess != null) {
				buttonText = selProcess.action;
				explainButton.setVisibility(View.VISIBLE);
				explainButton.setText("异常");
			}else if(selProcessList!=null&&!selProcessList.isEmpty())
			{
				buttonText = "下一步";
				explainButton.setText("异常");
				explainButton.setVisibility(View.VISIBLE);
			}
			else
			{
				buttonText = "上传检测报告";
				explainButton.setVisibility(View.GONE);
			}

			operateButton.setText(buttonText);
		}

	}

	/**
	 * Matches steps to completed states by num. The first five steps (indexes 0–4) go strictly in
	 * order: the first one not done becomes selProcess, and then nothing else is computed. This
	 * check runs only when there are at least five steps. Otherwise, every unfinished step from
	 * index 5 up to the second-last goes into selProcessList. The last step is offered only when
	 * none of those remain.
	 */
	private void getOperateList() {
		if (orderStateInfo == null || orderStateInfo.data == null)
			return;
		if (orderProcessInfo == null || orderProcessInfo.data == null)
			return;

		selProcessList = new ArrayList<OrderProcessInfo.ProcessInfo>();

		List<OrderProcessInfo.ProcessInfo> totalStepList = orderProcessInfo.data;
		List<OrderStateInfo.statusInfo> statusInfoList = orderStateInfo.data;

		int totalStep = totalStepList.size();
		int size=statusInfoList.size();
		// Cleared first so a step picked earlier does not survive a reload.
		selProcess = null;
		if (totalStep >= 5) {
			for (int i = 0; i <= 4; i++) {
				int num = totalStepList.get(i).num;
				boolean isCheck = false;
				for (int m = 0; m < size; m++) {
					if (statusInfoList.get(m).num == num) {
						isCheck = true;
						break;
					}
				}
				if (!isCheck) {
					selProcess = totalStepList.get(i);
					break;
				}
			}
		}

		// When a fixed step is pending, selProcessList stays empty, so the operate button submits
		// that step directly.
		if (selProcess != null)
			return;

		// Example: steps num 1–8 and states with nums {1,2,3,4,5,7}. The first five are done,
		// index 5 (num 6) is missing, and index 6 (num 7) is done, so the list is [6]. The upper
		// bound totalStep - 1 leaves out step 8.
		for (int i = 5; i < totalStep - 1; i++) {
			int num = totalStepList.get(i).num;
			boolean isCheck = false;
			for (int m = 0; m < size; m++) {
				if (statusInfoList.get(m).num == num ) {
					isCheck = true;
					break;
				}
			}
			if (!isCheck) {
				selProcessList.add(totalStepList.get(i));
			}
		}

		// 最后一步
		if (selProcessList.isEmpty()) {
			int num = totalStepList.get(totalStep - 1).num;
			boolean isCheck = false;
			for (int m = 0; m < size; m++) {
				if (statusInfoList.get(m).num == num ) {
					isCheck = true;
					break;
				}
			}
			if (!isCheck) {
				selProcessList.add(totalStepList.get(totalStep - 1));
			}

			return;
		}

	}

	/**
	 * One listener shared by all clickable views, dispatched on view id.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.rl_back:
				finish();
				break;
			// The operate button gets this listener only in setOrderStatusInfo, and only for the
			// out-car order type. For other types it does nothing when clicked.
			case R.id.btn_operate:
				dealWithOperate();
				break;
			case R.id.btn_explain:
				dealWithExplain();
				break;
			case R.id.layout_id:
				openOrderDetail();
				break;
			case R.id.rl_take_photo:
				dealWithWinphoto();
				break;
			case R.id.rl_map:
				showMap(expressInfo.address);
				break;
			case R.id.rl_call_phone:
				makeCall();
				break;
			case R.id.iv_state_photo:
				takeStatePhoto();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Reused by every dialog on this screen. Each show replaces the reference, and the button
	 * handlers dismiss whichever dialog is current.
	 */
	private Dialog explainDialog;

	/**
	 * If the photo exists, opens the viewer in editable mode; otherwise opens capture. Both use
	 * request code SEND_SINATURE_URL, so onActivityResult records the returned winUrl either way.
	 */
	private void dealWithWinphoto() {
		if (!StringUtils.isBlank(expressInfo.is_vin_pic) && expressInfo.is_vin_pic.equals("1")) {
			Intent intent = new Intent(OrderProcessingActivity.this,
					ShowPhotoAcitivy.class);
			intent.putExtra("picUrl", expressInfo.vin_pic);
			intent.putExtra("order_sn", expressInfo.order_sn);
			intent.putExtra("isEditble", true);// 可编辑
			startActivityForResult(intent, SEND_SINATURE_URL);
		} else {
			takeWinPhoto();
		}
	}
	
	/**
	 * Attaches a photo to the latest timeline entry by passing its flow_id, or -1 when there are
	 * no entries. A RES_TAKE_STATE_PHOTO result reloads the states so the new picture appears.
	 */
	private void takeStatePhoto()
	{
		if(orderStateInfo==null||orderStateInfo.data==null)
			return;
		
		Intent intent = new Intent(OrderProcessingActivity.this,
				CurPicActivity.class);
		intent.putExtra("order_sn", expressInfo.order_sn);
		
		int flow_id=-1;
		if(orderStateInfo!=null&&orderStateInfo.data!=null)
		{
			int pos=orderStateInfo.data.size()-1;
			if(pos>=0)
				flow_id=orderStateInfo.data.get(pos).flow_id;
		}
		
		intent.putExtra("flow_id", flow_id);
		intent.putExtra("picType", "2");// 拍照
		startActivityForResult(intent, SET_ORDER_STATE_DATA);
	}

	private void showMap(String address) {
		Intent intent = new Intent(context, ShowLocationActivity.class);
		intent.putExtra("address", address);
		startActivity(intent);
	}

	private void openOrderDetail() {
		Intent detailIntent = new Intent(getApplicationContext(),
				OrderDetailsActivity.class);
		detailIntent.putExtra("orderId", expressInfo.order_id);
		startActivity(detailIntent);
	}

	/**
	 * A blank number only shows a toast. Otherwise the user must confirm in a dialog before
	 * dialing.
	 */
	private void makeCall() {
		if (expressInfo != null) {
			String phoneNamber = expressInfo.mobile;
			if (StringUtils.isBlank(phoneNamber)) {
				CommUtils.showToast(context, "电话号码为空!");
			} else {
				showDailHint(phoneNamber);
			}
		}
	}

	private void showDailHint(final String phone) {
		explainDialog = ProcessDialogTool.showProcessDialog(context,
				R.layout.view_dial_hint, null);
		TextView hintContent = (TextView) explainDialog
				.findViewById(R.id.tv_hint_content);
		Button btnOk = (Button) explainDialog.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) explainDialog.findViewById(R.id.btn_cancel);
		TextView tvTitle = (TextView) explainDialog.findViewById(R.id.tv_title);
		hintContent.setText(phone);
		tvTitle.setText("拨打电话");

		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once without the dialer screen, which Android allows only
				// when the app holds the CALL_PHONE permission.
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + phone));
				startActivity(intent);
				explainDialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				explainDialog.dismiss();
			}
		});
	}

	/**
	 * Follows the same priority as setOperateButtonText. If the report exists, opens the report
	 * page built from order_id. A fixed step with num 3 first shows a reminder. Any other fixed
	 * step is submitted with code "1". Candidate steps open a picker. With nothing left, it falls
	 * through to the upload screen.
	 */
	private void dealWithOperate() {
		
		if (!StringUtils.isBlank(expressInfo.is_report)&&expressInfo.is_report.equals("1"))
		{
			Intent intent = new Intent(this, ShowActivity.class);
			intent.putExtra("url", "https://m.orders.example/mobile/user/getReport?order_id="+expressInfo.order_id);//用户检测报告
			startActivity(intent);
			return;
		} else {
			if(selProcess!=null)
			{
				if(selProcess.num==3)//提示出发
				{	
					showHintDialog();
				}else
				{
					//开始执行
					updateProcessStatus("1");
				}
				return;
			}else if(selProcessList!=null&&!selProcessList.isEmpty())	
			{
				showSelOperateDialog();
				return;
			}			
			
		}

		Intent intent = new Intent(this, UploadDetectReportActivity.class);
		intent.putExtra("isEditable", true);
		intent.putExtra("orderId", expressInfo.order_id);
		intent.putExtra("order_sn", expressInfo.order_sn);
		// A RES_DETECT_REPORT result marks the report done locally and switches the labels.
		startActivityForResult(intent, CnxConstant.REQ_DETECT_REPORT);
	}
	
	/**
	 * Reuses the hint layout, showing a list instead of text. Confirming requires a row to have
	 * been tapped, because getOperateList cleared selProcess; without a tap a toast appears and
	 * the dialog stays open.
	 */
	private void showSelOperateDialog()
	{
		explainDialog = ProcessDialogTool.showProcessDialog(context,
				R.layout.view_hint, null);
		Button submitHintButton = (Button) explainDialog
				.findViewById(R.id.btn_hint_submit);
		TextView tvTitle = (TextView) explainDialog.findViewById(R.id.tv_title);
		TextView tvHintInfo = (TextView) explainDialog
				.findViewById(R.id.tv_hint_info);
		ImageView iv_close = (ImageView) explainDialog
				.findViewById(R.id.iv_close);
		ListView lvHint=(ListView)explainDialog.findViewById(R.id.tv_hint_list);
		lvHint.setVisibility(View.VISIBLE);
		tvHintInfo.setVisibility(View.GONE);
		
		tvTitle.setVisibility(View.GONE);
		submitHintButton.setText("确认");

		iv_close.setVisibility(View.GONE);
		
		if(selProcessList!=null&&!selProcessList.isEmpty())
		{
			selOperateAdapter=new SelOperateAdapter(context);
			lvHint.setAdapter(selOperateAdapter);
		}
		
		submitHintButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(selProcess!=null)
				{					
					if (explainDialog != null)
						explainDialog.dismiss();
					// The same num-3 reminder rule as dealWithOperate applies to a step picked
					// from the list.
					if(selProcess.num==3)//提示出发
					{	
						showHintDialog();
					}
					else
					{
						//开始执行
						updateProcessStatus("1");
					}
				}
				else
				{
					CommUtils.showToast(context, "请先选择操作步骤!");
				}
			}
		});
		
		// Marks only the tapped row and makes it selProcess. notifyDataSetChanged redraws the
		// check icons. The isSel flags stay on the step objects themselves.
		lvHint.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if(selProcessList==null||selProcessList.isEmpty())
					return;
				int size=selProcessList.size();
				for(int m=0;m<size;m++)
				{
					if(pos==m)
					{
						selProcessList.get(m).isSel=true;
						selProcess=selProcessList.get(m);
					}else
					{
						selProcessList.get(m).isSel=false;
					}
				}
				
				selOperateAdapter.notifyDataSetChanged();
			}
		
		});
	}

	/**
	 * Reminder shown before the step with num 3. The title uses the name stored under "name" in
	 * CnxGlobal, and confirming submits selProcess with code "1".
	 */
	private void showHintDialog() {
		explainDialog = ProcessDialogTool.showProcessDialog(context,
				R.layout.view_hint, null);
		Button submitHintButton = (Button) explainDialog
				.findViewById(R.id.btn_hint_submit);
		TextView tvTitle = (TextView) explainDialog.findViewById(R.id.tv_title);
		TextView tvHintInfo = (TextView) explainDialog
				.findViewById(R.id.tv_hint_info);
		ImageView iv_close = (ImageView) explainDialog
				.findViewById(R.id.iv_close);
		String userName = CnxGlobal.read(context, "name");
		ListView lvHint=(ListView)explainDialog.findViewById(R.id.tv_hint_list);
		lvHint.setVisibility(View.GONE);
		tvHintInfo.setVisibility(View.VISIBLE);
		tvTitle.setText(userName + "您辛苦啦！");
		tvHintInfo.setText("请检查配件是否齐全\n请检查工具是否带起");
		submitHintButton.setText("确认");

		iv_close.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				explainDialog.dismiss();
			}
		});
		submitHintButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (explainDialog != null)
					explainDialog.dismiss();
				updateProcessStatus("1");
			}
		});
	}

	/**
	 * If a signature already exists, the signing screen opens again. While steps remain, the
	 * button files an abnormal report. Otherwise it shows the payment message, which leads to
	 * signing.
	 */
	private void dealWithExplain() {
		
		if (!StringUtils.isBlank(expressInfo.is_signature) && expressInfo.is_signature.equals("1")) {
			Intent intent = new Intent(this,HandWritingActivity.class);
			intent.putExtra("expressInfo", CommUtils.toJson(expressInfo));
			startActivityForResult(intent,CnxConstant.REQ_SIGNATURE);
			
			
			return;
		}
		
		if(selProcess!=null||(selProcessList!=null&&!selProcessList.isEmpty()))
		{
			dealWithError();
			return;
		} 

		hintPayMoney();
	}

	/**
	 * Confirming opens the signing screen with the order JSON. A RES_SIGNATURE result stores the
	 * returned singUrl on expressInfo.
	 */
	private void hintPayMoney() {
		explainDialog = ProcessDialogTool.showProcessDialog(context,
				R.layout.view_pay_hint, null);
		TextView tvContent = (TextView) explainDialog
				.findViewById(R.id.tv_content);
		tvContent.setText(expressInfo.payment_message);
		submitExplainButton = (Button) explainDialog
				.findViewById(R.id.btn_submit);
		submitExplainButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (explainDialog != null) {
					explainDialog.dismiss();
					
					Intent intent = new Intent(OrderProcessingActivity.this,HandWritingActivity.class);
					intent.putExtra("expressInfo", CommUtils.toJson(expressInfo));
					startActivityForResult(intent,CnxConstant.REQ_SIGNATURE);
				}
			}
		});
	}

	/**
	 * Offers three fixed reasons, with the first preselected. On submit, any non-blank free text
	 * is appended after a dash: picking the second reason and typing "x" sends that reason
	 * followed by "-x".
	 */
	private void dealWithError() {
	
		explainDialog = ProcessDialogTool.showProcessDialog(context,
				R.layout.view_explain, null);
		mySpinner = (MySpinner)explainDialog.findViewById(R.id.myspinner_reason_type);
		
		ArrayList<String> strings = new ArrayList<String>();
		strings.add("路况情况");
		strings.add("车辆故障");
		strings.add("联系不上客户");
		mySpinner.setList(strings);	
		mySpinner.setSelection(0);
		mySpinner.setText(strings.get(0));
		SpinnerAdapter adapter = new MySpinnerAdapter(OrderProcessingActivity.this, R.layout.my_spinner_dropdown_item, strings);
		mySpinner.setAdapter(adapter);
		
		submitExplainButton = (Button) explainDialog
				.findViewById(R.id.btn_submit);
		explainEditText = (EditText) explainDialog
				.findViewById(R.id.edt_reason_info);
		submitExplainButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (explainDialog != null) {
					explainDialog.dismiss();					
					String content=mySpinner.getText();					
					if(!StringUtils.isBlank(explainEditText.getText().toString()))
					{
						content+="-"+explainEditText.getText().toString();
					}
					
					submitAbnormalInfo(content);
				}
			}
		});
	}

	/**
	 * picType "3" marks this capture as the order's own photo, as opposed to "2" used for a state
	 * photo.
	 */
	private void takeWinPhoto() {
		Intent intent = new Intent(OrderProcessingActivity.this,
				CurPicActivity.class);
		intent.putExtra("order_sn", expressInfo.order_sn);
		intent.putExtra("picType", "3");// 拍照
		startActivityForResult(intent, SEND_SINATURE_URL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen changes nothing. Every branch below also checks the result
		// code, so other results are ignored too.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		if (requestCode == CnxConstant.REQ_DETECT_REPORT && resultCode == CnxConstant.RES_DETECT_REPORT) {
			// Mirrors the report branch of setOperateButtonText, so the labels update without
			// refetching the order.
			expressInfo.is_report="1";
			String buttonText = "查看检测报告";
			operateButton.setText(buttonText);
			explainButton.setText("客户签名");
			explainButton.setVisibility(View.VISIBLE);		
			
			statePhotoImage.setVisibility(View.GONE);

		} else if (requestCode == SET_ORDER_STATE_DATA && resultCode == CnxConstant.RES_TAKE_STATE_PHOTO) {
			getProcessStatus(true);
		}
		else if (requestCode == SEND_SINATURE_URL && resultCode == CnxConstant.RES_TAKE_STATE_PHOTO) {
			// Covers both a fresh capture and an edit in the viewer, since dealWithWinphoto uses
			// this request code for both.
			String path = data.getStringExtra("winUrl");
			expressInfo.is_vin_pic="1";
			expressInfo.vin_pic=path;
			ivWinPhoto.setBackgroundResource(R.drawable.winkan);
		}
		else if (requestCode == CnxConstant.REQ_SIGNATURE && resultCode == CnxConstant.RES_SIGNATURE) {
			String path = data.getStringExtra("singUrl");
			expressInfo.is_signature="1";
			expressInfo.signature_pic=path;
		}
	}

	/**
	 * Sends selProcess's action, parent_stauts and num along with order_type. selProcess is read
	 * on the worker thread, so it must be non-null when this is called; every caller checks that
	 * first.
	 */
	private void updateProcessStatus(final String order_type) {
		DialogUtils.showLoadingMessage(this, "正在提交数据，请稍候", true);
		ThreadUtils.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				final Map<String, String> params = new HashMap<String, String>();
				params.put("order_sn", expressInfo.order_sn);
				params.put("order_state_name", selProcess.action);
				params.put("order_state_code", order_type);
				params.put("parent_status",selProcess.parent_stauts+ "");
				params.put("num", selProcess.num+"");
				Request<String> request = new StringRequest(
						"https://api.orders.example/api_v3/index.php/Index/setProcessStatus",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.i(TAG, "response============" + response);
								if (response == "" || response.isEmpty()) {
									DialogUtils.dismiss();
									return;
								}
								// The dialog is closed before the handler runs, because the
								// out-car branch may open a new one through getProcessStatus.
								DialogUtils.dismiss();
								Message message = new Message();
								message.what = UPDATE_ORDER_STATE;
								message.obj = response;
								myOrderListHandler.sendMessage(message);
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								DialogUtils.dismiss();
								CommUtils.showToast(context, "网络异常");
								Log.i(TAG, "error============" + error.getMessage());
							}
						}, params);

				CnxApplication.getInstance().addToRequestQueue(request,
						VolleyTag);
			}
		});
	}

	/**
	 * Files the report against the latest timeline entry, using its parent_status and num with
	 * code "0". Nothing is sent when there is no entry.
	 */
	private void submitAbnormalInfo(final String content) {
		DialogUtils.showLoadingMessage(this, "正在提交数据，请稍候", true);
		ThreadUtils.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				statusInfo statusInfo=null;
				if (orderStateInfo!=null&&orderStateInfo.data != null) {
					int pos = orderStateInfo.data.size() - 1;
					if(pos>=0)
						statusInfo=orderStateInfo.data.get(pos);
				}
								
				if(statusInfo==null)
					return;
				
				final Map<String, String> params = new HashMap<String, String>();
				params.put("order_sn", expressInfo.order_sn);
				params.put("order_state_name",content);
				params.put("order_state_code", "0");		
				params.put("parent_status",statusInfo.parent_status + "");
				params.put("num", statusInfo.num+"");
				
				Request<String> request = new StringRequest(
						"https://api.orders.example/api_v3/index.php/Index/setProcessStatus",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.i(TAG, "response============" + response);
								if (response == "" || response.isEmpty()) {
									DialogUtils.dismiss();
									return;
								}
								// The body must report statusCode 200; any other value counts as a
								// failed upload.
								if (!JsonJudger.JsonJudger(response, "statusCode", "200")) {
									DialogUtils.dismiss();
									CommUtils.showToast(context, "异常报告上传失败！");
									return;
								}

								// Reloads the timeline so the abnormal entry appears.
								getProcessStatus(true);
								
								DialogUtils.dismiss();
								
								CommUtils.showToast(context, "异常报告上传成功！");													
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								DialogUtils.dismiss();
								CommUtils.showToast(context, "网络异常");
								Log.i(TAG, "error============" + error.getMessage());
							}
						}, params);

				CnxApplication.getInstance().addToRequestQueue(request,
						VolleyTag);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CnxApplication.getInstance().cancelPendingRequests(TAG);
	}

	/**
	 * 设置订单状态信息
	 */
	private void setOrderStatusInfo(String info) {
		boolean hasInfo = JsonJudger.JsonJudger(info, "statusCode", "200");
		if (hasInfo) {
			orderStateInfo = CommUtils.fromJson(info,
					OrderStateInfo.class);
			
			if (orderStateInfo != null && orderStateInfo.data != null) {
				if (!orderStateInfo.data.isEmpty()) {				
					
					getOperateList();
					
					int pos = orderStateInfo.data.size() - 1;
					if(pos>=0)
					{
						setOperateButtonText();
						stateListView.setSelection(pos);
					}
					orderStateAdapter = new OrderStateAdapter(context);
					stateListView.setAdapter(orderStateAdapter);	
					
					if (orderType == CnxConstant.ORDER_TYLPE_OUT_CAR) {
						operateButton.setOnClickListener(onClickListener);
					}
				}
			}
		} else {
			CommUtils.showToast(context, "获取订单状态数据为空！");
			String buttonText = "技师出发";
			operateButton.setText(buttonText);
		}
	}

	/**
	 * 设置订单保养步骤信息
	 */
	private void setOrderPorcessListInfo(String info) {
		boolean hasInfo = JsonJudger.JsonJudger(info, "statusCode", "200");
		if (hasInfo) {
			orderProcessInfo = CommUtils.fromJson(info,	OrderProcessInfo.class);		
			getProcessStatus(false);
		}else
		{
			DialogUtils.dismiss();
			CommUtils.showToast(context, "获取订单保养状态为空！");
		}
	}
	
	/**
	 * Dispatches network results by message code. super.dispatchMessage runs first, then the
	 * switch.
	 */
	private Handler myOrderListHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			switch (msg.what) {
			case SET_ORDER_STATE_DATA:
				setOrderStatusInfo((String) msg.obj);
				break;
			case SET_ORDER_PROCESS_DATA:			
				setOrderPorcessListInfo((String) msg.obj);
				break;
			case SEND_SINATURE_URL:
				boolean hasPic = JsonJudger.JsonJudger((String) msg.obj,
						"statusCode", "200");
				if (hasPic) {
					getProcessStatus(true);
				}else
				{
					CommUtils.showToast(context, "图片上传失败");
				}
				break;
			// In the out-car flow selProcess is cleared whatever the result. On success the states
			// are reloaded, which recomputes the next step. In the get-order flow any response
			// closes the screen.
			case UPDATE_ORDER_STATE:
				if(CnxConstant.ORDER_TYLPE_OUT_CAR==orderType)
				{
					boolean hasData = JsonJudger.JsonJudger((String) msg.obj,
							"statusCode", "200");
					if (hasData) {
						selProcess=null;
						getProcessStatus(true);					
					}else
					{
						selProcess=null;
					}
				}else if(CnxConstant.ORDER_TYLPE_GET_ORDER==orderType)
				{
					finish();
				}
				break;

			default:
				break;

			}
		}

	};

	class SelInfo {
		String info;
		boolean isSel;
	}

	/**
	 * Lists selProcessList directly. Each row shows the step's action with a check icon driven by
	 * its isSel flag.
	 */
	public class SelOperateAdapter extends BaseAdapter {
		private Context context;
		private ImageLoader instance;

		public SelOperateAdapter(Context context) {
			this.context = context;
			this.instance = imageLoaderInstance;
			this.instance.init(imageLoaderOptions.imgconfig_brand);
		}

		@Override
		public int getCount() {
			return selProcessList.size();
		}

		@Override
		public Object getItem(int position) {
			return selProcessList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View inflate;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				inflate = View.inflate(context, R.layout.item_sel_operate, null);
				viewHolder.eachText = (TextView) inflate.findViewById(R.id.tv_info);
				viewHolder.ivSel = (ImageView) inflate.findViewById(R.id.iv_sel);
				inflate.setTag(viewHolder);
			} else {
				inflate = convertView;
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ProcessInfo processInfo = selProcessList.get(position);
			viewHolder.eachText.setText(processInfo.action + "");
			
			if(processInfo.isSel)
				viewHolder.ivSel.setBackgroundResource(R.drawable.check);
			else
				viewHolder.ivSel.setBackgroundResource(R.drawable.uncheck);
			
			return inflate;
		}

		class ViewHolder {
			TextView eachText;
			ImageView ivSel;
		}
	}

	/**
	 * Timeline adapter that reads orderStateInfo.data at draw time. When the list object is
	 * replaced, a new adapter has to be attached, which setOrderStatusInfo does.
	 */
	public class OrderStateAdapter extends BaseAdapter {
		private Context context;
		private ImageLoader instance;

		public OrderStateAdapter(Context context) {
			this.context = context;
			this.instance = imageLoaderInstance;
			this.instance.init(imageLoaderOptions.imgconfig_brand);
		}

		@Override
		public int getCount() {
			return orderStateInfo.data != null ? orderStateInfo.data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return orderStateInfo.data != null
					&& orderStateInfo.data.size() >= position ? orderStateInfo.data
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View inflate;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				inflate = View.inflate(context,
						R.layout.item_order_processing, null);
				viewHolder.iv_pic = (ImageView) inflate
						.findViewById(R.id.iv_pic);
				viewHolder.tv_date = (TextView) inflate
						.findViewById(R.id.tv_date);
				viewHolder.tv_time = (TextView) inflate
						.findViewById(R.id.tv_time);
				viewHolder.tv_info = (TextView) inflate
						.findViewById(R.id.tv_info);
				viewHolder.iv_pic_sel = (ImageView) inflate
						.findViewById(R.id.iv_pic_sel);
				viewHolder.layout_pic = (LinearLayout) inflate
						.findViewById(R.id.layout_pic);
				viewHolder.iv_photo = (ImageView) inflate
						.findViewById(R.id.iv_photo);
				viewHolder.iv_top = (ImageView) inflate.findViewById(R.id.iv_top);
				viewHolder.iv_buttom = (ImageView) inflate
						.findViewById(R.id.iv_buttom);
				inflate.setTag(viewHolder);
			} else {
				inflate = convertView;
				viewHolder = (ViewHolder) convertView.getTag();
			}

			setItemInfo(position, viewHolder);

			return inflate;
		}

		/**
		 * The first row hides its top connector. The last row is the latest state: it is drawn in
		 * red, shows the selected marker, hides the picture layout and hides its bottom connector.
		 * The connectors therefore link only neighbouring entries.
		 */
		private void setItemInfo(final int position, ViewHolder viewHolder) {
			
			statusInfo eachInfo = orderStateInfo.data.get(position);
			viewHolder.tv_date.setText(eachInfo.date);
			viewHolder.tv_time.setText(eachInfo.time);
			viewHolder.tv_info.setText(eachInfo.order_state_name);
			
			if (position == 0) {
				viewHolder.iv_top.setVisibility(View.INVISIBLE);
			} else
				viewHolder.iv_top.setVisibility(View.VISIBLE);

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

			// The photo appears only for entries with a non-blank picurl.
			if (!StringUtils.isBlank(orderStateInfo.data.get(position).picurl)) {
				viewHolder.iv_photo.setVisibility(View.VISIBLE);
				instance.displayImage(
						orderStateInfo.data.get(position).picurl,
						viewHolder.iv_photo, imageLoaderOptions.options);
			} else {
				viewHolder.iv_photo.setVisibility(View.GONE);
			}

			// Collects the non-blank picurls in timeline order and finds the tapped photo's index
			// among them. Example: URLs [a, blank, c] and a tap on row 2 give picurls [a, c] with
			// itemNum 1.
			viewHolder.iv_photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int size = orderStateInfo.data.size();
					int picSize = 0;
					for (int m = 0; m < size; m++) {
						if (!StringUtils
								.isBlank(orderStateInfo.data.get(m).picurl))
							picSize++;
					}
					Intent intent = new Intent(context,
							BrowsePicActivity.class);
					String[] picurls = new String[picSize];
					int picPos = 0;
					int num = 0;
					for (int i = 0; i < size; i++) {
						if (!StringUtils
								.isBlank(orderStateInfo.data.get(i).picurl)) {
							picurls[num] = orderStateInfo.data.get(i).picurl;
							if (i == position)
								picPos = num;
							num++;
						}
					}
					intent.putExtra("itemNum", picPos);
					intent.putExtra("itemList_pic", picurls);
					startActivity(intent);
				}
			});
		}

		class ViewHolder {
			ImageView iv_pic;
			ImageView iv_photo;
			ImageView iv_pic_sel;
			ImageView iv_top;
			ImageView iv_buttom;
			LinearLayout layout_pic;
			TextView tv_date;
			TextView tv_time;
			TextView tv_info;
		}
	}

	@Override
	protected void onPause() {

		// Requests are cancelled only when the screen is closing, so no queued response reaches
		// the handler afterward.
		if (isFinishing())
			CnxApplication.getInstance().cancelPendingRequests(VolleyTag);
		super.onPause();
	}
}
