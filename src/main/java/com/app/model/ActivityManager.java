/*
 * Keeps a process-wide list of activities so they can all be closed in one call. addActivity
 * ignores null and any activity already held, and finishAllActivity empties the list before
 * finishing the ones still alive, so each activity is finished at most once per registration.
 */
package com.app.model;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activities that close together, for example on sign-out. Held weakly, so a destroyed activity
 * that was never finished here is not kept alive.
 */
public class ActivityManager {
    private static ActivityManager instance = null;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Compares by identity against live references; references already cleared stay in the
        // list until the next finishAllActivity empties it.
        for (WeakReference<Activity> ref : activities) {
            if (ref.get() == activity) {
                return;
            }
        }
        activities.add(new WeakReference<>(activity));
    }

    /** Finishes every added activity that is still open and forgets them all. */
    public void finishAllActivity() {
        // Works on a copy and clears first, so an activity that calls addActivity while it
        // finishes cannot change the list being walked and is kept for the next round.
        List<WeakReference<Activity>> copy = new ArrayList<>(activities);
        activities.clear();
        for (WeakReference<Activity> ref : copy) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
