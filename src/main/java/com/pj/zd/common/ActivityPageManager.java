/*
 * Lazily created singleton keeping open activities on a stack so all of them can be finished at
 * once.
 */
package com.pj.zd.common;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的Activity的管理
 */
public class ActivityPageManager {
    private static ActivityPageManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized ActivityPageManager getInstance() {
        if (instance == null) {
            instance = new ActivityPageManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are not checked, and removeActivity drops only the first match.
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            // Pops from the top, so the most recently added activity finishes first, and the stack
            // ends empty.
            activityStack.pop().finish();
        }
    }
}
