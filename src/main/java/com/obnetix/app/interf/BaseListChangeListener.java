/*
 * Callbacks a paged list model uses: onRefresh gets the first page with its more count, and onLoad
 * gets each later page.
 */
package com.obnetix.app.interf;

import com.obnetix.common.https.entity.HttpResponse;

import java.util.ArrayList;

/**
 * 监听器
 */

public interface BaseListChangeListener<T> {

    void onRefresh(ArrayList<T> list, int more);

    void onLoad(ArrayList<T> list);

    void onFailure();

    void onNoMoreData();

    void onError(HttpResponse response);
}
