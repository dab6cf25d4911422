package com.uzmap.pkg.uzcore;

import android.content.Context;

/**
 * Stand-in for the app engine's resource lookup: the app's resource ids found by name.
 */
public class UZResourcesIDFinder {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static int getResIdID(String name) {
        return find(name, "id");
    }

    public static int getResLayoutID(String name) {
        return find(name, "layout");
    }

    private static int find(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
