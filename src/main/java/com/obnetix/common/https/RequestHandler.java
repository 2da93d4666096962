package com.obnetix.common.https;

import android.text.TextUtils;

import com.obnetix.app.observable.WebObservable;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.utils.LogUtils;

import org.json.JSONException;

/**
 * Callback of one API request, called on the main thread. onSuccess gets the raw body and routes
 * it: status.succeed goes to onSucceed, any other status to onError, and a body that is empty,
 * not JSON or has no status goes to onFailure, so onError always has a status to read.
 */
public abstract class RequestHandler {

	public void onSuccess(String body) {
		HttpResponse response = new HttpResponse();
		try {
			response.fromJson(body);
		} catch (JSONException e) {
			LogUtils.e("Unparseable response: " + e.getMessage());
			onFailure();
			return;
		}
		// errorCode is only null when the body had no status object.
		if (response.status == null || response.status.errorCode == null) {
			onFailure();
			return;
		}
		// A login tips box is shown as a web dialog by the resumed BaseActivity.
		if (!TextUtils.isEmpty(response.login_tips_box)) {
			WebObservable.getObservable().setHtml5(response.login_tips_box);
			WebObservable.getObservable().notifyChanged();
		}
		if (response.status.succeed) {
			onSucceed(response);
		} else {
			onError(response);
		}
	}

	public abstract void onSucceed(HttpResponse response);

	public abstract void onError(HttpResponse response);

	/**
	 * Network error, HTTP error or unusable body. Only logs; callers that need to react override it.
	 */
	public void onFailure() {
		LogUtils.e("Request failed");
	}
}
