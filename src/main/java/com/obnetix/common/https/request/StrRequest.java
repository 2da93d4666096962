package com.obnetix.common.https.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * String request with custom headers and form parameters. The body is always decoded as UTF-8,
 * whatever charset the server names.
 */
public class StrRequest extends StringRequest {
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final Map<String, String> mHeaders = new HashMap<>();
	private Map<String, String> mParams;

	public StrRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	/**
	 * A null name or value is skipped, so that header is not sent.
	 */
	public void addHeader(String name, String value) {
		if (name != null && value != null) {
			mHeaders.put(name, value);
		}
	}

	/**
	 * Form fields of a POST; null sends no body.
	 */
	public void setParams(Map<String, String> params) {
		mParams = params;
	}

	@Override
	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed = new String(response.data, UTF_8);
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
