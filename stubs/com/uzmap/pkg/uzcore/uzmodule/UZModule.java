package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

/**
 * Stand-in for the app engine's module base class (the engine is not part of this tree). The host
 * creates each module with its Activity, whose content view plays the engine's current window.
 */
public class UZModule {
    private final Activity activity;

    public UZModule(Activity activity) {
        this.activity = activity;
        UZResourcesIDFinder.init(activity);
    }

    public Context getContext() {
        return activity;
    }

    public void insertViewToCurWindow(View child, RelativeLayout.LayoutParams params) {
        ViewGroup window = activity.findViewById(android.R.id.content);
        window.addView(child, params);
    }

    public void removeViewFromCurWindow(View child) {
        ViewGroup window = activity.findViewById(android.R.id.content);
        window.removeView(child);
    }
}
