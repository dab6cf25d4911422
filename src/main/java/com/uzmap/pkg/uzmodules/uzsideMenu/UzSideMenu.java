/*
 * Builds a side menu from a script call, puts it in the current window, and takes it out again.
 * open saves the call's context and the screen width in Constans for the menu's views. It then
 * inflates one item layout per entry of items, sizes and places each item's inner circle, and adds
 * each item to a new MyViewGroup with a click listener that reports the item's index to the
 * script. close removes the group made by the last open.
 */
package com.uzmap.pkg.uzmodules.uzsideMenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The side-menu module: open shows one button per item at the screen edge, close removes them.
 */
public class UzSideMenu extends UZModule {
    /**
     * Replaced by each open; close removes only this group.
     */
    private MyViewGroup viewGroup;

    public UzSideMenu(Activity activity) {
        super(activity);
    }

    public void jsmethod_open(final UZModuleContext moduleContext) {
        Constans.moduleContext = moduleContext;
        Constans.windowWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int btnHeight = moduleContext.optInt("btnHeight");
        // optInt gives 0 when btnHeight is absent, so 0 falls back to 60 dp.
        if (btnHeight == 0) { btnHeight = 60; }
        // The inner circle sits on the round end: on the right for type 0, else on the left.
        int circleGravity = moduleContext.optInt("type") == 0 ? Gravity.RIGHT : Gravity.LEFT;
        viewGroup = new MyViewGroup(getContext());
        JSONArray items = moduleContext.optJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            View item = LayoutInflater.from(getContext()).inflate(
                    UZResourcesIDFinder.getResLayoutID("uzsidemenu_item"), null);
            View circle = item.findViewById(UZResourcesIDFinder.getResIdID("img_innercircle"));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) circle.getLayoutParams();
            // The circle is 4 dp wider than the button height: the default 60 gives 64 dp, which
            // is 128 px at density 2.
            params.width = UZUtility.dipToPix(btnHeight + 4);
            params.gravity = circleGravity;
            // Copied to a final local so each listener reports its own position.
            final int index = i;
            viewGroup.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("index", index);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // With delete false the script's callback stays registered, so each later tap
                    // reports again.
                    moduleContext.success(ret, false);
                }
            });
        }
        insertViewToCurWindow(viewGroup, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public void jsmethod_close(UZModuleContext moduleContext) {
        removeViewFromCurWindow(viewGroup);
    }
}
