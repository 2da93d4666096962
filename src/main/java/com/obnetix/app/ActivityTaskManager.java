package com.obnetix.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Open activities by name, in the order they were put.
 */
public class ActivityTaskManager {
    private static ActivityTaskManager sInstance;

    private final LinkedHashMap<String, Activity> mActivities = new LinkedHashMap<>();

    private ActivityTaskManager() {
    }

    public static synchronized ActivityTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityTaskManager();
        }
        return sInstance;
    }

    public synchronized boolean containsName(String name) {
        return mActivities.containsKey(name);
    }

    public synchronized void putActivity(String name, Activity activity) {
        mActivities.put(name, activity);
    }

    public synchronized void removeActivity(String name) {
        mActivities.remove(name);
    }

    /**
     * Null when no activity is held under the name.
     */
    public synchronized Activity getActivity(String name) {
        return mActivities.get(name);
    }

    /**
     * Finishes and drops every activity except the one under keepName. Works on a copy, because a
     * finishing activity calls removeActivity from its onDestroy.
     */
    public synchronized void closeAllActivityExceptOne(String keepName) {
        for (Map.Entry<String, Activity> entry : new ArrayList<>(mActivities.entrySet())) {
            if (entry.getKey().equals(keepName)) {
                continue;
            }
            mActivities.remove(entry.getKey());
            Activity activity = entry.getValue();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
