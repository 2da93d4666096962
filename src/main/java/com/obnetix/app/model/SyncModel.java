/*
 * Sends a sync bind request and reports the outcome to the listener. Success ignores the reply
 * data and passes null, while server errors and network failures also show a toast with the
 * server's text or a network message.
 */
package com.obnetix.app.model;

import com.obnetix.app.R;
import com.obnetix.app.contract.SyncContract;
import com.obnetix.app.entity.SyncEntity;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;

public class SyncModel implements SyncContract.Model<String> {

	private static final String TAG = SyncModel.class.getSimpleName();

	@Override
	public void syscBind(SyncEntity entity, final OnRequestChangeListener<String> listener) {
		// No pending request is cancelled first, unlike the register and update checks.
		RequestApi.syncBind(entity,new RequestHandler() {
			@Override
			public void onSucceed(HttpResponse response) {
				listener.onSuccess(null);
			}

			@Override
			public void onError(HttpResponse response) {
				listener.onError();
				Notification.showToastMsg(response.status.errorDesc);
			}

			@Override
			public void onFailure() {
				listener.onFailure();
				Notification.showToastMsg(R.string.network_request_error);
			}

		}, TAG);
	}

}
