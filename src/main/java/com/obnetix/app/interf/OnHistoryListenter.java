package com.obnetix.app.interf;

import com.obnetix.app.entity.TaoKeyEntity;

import java.util.ArrayList;

/**
 * 监听器
 */

public interface OnHistoryListenter {

    /**
     * Delivers the history entries together with a title string.
     */
    void onSetHistory(ArrayList<TaoKeyEntity> list, String title);
}
