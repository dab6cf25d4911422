/*
 * Drives UzSideMenu as the script would and checks the result on screen at xhdpi, where one dp is
 * two px. open passes three empty items, a red trajectory colour and a type. It lets the main
 * looper run for a second so the slide-in finishes, then returns the group, which is the window's
 * last child. The tests check item bounds, pixels of the drawn window, the index callbacks and
 * removal on close.
 */
package com.uzmap.pkg.uzmodules.uzsideMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The engine's side: an Activity hosts the module and calls it with the script's arguments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class UzSideMenuTest {
    private static final int RED = Color.rgb(255, 0, 0);

    private Activity activity;
    private UzSideMenu menu;
    private ViewGroup window;
    private final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        menu = new UzSideMenu(activity);
        window = activity.findViewById(android.R.id.content);
    }

    private MyViewGroup open(int type, String extra) throws Exception {
        // extra is a JSON fragment such as "btnHeight: 40", wrapped in braces to form the argument
        // object.
        JSONObject args = new JSONObject("{" + extra + "}").put("type", type)
                .put("trajectoryColor", "#f00").put("items", new JSONArray("[{},{},{}]"));
        menu.jsmethod_open(new UZModuleContext(args, new UZModuleContext.Callback() {
            @Override
            public void onResult(JSONObject ret, boolean delete) {
                results.add(ret + " " + delete);
            }
        }));
        // Advances the main looper's clock one second so posted work and the slide-in have run
        // before bounds are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (MyViewGroup) window.getChildAt(window.getChildCount() - 1);
    }

    /** The window drawn, in its own coordinates. */
    private Bitmap drawWindow() {
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void openSlidesButtonsInAtTheRightEdge() throws Exception {
        MyViewGroup group = open(1, "btnHeight: 40, interval: 20");
        assertEquals(3, group.getChildCount());
        int width = window.getWidth();
        // 44 dp buttons, 20 dp apart, with their 44 dp round ends showing.
        for (int i = 0; i < 3; i++) {
            View item = group.getChildAt(i);
            // Only the 88 px round end is inside the window; the 40 px gap plus the 88 px height
            // gives a 128 px step between tops.
            assertEquals(width - 88, item.getLeft());
            assertEquals(i * 128, item.getTop());
            assertEquals(88, item.getHeight());
        }
        Bitmap bitmap = drawWindow();
        // Row 2 starts at 256 and its centre is 44 px lower, at 300.
        int middle = 2 * 128 + 44;
        assertEquals(RED, bitmap.getPixel(width - 86, middle));
        assertEquals(RED, bitmap.getPixel(width - 1, middle));
        assertEquals(Color.WHITE, bitmap.getPixel(width - 44, middle));
        // Two px below the row's top at the same x lies outside the round end, and 90 px in from
        // the edge lies outside the item.
        assertNotEquals(RED, bitmap.getPixel(width - 86, 2 * 128 + 2));
        assertNotEquals(RED, bitmap.getPixel(width - 90, middle));
    }

    @Test
    public void typeZeroShowsTheRoundEndsAtTheLeftEdge() throws Exception {
        MyViewGroup group = open(0, "");
        // Defaults: 64 dp buttons 10 dp apart, 132 dp wide.
        View item = group.getChildAt(1);
        // A 264 px item whose left is at -136 leaves only its rightmost 128 px, the round end, on
        // screen.
        assertEquals(128 - 264, item.getLeft());
        // Item 1's top is one 128 px height plus a 20 px gap.
        assertEquals(148, item.getTop());
        assertEquals(128, item.getHeight());
        Bitmap bitmap = drawWindow();
        assertEquals(RED, bitmap.getPixel(0, 148 + 64));
        assertEquals(RED, bitmap.getPixel(126, 148 + 64));
        assertEquals(Color.WHITE, bitmap.getPixel(64, 148 + 64));
        assertNotEquals(RED, bitmap.getPixel(126, 150));
    }

    @Test
    public void tapOnInnerCircleCallsBackItsIndex() throws Exception {
        MyViewGroup group = open(1, "");
        int circle = activity.getResources().getIdentifier("img_innercircle", "id", activity.getPackageName());
        group.getChildAt(2).findViewById(circle).performClick();
        group.getChildAt(0).findViewById(circle).performClick();
        // Each tap reports its item's index, in tap order, with delete false.
        assertEquals("[{\"index\":2} false, {\"index\":0} false]", results.toString());
    }

    @Test
    public void closeTakesTheMenuOut() throws Exception {
        MyViewGroup group = open(1, "");
        // close does not use its context, so null is passed.
        menu.jsmethod_close(null);
        assertFalse(group.isAttachedToWindow());
        assertEquals(0, window.getChildCount());
    }
}
