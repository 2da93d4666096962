/*
 * Wraps three server calls behind HomeContract.Model, each tagged with TAG so cancelRequest can
 * drop any still pending. onSearchTaoKey parses the reply into a TaoKeyEntity for its listener,
 * while onSearchHistory only surfaces server errors as a toast. onHome reads the stored
 * "First-install" flag; while it is true, a successful reply's data array becomes history entries
 * handed to historyListener with the title. The flag is then cleared, so that parse runs at most
 * once, and each of onHome's callbacks ends with listener.onSuccess(false).
 */
package com.obnetix.app.model;

import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.contract.HomeContract;
import com.obnetix.app.entity.TaoKeyEntity;
import com.obnetix.app.interf.OnHistoryListenter;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.notification.Notification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeModel implements HomeContract.Model{
    /**
     * Shared by every HomeModel instance, since it is the class's simple name, so cancelRequest
     * drops all requests any of them started.
     */
    private final String TAG = HomeModel.class.getSimpleName();

    @Override
    public void onSearchTaoKey(String keyword, int type, String itemId, final HomeContract.onSearchTaoKeyListener listener) {
        RequestApi.searchTaoKey(keyword, type, itemId, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                String jsonString = response.data;
                TaoKeyEntity taoKeyEntity = new TaoKeyEntity();
                try {
                    taoKeyEntity.fromJson(jsonString);
                    // Success is reported only after fromJson completes; a parse error is reported
                    // like a network failure, with a null response, and only onError passes the
                    // response through.
                    listener.onTaoKeySuccess(taoKeyEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onTaoKeyFailure(null);
                }
            }

            @Override
            public void onFailure() {
                listener.onTaoKeyFailure(null);
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onTaoKeyFailure(response);
            }
        }, TAG);
    }

    @Override
    public void onSearchHistory(String itemId) {
        RequestApi.searchHistory(itemId, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
            }

            @Override
            public void onError(HttpResponse response) {
                // A successful reply is ignored; only the server's error text reaches the user.
                Notification.showToastMsg(response.status.errorDesc);
            }
        }, TAG);
    }

    @Override
    public void onHome(final OnRequestChangeListener<Boolean> listener, final OnHistoryListenter historyListener) {
        RequestApi.home(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                // 如果是首次安装 就解析是否有浏览历史 跟历史主题
                // 查看是否是app第一次安装打开
                if(AppApplication.get("First-install", true)) {
                    try {
                        JSONObject object = new JSONObject(response.data);
                        String title = object.optString("title", "");
                        String jsonString = object.optString("data", "");
                        // Empty or missing "data" skips onSetHistory, yet the flag is still
                        // cleared below, so history is never offered on a later launch.
                        if (!TextUtils.isEmpty(jsonString)) {
                            JSONArray array = new JSONArray(object.optString("data"));
                            // The loop walks from the last element down, so the list is reversed:
                            // data [a, b, c] yields [c, b, a].
                            ArrayList<TaoKeyEntity> historyList = new ArrayList<>();
                            // 倒序遍历数组
                            for (int i = array.length() - 1; i >= 0; i --) {
                                TaoKeyEntity entity = new TaoKeyEntity();
                                entity.fromJson(array.getString(i));
                                historyList.add(entity);
                            }
                            historyListener.onSetHistory(historyList, title);
                        }
                    } catch (JSONException e) {
                        // A parse error midway drops every entry already parsed, because
                        // onSetHistory is only reached after the loop.
                        e.printStackTrace();
                    }
                }
                // 设置state等于false 只会执行一次解析是否有历史的步骤
                AppApplication.set("First-install", false);
                // onHome reports false on every path, so the listener learns only that the request
                // finished.
                listener.onSuccess(false);
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onSuccess(false);
            }

            @Override
            public void onFailure() {
                listener.onSuccess(false);
            }
        }, TAG);
    }


    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
