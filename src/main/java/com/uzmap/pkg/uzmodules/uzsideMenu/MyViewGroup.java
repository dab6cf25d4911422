/*
 * Lays out a vertical stack of side-menu buttons at one screen edge and slides them between two
 * positions with staggered translate animations. Sizes come from the shared module context at
 * construction. computeChildFrame gives each child's rectangle for a state, and onLayout applies
 * it. switchState animates each child toward the other state's frame before flipping mExpanded.
 * When the last animation ends, animations are cleared and a layout pass puts children at their
 * real new frames, so the animations only move them visually. The first layout triggers one
 * animated switch.
 */
package com.uzmap.pkg.uzmodules.uzsideMenu;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

public class MyViewGroup extends ViewGroup {

    /**
     * Starts true, and the first onLayout flips it through switchState(true), so children are
     * first placed in the true frames and then animate to the false frames.
     */
    private boolean mExpanded = true;
    private boolean isFirst = true;
    private UZModuleContext moduleContext = Constans.moduleContext;
    private int btnInterval;
    private int btnWidth;
    private int btnHeight;
    private int type;

    public MyViewGroup(Context context) {
        super(context);
        btnInterval = UZUtility.dipToPix(moduleContext.optInt("interval"));
        // A zero pixel result, as from a missing interval, falls back to 10 dip.
        if (btnInterval == 0) {
            btnInterval = UZUtility.dipToPix(10);
        }

        int h = moduleContext.optInt("btnHeight");
        if (h == 0) {
            h = 60;
        }
        // With the default height 60, btnWidth is 132 dip, matching where BulletView's rectangle
        // ends, and btnHeight is 64 dip; both are stored in pixels.
        btnWidth = UZUtility.dipToPix((h/2)+100+2);
        btnHeight = UZUtility.dipToPix(h+4);

        type = moduleContext.optInt("type");

    }
    
    public boolean ismExpanded() {
    	return mExpanded;
    }

    /**
     *
     * @param expanded  isExpend
     * @param index     item index
     * @return left-top and right-bottom postion flag
     */
    private Rect computeChildFrame(final boolean expanded, int index) {
        int childLeft = 0;
        int childTop = 0;
        int childRight;
        int childBottom;
        // The vertical placement is the same in every branch: child i's top is
        // i*(btnHeight+btnInterval). For example, with 64 px height and 10 px interval, child 2
        // spans 148 to 212.
        if(type!=0){
            // For a non-zero type, true starts the child at windowWidth, fully past the right
            // edge, while false pulls it in by btnHeight so a strip of that width shows.
            if(expanded){//展开
                childLeft = Constans.windowWidth;
                childTop = index*btnHeight + index*btnInterval;
                childRight = Constans.windowWidth + btnWidth;
                childBottom = (index+1)*btnHeight + index*btnInterval;
            }else{//收起
                childLeft = Constans.windowWidth - btnHeight;
                childTop = index*btnHeight + index*btnInterval;
                childRight = Constans.windowWidth + btnWidth - btnHeight;
                childBottom = (index+1)*btnHeight + index*btnInterval;
            }
        }else{
            // Type 0 mirrors this on the left: true ends the child at x 0, and false shifts it
            // right so its last btnHeight pixels show.
            if(expanded){//展开
                childLeft = -btnWidth;
                childTop = index*btnHeight + index*btnInterval;
                childRight = 0;

                childBottom = (index+1)*btnHeight + index*btnInterval;
            }else{//收起
                childLeft = -btnWidth + btnHeight;
                childTop = index*btnHeight + index*btnInterval;
                childRight = btnHeight;

                childBottom = (index+1)*btnHeight + index*btnInterval;
            }
        }

        return new Rect(childLeft, childTop, childRight, childBottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        for(int i=0; i<childCount; i++) {
            // Children are always placed at the real frames for the current mExpanded; running
            // translate animations are drawn offset from these positions.
            final Rect frame = computeChildFrame(mExpanded, i);

            getChildAt(i).layout(frame.left, frame.top,
                    frame.right, frame.bottom);
        }

        // Only on the first layout, an animated switch moves the menu from its initial state to
        // the other one.
        if(isFirst){
            switchState(true);
            isFirst = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int count = getChildCount();
        for(int i=0; i<count;i++){
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(btnWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(btnHeight, MeasureSpec.EXACTLY));
        }
		// The width covers the screen plus one button so that frames past the edge fit. The height
		// is count buttons plus count-1 gaps, e.g. 3 buttons at 64 px with 10 px gaps give 212 px.
		setMeasuredDimension(Constans.windowWidth+btnWidth, (btnHeight * count +
		 (btnInterval*(count-1))));
    }


    /**
     * Each child's raw delay is its reversed index times delayPercent of duration (10% of 300 ms
     * gives 30 ms steps). This is divided by the total delay for all children, shaped by the
     * interpolator and scaled back. For example, with 3 children, index 0 has transformed index 2,
     * so 60/90 is interpolated and multiplied by 90.
     */
    private static long computeStartOffset(int childCount,
            boolean expanded, int index, float delayPercent, long duration,
            Interpolator interpolator) {
        final float delay = delayPercent * duration;
        final long viewDelay = (long)(getTransformedIndex(expanded, childCount, index)
                * delay);
        final float totalDelay = delay * childCount;

        float normalizedDelay = viewDelay / totalDelay;
        normalizedDelay = interpolator.getInterpolation(normalizedDelay);

        return (long)(normalizedDelay * totalDelay);
    }
    private void bindChildAnimation(final View child, final int index,
            final long duration) {
        final boolean expanded = mExpanded;
        final int childCount = getChildCount();
        
        // Offsets run from the child's current laid-out position to its frame in the opposite
        // state, which is where the translation ends.
        Rect frame = computeChildFrame(!expanded, index);
        int xOffset = frame.left - child.getLeft();
        int yOffset = frame.top - child.getTop();

        // This uses the state before the flip in switchState. Leaving true uses an overshoot and
        // the delayed shrink set; leaving false uses an accelerating plain translation.
        final Interpolator interpolator = mExpanded ?
                new OvershootInterpolator(2) : new AccelerateInterpolator();
        final long startOffset = computeStartOffset(childCount, mExpanded, index, 0.1f,
                duration, interpolator);

        final Animation animation = mExpanded ?
                createShrinkAnimation(0, xOffset, 0, yOffset,
                        startOffset, duration, interpolator) :
                createExpandAnimation(0, xOffset, 0, yOffset,
                        startOffset, duration, interpolator);

        // Index 0 gets transformed index count-1, the largest delay before interpolation, and only
        // its animation end triggers the cleanup.
        final boolean isLastItem = getTransformedIndex(expanded, childCount,
                index) == childCount - 1;

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(isLastItem) {
                    // Posting defers the cleanup and relayout until after the current animation
                    // callback has returned.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onAllAnimationsEnd();
                        }
                    }, 0);
                }
            }
        });
        // setAnimation attaches the animation without starting it; the invalidate in switchState
        // lets it run on the next draw.
        child.setAnimation(animation);
    }

    /**
     * Clears the fill-after translations and requests layout, so children move to the real frames
     * of the new state, where the animations left them.
     */
    private void onAllAnimationsEnd() {
        for(int i=0, count = getChildCount(); i<count; i++) {
            final View item = getChildAt(i);

            item.clearAnimation();
        }
        requestLayout();
    }

    private static Animation createExpandAnimation(float fromXDelta,
            float toXDelta, float fromYDelta, float toYDelta, long startOffset,
            long duration,  Interpolator interpolator) {

        // The from arguments are ignored and the translation always starts at the current
        // position. Fill-after holds the end offset until onAllAnimationsEnd clears it.
        final Animation animation = new TranslateAnimation(0, toXDelta,
                0, toYDelta);

        animation.setStartOffset(startOffset);
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        animation.setFillAfter(true);
        return animation;
    }

    private static Animation createShrinkAnimation(float fromXDelta,
    		float toXDelta, float fromYDelta, float toYDelta, long startOffset,
            long duration,  Interpolator interpolator) {
        final AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);

        // Only a second-half translation is added, so the child holds still for half the duration
        // after its start offset and then moves; 300 ms gives a 150 ms wait and a 150 ms move.
        final long halfDuration = duration / 2;

        // translate during the second half of the duration
        Animation animation = new TranslateAnimation(0, toXDelta, 0, toYDelta);
        animation.setStartOffset(startOffset + halfDuration);
        animation.setDuration(duration - halfDuration);
        animation.setInterpolator(interpolator);
        animation.setFillAfter(true);
        set.addAnimation(animation);

        return set;
    }

    private static int getTransformedIndex(final boolean expanded,
            final int count, final int index) {
        // Reverses the order: the last child gets transformed index 0 and the first child gets
        // count-1.
        return count - 1 - index;
    }
	public void addItem(View child, OnClickListener listener) {
		Log.e("hashCode", child.hashCode() + "");
		addView(child);

		// Each added child must contain a view with resource id img_innercircle. The listener is
		// set on that image, not on the whole child.
		ImageView v = child.findViewById(UZResourcesIDFinder
				.getResIdID("img_innercircle"));
		v.setOnClickListener(listener);

	}
	
    /**
     * bindChildAnimation reads mExpanded before it is flipped, so the flip must come after the
     * loop. With animation, relayout waits for onAllAnimationsEnd; without it, layout is requested
     * at once.
     */
    public void switchState(boolean showAnimation) {

        if (showAnimation) {
            for (int i = 0, count = getChildCount(); i < count; i++) {
                bindChildAnimation(getChildAt(i), i, 300);
            }
        }

        mExpanded = !mExpanded;


        if(!showAnimation) {
            requestLayout();
        }

        invalidate();
    }



}
