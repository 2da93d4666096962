/*
 * Builds Volley string requests against a single mapi.php endpoint, where the api name becomes the
 * act query value and any JSON body is URL-encoded into a json query value. doGet and doPost both
 * lead into doRequest. doRequest attaches session, screen, device, version, channel, target and
 * time headers, turns off caching and retries, tags the request and hands it to a process-wide
 * queue kept in StaticVariable. addRequest creates that queue lazily, and cancelAllRequest tears
 * it down, so sending again afterwards builds a new one.
 */
package com.obnetix.common.https;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.common.https.request.StrRequest;
import com.obnetix.common.utils.DeviceUtils;
import com.obnetix.common.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class ApiHttpClient {
	/**
	 * Base address cached after the first non-empty read from AppApplication; while nothing is
	 * stored it stays empty and is read again on every call.
	 */
	private static String API_URL;
    private static final String API_STR_JSON = "&json=";
	
	/**
	 * Uses the configured base, or a built-in host when there is none; with base B and api "home"
	 * the result is B + "mapi.php?&act=home". The api string is appended raw, so callers can place
	 * extra query pairs inside it.
	 */
	private static String getApiUrl(String api){
		if (TextUtils.isEmpty(API_URL)) {
			API_URL = AppApplication.get("api_url", null);
		} 
		if(!TextUtils.isEmpty(API_URL)){
			return API_URL+"mapi.php?&act="+api;
		}
		return "https://www.shop.example/mapi.php?&act="+api;
	}
	
	private ApiHttpClient(){
	}

	public static void doGet(String api,JSONObject body,RequestHandler listener,String tag){
		doRequest(api, Request.Method.GET, body, null, listener,tag);
	}
	
	public static void doPost(String api, JSONObject body, HashMap<String, String> params,RequestHandler listener,String tag) {
		doRequest(api, Request.Method.POST, body, params, listener,tag);
	}
	
	private static void doRequest(String api,int type,JSONObject body,Map<String,String> params,RequestHandler listener,String tag){
		StringBuilder sb = new StringBuilder();
		sb.append(getApiUrl(api));
		if(body!=null){
			try {
				// The whole body is sent as one URL-encoded JSON string; UTF-8 support is
				// guaranteed by Java, so the catch would only leave the json value out.
				String param = URLEncoder.encode(body.toString(),"utf-8");
				sb.append(API_STR_JSON).append(param);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Seconds since the epoch, taken before the request is built and sent as the Now-time
		// header.
		long now = System.currentTimeMillis()/1000;
		String url = sb.toString() ;
		// Both callbacks allow a null listener; success passes the raw body string and failure
		// passes no error detail.
		StrRequest request = new StrRequest(type, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (listener != null) {
					listener.onSuccess(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null) {
					listener.onFailure();
				}
			}
		});
		UserEntity curUser = UserEntity.getCurUser();
		// A logged-in user sends a JSON header built by joining the uid and sid strings; anyone
		// else sends the fixed no-login marker.
		if(UserEntity.isLogin()){
			String header = "{\"uid\":\"" + curUser.uid + "\",\"sid\":\"" + curUser.sid + "\"}";
			url += "&uid="+curUser.uid;
			request.addHeader("User-Session",header);
		}else{
			request.addHeader("User-Session","no-login");
		}
		// Screen size as "width,height", e.g. "1080,1920".
		request.addHeader("User-Screen", AppApplication.getDisplayWidth()+","+AppApplication.getDisplayHeight());
		request.addHeader("Device-Id", DeviceUtils.getDeviceId());
		request.addHeader("Version", DeviceUtils.getVersion());
		request.addHeader("Code", DeviceUtils.getVersionCode()+"");
		request.addHeader("Channel", DeviceUtils.getAppMetaData("UMENG_CHANNEL"));
		request.addHeader("Target", AppApplication.string(R.string.app_target));
		request.addHeader("Now-time", now+"");
		// Form params are attached only for POST; doGet passes null.
		if(type == Request.Method.POST){
			request.setParams(params);
		}
		LogUtils.d("test_api:"+url);
		// 10 s timeout, zero retries and backoff multiplier 1.0, so each call is tried exactly
		// once.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		request.setShouldCache(false);
		// The tag is what cancelRequestByTag matches against later.
		request.setTag(tag);
		addRequest(request);
	}
	
	/**
	 * The queue is created on the first request (and the first after cancelAllRequest) and kept in
	 * StaticVariable; a null request is ignored.
	 */
	private static void addRequest(Request<?> req) {
		if(req != null) {
	    	if (StaticVariable.getRequestQueue() == null) {
	        	RequestQueue rq = Volley.newRequestQueue(AppApplication.sContext, new OkHttpStack(new OkHttpClient()));
	        	StaticVariable.setRequestQueue(rq);
			}
			StaticVariable.getRequestQueue().add(req);
	    }
	}
	
	public static void cancelRequestByTag(String tag){
		// An empty tag, or a queue that has not been created yet, makes this do nothing.
		if(!TextUtils.isEmpty(tag) && StaticVariable.getRequestQueue()!=null){
			StaticVariable.getRequestQueue().cancelAll(tag);
		}
	}
	
	public static void cancelAllRequest() {
        final RequestQueue requestQueue = StaticVariable.getRequestQueue();
        if(requestQueue != null) {
            // A filter that accepts every request cancels all of them; stop then halts the queue,
            // and clearing it makes addRequest build a new one on the next send.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
                    return true;
				}
			});
            requestQueue.stop();
            StaticVariable.setRequestQueue(null);
        }
    }
}
