/*
 * Stores search keywords in app preferences as a JSON string array, oldest first, and hands them
 * to callers newest first. addSearchHistory rebuilds the list without the new keyword, appends it,
 * keeps at most ten, saves, then reverses its result. getSearchHistory only reads and reverses.
 */
package com.obnetix.app.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obnetix.app.AppApplication;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchHistoryModel {

    private static final String KEY_SEARCH_HISTORY = "search_history_json";

    // 获取存在SharedPreferences中的搜索历史
    public ArrayList<String> getSearchHistory() {
        ArrayList<String> historyList = new ArrayList<>();
        String historyString = AppApplication.get(KEY_SEARCH_HISTORY, null);
        if (!TextUtils.isEmpty(historyString)) {
            try {
                JSONArray jsonArray = new JSONArray(historyString);
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    historyList.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A parse failure leaves the list empty; otherwise reversing puts the newest keyword
            // first.
            Collections.reverse(historyList);
        }
        return historyList;
    }
    
    // 搜索历史 大小为 10
    public ArrayList<String> addSearchHistory(String newHistory) {
        ArrayList<String> historyList = new ArrayList<>();
        String historyString = AppApplication.get(KEY_SEARCH_HISTORY, null);
        if (TextUtils.isEmpty(historyString)) {
            // 不存在历史记录
            historyList.add(newHistory);
        } else {
            try {
                JSONArray jsonArray = new JSONArray(historyString);
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    String history = jsonArray.optString(i);
                    // Matching is exact and case-sensitive, and newHistory must be non-null here
                    // because equals is called on it.
                    if(!newHistory.equals(history)) {
                        historyList.add(history);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example: stored [a, b, c], adding b gives [a, c, b]; it is saved in that order and
            // returned as [b, c, a].
            historyList.add(newHistory);
        }
        // Only one item is dropped, which is enough because a saved list holds at most ten entries
        // and one is added.
        if (historyList.size() > 10) {
            // 大于10个则移除最老的记录
            historyList.remove(0);
        }
        // 保存在Preferences中
        AppApplication.set(KEY_SEARCH_HISTORY, JSON.toJSONString(historyList));

        // 这里要保证第一条为最新记录
        Collections.reverse(historyList);
        return historyList;
    }

    public void clearSearchHistory() {
        AppApplication.remove(KEY_SEARCH_HISTORY);
    }

}
