/*
 * One instance, registered once through init, counts started activities. Observers live in a
 * static list that addObserver and copy guard with the class lock. Observers added before init are
 * kept but hear nothing until init registers the callbacks.
 */
package com.app.yueai.mode;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells observers when the app comes to the foreground (the first activity starts) and goes to
 * the background (the last started activity stops), by counting started activities.
 */
public class ForegroundObserver implements Application.ActivityLifecycleCallbacks {

    /** Told about foreground and background changes, with the activity that caused them. */
    public interface Observer {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    private static ForegroundObserver instance = null;
    private static final List<Observer> observers = new ArrayList<>();

    private int startedCount = 0;

    private ForegroundObserver() {
    }

    /** Starts counting the application's activities; later calls do nothing. */
    public static synchronized void init(Application application) {
        if (instance == null) {
            instance = new ForegroundObserver();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static synchronized void addObserver(Observer observer) {
        // Null and an observer already in the list are ignored, so each observer is told once per
        // change.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the step from 0 to 1 counts. Moving between two activities starts the new one
        // before stopping the old, so the count stays above 0.
        if (startedCount == 1) {
            // Observers are called on a copy, so one that adds another during the call does not
            // change the list being walked.
            for (Observer observer : copy()) {
                observer.onForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below 0 when an activity started before init is
        // stopped after it.
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                for (Observer observer : copy()) {
                    observer.onBackground(activity);
                }
            }
        }
    }

    private static synchronized List<Observer> copy() {
        return new ArrayList<>(observers);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
