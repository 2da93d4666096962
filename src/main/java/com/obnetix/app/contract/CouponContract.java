/*
 * Defines the view and presenter for a paged list screen built on the shared list contract. The
 * presenter adds filtering by a cid string and an int type, text search and clicks by position,
 * and the view adds loading states and activity navigation.
 */
package com.obnetix.app.contract;

import android.app.Activity;
import android.os.Bundle;

import com.obnetix.common.https.entity.HttpResponse;

public interface CouponContract {

    interface View<T> extends BaseListContract.View<T> {
        void startActivity(Class<?> clazz, Bundle bundle);

        void startActivity(Class<?> clazz);

        void onLoading();

        void onFailure();

        void onComplete();

        void onError(HttpResponse httpResponse);

        void onNoMoreData();

        @Override
        void onStartAnim();

        @Override
        void onStopAnim();
    }

    interface Presenter extends BaseListContract.Presenter {
        void setCid(String cid);

        void setType(int type);

        void onSearch(String text);

        void setContext(Activity activity);

        void onClick(int position);
    }
}
