/*
 * A synchronous history model: deleting by item id returns an int, and reading returns the list
 * directly.
 */
package com.obnetix.app.contract;

import com.obnetix.app.entity.TaoKeyEntity;

import java.util.ArrayList;

public interface RebateContract {

    interface Model {

        int onDeleteHistory(String itemId);

        ArrayList<TaoKeyEntity> onGetHistory();

        void onSetHistory(TaoKeyEntity entity, int type);

        void onClear();
    }
}
