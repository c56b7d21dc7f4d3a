/*
 * Shows a screen with two buttons and keeps MainService running while it exists: the service is
 * started during creation and stopped in onDestroy. Both calls use the same explicit intent and
 * action. The cancel button opens HandWritingActivity, and the OK button runs postData.
 */
package com.ixtanex.cnx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ixtanex.cnx.BaseActivity;
import com.ixtanex.cnx.R;
import com.ixtanex.cnx.service.MainService;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {
	private String TAG = this.getClass().getName();
	private Button cancelButton;
	private Button okButton;
	/**
	 * One listener serves both buttons and dispatches on the view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancelButton:
				Intent intent = new Intent(MainActivity.this,
						HandWritingActivity.class);
				startActivity(intent);
				break;
			case R.id.okButton:
				postData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Assigned before initData because the start and stop calls both use this field.
		context = this;
		initView();
		initData();

	}

	private void initView() {
		cancelButton = (Button) findViewById(R.id.cancelButton);
		okButton = (Button) findViewById(R.id.okButton);
	}

	private void initData() {
		cancelButton.setOnClickListener(onClickListener);
		okButton.setOnClickListener(onClickListener);
		
		startMainService(context);
	}

	public void startMainService(Context context) {
		Intent myIntent = new Intent(context, MainService.class);
		// Start and stop use the same component and action, so the stop intent matches the one
		// used to start.
		myIntent.setAction("com.ixtanex.cnx.service.mainservice");
		context.startService(myIntent);
	}

	/**
	 * 停止后台服务
	 */
	private void stopMainService(Context context) {
		Intent myIntent = new Intent(context, MainService.class);
		myIntent.setAction("com.ixtanex.cnx.service.mainservice");
		context.stopService(myIntent);
	}

	/**
	 * Fills a local map with fixed newsId, page and userId values.
	 */
	private void postData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("newsId", "57183");
		params.put("page", "2");
		params.put("userId", "2687");
	}

	public void callbackForGetData(String info) {
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy unbindService");
		// The service is stopped before super.onDestroy while context still refers to this
		// activity.
		stopMainService(context);
		super.onDestroy();
	}
}
