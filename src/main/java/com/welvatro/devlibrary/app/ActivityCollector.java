package com.welvatro.devlibrary.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The open screens, in the order they were created.
 */
public class ActivityCollector {
    private static final List<Activity> sActivities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        sActivities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    /**
     * Finishes every open screen of the given class.
     */
    public static void removeActivity(Class<?> clz) {
        finishWhere(clz, true);
    }

    /**
     * Finishes every open screen except those of the given class.
     */
    public static void saveActivity(Class<?> clz) {
        finishWhere(clz, false);
    }

    private static void finishWhere(Class<?> clz, boolean sameClass) {
        Iterator<Activity> iterator = sActivities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(clz) == sameClass) {
                iterator.remove();
                activity.finish();
            }
        }
    }
}
