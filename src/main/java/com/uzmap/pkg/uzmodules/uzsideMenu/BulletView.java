/*
 * Draws one filled pill-shaped track behind a side-menu button: a half-disc joined to a rectangle,
 * mirrored by the module's type option. Color, button height and type are read once at
 * construction from the shared module context, so later option changes are not reflected.
 */
package com.uzmap.pkg.uzmodules.uzsideMenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

public class BulletView extends View{
	private Paint paint;
	private RectF arcRect;
	private Rect rect;
	/**
	 * Read when the view is constructed, so Constans.moduleContext must be assigned before any
	 * BulletView is created.
	 */
	private UZModuleContext moduleContext = Constans.moduleContext;
	
	private int type;

	public BulletView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		String trajectoryColor = moduleContext.optString("trajectoryColor");
		int btnHeight = moduleContext.optInt("btnHeight");
		// A missing or zero btnHeight falls back to 60 dip; the +4 below gives the drawn height,
		// e.g. 64 dip by default.
		if (btnHeight == 0) { btnHeight = 60; }
		type = moduleContext.optInt("type");
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(UZUtility.parseCssColor(trajectoryColor));
		
		// With the default 60, a non-zero type puts the arc box at 0 to 64 dip and the rectangle
		// at 32 to 132, so the round end is on the left; type 0 puts the rectangle at 0 to 100 and
		// the arc box at 68 to 132, rounding the right end.
		if (type != 0) {
			arcRect = new RectF(0, 0, UZUtility.dipToPix(btnHeight+4), UZUtility.dipToPix(btnHeight+4));
			rect = new Rect(UZUtility.dipToPix(btnHeight/2+2), 0, UZUtility.dipToPix(btnHeight/2+100+2), UZUtility.dipToPix(btnHeight+4));
		}else{
			rect = new Rect(0, 0, UZUtility.dipToPix(100), UZUtility.dipToPix(btnHeight+4));
			arcRect = new RectF(UZUtility.dipToPix(btnHeight/2+100+2) - UZUtility.dipToPix(btnHeight+4), 0, UZUtility.dipToPix(btnHeight/2+100+2), UZUtility.dipToPix(btnHeight+4));
		}
		
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(type!=0){
			// Sweeping 180 degrees from 90 fills the left half-circle; with useCenter true it
			// merges with the rectangle into one shape.
			canvas.drawArc(arcRect, 90, 180, true, paint);

			canvas.drawRect(rect, paint);
		}else{
			canvas.drawRect(rect, paint);

			// Starting at 270, the sweep fills the right half-circle.
			canvas.drawArc(arcRect, 270, 180, true, paint);
		}
	}
}
