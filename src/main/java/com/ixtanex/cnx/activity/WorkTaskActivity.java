/*
 * Shows a user's task statistics as an expandable list of month groups, each holding per-day rows.
 * onCreate binds the views, then initData reads the userId extra and, when a network is available,
 * getTaskInfo queues a Volley request carrying that id. A response with statusCode "200" is parsed
 * into taskStaticList and the adapter is attached; without a network, or when the request fails,
 * the list is hidden and ivHint is shown so a tap can retry. Only one month stays expanded at a
 * time, and tapping a day row opens WaitReceiveExpressActivity for that date.
 */
package com.ixtanex.cnx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.cnx.BaseActivity;
import com.ixtanex.cnx.CnxApplication;
import com.ixtanex.cnx.CnxConstant;
import com.ixtanex.cnx.R;
import com.ixtanex.cnx.entity.TaskStaticInfo;
import com.ixtanex.cnx.util.CommUtils;
import com.ixtanex.cnx.util.DialogUtils;
import com.ixtanex.cnx.util.JsonJudger;
import com.ixtanex.cnx.util.StringRequest;
import com.ixtanex.cnx.util.StringUtils;

import java.util.HashMap;

/**
 * 任务详情
 *
 */
public class WorkTaskActivity extends BaseActivity {

	private TaskStaticInfo taskStaticList;// 统计信息列表
	/**
	 * The simple class name serves both as the log tag and as the request-queue tag, so onDestroy
	 * cancels the requests getTaskInfo queued.
	 */
	private String TAG = getClass().getSimpleName();
	private MyExpandableListAdapter mAdapter;
	private Button returnButton;

	private LayoutInflater mInflater;
	private ExpandableListView taskInfoListView;
	private TextView tvHint;
	private ImageView ivHint;// ListView的上方提示 重新加载
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_task);
		// The inherited context is set before initData, because the network check and the toasts
		// read it.
		context = this;
		// initView must run first, since initData uses taskInfoListView and ivHint.
		initView();
		initData();
	}



	private void initView() {
		returnButton = (Button) findViewById(R.id.btn_back);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		taskInfoListView = (ExpandableListView) findViewById(R.id.elv_tast_info);
		ivHint = (ImageView) findViewById(R.id.iv_hint);

		returnButton.setOnClickListener(onClickListener);
		ivHint.setOnClickListener(onClickListener);
		tvHint = (TextView) findViewById(R.id.tv_hint);// 当前统计任务为空

	}

	private void initData() {
		// The id is sent to the server as "id" and passed on to the detail screen.
		userId = getIntent().getStringExtra("userId");
		taskInfoListView.setDivider(null);
		// When offline, the retry image is shown and the list stays hidden until a later tap on
		// ivHint finds a network.
		if (CommUtils.isNetworkAvailable(context)) {
			ivHint.setVisibility(View.GONE);
			taskInfoListView.setVisibility(View.VISIBLE);
			getTaskInfo();
		} else {
			ivHint.setVisibility(View.VISIBLE);
			taskInfoListView.setVisibility(View.GONE);
		}

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_back:// 返回按钮
				finish();
				break;

			case R.id.iv_hint:// 列表上方的提示 点击图片
				// While still offline the tap does nothing, and the hint image stays visible.
				if (CommUtils.isNetworkAvailable(context)) {
					ivHint.setVisibility(View.GONE);
					taskInfoListView.setVisibility(View.VISIBLE);
					getTaskInfo();// 重新获取任务信息
				}
				break;
			default:
				break;
			}

		}

	};

	private void setListData() {

		// If parsing left taskStaticList null, no adapter is attached and the list shows nothing.
		if (taskStaticList != null) {
			// Each successful load builds a new adapter, so a retry rebuilds the whole list.
			mAdapter = new MyExpandableListAdapter();
			taskInfoListView.setAdapter(mAdapter);
			// The default indicator is removed because the group layout draws its own arrow in
			// iv_task_title.
			taskInfoListView.setGroupIndicator(null);
			taskInfoListView
					.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
						@Override
						public void onGroupExpand(int groupPosition) {
							// For example, with three months, expanding group 1 collapses groups 0
							// and 2, so at most one month is open. Collapsing an open group
							// triggers onGroupCollapsed, which clears its isCheck.
							for (int i = 0; i < taskStaticList.data.size(); i++) {
								if (groupPosition != i) { //点击展开时折叠不选中的数据
									taskInfoListView.collapseGroup(i);
								}
							}
						}
					});
			taskInfoListView.setOnChildClickListener(onChildClickListener);
		}
	}

	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Positions index straight into data and its list, in the same way as getChild.
			TaskStaticInfo.Data.EachDayInfoList info = taskStaticList.data.get(groupPosition).list.get(childPosition);
			Intent intent = new Intent(WorkTaskActivity.this,
					WaitReceiveExpressActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("userId", userId);
			// The detail screen gets the full date string, not the trimmed form shown in the row.
			intent.putExtra("date", info.date);
			intent.putExtra("deal_order_type",CnxConstant.ORDER_TYLPE_OUT_CAR);
			startActivity(intent);
			// Returning true marks the click as handled.
			return true;
		}
	};

	/**
	 * 获取用户当前任务的统计信息
	 */
	private void getTaskInfo() {
		// Both listeners dismiss this dialog, so it closes on success and on failure.
		DialogUtils.showLoadingMessage(this,
				"正在获取数据，请稍候", true);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("id", userId);

		Request<String> request = new StringRequest(
				"http://api.example/service_api/v3/index.php/Index/getStatistics",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i(TAG, "response============" + response);
						DialogUtils.dismiss();
						// On an empty body the dialog closes, but neither the hint nor the list
						// changes.
						if (response != "" && !response.isEmpty()) {
							// Only a statusCode of "200" counts as data. Otherwise tvHint shows
							// the empty-statistics hint and the list keeps whatever it showed
							// before.
							boolean jsonJudger = JsonJudger.JsonJudger(response,
									"statusCode", "200");
							if (jsonJudger) {// 有信息
								tvHint.setVisibility(View.GONE);
								setStaticData(response);
							} else {
								tvHint.setVisibility(View.VISIBLE);// 当前统计任务为空
							}

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismiss();
						CommUtils.showToast(context, "网络异常");
						// A failed request leaves the same state as starting offline: the retry
						// image is shown and the list is hidden.
						ivHint.setVisibility(View.VISIBLE);
						taskInfoListView.setVisibility(View.GONE);
						Log.i(TAG, "error============" + error.getMessage());
					}
				}, hashMap);
		CnxApplication.getInstance().addToRequestQueue(request, TAG);

	}

	private void setStaticData(String info) {
		taskStaticList = CommUtils.fromJson(info, TaskStaticInfo.class);
		setListData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		taskStaticList = null;
		// Requests queued under TAG are cancelled, so their listeners do not run against this
		// screen after it finishes.
		CnxApplication.getInstance().cancelPendingRequests(TAG);
	}

	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		/**
		 * Each getGroupView call reassigns this field, so it refers only to the most recently
		 * bound group's arrow.
		 */
		ImageView iv_task_title;

		@Override
		public TaskStaticInfo.Data.EachDayInfoList getChild(int groupPosition, int childPosition) {
			return taskStaticList.data.get(groupPosition).list
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return taskStaticList.data.get(groupPosition).list != null ? taskStaticList.data
					.get(groupPosition).list.size() : 0;

		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {
				// Rows are inflated once and reused through convertView, so every field is set
				// again below on each bind.
				v = mInflater.inflate(R.layout.item_work_task_info, null);
			} else {
				v = convertView;
			}
			LinearLayout layoutTitle = (LinearLayout) v.findViewById(R.id.layout_title);
			TextView tvData = (TextView) v.findViewById(R.id.tv_date);
			TextView tvNumAm = (TextView) v.findViewById(R.id.tv_num_am);
			TextView tvNumPm = (TextView) v.findViewById(R.id.tv_num_pm);
			TextView tvNumNight = (TextView) v.findViewById(R.id.tv_num_night);
			TextView tvTotal = (TextView) v.findViewById(R.id.tv_total);
			TaskStaticInfo.Data.EachDayInfoList info = getChild(groupPosition, childPosition);
			// Only the first child shows the column header, so each expanded month gets one header
			// above its rows.
			if (childPosition == 0) {// 第一个显示标题栏
				layoutTitle.setVisibility(View.VISIBLE);
			} else {
				layoutTitle.setVisibility(View.GONE);
			}

			String mydate = info.date;
			if (!StringUtils.isBlank(mydate)) {
				// The date is cut after its first '-': "a-b-c" shows "b-c". A string ending in its
				// only '-', such as "x-", is kept whole because pos + 1 equals its length.
				int pos = mydate.indexOf("-");
				if (pos != -1 && pos + 1 < mydate.length()) {
					mydate = mydate.substring(pos + 1);
				}
			} else {
				mydate = "";
			}
			tvData.setText(mydate);
			tvNumAm.setText(info.am);
			tvNumPm.setText(info.pm);
			tvNumNight.setText(info.night);
			tvTotal.setText(info.total);
			return v;
		}

		@Override
		public TaskStaticInfo.Data getGroup(int groupPosition) {
			// This null check matches getGroupCount, which reports 0 groups before data arrives.
			return taskStaticList != null ? taskStaticList.data
					.get(groupPosition) : null;
		}

		@Override
		public int getGroupCount() {
			return taskStaticList != null ? taskStaticList.data.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {
				v = mInflater.inflate(R.layout.item_work_task_title, null);
			} else {
				v = convertView;
			}
			TextView tvTime = (TextView) v.findViewById(R.id.tv_time);
			TextView tvTaskNum = (TextView) v.findViewById(R.id.tv_task_num);
			iv_task_title = (ImageView) v.findViewById(R.id.iv_task_title);

			tvTime.setText(getGroup(groupPosition).month);
			tvTaskNum.setText(getGroup(groupPosition).total);
			// isCheck is kept by onGroupExpanded and onGroupCollapsed, and it chooses between the
			// up and down arrow drawables.
			if (taskStaticList.data.get(groupPosition).isCheck) {
				iv_task_title.setBackgroundResource(R.drawable.shang);
			} else {
				iv_task_title.setBackgroundResource(R.drawable.xia);
			}
			return v;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			taskStaticList.data.get(groupPosition).isCheck = false;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			taskStaticList.data.get(groupPosition).isCheck = true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

	}
}
