/*
 * Presenter for the main screen that connects user changes, a new-version prompt and connectivity
 * broadcasts to the view. setActivity must be called before start, because start builds the update
 * dialog and registers the network receiver on that activity. onResume attaches a user listener
 * that passes the user's message field to mView.onMessagePoint, and onPause detaches it. onStop
 * unregisters the receiver and calls UserEntity.unregisterAll. Refresh and click calls go to
 * MainModel, and update calls go to the dialog only once it exists.
 */
package com.obnetix.app.presenter;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.contract.MainContract;
import com.obnetix.app.entity.UserEntity;
import com.obnetix.app.model.MainModel;
import com.obnetix.app.observable.AppObservable;
import com.obnetix.app.receiver.AppNetConnectReceiver;
import com.obnetix.app.ui.dialog.NewUpdateDialog;

public class MainPresenter implements MainContract.Presenter, NewUpdateDialog.OnUpdateListener {

    private final MainContract.View mView;
    private final MainModel mModel;
    /**
     * Set through setActivity; start and onStop dereference it, so it must be set before either
     * runs.
     */
    private Activity mActivity;
    /**
     * Created at most once, by start, and only when a stored update string exists; otherwise it
     * stays null, which is why both update callbacks check it.
     */
    private NewUpdateDialog mNewUpdateDialog;
    private AppNetConnectReceiver mReceiver = new AppNetConnectReceiver();
    private AppObservable.onUserChangeListener mUserChange = new AppObservable.onUserChangeListener() {
        @Override
        public void onChanged(UserEntity data) {
            mView.onMessagePoint(data.message);
        }
    };

    public MainPresenter(MainContract.View view) {
        this.mView = view;
        mModel = new MainModel();
    }

    @Override
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onResume() {
        try {
            UserEntity.registerObserver(mUserChange);
            // Pushes the current user through notifyChanged right after registering, so the newly
            // attached listener can receive state that already exists.
            UserEntity.notifyChanged(UserEntity.getCurUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            UserEntity.unregisterObserver(mUserChange);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        //初始化新版本更新弹窗
        String data = AppApplication.get("update", null);
        // The null check stops a repeated start from opening a second dialog; a missing or empty
        // "update" value skips the prompt entirely.
        if (!TextUtils.isEmpty(data) && mNewUpdateDialog == null) {
            mNewUpdateDialog = new NewUpdateDialog(mActivity);
            mNewUpdateDialog.showDialog();
            mNewUpdateDialog.setContent(data);
            mNewUpdateDialog.setUpdateListener(this);
        }
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on every start; the matching unregistration is in onStop.
        mActivity.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onStop() {
        //释放广播
        try {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        //释放观察者
        UserEntity.unregisterAll();
    }

    @Override
    public void onUserRefresh() {
        mModel.onUserRefresh();
    }

    @Override
    public void onClick(int position) {
        // Only position 0 with a logged-in user refreshes; any other position, or a logged-out
        // click, does nothing.
        if (position == 0 && UserEntity.isLogin()) {
            mModel.onUserRefresh();
        }
    }

    @Override
    public void onUpdate() {
        // Unlike onUpdateClick, this path updates without asking the view for permission.
        if (mNewUpdateDialog != null) mNewUpdateDialog.update();
    }

    @Override
    public void onUpdateClick() {
        // The update runs only when requestPermission returns true at the moment of the click; a
        // false result leaves the dialog as it is.
        if (mNewUpdateDialog != null && mView.requestPermission()) {
            mNewUpdateDialog.update();
        }
    }

}
