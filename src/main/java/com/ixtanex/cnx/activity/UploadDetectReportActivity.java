/*
 * Collects a vehicle inspection report for one order and uploads it, keeping a local draft when
 * the upload fails. The 36 toggle images each map to a fixed key in the shared map, holding "1"
 * when selected and "0" otherwise. The normal counter tracks how many keys are "0" and becomes the
 * score on upload. On start, initData fetches the next-maintenance project list asynchronously,
 * then restores a saved draft into the views and map, or fills the map with zeros. Submitting
 * checks the text fields, adds them and the score to the map, and posts it as JSON; success
 * deletes the draft, and failure saves it.
 */
package com.ixtanex.cnx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.cnx.BaseActivity;
import com.ixtanex.cnx.CnxApplication;
import com.ixtanex.cnx.CnxConstant;
import com.ixtanex.cnx.CnxGlobal;
import com.ixtanex.cnx.R;
import com.ixtanex.cnx.database.DetectReportInfo;
import com.ixtanex.cnx.database.DetectReportInfoDao;
import com.ixtanex.cnx.entity.GetComboInfo;
import com.ixtanex.cnx.util.CommUtils;
import com.ixtanex.cnx.util.DialogUtils;
import com.ixtanex.cnx.util.JsonJudger;
import com.ixtanex.cnx.util.JsonType;
import com.ixtanex.cnx.util.MySpinner;
import com.ixtanex.cnx.util.MySpinnerAdapter;
import com.ixtanex.cnx.util.StringRequest;
import com.ixtanex.cnx.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadDetectReportActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title_center, titile_goback;
	private TextView order_id;
	private EditText et_driving_range;
	private EditText et_action_system_content_five;
	private EditText et_next_accessory_range;
	private TextView tv_next_accessory_time;
	private EditText et_advice;
	private Button submitButton;
	private ImageView driving_system_one, driving_system_two,
			driving_system_three;
	private ImageView chang_system_content_one, chang_system_content_two,
			chang_system_content_three, chang_system_content_four;
	private ImageView clean_system_content_one, clean_system_content_two,
			get_cold_one, get_cold_two;
	private ImageView action_system_content_one, action_system_content_two,
			action_system_content_three, action_system_content_four,
			action_system_content_five, action_system_content_six,
			action_system_content_seven, action_system_content_eight,
			action_system_content_nine, action_system_content_ten,
			action_system_content_eleven;
	private ImageView brake_system_one, brake_system_two, brake_system_three,
			brake_system_four;
	private ImageView light_system_one, light_system_two, light_system_three,
			light_system_four, light_system_five, light_system_six,
			light_system_seven, light_reset;
	private ImageView horn, safety_belt;
	private MySpinner myspinner_next_accessory_progect;
	private String driving_rangeStr, next_accessory_rangeStr,
			next_accessory_timeStr, next_accessory_progectStr, et_adviceStr;
	private String orderIDStr, usernameStr;

	/**
	 * Shared report state: the 36 toggle keys, the text fields copied in by upLoadReport, and the
	 * score; its entries become the uploaded report_content.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private String TAG = "UploadDetectReportActivity";
	private String order_sn;
	/**
	 * Read from the launching intent; it only controls whether the submit button is shown, so the
	 * toggles still respond to clicks either way.
	 */
	private boolean isEditable;
	/**
	 * Filled only by the getComboInfo response; empty until then, so anything that reads it during
	 * onCreate sees no entries.
	 */
	private ArrayList<String> spinneStrings = new ArrayList<String>();
	/**
	 * Captured once when the activity is created, so the default date in the time dialog is the
	 * creation date, not the date the dialog is opened.
	 */
	private Calendar c = Calendar.getInstance();
	TimeChooseActivity.DialogListeren listeren;

	/**
	 * Count of the 36 toggle keys currently at "0"; initSetMap, setIVState and setSelect each keep
	 * it equal to that count, and upLoadReport divides it by 36.
	 */
	private int normal;
	/**
	 * Replaced in upLoadReport before it is sent; the initial value is never uploaded.
	 */
	private String score = "100";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_detect_reported);
		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
	}

	/**
	 * Looks up every view and registers this activity as the click listener; each toggle id bound
	 * here needs a matching case in onClick, or clicks on it do nothing.
	 */
	private void initView() {
		title_center = (TextView) findViewById(R.id.tv_com_title_center);
		titile_goback = (TextView) findViewById(R.id.tv_com_title_goback);
		submitButton = (Button) findViewById(R.id.btn_submit);
		order_id = (TextView) findViewById(R.id.tv_order_id);
		et_driving_range = (EditText) findViewById(R.id.et_driving_range);
		et_next_accessory_range = (EditText) findViewById(R.id.et_next_accessory_range);
		driving_system_one = (ImageView) findViewById(R.id.iv_driving_system_one);
		driving_system_two = (ImageView) findViewById(R.id.iv_driving_system_two);
		driving_system_three = (ImageView) findViewById(R.id.iv_driving_system_three);
		chang_system_content_one = (ImageView) findViewById(R.id.chang_system_content_one);
		chang_system_content_two = (ImageView) findViewById(R.id.chang_system_content_two);
		chang_system_content_three = (ImageView) findViewById(R.id.chang_system_content_three);
		chang_system_content_four = (ImageView) findViewById(R.id.chang_system_content_four);
		clean_system_content_one = (ImageView) findViewById(R.id.clean_system_content_one);
		clean_system_content_two = (ImageView) findViewById(R.id.clean_system_content_two);
		get_cold_one = (ImageView) findViewById(R.id.get_cold_one);
		get_cold_two = (ImageView) findViewById(R.id.get_cold_two);
		action_system_content_one = (ImageView) findViewById(R.id.action_system_content_one);
		action_system_content_two = (ImageView) findViewById(R.id.action_system_content_two);
		action_system_content_three = (ImageView) findViewById(R.id.action_system_content_three);
		action_system_content_four = (ImageView) findViewById(R.id.action_system_content_four);
		et_action_system_content_five = (EditText) findViewById(R.id.et_action_system_content_five);
		action_system_content_five = (ImageView) findViewById(R.id.action_system_content_five);
		action_system_content_six = (ImageView) findViewById(R.id.action_system_content_six);
		action_system_content_seven = (ImageView) findViewById(R.id.action_system_content_seven);
		action_system_content_eight = (ImageView) findViewById(R.id.action_system_content_eight);
		action_system_content_nine = (ImageView) findViewById(R.id.action_system_content_nine);
		action_system_content_ten = (ImageView) findViewById(R.id.action_system_content_ten);
		action_system_content_eleven = (ImageView) findViewById(R.id.action_system_content_eleven);
		brake_system_one = (ImageView) findViewById(R.id.brake_system_one);
		brake_system_two = (ImageView) findViewById(R.id.brake_system_two);
		brake_system_three = (ImageView) findViewById(R.id.brake_system_three);
		brake_system_four = (ImageView) findViewById(R.id.brake_system_four);
		light_system_one = (ImageView) findViewById(R.id.light_system_one);
		light_system_two = (ImageView) findViewById(R.id.light_system_two);
		light_system_three = (ImageView) findViewById(R.id.light_system_three);
		light_system_four = (ImageView) findViewById(R.id.light_system_four);
		light_system_five = (ImageView) findViewById(R.id.light_system_five);
		light_system_six = (ImageView) findViewById(R.id.light_system_six);
		light_system_seven = (ImageView) findViewById(R.id.light_system_seven);
		light_reset = (ImageView) findViewById(R.id.light_reset);
		horn = (ImageView) findViewById(R.id.horn);
		safety_belt = (ImageView) findViewById(R.id.safety_belt);
		et_advice = (EditText) findViewById(R.id.et_advice);
		tv_next_accessory_time = (TextView) findViewById(R.id.tv_next_accessory_time);
		myspinner_next_accessory_progect = (MySpinner) findViewById(R.id.myspinner_next_accessory_progect);

		// btn register listener
		tv_next_accessory_time.setOnClickListener(this);

		titile_goback.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// 行驶系统
		driving_system_one.setOnClickListener(this);
		driving_system_two.setOnClickListener(this);
		driving_system_three.setOnClickListener(this);
		// 转向系统
		chang_system_content_one.setOnClickListener(this);
		chang_system_content_two.setOnClickListener(this);
		chang_system_content_three.setOnClickListener(this);
		chang_system_content_four.setOnClickListener(this);
		// 清楚系统
		clean_system_content_one.setOnClickListener(this);
		clean_system_content_two.setOnClickListener(this);
		get_cold_one.setOnClickListener(this);
		get_cold_two.setOnClickListener(this);
		// 动力系统
		action_system_content_one.setOnClickListener(this);
		action_system_content_two.setOnClickListener(this);
		action_system_content_three.setOnClickListener(this);
		action_system_content_four.setOnClickListener(this);
		action_system_content_five.setOnClickListener(this);
		action_system_content_six.setOnClickListener(this);
		action_system_content_seven.setOnClickListener(this);
		action_system_content_eight.setOnClickListener(this);
		action_system_content_nine.setOnClickListener(this);
		action_system_content_ten.setOnClickListener(this);
		action_system_content_eleven.setOnClickListener(this);
		// 制动系统
		brake_system_one.setOnClickListener(this);
		brake_system_two.setOnClickListener(this);
		brake_system_three.setOnClickListener(this);
		brake_system_four.setOnClickListener(this);
		// 灯光系统
		light_system_one.setOnClickListener(this);
		light_system_two.setOnClickListener(this);
		light_system_three.setOnClickListener(this);
		light_system_four.setOnClickListener(this);
		light_system_five.setOnClickListener(this);
		light_system_six.setOnClickListener(this);
		light_system_seven.setOnClickListener(this);
		light_reset.setOnClickListener(this);
		// 喇叭
		horn.setOnClickListener(this);
		// 安全带
		safety_belt.setOnClickListener(this);
	}

	private void initData() {

		// Starts at zero so that setResetState can count the unselected keys one by one;
		// initSetMap overwrites it with 36 instead.
		normal = 0;
		usernameStr = CnxGlobal.read(this, "name");
		orderIDStr = getIntent().getStringExtra("orderId");
		order_sn = getIntent().getStringExtra("order_sn");
		order_id.setText(order_sn);
		// Defaults to false when the extra is absent, which hides the submit button.
		isEditable = getIntent().getBooleanExtra("isEditable", false);
		if (isEditable) {
			submitButton.setVisibility(View.VISIBLE);
		} else {
			submitButton.setVisibility(View.GONE);
		}

		title_center.setText("上传检测报告 ");

		// Receives the date chosen in the time dialog and writes it as year-month-day into the
		// next-maintenance time field.
		listeren = new TimeChooseActivity.DialogListeren() {

			@Override
			public void setTimer(int year, int month, int day) {
				// All three values at zero means no date was given, so today's date from c is
				// used; Calendar months start at 0, hence the +1, e.g. month index 2 is shown as
				// 3.
				if (year == 0 && month == 0 && day == 0) {
					tv_next_accessory_time.setText(c.get(Calendar.YEAR) + "-"
							+ (c.get(Calendar.MONTH) + 1) + "-"
							+ c.get(Calendar.DAY_OF_MONTH));
				} else
					tv_next_accessory_time.setText(year + "-" + month + "-"
							+ day);
			}
		};

		// The request is only queued here; its response arrives after the draft has been restored
		// below, which is why setSpinnerData matches the spinner text again later.
		getComboInfo();
		// 获取本地的
		DetectReportInfo reportInfo = DetectReportInfoDao
				.getDetectReportInfo(orderIDStr, usernameStr, context);
		// A saved draft exists only for this order and technician pair; its JSON is parsed back
		// into a map and replayed into the views.
		if (reportInfo != null) {
			String report_content = reportInfo.getReport_content();
			Map mapStr = JsonType.getData(report_content);
			System.out.println(report_content);
			setResetState(mapStr);
		} else {// 没有本地的内容就初始化map
			initSetMap();
		}

	}

	/**
	 * 初始化map里面固定的字段
	 */
	private void initSetMap() {
		map.put("drive_tp", "0");
		map.put("drive_tst", "0");
		map.put("drive_tv", "0");

		map.put("steering_pls", "0");
		map.put("steering_dc", "0");
		map.put("steering_hss", "0");
		map.put("steering_power", "0");

		map.put("clean_gcllevel", "0");
		map.put("clean_wb", "0");
		map.put("clean_refrigerati", "0");
		map.put("clean_wwi", "0");

		map.put("power_ol", "0");
		map.put("power_tb", "0");
		map.put("power_cl", "0");
		map.put("power_cline", "0");
		map.put("power_fp", "0");
		map.put("power_battery", "0");
		map.put("power_lubricate", "0");
		map.put("power_fl", "0");
		map.put("power_transm", "0");
		map.put("power_ep", "0");
		map.put("power_sa", "0");

		map.put("brake_line", "0");
		map.put("brake_disc", "0");
		map.put("brake_pads", "0");
		map.put("brake_fl", "0");

		map.put("light_car", "0");
		map.put("light_beam", "0");
		map.put("light_dim_dip", "0");
		map.put("light_turn", "0");
		map.put("light_dflash", "0");
		map.put("light_brake", "0");
		map.put("light_fog", "0");
		map.put("mainte_ilight", "0");
		map.put("horn", "0");
		map.put("safety_belt", "0");
		// All 36 keys above start at "0", so the unselected count starts at the full 36, giving a
		// score of 100 if nothing is toggled.
		normal = 36;
	}

	// 当本地存在对象时就设置状态
	private void setResetState(Map mapStr) {
		// 假如当前行驶有值
		if (mapStr.containsKey("cur_drive_range")) {
			String str = (String) mapStr.get("cur_drive_range");
			et_driving_range.setText(str);
		}
		// 假如下次保养里程有值
		if (mapStr.containsKey("next_maintain_range")) {
			String str = (String) mapStr.get("next_maintain_range");
			et_next_accessory_range.setText(str);
		}
		// 假如下次保养时间有值
		if (mapStr.containsKey("next_maintain_time")) {
			String str = (String) mapStr.get("next_maintain_time");
			tv_next_accessory_time.setText(str);
		}
		// 假如下次保养意见有值
		if (mapStr.containsKey("feedback")) {
			String str = (String) mapStr.get("feedback");
			et_advice.setText(str);
		}
		// 假如下次保养项目有值
		if (mapStr.containsKey("next_maintain_project")) {
			// The spinner text is set even when no list has arrived yet, so that setSpinnerData
			// can later look it up with indexOf and select the saved project.
			String str = (String) mapStr.get("next_maintain_project");
			myspinner_next_accessory_progect.setText(str);
			// During onCreate this list is usually still empty, so the loop often finds nothing
			// and the later match in setSpinnerData does the selection.
			for (int i = 0; i < spinneStrings.size(); i++) {
				if (str.equals(spinneStrings.get(i))) {
					myspinner_next_accessory_progect.setSelection(i);
					break;
				}
			}
		}

		// Each key is replayed whether or not the draft contains it, so this.map always ends up
		// with all 36 keys, and normal counts every one that is not "1".
		setIVState(mapStr, "drive_tp", driving_system_one);
		setIVState(mapStr, "drive_tst", driving_system_two);
		setIVState(mapStr, "drive_tv", driving_system_three);

		setIVState(mapStr, "steering_pls", chang_system_content_one);
		setIVState(mapStr, "steering_dc", chang_system_content_two);
		setIVState(mapStr, "steering_hss", chang_system_content_three);
		setIVState(mapStr, "steering_power", chang_system_content_four);

		setIVState(mapStr, "clean_gcllevel", clean_system_content_one);
		setIVState(mapStr, "clean_wb", clean_system_content_two);
		setIVState(mapStr, "clean_refrigerati", get_cold_one);
		setIVState(mapStr, "clean_wwi", get_cold_two);

		setIVState(mapStr, "power_ol", action_system_content_one);
		setIVState(mapStr, "power_tb", action_system_content_two);
		setIVState(mapStr, "power_cl", action_system_content_three);
		setIVState(mapStr, "power_cline", action_system_content_four);
		setIVState(mapStr, "power_fp", action_system_content_five);
		setIVState(mapStr, "power_battery", action_system_content_six);
		setIVState(mapStr, "power_lubricate", action_system_content_seven);
		setIVState(mapStr, "power_fl", action_system_content_eight);
		setIVState(mapStr, "power_transm", action_system_content_nine);
		setIVState(mapStr, "power_ep", action_system_content_ten);
		setIVState(mapStr, "power_sa", action_system_content_eleven);

		setIVState(mapStr, "brake_line", brake_system_one);
		setIVState(mapStr, "brake_disc", brake_system_two);
		setIVState(mapStr, "brake_pads", brake_system_three);
		setIVState(mapStr, "brake_fl", brake_system_four);

		setIVState(mapStr, "light_car", light_system_one);
		setIVState(mapStr, "light_beam", light_system_two);
		setIVState(mapStr, "light_dim_dip", light_system_three);
		setIVState(mapStr, "light_turn", light_system_four);
		setIVState(mapStr, "light_dflash", light_system_five);
		setIVState(mapStr, "light_brake", light_system_six);
		setIVState(mapStr, "light_fog", light_system_seven);
		setIVState(mapStr, "mainte_ilight", light_reset);

		setIVState(mapStr, "horn", horn);
		setIVState(mapStr, "safety_belt", safety_belt);
	}

	/**
	 * 根据map里面的状态设置imageview的状态
	 * 
	 * @param key
	 * @param iv
	 */
	private void setIVState(Map map, String key, ImageView iv) {
		// Only the exact string "1" selects the image; a missing key, null or any other value is
		// stored as "0" and adds one to normal.
		if ("1".equals(map.get(key))) {
			iv.setSelected(true);
			this.map.put(key, "1");
		} else {
			this.map.put(key, "0");
			normal++;
		}
	}

	/**
	 * Strips line breaks and double quotes from the advice text, e.g. a line break followed by a
	 * quoted word becomes the word alone on one line with no quotes.
	 */
	private String replaceInfo(String info) {
		return info.replaceAll("\n", "").replaceAll("\"", "");
	}

	/**
	 * 获取下次保养项目
	 */
	private void getComboInfo() {
		// The loading dialog is closed on every path below: empty response, success, status
		// failure and network error.
		DialogUtils.showLoadingMessage(this, "正在加载，请稍候", true);
		String url = "http://api.example/service_api/v3.0/index.php/Index/getComboInfo";
		Map<String, String> params = new HashMap<>();
		Request<String> request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "response============" + response);
						// An empty body closes the dialog and leaves the spinner list unfilled,
						// with no message to the user.
						if (response == "" || response.isEmpty()) {
							DialogUtils.dismiss();
							return;
						}
						// Success is decided by the statusCode field equalling "200"; any other
						// response shows a failure toast and leaves the list empty.
						boolean flag = JsonJudger.JsonJudger(response,
								"statusCode", "200");
						if (flag) {
							GetComboInfo comboInfo = CommUtils.fromJson(
									response, GetComboInfo.class);
							// The list is appended to, not replaced, so a second successful call
							// would repeat the entries.
							spinneStrings.addAll(comboInfo.data);
							setSpinnerData();
							DialogUtils.dismiss();
						} else {
							DialogUtils.dismiss();
							CommUtils.showToast(context, "获取失败!");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						CommUtils.showToast(context, "网络异常");
						Log.i(TAG, "error============" + error.getMessage());
						DialogUtils.dismiss();
					}
				}, params);
		CnxApplication.getInstance().addToRequestQueue(request, TAG);

	}

	/**
	 * 设置适配器
	 */
	private void setSpinnerData() {
		myspinner_next_accessory_progect.setList(spinneStrings);
		// indexOf returns -1 when the current text is not in the list, and max turns that into 0;
		// e.g. a restored project found at position 2 selects item 2, and an unknown one falls
		// back to the first entry.
		int selected = Math.max(0, spinneStrings.indexOf(myspinner_next_accessory_progect.getText()));
		myspinner_next_accessory_progect.setSelection(selected);
		myspinner_next_accessory_progect.setText(spinneStrings.get(selected));
		SpinnerAdapter adapter = new MySpinnerAdapter(this,
				R.layout.my_spinner_dropdown_item, spinneStrings);
		myspinner_next_accessory_progect.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Submit, date, back and the 36 toggles are all handled here; each toggle case passes the
		// same key that initSetMap and setResetState use for that image.
		switch (v.getId()) {
		case R.id.btn_submit:
			upLoadReport();
			break;

		// Opens the date dialog, which reports back through listeren.
		case R.id.tv_next_accessory_time:
			TimeChooseActivity activity = new TimeChooseActivity(context,
					listeren);
			activity.show();
			break;
		case R.id.iv_driving_system_one:
			setSelect(driving_system_one, "drive_tp");
			break;
		case R.id.iv_driving_system_two:
			setSelect(driving_system_two, "drive_tst");
			break;
		case R.id.iv_driving_system_three:
			setSelect(driving_system_three, "drive_tv");
			break;
		case R.id.chang_system_content_one:
			setSelect(chang_system_content_one, "steering_pls");
			break;
		case R.id.chang_system_content_two:
			setSelect(chang_system_content_two, "steering_dc");
			break;
		case R.id.chang_system_content_three:
			setSelect(chang_system_content_three, "steering_hss");
			break;
		case R.id.chang_system_content_four:
			setSelect(chang_system_content_four, "steering_power");
			break;
		case R.id.clean_system_content_one:
			setSelect(clean_system_content_one, "clean_gcllevel");
			break;
		case R.id.clean_system_content_two:
			setSelect(clean_system_content_two, "clean_wb");
			break;
		case R.id.get_cold_one:
			setSelect(get_cold_one, "clean_refrigerati");
			break;
		case R.id.get_cold_two:
			setSelect(get_cold_two, "clean_wwi");
			break;
		case R.id.action_system_content_one:
			setSelect(action_system_content_one, "power_ol");
			break;
		case R.id.action_system_content_two:
			setSelect(action_system_content_two, "power_tb");
			break;
		case R.id.action_system_content_three:
			setSelect(action_system_content_three, "power_cl");
			break;
		case R.id.action_system_content_four:
			setSelect(action_system_content_four, "power_cline");
			break;
		case R.id.action_system_content_five:
			setSelect(action_system_content_five, "power_fp");
			break;
		case R.id.action_system_content_six:
			setSelect(action_system_content_six, "power_battery");
			break;
		case R.id.action_system_content_seven:
			setSelect(action_system_content_seven, "power_lubricate");
			break;
		case R.id.action_system_content_eight:
			setSelect(action_system_content_eight, "power_fl");
			break;
		case R.id.action_system_content_nine:
			setSelect(action_system_content_nine, "power_transm");
			break;
		case R.id.action_system_content_ten:
			setSelect(action_system_content_ten, "power_ep");
			break;
		case R.id.action_system_content_eleven:
			setSelect(action_system_content_eleven, "power_sa");
			break;
		case R.id.brake_system_one:
			setSelect(brake_system_one, "brake_line");
			break;
		case R.id.brake_system_two:
			setSelect(brake_system_two, "brake_disc");
			break;
		case R.id.brake_system_three:
			setSelect(brake_system_three, "brake_pads");
			break;
		case R.id.brake_system_four:
			setSelect(brake_system_four, "brake_fl");
			break;
		case R.id.light_system_one:
			setSelect(light_system_one, "light_car");
			break;
		case R.id.light_system_two:
			setSelect(light_system_two, "light_beam");
			break;
		case R.id.light_system_three:
			setSelect(light_system_three, "light_dim_dip");
			break;
		case R.id.light_system_four:
			setSelect(light_system_four, "light_turn");
			break;
		case R.id.light_system_five:
			setSelect(light_system_five, "light_dflash");
			break;
		case R.id.light_system_six:
			setSelect(light_system_six, "light_brake");
			break;
		case R.id.light_system_seven:
			setSelect(light_system_seven, "light_fog");
			break;
		case R.id.light_reset:
			setSelect(light_reset, "mainte_ilight");
			break;
		case R.id.horn:
			setSelect(horn, "horn");
			break;
		case R.id.safety_belt:
			setSelect(safety_belt, "safety_belt");
			break;
		// Leaves without saving; toggles and text entered since the last failed upload are not
		// kept.
		case R.id.tv_com_title_goback:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Flips the selected state, then records the new state in map and moves normal by one so that
	 * it stays equal to the number of "0" keys.
	 */
	private void setSelect(ImageView iv, String key) {
		if (iv.isSelected()) {
			iv.setSelected(false);
		} else {
			iv.setSelected(true);
		}

		// Selecting turns a key to "1" and lowers the count; e.g. selecting one item from the
		// all-zero start gives normal 35.
		if (iv.isSelected()) {
			map.put(key, "1");
			normal--;
		} else {
			map.put(key, "0");
			normal++;
		}
	}

	private void upLoadReport() {
		// Reads all five text inputs, checks them in order, builds the report and posts it.
		driving_rangeStr = et_driving_range.getText().toString();// [当前行驶里程];
		next_accessory_rangeStr = et_next_accessory_range.getText().toString();// 下次保养里程数
		next_accessory_timeStr = tv_next_accessory_time.getText().toString();// 下次保养时间;
		next_accessory_progectStr = myspinner_next_accessory_progect.getText();// 下次保养项目;
		et_adviceStr = et_advice.getText().toString();// 意见反馈

		// Checks stop at the first blank field: advice, then current mileage, next mileage, next
		// time and next project, each with its own message.
		if (StringUtils.isBlank(et_adviceStr)) {
			CommUtils.showToast(context, "保养意见不能为空！");
			return;
		}

		// Each value passed is written into map before the next check, so a failed check leaves
		// the earlier values in map until the next attempt overwrites them.
		String feedbackInfo = replaceInfo(et_adviceStr);
		map.put("feedback", feedbackInfo);

		if (StringUtils.isBlank(driving_rangeStr)) {
			Toast.makeText(this, "当前行驶里程为空", Toast.LENGTH_LONG).show();
			return;
		}
		map.put("cur_drive_range", driving_rangeStr);
		if (StringUtils.isBlank(next_accessory_rangeStr)) {
			Toast.makeText(this, "下次保养里程为空", Toast.LENGTH_LONG).show();
			return;
		}
		map.put("next_maintain_range", next_accessory_rangeStr);
		if (StringUtils.isBlank(next_accessory_timeStr)) {
			Toast.makeText(this, "下次保养时间为空", Toast.LENGTH_LONG).show();
			return;
		}
		map.put("next_maintain_time", next_accessory_timeStr);
		if (StringUtils.isBlank(next_accessory_progectStr)) {
			Toast.makeText(this, "下次保养项目为空", Toast.LENGTH_LONG).show();
			return;
		}

		map.put("next_maintain_project", next_accessory_progectStr);

		// The local draft copy; its JSON is made from map here, before the score key is added
		// below.
		final DetectReportInfo info = new DetectReportInfo();
		info.setReport_content(JsonType.simpleMapToJsonStr(map));
		info.setOrder_id(orderIDStr);
		info.setTechnicianname(usernameStr);

		// Percentage of unselected items out of 36, cut to at most four characters with a trailing
		// dot dropped: normal 35 gives 97.222... then "97.2", normal 36 gives "100.0", then
		// "100.", then "100", and normal 1 gives "2.77".
		score = ((normal / 36.0) * 100) + "";
		score = score.substring(0, Math.min(4, score.length())).replaceAll("\\.$", "");
		// 访问接口上传数据
		DialogUtils.showLoadingMessage(this, "正在上传，请稍候", true);
		String url = "https://api.example/service_api/v3.0/index.php/Index/getReport";
		Map<String, String> params = new HashMap<>();
		params.put("order_id", orderIDStr);
		params.put("technicianname", usernameStr);
		// The score travels inside report_content, not as a separate request parameter.
		map.put("score", score);
		// Hand-built JSON object: the order id first, then one pair for each map entry, in HashMap
		// order, which is not fixed.
		String result = "{\"orderid\":\"" + orderIDStr + "\"";
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (StringUtils.isBlank(result)) {
				result = "\"" + key + "\":" + JSONObject.quote(value);
			} else {
				// Values go through JSONObject.quote, which adds quotes and escapes them; keys and
				// the order id are inserted as they are.
				result += "," + "\"" + key + "\":" + JSONObject.quote(value);
			}
		}
		result += "}";
		// The request sends order_id and technicianname as separate parameters as well as inside
		// the report body.
		params.put("report_content", result);

		Request<String> request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "response============" + response);
						boolean flag = JsonJudger.JsonJudger(response,
								"statusCode", "200");
						// On a 200 status the result code tells the calling screen that the report
						// was uploaded, any local draft is deleted, and the screen closes.
						if (flag) {
							Toast.makeText(UploadDetectReportActivity.this,
									"上传成功", Toast.LENGTH_SHORT).show();
							DialogUtils.dismiss();
							Intent intent = new Intent();
							setResult(CnxConstant.RES_DETECT_REPORT, intent);
							DetectReportInfo reportInfo = DetectReportInfoDao
									.getDetectReportInfo(orderIDStr,
											usernameStr, context);
							if (reportInfo != null) {
								// 删除本地检测报告详情
								DetectReportInfoDao
										.deleteDetectReportInfoByOrderid(
												orderIDStr, usernameStr,
												UploadDetectReportActivity.this);
							}
							finish();
						} else {
							DialogUtils.dismiss();
							Toast.makeText(UploadDetectReportActivity.this,
									"网络异常", Toast.LENGTH_SHORT).show();
							DetectReportInfo reportInfo = DetectReportInfoDao
									.getDetectReportInfo(orderIDStr,
											usernameStr, context);
							if (reportInfo != null) {
								DetectReportInfoDao.updateTaskResourceInfo(
										orderIDStr, usernameStr, info,
										UploadDetectReportActivity.this);
							} else {
								DetectReportInfoDao.insertDetectReportInfo(
										orderIDStr, usernameStr, info,
										UploadDetectReportActivity.this);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "error============" + error.getMessage());
						DialogUtils.dismiss();
						Toast.makeText(UploadDetectReportActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
						// Same draft saving as the non-200 branch, so a report entered offline is
						// not lost.
						DetectReportInfo reportInfo = DetectReportInfoDao
								.getDetectReportInfo(orderIDStr, usernameStr,
										context);
						if (reportInfo != null) {
							DetectReportInfoDao.updateTaskResourceInfo(
									orderIDStr, usernameStr, info,
									UploadDetectReportActivity.this);
						} else {
							DetectReportInfoDao.insertDetectReportInfo(
									orderIDStr, usernameStr, info,
									UploadDetectReportActivity.this);
						}
						DialogUtils.dismiss();
					}
				}, params);
		// Queued with an empty tag, unlike getComboInfo, which uses TAG.
		CnxApplication.getInstance().addToRequestQueue(request, "");

	}
}
