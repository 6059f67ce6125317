/*
 * Draws an X as two diagonal lines across the view, shifted right by the left padding.
 * onSizeChanged caches the size and the left padding that onDraw uses, so nothing is drawn until a
 * non-zero size is known. While measuring, the view widens itself by both paddings. For example,
 * an offered width of 100 with 10 px padding on each side measures 120.
 */
package com.ws.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.ws.app.http.Logger;

public class XMarkView extends View {
	Paint p;
	float density;
	private int mWidth, mHeight;
	private int pl, pr;

	public XMarkView(Context context) {
		this(context, null);
	}

	public XMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The one-argument constructor comes here too.
		p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStrokeWidth(2f);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.parseColor("#000000"));
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics m = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(m);
		density = m.density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec) + getPaddingLeft()
				+ getPaddingRight();
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Logger.e("draw", mWidth + " mWidth," + mHeight + " mHeight");
		// Both sizes must be non-zero. Before the first layout they are 0, and the X is skipped.
		if ((mWidth != 0) & (mHeight != 0)) {
			canvas.save();
			// One line runs from the top-left to the bottom-right, and the other from the
			// top-right to the bottom-left. Each x is offset by pl.
			float[] ptsl = { pl + 0, 0, mWidth + pl, mHeight };
			float[] ptsr = { mWidth + pl, 0, pl + 0, mHeight };
			canvas.drawLines(ptsl, 0, ptsl.length, p);
			canvas.drawLines(ptsr, 0, ptsr.length, p);
			canvas.restore();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The cached values are the only size data onDraw reads. They are refreshed on each
		// resize.
		this.mWidth = w;
		this.mHeight = h;
		this.pl = getPaddingLeft();
		this.pr = getPaddingRight();
	}

}
