/*
 * Collects the parameters of one API request as ordered string pairs and renders them as a query
 * string, optionally URL-encoded, alongside an optional JSON body. The constructor adds cmd and
 * imei first, so they always lead the output. Every typed put overload ends in put(String,
 * String), which clears the cached encoded string. setJsonObject clears the cached JSON text in
 * the same way. The paging helpers keep the page number in the map as a decimal string.
 */
package com.android.volley;

import android.location.Location;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 请求参数
 */
public final class RequestInfo {

    /**
     * Set once by the constructor and never written into the query string.
     */
    private final String module;
    private final static String URL_ENCODING = "UTF-8";

    /**
     * Insertion order decides the order of the query string; putting an existing key again
     * replaces its value but keeps its original position.
     */
    private LinkedHashMap<String, String> params = new LinkedHashMap<>();

    private JSONObject jsonObject = null;

    private String url = null;
    /**
     * Cached encoded query string; null means it must be rebuilt on the next getEncodeUrl call.
     */
    private String encodeUrl = null;
    private String jsonBody = null;


    public RequestInfo(String module, String cmd) {
        this.module = module;
        // For example, new RequestInfo(m, "login") starts with cmd=login followed by an empty
        // imei.
        put(RequestInfo.KEY_CMD, cmd);
        put(RequestInfo.KEY_IMEI, "");
    }

    public final void put(String k, String v) {
        params.put(k, v);
        // Any change makes the cached encoded string stale, so it is dropped here and rebuilt
        // lazily.
        encodeUrl = null;
    }

    public final void put(String k, int v){
        put(k, String.valueOf(v));
    }

    public final void put(String k, long v){
        put(k, String.valueOf(v));
    }

    /**
     * Booleans travel as "1" or "0", not "true" or "false".
     */
    public final void put(String k, boolean v){
        put(k, v?"1":"0");
    }

    public final void put(String k, double v){
        put(k, String.valueOf(v));
    }

    /**
     * loc must be non-null; coordinates are written with String.valueOf, so 116.4 becomes "116.4".
     */
    public final void putLocation(Location loc){
        put(KEY_LON, loc.getLongitude());
        put(KEY_LAT, loc.getLatitude());
    }

    public final void putPageInfo(int pageSize, int pageNo){
        put(KEY_PAGE_SIZE, pageSize);
        put(KEY_PAGE, pageNo);
    }

    public final void nextPage(){
        // Requires page to be set already, for example by putPageInfo; if it is absent or not an
        // integer, parseInt throws NumberFormatException. For example, "2" becomes "3".
        put(KEY_PAGE, Integer.parseInt(params.get(KEY_PAGE))+1);
    }

    public final void resetPage(){
        put(KEY_PAGE, 0);
    }

    public final void putPage(int page){
        put(KEY_PAGE, page);
    }

    /**
     * Both the size and the page number must be present, so putPage alone does not count.
     */
    public final boolean hasPageInfo(){
        return params.containsKey(KEY_PAGE_SIZE) && params.containsKey(KEY_PAGE);
    }

    public final void putLoginInfo(String name, String password){
        put(KEY_LOGIN_NAME, name);
        put(KEY_PASSWORD, password);
    }

    public final void setJsonObject(JSONObject jsonObj){
        this.jsonObject = jsonObj;
        jsonBody = null;
    }

    public final JSONObject getJsonObject(){
        return jsonObject;
    }

    /**
     * The JSON text is built once and cached until setJsonObject is called, so later edits to the
     * same JSONObject do not show up here.
     */
    public final String getJsonBody(){
        if(jsonObject==null) return null;
        if(jsonBody==null) jsonBody = jsonObject.toString();
        return jsonBody;
    }

    /**
     * Joins the entries as key=value separated by "&". Only the values are encoded, never the
     * keys. For example, cmd=login plus an empty imei gives "cmd=login&imei=".
     */
    public final void generateUrl(boolean urlEncode){
        StringBuilder s = new StringBuilder();
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        boolean first = true;
        for(Map.Entry<String, String> entry : entrys){
            if(first){
                first = false;
            }else{
                s.append("&");
            }
            s.append(entry.getKey()).append("=");
            if(urlEncode){
                try {
                    // URLEncoder turns a space into "+", so "a b" becomes "a+b".
                    s.append(URLEncoder.encode(entry.getValue(), URL_ENCODING));
                } catch (UnsupportedEncodingException e) {
                    // If the encoding fails, the key is still written but its value is left empty.
                    s.append("");
                }
            }else{
                s.append(entry.getValue());
            }
        }
        // Encoded and plain results go to separate fields, so building one leaves the other
        // unchanged.
        if(urlEncode)
            encodeUrl = s.toString();
        else
            url = s.toString();
    }

    public final String getEncodeUrl(){
        if(encodeUrl==null){
            generateUrl(true);
        }
        return encodeUrl;
    }

    /**
     * Parameter names sent to the server; the helper methods above write under these keys.
     */
    public static final String KEY_CMD = "cmd";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_LON = "lon";
    public static final String KEY_LAT = "lat";
    public static final String KEY_RADIUS = "radius";
    public static final String KEY_PAGE_SIZE = "pagesize";
    public static final String KEY_PAGE = "page";
    public static final String KEY_CODE = "code";
    public static final String KEY_LOGIN_NAME = "loginname";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_USERID = "userid";
    public static final String KEY_CHECKTIME = "checktime";
    public static final String KEY_FINISHTIME = "finishtime";
    public static final String KEY_FILEIDS = "fileids";
    public static final String KEY_FILDIDS = "fileids";
    public static final String KEY_REMARK = "remark";
    public static final String KEY_OPTION = "opinion";
    public static final String KEY_APPVERSION_CODE = "appversioncode";
    public static final String KEY_APPVERSION_NAME = "appversionname";
    public static final String KEY_PROVISIONALMEASURES = "provisionalmeasures";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_NAME = "name";
    public static final String KEY_TYPE = "type";
    public static final String KEY_SECTIONALWORKID = "sectionalworksid";
    public static final String KEY_APP_NAME = "appname";
    public static final String KEY_ID = "id";

}
