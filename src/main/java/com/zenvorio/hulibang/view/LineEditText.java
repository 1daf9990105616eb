/*
 * Draws a fixed-color line along the bottom edge of an EditText after its normal drawing, using a
 * stroke Paint set up the same way by both constructors.
 */
package com.zenvorio.hulibang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText{
	
	private Paint mPaint = new Paint();
	
	public LineEditText(Context context) {
		super(context);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.rgb(88, 195, 187));
	}
	
	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.rgb(88, 195, 187));
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For a 200x40 view the line runs from (0,39) to (199,39), the last row and column inside
		// the bounds.
		canvas.drawLine(0, this.getHeight()-1, this.getWidth()-1, this.getHeight()-1, mPaint);
	}
}
