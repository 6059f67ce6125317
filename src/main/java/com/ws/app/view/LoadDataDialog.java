/*
 * Draws a faint, translucent white arc of 320 degrees, as a square view. The square's side is the
 * smaller of the offered width and height plus a 10 px margin on each side.
 */
package com.ws.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LoadDataDialog extends View {

	Paint paint = new Paint();
	int w = 0, h = 0, min = 0;
	RectF rectF;

	public LoadDataDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		w = MeasureSpec.getSize(widthMeasureSpec);
		h = MeasureSpec.getSize(heightMeasureSpec);
		min = Math.min(w, h);
		// Example: offered 100x80 gives min 80, a measured size of 100x100, and an arc box from 10
		// to 90 on both axes.
		setMeasuredDimension(min + 20, min + 20);
		rectF = new RectF(10, 10, min + 10, min + 10);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke straddles the box edge, and the 10 px margin keeps the 4 px line inside the
		// view.
		paint.setStrokeWidth(4.0f);
		paint.setColor(0x40ffffff);
		canvas.drawArc(rectF, 0, 320, false, paint);
	}

}
