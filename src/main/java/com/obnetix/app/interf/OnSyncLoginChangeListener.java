/*
 * Reports the outcome of a sync login; onSyncRegister carries a SyncEntity for the
 * first-registration case.
 */
package com.obnetix.app.interf;

import com.obnetix.app.entity.SyncEntity;

/**
 * 监听器
 */

public interface OnSyncLoginChangeListener {
    void onSyncRegister(SyncEntity syncEntity); //第一次注册的情况下

    void onSyncSuccess();   //直接登陆成功

    void onSyncFailure();

    void onSyncError();
}
