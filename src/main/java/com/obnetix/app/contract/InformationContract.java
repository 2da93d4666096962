/*
 * Defines a user-details screen. The presenter handles clicks, photo selection and activity
 * results. The model uploads an image string and reports through onInformationChangeListener. The
 * view redraws from a UserEntity, shows progress and opens web pages.
 */
package com.obnetix.app.contract;

import android.content.Context;
import android.content.Intent;

import com.obnetix.app.entity.UserEntity;
import com.obnetix.common.base.BaseModel;

public interface InformationContract {

    interface View {
        void onMainView(UserEntity me);

        boolean requestPermission();

        void startIntentActivityForResult(Intent intent, int requestCode);

        void onSetBindNickname(int type, String nickname);

        void onStartAnim();

        void onStopAnim();

        void startWebAct(String url);
    }

    interface Presenter {
        void onClick(int position);

        /**
         * Mirrors the signature of Android's Activity.onActivityResult, so the hosting screen can
         * pass its results straight through.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void setContext(Context context);

        void showPhotoDialog();

        void onUpdateView();
    }

    interface Model extends BaseModel {

        void onUpload(String image, onInformationChangeListener listener);

    }

    public interface onInformationChangeListener {

        void onInformationSuccess();

        void onInformationFailure();
    }
}
