/*
 * Defines the search-list contract between view, model and presenter. The presenter takes a
 * keyword and a types string through start or onSearch, or a tao_key through onSearchTao.
 * Model.onSearchList returns results through an onSearchListener. The View has callbacks for
 * loading, complete, list, no-data, error and no-rebate states. The Model can also fetch rebate
 * info for one item id.
 */
package com.obnetix.app.contract;

import android.app.Activity;
import android.os.Bundle;

import com.obnetix.app.entity.GoodsEntity;
import com.obnetix.app.interf.OnRequestChangeListener;
import com.obnetix.common.base.BaseModel;
import com.obnetix.common.base.BaseView;
import com.obnetix.common.https.entity.HttpResponse;
import com.obnetix.common.https.entity.Status;

import java.util.ArrayList;

public interface SearchListContract {


    interface View extends BaseView {

        void onShowList(ArrayList<GoodsEntity> objs);

        void onLoading();

        void onComplete();

        void onNoData();

        void onShowData();

        void onError();

        void setLastTaokey(String tao_key);

        void startActivity(Class<?> cls, Bundle bundle);

        void onSearch(String key);

        void onNoRebate(Status status, ArrayList<GoodsEntity> Objs);
    }

    interface Model extends BaseModel {

        /**
         * The sort is passed as a String; the item type may be null.
         */
        void onSearchList(String key, String sort, String itemType, onSearchListener listener);

        void onGetRebateInfo(String itemId,OnRequestChangeListener<GoodsEntity> listener);

    }

    interface Presenter {
        void setContext(Activity context);

        void start(String key, String types);

        void onSearch(String key, String types, String url);

        void onSearchTao(String tao_key);

        void onPause();
    }

    /**
     * Callback given to Model.onSearchList. Success delivers the goods list. Failure and error are
     * separate paths, and each receives the HttpResponse, so an implementation must handle both to
     * leave the loading state.
     */
    interface onSearchListener {
        void onSearchSuccess(ArrayList<GoodsEntity> objs);

        void onSearchFailure(HttpResponse response);

        void onSearchError(HttpResponse response);
    }
}
