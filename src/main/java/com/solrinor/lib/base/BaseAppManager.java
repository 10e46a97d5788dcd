package com.solrinor.lib.base;

import android.app.Activity;

import java.util.Stack;

/** The stack of open activities; exit finishes them without ending the process. */
public class BaseAppManager {

    private static BaseAppManager instance;
    private final Stack<Activity> activities = new Stack<Activity>();

    public static synchronized BaseAppManager getInstance() {
        if (instance == null) {
            instance = new BaseAppManager();
        }
        return instance;
    }

    /** Puts the activity on top; one already tracked is not added twice. */
    public synchronized void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Forgets the tracked activities without finishing them. */
    public synchronized void clear() {
        activities.clear();
    }

    public synchronized void exit() {
        while (!activities.isEmpty()) {
            activities.pop().finish();
        }
    }
}
