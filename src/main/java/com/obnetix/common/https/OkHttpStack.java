/*
 * Carries out Volley requests through OkHttp. executeRequest derives a client with the request's
 * timeout and copies the request's headers, then the extra ones, into an OkHttp request. setMethod
 * then picks the verb, with createBody supplying the bytes and content type for verbs that carry
 * one. The call runs synchronously on the calling thread, and its status, headers and body stream
 * are wrapped in Volley's HttpResponse.
 */
package com.obnetix.common.https;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley transport over OkHttp. Header entries with a null value are skipped, since OkHttp rejects
 * them.
 */
public class OkHttpStack extends BaseHttpStack {
	private final OkHttpClient mClient;

	public OkHttpStack(OkHttpClient client) {
		mClient = client;
	}

	@Override
	public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		int timeoutMs = request.getTimeoutMs();
		// newBuilder keeps the shared client's settings, and one per-request timeout covers all
		// three phases; a 5000 ms request gets 5000 ms each to connect, read and write.
		OkHttpClient client = mClient.newBuilder()
				.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
				.readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
				.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
				.build();

		okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
		// Copied so putAll never changes the request's own header map; additionalHeaders go in
		// after, so they win on a duplicate name.
		Map<String, String> headers = new HashMap<>(request.getHeaders());
		if (additionalHeaders != null) {
			headers.putAll(additionalHeaders);
		}
		for (Map.Entry<String, String> header : headers.entrySet()) {
			if (header.getKey() != null && header.getValue() != null) {
				builder.addHeader(header.getKey(), header.getValue());
			}
		}
		setMethod(builder, request);

		Response response = client.newCall(builder.build()).execute();
		List<Header> responseHeaders = new ArrayList<>();
		// Every header line is kept in received order, repeated names included.
		for (int i = 0; i < response.headers().size(); i++) {
			responseHeaders.add(new Header(response.headers().name(i), response.headers().value(i)));
		}
		ResponseBody body = response.body();
		if (body == null) {
			return new HttpResponse(response.code(), responseHeaders);
		}
		// contentLength is -1 when the length is unknown; the stream is left open for Volley to
		// read.
		return new HttpResponse(response.code(), responseHeaders, (int) body.contentLength(), body.byteStream());
	}

	private static void setMethod(okhttp3.Request.Builder builder, Request<?> request) throws AuthFailureError {
		switch (request.getMethod()) {
		// Sends POST only when getBody returns bytes, otherwise GET.
		case Request.Method.DEPRECATED_GET_OR_POST:
			if (request.getBody() != null) {
				builder.post(createBody(request));
			} else {
				builder.get();
			}
			break;
		case Request.Method.GET:
			builder.get();
			break;
		case Request.Method.DELETE:
			// DELETE always carries a body, empty when the request has none.
			builder.delete(createBody(request));
			break;
		case Request.Method.POST:
			builder.post(createBody(request));
			break;
		case Request.Method.PUT:
			builder.put(createBody(request));
			break;
		case Request.Method.HEAD:
			builder.head();
			break;
		case Request.Method.OPTIONS:
			// OPTIONS and TRACE take no body, so method gets null.
			builder.method("OPTIONS", null);
			break;
		case Request.Method.TRACE:
			builder.method("TRACE", null);
			break;
		case Request.Method.PATCH:
			builder.patch(createBody(request));
			break;
		default:
			throw new IllegalStateException("Unknown method type.");
		}
	}

	/**
	 * OkHttp needs a body for POST, PUT and PATCH, so a request without one sends an empty body.
	 */
	private static RequestBody createBody(Request<?> request) throws AuthFailureError {
		byte[] body = request.getBody();
		if (body == null) {
			body = new byte[0];
		}
		return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
	}
}
