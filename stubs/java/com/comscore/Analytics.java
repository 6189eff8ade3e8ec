package com.comscore;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for comScore's Analytics (com.comscore:android-analytics): the real library's core is an
 * Android native library that cannot run on the JVM host. The stand-in keeps the configuration,
 * logs each view event with the persistent labels and keeps the events it would have sent.
 */
public final class Analytics {

    private static final String TAG = "comScore-stand-in";

    private static final Configuration configuration = new Configuration();
    private static final List<Map<String, String>> viewEvents = new ArrayList<>();
    private static boolean started;

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static synchronized void start(Context context) {
        started = true;
    }

    public static synchronized void notifyViewEvent(Map<String, String> labels) {
        if (!started) {
            return;
        }
        Map<String, String> event = new HashMap<>(configuration.getPersistentLabels());
        event.putAll(labels);
        viewEvents.add(event);
        Log.i(TAG, "view event " + event);
    }

    public static synchronized List<Map<String, String>> getViewEvents() {
        return Collections.unmodifiableList(new ArrayList<>(viewEvents));
    }
}
