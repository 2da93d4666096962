/*
 * Keeps a product history in app preferences under "search_history" as a JSON array, oldest entry
 * first. onSetHistory loads the array, drops any entry with the same item_id, appends the new one
 * and trims it to HISTORY_MAX. onGetHistory reads the array back newest first, and onDeleteHistory
 * drops one entry. Each public method reloads mJSONArray from preferences before the private
 * helpers removeJson and remove work on it, so those helpers rely on that load having happened.
 */
package com.obnetix.app.model;

import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.contract.RebateContract;
import com.obnetix.app.entity.TaoKeyEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateModel implements RebateContract.Model {

    /** 历史记录保留最大条目数
     */
    private static final int HISTORY_MAX = 10;

    /**
     * Working copy of the stored array, replaced on each public call and by remove(), and written
     * back with set() after each change.
     */
    private JSONArray mJSONArray;

    @Override
    public void onSetHistory(TaoKeyEntity entity, int type) {
        String his = AppApplication.get("search_history", null);
        try {
            JSONObject object = new JSONObject(entity.getJson());
            if (TextUtils.isEmpty(his)) {
                mJSONArray = new JSONArray();
            } else {
                mJSONArray = new JSONArray(his);
            }
            // Removing an existing match first moves a re-added item to the end instead of storing
            // it twice.
            removeJson(entity.item_id);
            mJSONArray.put(object);
            // With 10 entries stored, adding a new item_id makes 11 and remove(0) drops the
            // oldest. One removal is enough because each call grows the array by at most one.
            if (mJSONArray.length() > HISTORY_MAX) { // 限制数量为10个
                remove(0);
            }
            AppApplication.set("search_history", mJSONArray.toString());
            if (type == 2) {
                AppApplication.set("FIRST_SET_HISTORY_TITLE", false);  // 第一次设置历史记录标题，之后显示历史记录
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<TaoKeyEntity> onGetHistory() {
        String his = AppApplication.get("search_history", null);
        ArrayList<TaoKeyEntity> list;
        if (TextUtils.isEmpty(his)) {
            list = new ArrayList<>();
        } else {
            list = new ArrayList<>();
            try {
                mJSONArray = new JSONArray(his);
                for (int i = mJSONArray.length() - 1; i >= 0; i--) { // 下标从页面显示时，从大到小
                    TaoKeyEntity entity = new TaoKeyEntity();
                    entity.fromJson(mJSONArray.getString(i));
                    list.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public int onDeleteHistory(String id) {
        String his = AppApplication.get("search_history", null);
        try {
            mJSONArray = new JSONArray(his);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int size = removeJson(id);
        AppApplication.set("search_history", mJSONArray.toString());
        return size;
    }

    @Override
    public void onClear() {
        AppApplication.remove("search_history");
    }

    /**
     * Scans from the newest end and stops at the first case-insensitive item_id match, so at most
     * one entry goes per call. An empty id matches nothing, and the length is returned either way.
     */
    private int removeJson(String id) {
        try {
            for (int i = mJSONArray.length() - 1; i >= 0; i--) {
                TaoKeyEntity entity = new TaoKeyEntity();
                entity.fromJson(mJSONArray.getString(i));
                if (!TextUtils.isEmpty(id) && id.equalsIgnoreCase(entity.item_id)) { // 找到这项，并删除
                    remove(i);
                    return mJSONArray.length();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJSONArray.length();
    }

    private void remove(int index) throws JSONException{
        if (index < 0 || index >= mJSONArray.length()) {
            return;
        }
        // Copies each element as its JSON text, drops the one at index and builds a new array, so
        // later entries shift down by one; readers take entries back with getString and fromJson.
        ArrayList<String> list = new ArrayList<String>();
        int len = mJSONArray.length();
        for (int i = 0; i < len; i++) {
            list.add(mJSONArray.get(i).toString());
        }
        list.remove(index);
        mJSONArray = new JSONArray(list);
    }

}
