// Stand-in for the com.gzh.base SDK's activity stack (com.gzh.base.yuts.YIActivityUtil), which no
// registry here serves: only the members this app calls. YBastApp registers it for the lifecycle
// callbacks, so it holds every activity that is created and not yet destroyed.
package com.gzh.base.yuts;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class YIActivityUtil implements Application.ActivityLifecycleCallbacks {
    private static final YIActivityUtil INSTANCE = new YIActivityUtil();

    private final List<Activity> activities = new ArrayList<>();

    public static YIActivityUtil getInstance() {
        return INSTANCE;
    }

    /** The most recently created live activity of the given class, or null. */
    public Activity getActivity(Class<?> clazz) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().equals(clazz)) {
                return activity;
            }
        }
        return null;
    }

    /** Finishes every activity on the stack. */
    public void popAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
