/*
 * Holds an update-check result parsed from JSON: version, change text, upgrade URL and a force
 * flag. The flag is read with optInt, so a missing or non-numeric value becomes 0. Empty input
 * leaves all defaults.
 */
package com.obnetix.app.entity;

import android.text.TextUtils;

import com.obnetix.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEntity implements BaseEntity {

    public String version;
    public String updateContent;
    public String upgradeUrl;
    public int isForceUpdate;

    @Override
    public void fromJson(String jsonStr) throws JSONException {

        if (TextUtils.isEmpty(jsonStr)) return;

        JSONObject jsonObject = new JSONObject(jsonStr);

        this.version = jsonObject.optString("version");
        this.updateContent = jsonObject.optString("updateContent");
        this.upgradeUrl = jsonObject.optString("upgradeUrl");
        this.isForceUpdate = jsonObject.optInt("isForceUpdate");
    }
}
