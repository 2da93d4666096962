/*
 * A lazily created singleton keeps the last HTML5 string set through setHtml5 and passes it to
 * every registered listener when notifyChanged runs. Nothing is sent while that string is null or
 * empty, so setHtml5 has to come first.
 */
package com.obnetix.app.observable;

import android.database.Observable;
import android.text.TextUtils;

public class WebObservable extends Observable<AppObservable.onWDChangeListener> {

    private static WebObservable mObservable;
    private String mHtml5;

    private WebObservable() {

    }

    /**
     * 获取Observable对象
     * @return
     */
    public static synchronized WebObservable getObservable() {
        if(mObservable == null) {
            mObservable = new WebObservable();
        }
        return mObservable;
    }

    /**
     * 设置html5
     * @param html5
     */
    public void setHtml5(String html5) {
        this.mHtml5 = html5;
    }

    public void notifyChanged() {

        if(TextUtils.isEmpty(mHtml5)) {
            return;
        }

        synchronized (mObservers) {
            // The walk runs from the end so that a listener removing itself during its callback
            // does not shift the indices still to be visited.
            for (int i = mObservers.size() - 1; i >= 0; --i) {
                if(mObservers.get(i) != null) {
                    mObservers.get(i).onChanged(mHtml5);
                }

            }
        }
    }
}
