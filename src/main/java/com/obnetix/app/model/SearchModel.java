/*
 * Runs two product requests through RequestApi under one tag. A keyword search turns the reply
 * array into a list of GoodsEntity objects, and a rebate lookup turns the reply into a single
 * GoodsEntity with its commission set. Results, server errors and network failures go to the given
 * listeners. cancelRequest stops both kinds, since they share the tag.
 */
package com.obnetix.app.model;

import com.obnetix.app.R;
import com.obnetix.app.contract.SearchListContract;
import com.obnetix.app.entity.GoodsEntity;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchModel implements SearchListContract.Model {

    private final String TAG = SearchModel.class.getSimpleName();

    @Override
    public void onSearchList(String keyword, String sort, String itemType, final SearchListContract.onSearchListener listener) {
        // sort and itemType pass through to the request as strings.
        RequestApi.searchTaoKeyList(keyword, sort, itemType, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                ArrayList<GoodsEntity> list = new ArrayList<>();
                JSONArray jsonArray;
                try {
                    // Each array element is parsed into its own GoodsEntity. If the payload is
                    // malformed it is logged, and the listener hears of failure.
                    jsonArray = new JSONArray(response.data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GoodsEntity goodsEntity = new GoodsEntity();
                        // optString hands each element to fromJson as JSON text.
                        goodsEntity.fromJson(jsonArray.optString(i));
                        list.add(goodsEntity);
                    }
                    listener.onSearchSuccess(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The response is handed on here, but onFailure below passes null instead, so
                    // the listener must allow both.
                    listener.onSearchFailure(response);
                }
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onSearchError(response);
            }

            @Override
            public void onFailure() {
                // A network failure both shows a toast and reports failure with no response.
                Notification.showToastMsg(R.string.network_request_error);
                listener.onSearchFailure(null);
            }
        }, TAG);

    }

    @Override
    public void onGetRebateInfo(String itemId, final OnRequestChangeListener<GoodsEntity> listener) {
        RequestApi.getGoodsRebate(itemId, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    GoodsEntity entity = new GoodsEntity();
                    entity.fromJson(response.data);
                    // The payload is parsed a second time to read "fprice", which overwrites
                    // whatever commission fromJson set; a missing key gives an empty string.
                    JSONObject jo = new JSONObject(response.data);
                    entity.commission = jo.optString("fprice");
                    listener.onSuccess(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError();
                }
            }

            @Override
            public void onError(HttpResponse response) {
                // Server errors and network failures both end in listener calls with no toast in
                // this lookup.
                listener.onError();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
