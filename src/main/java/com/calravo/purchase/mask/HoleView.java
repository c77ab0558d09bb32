/*
 * Full-screen view that paints its background everywhere except one rectangle, leaving a
 * see-through hole onto the screen beneath. The mask dialogs find it in their layouts and hand it
 * the hole rect. draw reads the rect on each pass, and setHoleRect does not invalidate, so a new
 * rect shows at the next redraw.
 */
package com.calravo.purchase.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.calravo.purchase.app.util.CommonUtils;

public class HoleView extends View {
	private Rect holeRect;

	public HoleView(Context context) {
		super(context);
		initLayerType();
	}

	public HoleView(Context context, Rect holeRect) {
		this(context);
		this.holeRect = holeRect;
	}

	public HoleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HoleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayerType();
	}

	private void initLayerType() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public void setHoleRect(Rect holeRect) {
		this.holeRect = holeRect;
	}

	@Override
	public void draw(Canvas canvas) {
		Drawable drawable = getBackground();
		if (drawable != null) {
			drawable.setBounds(0, 0, CommonUtils.getScreenWidth(),
					CommonUtils.getScreenHeight());
		}
		if (drawable != null && holeRect != null) {
			canvas.save();
			try {
				// DIFFERENCE removes holeRect from the clip, so the screen-sized background fills
				// everything but the hole. The restore in finally drops the clip even if drawing
				// throws.
				canvas.clipRect(holeRect, Region.Op.DIFFERENCE);
				drawable.draw(canvas);
			} finally {
				canvas.restore();
			}
		} else {
			super.draw(canvas);
		}
	}
}
