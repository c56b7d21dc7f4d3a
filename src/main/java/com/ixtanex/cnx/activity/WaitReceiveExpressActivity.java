/*
 * Shows a paged, pull-to-refresh list of one user's orders fetched from a server, and opens an
 * order-processing screen when a row is tapped. onResume, both pull gestures and the retry image
 * call getOrderListData, which queues a Volley request from a pooled thread. The response listener
 * posts the body to myOrderListHandler, whose setData parses it, replaces or extends expressList
 * and refreshes ExpressAdapter. PAGE and isLastGetDataSuc are shared across these steps: pull-down
 * resets PAGE to 0, pull-up advances it only after a success, and setData chooses between clearing
 * and appending by PAGE. Pending requests are cancelled in onPause by VolleyTag.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.cnx.BaseActivity;
import com.ixtanex.cnx.CnxApplication;
import com.ixtanex.cnx.CnxConstant;
import com.ixtanex.cnx.CnxGlobal;
import com.ixtanex.cnx.R;
import com.ixtanex.cnx.entity.ExpressInfo;
import com.ixtanex.cnx.entity.OrderInfoList;
import com.ixtanex.cnx.util.CommUtils;
import com.ixtanex.cnx.util.DialogUtils;
import com.ixtanex.cnx.util.JsonJudger;
import com.ixtanex.cnx.util.ProcessDialogTool;
import com.ixtanex.cnx.util.StringRequest;
import com.ixtanex.cnx.util.StringUtils;
import com.ixtanex.cnx.util.ThreadUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待领件
 */
public class WaitReceiveExpressActivity extends BaseActivity{
    private TextView tv_title;
    private RelativeLayout backLayout;
    private ExpressAdapter expressAdapter;
    private List<ExpressInfo> expressList;
    private PullToRefreshListView pullExpressListView;
    private ImageView gotopImageView;
    /**
     * Zero-based page index sent as the page parameter. Being static, its value is shared by every
     * instance of this activity and outlives them, which is why onResume and pull-down reset it to
     * 0.
     */
    public static int PAGE = 0;
    /**
     * Message code that myOrderListHandler acts on; any other code is ignored.
     */
    public static final int SET_LIST_DATA = 201;
    private String userId;
    /**
     * Request type from the intent. The value "1" also picks the title and stops rows whose
     * parent_status is 1 from opening.
     */
    private String type;
    /**
     * Optional date filter; when non-blank it becomes both the screen title and the date request
     * parameter.
     */
    public String date;
    private TextView tvHint;
    private ImageView ivHint;
    private Dialog explainDialog;
    private int dealOrderType ;  // 1 订单处理零件 ： 0  订单处理
    private String TAG = getClass().getSimpleName();
    /**
     * Tag attached to every request queued here so that onPause can cancel them as a group.
     */
    public String VolleyTag = getClass().getSimpleName();
    /**
     * Whether the last fetch succeeded. Pull-up moves to the next page only while this is true, so
     * a failed page is requested again with the same number.
     */
    private boolean isLastGetDataSuc = false;

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Restart from the first page so that setData clears the list instead of appending to
            // it.
            PAGE = 0;
            isLastGetDataSuc = true;
            // Last successful load time, stored by setData under the same key and shown inside the
            // pull labels.
            String dateTime = CnxGlobal.read(WaitReceiveExpressActivity.this, "orderListTime");
            if (!StringUtils.isBlank(dateTime)) {
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉加载更多...\n\n上次更新时间" + dateTime);
                refreshView.getLoadingLayoutProxy().setReleaseLabel("释放立即加载...\n\n上次更新时间" + dateTime);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载数据...\n\n上次更新时间" + dateTime);
            } else {
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉加载更多...");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("释放立即加载...");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载数据...");
            }
            // Fetches page 0 with the PAGE value just reset.
            getOrderListData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshView.getLoadingLayoutProxy().setRefreshingLabel("");
            // Example: after page 2 loads, PAGE goes to 3; if page 3 then fails, isLastGetDataSuc
            // is false and the next pull-up asks for page 3 again.
            if (isLastGetDataSuc) {
                PAGE++;
            }
            getOrderListData();
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (null == expressList||expressList.isEmpty())
                return;
            // The position reported here is one more than the list index (the first data row
            // arrives as 1 and maps to index 0), hence the minus one.
            ExpressInfo expressInfo = expressList.get(position-1);
            // In type "1", a row whose parent_status is 1 only shows a toast and does not open.
            if(!StringUtils.isBlank(type)&&type.equals("1")&&expressInfo.parent_status == 1){
                CommUtils.showToast(context,"该工单已领取！");
            }else{
                Intent intent = new Intent();
                // dealOrderType chooses the target screen. The row travels as JSON together with
                // the deal type.
                if(dealOrderType==CnxConstant.ORDER_TYLPE_GET_ORDER){
                    intent.setClass(context,OrderProcessingLingjianActivity.class);
                }else{
                    intent.setClass(context,OrderProcessingActivity.class);
                }
                intent.putExtra("expressInfo", CommUtils.toJson(expressInfo));
                intent.putExtra("deal_order_type", dealOrderType);
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_back:
                    finish();
                    break;
                case R.id.iv_top:
                    // Scrolls only when there is data. Jumping to row 0 also hides the button
                    // until the next idle scroll past row 5.
                    if(null != expressList && !expressList.isEmpty()){
                        ListView listView = pullExpressListView.getRefreshableView();
                        listView.setSelection(0);
                        gotopImageView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.iv_hint:
                    // Retry from the no-network image: only once the network is back does it swap
                    // the image for the list and fetch again.
                    if (CommUtils.isNetworkAvailable(context)) {
                        ivHint.setVisibility(View.GONE);
                        pullExpressListView.setVisibility(View.VISIBLE);
                        getOrderListData();
                    }
                    break;
            }
        }
    };

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 滚动停止时，最后可见项超过第5项则显示回到顶部按钮
                    if (pullExpressListView.getLastVisiblePosition() > 5) {
                        gotopImageView.setVisibility(View.VISIBLE);
                        // The click listener is attached here rather than in initData, so the
                        // button has no handler until it first appears.
                        gotopImageView.setOnClickListener(onClickListener);
                    } else {
                        gotopImageView.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Created on the main thread, so it is bound to that looper and setData runs where views may
     * be updated.
     */
    private Handler myOrderListHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case SET_LIST_DATA:
                    setData((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_receive_express);
        // context must be set before initView and initData, because the listeners, the adapter and
        // the toasts all use it.
        this.context = this;
        initView();
        initData();
    }

    private void initView(){
        tv_title = (TextView)findViewById(R.id.tv_title);
        backLayout = (RelativeLayout)findViewById(R.id.rl_back);
        gotopImageView = (ImageView)findViewById(R.id.iv_top);
        pullExpressListView = (PullToRefreshListView)findViewById(R.id.pull_lv_express);
        ivHint = (ImageView) findViewById(R.id.iv_hint);
        tvHint = (TextView) findViewById(R.id.tv_hint);
    }

    /**
     * Reads the intent extras and wires the listeners. onCreate calls it once, while onResume does
     * every fetch.
     */
    private void initData(){
        isLastGetDataSuc = true;
        userId = getIntent().getStringExtra("userId");
        type = getIntent().getStringExtra("type");
        date = getIntent().getStringExtra("date");
        dealOrderType = getIntent().getIntExtra("deal_order_type",0);
        // Title precedence: a non-blank date wins, then type "1", then the default label.
        if(!StringUtils.isBlank(date)){
            tv_title.setText(date);
        }else if(type.equals("1")){
            tv_title.setText("领件");
        }else{
            tv_title.setText("今日订单");
        }
        pullExpressListView.setOnRefreshListener(onRefreshListener2);
        // Mode.BOTH enables both pull gestures. setData narrows this to pull-down after any
        // non-200 response.
        pullExpressListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullExpressListView.setOnScrollListener(onScrollListener);
        pullExpressListView.setOnItemClickListener(onItemClickListener);
        pullExpressListView.setLoadingDrawable(null);
        backLayout.setOnClickListener(onClickListener);
        ivHint.setOnClickListener(onClickListener);
        // Created empty here so that setData can clear and append into it on the first response.
        expressList = new ArrayList<ExpressInfo>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PAGE = 0;
        isLastGetDataSuc = true;
        gotopImageView.setVisibility(View.GONE);
        if (CommUtils.isNetworkAvailable(context)) {
            ivHint.setVisibility(View.GONE);
            pullExpressListView.setVisibility(View.VISIBLE);
            getOrderListData();
        } else {
            ivHint.setVisibility(View.VISIBLE);
            pullExpressListView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a loading dialog, then builds and queues the request on a pooled thread. In both
     * outcomes the Volley listeners dismiss the dialog and end the pull animation.
     */
    private void getOrderListData() {
        DialogUtils.showLoadingMessage(context, "数据加载中...", true);
        ThreadUtils.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", userId);
                params.put("type", type);
                // PAGE is read when the task runs, not at the moment getOrderListData was called.
                params.put("page",PAGE +"");
                if(!StringUtils.isBlank(date))
                    params.put("date",date);
                StringRequest request = new StringRequest("https://api.example/api/index.php/Index/getOrderList", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DialogUtils.dismiss();
                        pullExpressListView.onRefreshComplete();
                        Log.i(TAG, "response============" + response);
                        // Only a non-empty body is forwarded; the handler then calls setData with
                        // it.
                        if (response != "" && !response.isEmpty()) {
                            Message message = new Message();
                            message.what = SET_LIST_DATA;
                            message.obj = response;
                            myOrderListHandler.sendMessage(message);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Marking the failure keeps PAGE from advancing on the next pull-up.
                        isLastGetDataSuc = false;
                        DialogUtils.dismiss();
                        CommUtils.showToast(getApplicationContext(), "获取列表数据失败！");
                        pullExpressListView.onRefreshComplete();
                        Log.i(TAG, "error============" + error.getMessage());
                    }
                }, params);
                // Tagging with VolleyTag lets onPause cancel the request if the user leaves first.
                CnxApplication.getInstance().addToRequestQueue(request, VolleyTag);
            }
        });
    }

    /**
     * Parses a response and updates the list. statusCode 200 replaces the list on page 0 or
     * appends to it on later pages. Any other code marks a failure and limits pulling to refresh;
     * a 400 on page 0 also empties the list and shows the empty hint.
     */
    protected void setData(String response) {
        Log.i(TAG,"setData"+response);
        boolean jsonJudger = JsonJudger.JsonJudger(response, "statusCode", "200");
        if (jsonJudger) {
            tvHint.setVisibility(View.GONE);
            pullExpressListView.setVisibility(View.VISIBLE);
            isLastGetDataSuc = true;
            // Records the time of this success for the pull-down labels.
            String dateTime = CnxGlobal.getCurData();
            CnxGlobal.write(this, "orderListTime", dateTime);
            OrderInfoList orderlistInfo = CommUtils.fromJson(response, OrderInfoList.class);
            orderlistInfo.statusCode = "200";
            // Example: with PAGE 0 and 10 rows returned, the list holds exactly those 10; with
            // PAGE 1 and another 10 rows, it holds 20.
            if (PAGE == 0) {
                expressList.clear();
            }
            expressList.addAll(orderlistInfo.data);
            if (expressAdapter == null) {
                expressAdapter = new ExpressAdapter(context);
            }
            // Setting the adapter on page 0 resets the list view to the fresh data. Later pages
            // only notify the adapter, so the scroll position stays where it is.
            if (PAGE == 0) {
                pullExpressListView.setAdapter(expressAdapter);
            } else {
                expressAdapter.notifyDataSetChanged();
            }
            pullExpressListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            if (JsonJudger.JsonJudger(response, "statusCode", "400")) {
                if (PAGE == 0) {
                    tvHint.setVisibility(View.VISIBLE);
                    pullExpressListView.setVisibility(View.GONE);
                    if (expressList != null) {
                        expressList.clear();
                        if (expressAdapter != null) {
                            expressAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            // A failed or non-200 page switches the list to pull-down only, so paging stops until
            // a refresh succeeds and restores BOTH.
            isLastGetDataSuc = false;
            pullExpressListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }
    }

    /**
     * Shows a confirmation dialog with the number. OK places the call through ACTION_CALL with a
     * tel: URI and closes the dialog; Cancel only closes it.
     */
    private void showDailHint(final String phone){
        explainDialog = ProcessDialogTool.showProcessDialog(context,R.layout.view_dial_hint, null);
        TextView hintContent = (TextView)explainDialog.findViewById(R.id.tv_hint_content);
        Button btnOk = (Button)explainDialog.findViewById(R.id.btn_ok);
        Button btnCancel = (Button)explainDialog.findViewById(R.id.btn_cancel);
        hintContent.setText(phone);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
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
    @Override
    protected void onPause() {
        // Cancels this screen's in-flight requests before pausing, so their listeners do not
        // deliver to a paused screen.
        CnxApplication.getInstance().cancelPendingRequests(VolleyTag);
        super.onPause();
    }


    /**
     * Appends two hand-filled ExpressInfo rows to expressList without notifying the adapter.
     */
    private void addTestData(){
        ExpressInfo eachInfo = new ExpressInfo();
        eachInfo.order_sn = "0000001";
        eachInfo.order_state_name = "技师领取配件";
        eachInfo.name = "张三";
        eachInfo.mobile = "10086";
        eachInfo.address = "北京市歌华大厦";
        eachInfo.order_time = "9:30-12:00";
        eachInfo.car_style = "宝马";
        eachInfo.car_num = "AG001";
        eachInfo.come_time = "10:00";
        expressList.add(eachInfo);

        ExpressInfo eachInfo02 = new ExpressInfo();
        eachInfo02.order_sn = "0002";
        eachInfo02.order_state_name = "技师领取配件";
        eachInfo02.name = "李四";
        eachInfo02.mobile = "10086";
        eachInfo02.address = "北京市歌华大厦";
        eachInfo02.order_time = "9:30-12:00";
        eachInfo02.car_style = "宝马";
        eachInfo02.car_num = "AG002";
        eachInfo02.come_time = "10:00";
        expressList.add(eachInfo02);
    }


    /**
     * Reads expressList directly, so every change to that list must be followed by setAdapter or
     * notifyDataSetChanged before the list view asks for rows again.
     */
    public class ExpressAdapter extends BaseAdapter {
        private Context context;
        private ImageLoader instance;
        /**
         * Initialises the image loader with the brand configuration each time an adapter is built;
         * setData builds only one.
         */
        public ExpressAdapter(Context context){
            this.context = context;
            instance = imageLoaderInstance;
            instance.init(imageLoaderOptions.imgconfig_brand);
        }
        @Override
        public int getCount() {
            return expressList.size();
        }

        @Override
        public Object getItem(int position) {
            return expressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows: the holder stored as the view's tag saves repeated
            // findViewById calls.
            ViewHolder viewHolder = null;
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_wait_receive_express, null);
                viewHolder.order_sn = (TextView)convertView.findViewById(R.id.tv_order_id);
                viewHolder.iv_order_state = (ImageView) convertView.findViewById(R.id.iv_order_state);
                viewHolder.name = (TextView)convertView.findViewById(R.id.tv_name);
                viewHolder.mobile = (TextView)convertView.findViewById(R.id.tv_phone);
                viewHolder.rl_call_phone = (RelativeLayout) convertView.findViewById(R.id.rl_call_phone);
                viewHolder.adress = (TextView)convertView.findViewById(R.id.tv_address);
                viewHolder.rl_map = (RelativeLayout) convertView.findViewById(R.id.rl_map);
                viewHolder.order_time = (TextView)convertView.findViewById(R.id.tv_time);
                viewHolder.car_style = (TextView)convertView.findViewById(R.id.tv_cartype);
                viewHolder.car_num = (TextView)convertView.findViewById(R.id.tv_carid);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            setItemInfo(position, viewHolder);
            return convertView;
        }

        /**
         * Fills one row. Each text is its label followed by the value, or the label alone when the
         * value is blank.
         */
        private void setItemInfo(int position, ViewHolder viewHolder){
            ExpressInfo eachInfo = expressList.get(position);
            whetherNull(viewHolder.order_sn, getResources().getString(R.string.order_id),eachInfo.order_sn);
            whetherNull(viewHolder.name,getResources().getString(R.string.customer_name),eachInfo.name);
            whetherNull(viewHolder.mobile,getResources().getString(R.string.customer_phone),eachInfo.mobile);
            whetherNull(viewHolder.adress,getResources().getString(R.string.maintenance_address),eachInfo.address);
            whetherNull(viewHolder.order_time,getResources().getString(R.string.maintenance_time),eachInfo.order_time);
            // Car style has an empty label, so its value stands alone.
            whetherNull(viewHolder.car_style,"",eachInfo.car_style);
            whetherNull(viewHolder.car_num,getResources().getString(R.string.car_id),eachInfo.car_num);
            setStateImage(viewHolder.iv_order_state, eachInfo.parent_status);

            // The row position is stored as a tag so the adapter's listener can find the matching
            // entry on a tap. It is reset on every bind because rows are recycled.
            viewHolder.rl_call_phone.setTag(position);
            viewHolder.rl_map.setTag(position);
            viewHolder.rl_call_phone.setOnClickListener(onClickListener);
            viewHolder.rl_map.setOnClickListener(onClickListener);
        }

        /**
         * Maps parent_status 0 to 6 to a status badge; any other value gets a plain white
         * background.
         */
        private void setStateImage( ImageView ivState, int state) {
            switch (state) {
                case 0:// 待领件
                    ivState.setBackgroundResource(R.drawable.jb_dlj);
                    break;
                case 1:// 已领件
                    ivState.setBackgroundResource(R.drawable.jb_ylj);
                    break;
                case 2:// 出发
                    ivState.setBackgroundResource(R.drawable.jb_chufa);
                    break;
                case 3:// 接收订单
                    ivState.setBackgroundResource(R.drawable.jb_jsdd);
                    break;
                case 4:// 开始保养
                    ivState.setBackgroundResource(R.drawable.jb_ksby);
                    break;
                case 5:// 保养结束
                    ivState.setBackgroundResource(R.drawable.jb_byjs);
                    break;
                case 6:// 成功
                    ivState.setBackgroundResource(R.drawable.jb_success);
                    break;
                default:
                    ivState.setBackgroundResource(R.color.white);
                    break;
            }
        }

        /**
         * Example: label "A: " with value "5" shows "A: 5"; with a null or blank value it shows
         * just "A: ".
         */
        private void whetherNull(TextView view, String label, String value){
            if(StringUtils.isBlank(value)){
                view.setText(label);
            }else{
                view.setText(label+value);
            }
        }

        /**
         * Shadows the activity's onClickListener inside the adapter. It parses the position tag
         * set in setItemInfo to find the tapped row.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_map:{
                        int pos = Integer.parseInt(v.getTag().toString());
                        String address = expressList.get(pos).address;
                        showMap(address);
                        break;
                    }
                    case R.id.rl_call_phone:{
                        int pos = Integer.parseInt(v.getTag().toString());
                        // A blank phone number shows a toast instead of opening the dial dialog.
                        if(!StringUtils.isBlank(expressList.get(pos).mobile)){
                            String phone = expressList.get(pos).mobile;
                            makeCall(phone);
                        }else{
                            CommUtils.showToast(context, "电话号码为空！");
                        }
                        break;
                    }
                }
            }
        };


        /**
         * Opens ShowLocationActivity with the row's address, which may be null or blank.
         */
        private void showMap(String address){
            Intent intent = new Intent(context ,ShowLocationActivity.class);
            intent.putExtra("address", address);
            startActivity(intent);
        }

        /**
         * Checks again for a blank number before showing the dial dialog.
         */
        private void makeCall(String phone){
            if(StringUtils.isBlank(phone)){
                CommUtils.showToast(context, "电话号码为空!");
            }else{
                showDailHint(phone);
            }
        }

        /**
         * Caches one row's child views between getView calls.
         */
        class ViewHolder{
            TextView  order_sn ;             //订单编号
            TextView order_type ;               //订单类型
            TextView order_state_name ;         //订单状态
            ImageView iv_order_state;
            TextView name ;                     //客户姓名
            TextView mobile ;                   //客户手机号
            RelativeLayout rl_call_phone;
            TextView adress ;               //保养地址
            RelativeLayout rl_map;
            TextView order_time ;                   //客户选择的上门保养时间
            TextView car_style ;                //车型
            TextView car_num ;              //车牌号
        }


    }
}
