/*
 * Sends a form POST through Volley and hands the reply over as a JSONObject. Volley reads the body
 * from getParams, decodes and parses on a worker thread in parseNetworkResponse, then calls
 * deliverResponse on the main thread; failures go to the error listener.
 */
package com.ixtanex.cnx.util;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncRequest extends Request<JSONObject> {
    private Response.Listener<JSONObject> mListener;
    private Map<String, String> mMap;

    public AsyncRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                        Map<String, String> map) {
        super(Method.POST, url, errorListener);
        // Each attempt waits 20 s and one retry is allowed; the 1.0 multiplier grows the timeout
        // by its own size, so the retry waits 40 s.
        setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        mListener = listener;
        mMap = map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result = null;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset or a body that is not a JSON object both end up as a ParseError
            // for the error listener.
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
