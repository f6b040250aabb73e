/*
 * Keeps one process-wide list of weak references to activities, guarded by the singleton's monitor
 * so calls from different threads see the same list. addActivity prunes dead or finishing entries
 * before adding, so the list holds no duplicates and no closed screens. finishOthersActivity walks
 * the same list, finishing and dropping everything whose exact class differs from the one given.
 * Entries leave the list only through these two walks.
 */
package com.solderia.newfresh;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's open activities, in the order they were added, so that screens can be closed
 * together (for example every screen but the login after a password change). Activities are held
 * weakly and dropped once finished, so the list does not keep closed screens alive.
 */
public class AppManager {

    private static AppManager instance;

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private AppManager() {
    }

    /**
     * Creates the single instance on first use; synchronized so two first calls cannot make two
     * lists.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** Adds activity on top of the stack (once). */
    public synchronized void addActivity(Activity activity) {
        prune();
        // Compared by identity, so adding the same activity again keeps its one entry at its first
        // position rather than moving it to the top.
        for (WeakReference<Activity> reference : activities) {
            if (reference.get() == activity) {
                return;
            }
        }
        activities.add(new WeakReference<>(activity));
    }

    /** Finishes every activity on the stack that is not of class cls, and drops it. */
    public synchronized void finishOthersActivity(Class<?> cls) {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next().get();
            if (activity == null || activity.isFinishing()) {
                iterator.remove();
            } else if (!activity.getClass().equals(cls)) {
                activity.finish();
                iterator.remove();
            }
        }
    }

    /** Drops the activities that are gone or finishing. */
    private void prune() {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next().get();
            if (activity == null || activity.isFinishing()) {
                iterator.remove();
            }
        }
    }
}
