/*
 * An EditText that draws a one-pixel light gray line along its bottom edge, giving the field an
 * underline.
 */
package com.torterio.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {
	private Paint mPaint;

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.argb(0xff, 0xd9, 0xd9, 0xd9)); // default d9d9d9
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The text is drawn first so the line lands on top of it; the minus-one keeps the line
		// inside the view's last pixel row.
		super.onDraw(canvas);
		// underline along the bottom edge
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, mPaint);
	}
}
