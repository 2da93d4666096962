/*
 * Fetches the app configuration on each call, copies its fields into the application-wide store
 * through AppApplication.set, then tells the caller through the listener. Any path that does not
 * parse a non-empty JSON object ends in onConfigFailure. onConfigSuccess comes only after every
 * key is written. Requests carry TAG so cancelRequest can drop them.
 */
package com.obnetix.app.model;

import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.contract.ConfigContract;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.https.api.RequestApi;
import com.obnetix.common.https.entity.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置数据提供类
 */

public class ConfigModel implements ConfigContract.Model {
    /**
     * Built from the class name, so every instance shares the same tag, and cancelRequest cancels
     * requests started by any of them.
     */
    private final String TAG = ConfigModel.class.getSimpleName();

    @Override
    public void onConfig(final ConfigContract.onConfigChangeListener listener) {
        RequestApi.config(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                String data = response.data;
                // Null or empty data counts as a failure, and nothing is written to the store.
                if (TextUtils.isEmpty(data)) {
                    listener.onConfigFailure();
                    return;
                }

                // The opt readers never throw, so a JSONException can only come from parsing data
                // itself, before any key is stored.
                try {
                    JSONObject object = new JSONObject(data);
                    // Only the exact string "0" turns the flag off; "1", any other text or a
                    // missing key (read as "") stores true.
                    if ("0".equals(object.optString("is_show_super_coupons"))) {
                        AppApplication.set("is_show_super_coupons", false);
                    } else {
                        AppApplication.set("is_show_super_coupons", true);
                    }
                    AppApplication.set("is_show_qrcode", object.optString("is_show_qrcode"));
                    AppApplication.set("api_url", object.optString("api_url"));
                    AppApplication.set("guide_img", object.optString("guide_img"));
                    AppApplication.set("guide_text", object.optString("guide_text"));
                    AppApplication.set("search_text", object.optString("search_text"));
                    AppApplication.set("unit", object.optString("unit"));
                    AppApplication.set("pattern", object.optString("pattern"));
                    AppApplication.set("guide_url", object.optString("guide_url"));
                    AppApplication.set("guide_detail_url", object.optString("guide_detail_url"));
                    AppApplication.set("activity_invitation_img", object.optString("activity_invitation_img"));
                    AppApplication.set("activity_invitation_url", object.optString("activity_invitation_url"));
                    // The server's system_config value is stored under the key update.
                    AppApplication.set("update", object.optString("system_config"));
                    AppApplication.set("cate", object.optString("cate"));
                    AppApplication.set("is_show_sign", object.optString("is_show_sign"));
                    AppApplication.set("is_show_sign_title", object.optString("is_show_sign_title"));
                    AppApplication.set("is_show_sign_ico", object.optString("is_show_sign_ico"));
                    AppApplication.set("is_show_sign_url", object.optString("is_show_sign_url"));
                    AppApplication.set("search_keyword", object.optString("search_keyword"));
                    AppApplication.set("aitaobao_pid", object.optString("aitaobao_pid"));
                    AppApplication.set("title_pattern_array", object.optString("title_pattern_array"));
                    AppApplication.set("discovery_tip", object.optString("discovery_tip"));
                    AppApplication.set("button_home", object.optString("button_home"));
                    AppApplication.set("home_activity", object.optString("home_activity"));
                    // Stored as an int. optInt gives 0 when the key is missing or not a number,
                    // and converts numeric text such as "1" to 1.
                    AppApplication.set("is_show_tankuang", object.optInt("is_show_tankuang"));
                    listener.onConfigSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onConfigFailure();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                listener.onConfigFailure();
            }

            @Override
            public void onError(HttpResponse httpResponse) {
                // The server's error response is ignored; the listener only learns that
                // configuration failed.
                listener.onConfigFailure();
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
