/*
 * Holds the app-wide constants: API endpoint addresses, integer codes that match activity requests
 * to their results, picture-kind flags and string keys for extras and preferences. Most endpoints
 * are built from one base address. The report and image addresses are absolute.
 */
package com.ixtanex.cnx;

public class CnxConstant {
    public static final long GPS_FLUSH_TIME = 1000;

    /**
     * Every endpoint built with HOST_URL changes when this changes; the report and image addresses
     * do not.
     */
    public static final String HOST_URL = "https://api.example/app_api/v3.0/index.php";
    public static final String LOGIN_URL = HOST_URL + "/User/login";
    public static final String GETTOKEN_URL = HOST_URL + "/Token/getToken";
    public static final String HOME_PAGE_INFO_URL = HOST_URL + "/Index/getIndexMessage";
    public static final String GET_ORDER_LIST_URL = HOST_URL + "/Index/getOrderList";
    public static final String GET_ORDER_PROCESS_STATUS_URL = HOST_URL + "/Index/getProcessStatus";
    public static final String SET_ORDER_PROCESS_URL = HOST_URL + "/Index/setProcessStatus";
    /**
     * Ends in the parameter name and "=", so callers append the order id directly.
     */
    public static final String CHEKC_REPORT = "http://web.example/mobile/user/getReport?order_id=";
    /**
     * Ends with "/", so an image key can be appended without a separator.
     */
    public static final String IMAGE_QN_URL = "http://images.example/";
    public static final String GET_GOODSMESSAE_URL = HOST_URL + "/Index/getGoodsMessage";
    public static final String SET_PICTURE_URL = HOST_URL + "/Index/setPicture";
    public static final String GET_ORDER_PROCESS_URL = HOST_URL + "/Index/getOrderProcess";
    public static final String SET_ADDRESS_URL = HOST_URL +"/Index/setAddress";
    public static final String GET_COMBOINFO = HOST_URL +"/Index/getComboInfo";
    public static final String FORGET_PASSWROD = HOST_URL +"/User/resetPassword";
    public static final String SET_ORDER_ERROR_URL = HOST_URL +"/Index/setError";
    public static final String GET_PHONENUM_URL = HOST_URL +"/Index/getPhoneNumber";
    public static final String GET_STATISTICS_URL = HOST_URL +"/Index/getStatistics";
    public static final String SET_GOODSOUT_URL = HOST_URL +"/Index/setGoodsOut";
    public static final String ORDER_DETAILS=HOST_URL+"/Index/getDetial";
    public static final String UPLOAD_REPORT=HOST_URL+"/Index/getReport";

    /**
     * Order-type values are kept distinct (1 and 2) so the receiver can tell the two flows apart.
     */
    public static final int ORDER_TYLPE_GET_ORDER = 1 ;
    public static final int ORDER_TYLPE_OUT_CAR = 2 ;
    /**订单和合作的类型*/
    public static final String DEAL_ORDER_TYLPE = "deal_order_type" ;
    /**订单和合作的信息*/
    public static final String ORDER_INFO = "expressInfo" ;


    /**********图片签名区分标识************************/
    /**送货签名*/
    public static final long PIC_SIGN = 1;
    /**到货验车*/
    public static final long PIC_STATE = 2;
    /**
     * Continues the 1, 2 sequence of picture kinds; each kind needs its own value.
     */
    public static final long PIC_WIN = 3;

    /**签名*/
    public static final int REQ_SIGNATURE = 203;
    /**
     * Each request code here is paired with a result code one higher: 203/204, 201/202 and
     * 301/302.
     */
    public static final int RES_SIGNATURE = 204;
    /**检测报告*/
    public static final int REQ_DETECT_REPORT = 201;
    public static final int RES_DETECT_REPORT =  202;
    /**检测报告表格名字*/
    public static final String DETECT_REPORT_TABLE_NAME = "detect_report";
    /**车辆状态拍照*/
    public static final int REQ_TAKE_STATE_PHOTO = 301;
    public static final int RES_TAKE_STATE_PHOTO = 302;
    /**
     * 303 follows the photo request codes and must not collide with any other request code.
     */
    public static final int REQ_TAKE_WIN_PHOTO = 303;

    //首页广告使用的 Preferences
    public static final String ADVERTISING_PREFRENCE = "advertising";
    //主服务的 Action
    public static final String MAIN_SERVICE_ACTION = "com.ixtanex.cnx.service.mainservice";
}
