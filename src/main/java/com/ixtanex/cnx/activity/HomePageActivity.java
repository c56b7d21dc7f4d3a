/*
 * Shows a home dashboard of task counts loaded from the server for the stored user_id. These are
 * today's morning, afternoon and night counts with their sum, tomorrow, week and total counts, and
 * finished counts for the week, month and overall. initData stamps today's date, requests the
 * counts and broadcasts an intent to start GPS reporting. onDestroy broadcasts the stop and
 * cancels requests tagged with TAG. Pull-down refresh repeats the same request. Buttons open the
 * order list in two modes, the work task screen, or a popup for changing the password or going
 * back to login. The Back key also leads to the login screen.
 */
package com.ixtanex.cnx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.cnx.BaseActivity;
import com.ixtanex.cnx.CnxApplication;
import com.ixtanex.cnx.CnxConstant;
import com.ixtanex.cnx.CnxGlobal;
import com.ixtanex.cnx.R;
import com.ixtanex.cnx.broadcast.GpsReportBroadCast;
import com.ixtanex.cnx.entity.HomePageInfo;
import com.ixtanex.cnx.util.CommUtils;
import com.ixtanex.cnx.util.DialogUtils;
import com.ixtanex.cnx.util.JsonJudger;
import com.ixtanex.cnx.util.StringRequest;
import com.ixtanex.cnx.util.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener for its four tappable views. It is also the two-way
 * pull-to-refresh listener, but only the pull-down callback does any work.
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private ImageView titlebar_icon;
    private LinearLayout titleGoback;
    private TextView titleFeedback;
    private TextView date;
    private Button todayTaskNum;//今天任务量
    private TextView moringNum;//上午任务
    private TextView afternoonNum;//下午任务
    /**
     * Night count; together with the morning and afternoon counts it is summed into todayTaskNum.
     */
    private TextView nightNum;
    private TextView todownTorrowNum;//次日任务
    private TextView todownWeekdayNum;//本周任务
    private TextView todownAllNum;//累计任务

    private TextView hdownAllNum;//累计缴件总数
    private TextView hdownWeekdayNum;//本周缴件总数
    private TextView hdownMonthNum;//本月缴件总数
    private TextView btnReceivePiece;//件操作按钮
    private TextView btnOutCar;//车操作按钮
    private PullToRefreshScrollView homeScrollView;
    private String TAG = "HomePageActivity";
    /**
     * Read from CnxGlobal under "user_id" in initData. It is sent to the server as "id" and passed
     * as "userId" to the task and order screens opened from here.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        initView();
        initData();
    }

    private void initView() {
        titlebar_icon = (ImageView) findViewById(R.id.iv_icon);
        titleGoback = (LinearLayout) findViewById(R.id.ll_title_goback);
        titleFeedback = (TextView) findViewById(R.id.tv_title_feedback);
        date = (TextView) findViewById(R.id.date);
        todayTaskNum = (Button) findViewById(R.id.today_task_num);
        moringNum = (TextView) findViewById(R.id.moring_num);
        afternoonNum = (TextView) findViewById(R.id.afternoon_num);
        nightNum = (TextView) findViewById(R.id.night_num);
        todownTorrowNum = (TextView) findViewById(R.id.todown_torrow_num);
        todownWeekdayNum = (TextView) findViewById(R.id.todown_weekday_num);
        todownAllNum = (TextView) findViewById(R.id.todown_all_num);
        hdownAllNum = (TextView) findViewById(R.id.havedown_all_num);
        hdownWeekdayNum = (TextView) findViewById(R.id.havedown_weekday_num);
        hdownMonthNum = (TextView) findViewById(R.id.havedown_month_num);
        btnReceivePiece = (TextView) findViewById(R.id.btn_receive_piece);
        btnOutCar = (TextView) findViewById(R.id.btn_out_car);
        homeScrollView = (PullToRefreshScrollView) findViewById(R.id.home_scrollview);
        homeScrollView.setLoadingDrawable(null);
        btnOutCar.setOnClickListener(this);
        btnReceivePiece.setOnClickListener(this);
        titleFeedback.setOnClickListener(this);
        titleGoback.setOnClickListener(this);
        homeScrollView.setOnRefreshListener(this);


    }

    private void initData() {
        // Only pull-down refresh is enabled, so the empty onPullUpToRefresh is not triggered in
        // this mode.
        homeScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        userId = CnxGlobal.read(this, "user_id");
        // The header shows today's date as yyyy-MM-dd in the device's default time zone, set once
        // when the screen is created.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateTime = sDateFormat.format(new Date(System.currentTimeMillis())); // 当前时间
        date.setText(dateTime);

        getInitData();
        // GPS reporting is started with the application context and stopped again in onDestroy.
        startGRService(CnxApplication.getInstance());
    }

    private void getInitData() {
        // Each load, including a pull-down refresh, opens the loading dialog. Each branch of both
        // callbacks dismisses it; on success this happens at the end of setData.
        DialogUtils.showLoadingMessage(HomePageActivity.this, "正在登录，请稍候", true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", userId);
        // The request is tagged with TAG so that onDestroy can cancel it if it is still pending.
        StringRequest stringRequestPOST = new StringRequest("http://api.courier.example/app_api/v3.0/index.php/Index/getIndexMessage", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response============" + response);
                if (response == "" || response.isEmpty()) {
                    DialogUtils.dismiss();
                    // onRefreshComplete is called on each outcome so the pull-down indicator is
                    // released.
                    homeScrollView.onRefreshComplete();
                    return;
                } else {
                    homeScrollView.onRefreshComplete();
                    // Only a "statusCode" of "200" counts as success. Otherwise a no-data toast
                    // appears and the previously shown numbers stay.
                    boolean isSuccess = JsonJudger.JsonJudger(response, "statusCode", "200");
                    if (isSuccess) {
                        setData(response);
                    } else {
                        DialogUtils.dismiss();
                        Toast.makeText(HomePageActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "error============" + error.getMessage());
                homeScrollView.onRefreshComplete();
                DialogUtils.dismiss();
            }
        }, map);
        CnxApplication.getInstance().addToRequestQueue(stringRequestPOST, TAG);
    }

    //初始化数据并显示在页面
    protected void setData(String response) {
        // The whole response is mapped to HomePageInfo. Each count in data falls back to "0" when
        // blank, so a missing count displays as 0.
        HomePageInfo homePageInfo = CommUtils.fromJson(response, HomePageInfo.class);
        // 今天任务量的设置
        if (StringUtils.isBlank(homePageInfo.data.daily_am)) {
            moringNum.setText("0");
        } else {
            moringNum.setText(homePageInfo.data.daily_am);
        }
        if (StringUtils.isBlank(homePageInfo.data.daily_pm)) {
            afternoonNum.setText("0");
        } else {
            afternoonNum.setText(homePageInfo.data.daily_pm);
        }
        if (StringUtils.isBlank(homePageInfo.data.daily_night)) {
            nightNum.setText("0");
        } else {
            nightNum.setText(homePageInfo.data.daily_night);
        }

        // Today's total is summed back out of the three TextViews after they are set. For example,
        // morning 3, afternoon 5 and night 2 give 10. parseInt needs each text to be an integer
        // string.
        int nowAllStr = Integer.parseInt(moringNum.getText().toString())+Integer.parseInt(afternoonNum.getText().toString())+Integer.parseInt(nightNum.getText().toString());
        todayTaskNum.setText(nowAllStr+"");

        if (StringUtils.isBlank(homePageInfo.data.tomorrow)) {
            todownTorrowNum.setText("0");
        } else {
            todownTorrowNum.setText(homePageInfo.data.tomorrow);
        }
        if (StringUtils.isBlank(homePageInfo.data.weekly)) {
            todownWeekdayNum.setText("0");
        } else {
            todownWeekdayNum.setText(homePageInfo.data.weekly);
        }
        if (StringUtils.isBlank(homePageInfo.data.total)) {
            todownAllNum.setText("0");
        } else {
            todownAllNum.setText(homePageInfo.data.total);
        }

        if (StringUtils.isBlank(homePageInfo.data.finish_total)) {
            hdownAllNum.setText("0");
        } else {
            hdownAllNum.setText(homePageInfo.data.finish_total);
        }

        if (StringUtils.isBlank(homePageInfo.data.finish_month)) {
            hdownMonthNum.setText("0");
        } else {
            hdownMonthNum.setText(homePageInfo.data.finish_month);
        }
        if (StringUtils.isBlank(homePageInfo.data.finish_week)) {
            hdownWeekdayNum.setText("0");
        } else {
            hdownWeekdayNum.setText(homePageInfo.data.finish_week);
        }
        // The dialog opened in getInitData closes only after every count view has been filled.
        DialogUtils.dismiss();
    }

    /**
     * 门户页按钮事件
     * 
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_receive_piece://点击件操作
                receivePiece();

                break;

            case R.id.btn_out_car://点击车操作
                outCar();
                break;
            case R.id.ll_title_goback://点击返回键
                // The title's back area does not leave the screen; it opens the account popup
                // anchored on the title icon.
                showPopupWindow(titlebar_icon);
                break;
            case R.id.tv_title_feedback://点击反馈按钮
                // The feedback text opens WorkTaskActivity for the current userId.
                Intent intentStatics = new Intent();
                intentStatics.setClass(context, WorkTaskActivity.class);
                intentStatics.putExtra("userId", userId);
                startActivity(intentStatics);
                break;
        }
    }

    private void showPopupWindow(ImageView imageView) {
        View inflate = getLayoutInflater().inflate(R.layout.pop_change_pwd, null);
        // The popup is focusable, with a background set and outside touches enabled, so a tap
        // outside it dismisses it.
        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView changePwd = (TextView) inflate.findViewById(R.id.tv_change_pwd);
        TextView tv_goback = (TextView) inflate.findViewById(R.id.tv_goback_out);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        changePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, ChangePwdActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        // Going back from the popup opens LoginActivity with wheLogin "false", the same as the
        // Back key, and finishes this screen. That finish leads to onDestroy, which broadcasts the
        // GPS stop.
        tv_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
                intent.putExtra("wheLogin", "false");
                startActivity(intent);
                finish();
            }
        });
        // Shifts the popup left by half the icon width; a 48 px icon places it 24 px left of the
        // icon's left edge.
        int xpos = 0 - imageView.getWidth() / 2;
        popupWindow.showAsDropDown(imageView, xpos, 0);

    }

    //根据件操作权限显示的按钮跳转页面
    private void receivePiece() {
        // The piece and car buttons open the same WaitReceiveExpressActivity. It is told apart by
        // type "1" with ORDER_TYLPE_GET_ORDER here, and type "2" with ORDER_TYLPE_OUT_CAR in
        // outCar.
        Intent intent = new Intent();
        intent.setClass(context, WaitReceiveExpressActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("type", "1");
        intent.putExtra("deal_order_type", CnxConstant.ORDER_TYLPE_GET_ORDER);
        startActivity(intent);
    }

    //根据车操作权限显示的按钮跳转页面
    private void outCar() {
        Intent intent = new Intent();
        intent.setClass(context, WaitReceiveExpressActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("userId", userId);
        intent.putExtra("deal_order_type", CnxConstant.ORDER_TYLPE_OUT_CAR);

        startActivity(intent);
    }

    /**
     * 
     * 开启上传GPS的服务
     * 
     * @param context
     */
    public static void startGRService(Context context) {
        // GPS reporting is controlled by broadcasts to GpsReportBroadCast.ACTION. controlService
        // true with spaceTime 1 starts it, and closeGRService sends controlService false without
        // spaceTime. Both methods are static, so any Context can send them.
        Intent mIntent = new Intent(GpsReportBroadCast.ACTION);
        mIntent.putExtra("spaceTime", 1);
        mIntent.putExtra("controlService", true);
        context.sendBroadcast(mIntent);
    }

    // 关闭上传GPS的服务
    public static void closeGRService(Context context) {
        Intent mIntent = new Intent(GpsReportBroadCast.ACTION);
        mIntent.putExtra("controlService", false);
        context.sendBroadcast(mIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops GPS reporting and cancels the TAG-tagged home request, so a pending response is
        // dropped after the screen is destroyed.
        closeGRService(context);
        CnxApplication.getInstance().cancelPendingRequests(TAG);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getInitData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    /**
     * 设置退出自动登陆
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down. Instead of simply closing, it opens LoginActivity with
        // wheLogin "false" and finishes. Other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {// 判断按下的是否是退出键
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("wheLogin", "false");
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
