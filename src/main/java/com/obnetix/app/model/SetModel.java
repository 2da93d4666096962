/*
 * Asks the server for an update and passes the reply data to onUpdate. Any server error or network
 * failure is reported as onNoUpate, so the caller cannot tell the two apart.
 */
package com.obnetix.app.model;

import com.obnetix.app.contract.SetContract;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;

public class SetModel implements SetContract.Model {

    private static final String TAG = SetModel.class.getSimpleName();

    @Override
    public void onCheckUpdate(final SetContract.onCheckUpdateListener listener) {
        // A repeated check first cancels the earlier one tagged with this class's name.
        cancelRequest();
        RequestApi.chekcUplate(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                listener.onUpdate(response.data);
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onNoUpate();
            }

            @Override
            public void onFailure() {
                listener.onNoUpate();
            }

        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }

}
