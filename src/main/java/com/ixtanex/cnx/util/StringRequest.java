/*
 * Sends a form POST through Volley and hands the decoded body over as plain text, with no JSON
 * parsing. getParams supplies the body, parseNetworkResponse decodes on a worker thread and
 * deliverResponse passes the text to the listener on the main thread.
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

public class StringRequest extends Request<String> {
    private Response.Listener<String> mListener;
    private Map<String, String> mMap;

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map<String, String> map) {
        super(Method.POST, url, errorListener);
        // 20 s for the first attempt and one retry, whose timeout grows to 40 s with the 1.0
        // multiplier.
        setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        mListener = listener;
        mMap = map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result = null;
        try {
            // Uses the charset from the Content-Type header; Volley falls back to ISO-8859-1 when
            // the header names none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
