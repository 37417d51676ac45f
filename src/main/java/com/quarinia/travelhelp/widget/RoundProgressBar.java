/*
 * Draws a grey track circle and then an arc over it for progress/max, starting at 12 o'clock, with
 * the whole percentage centred inside. Colours, stroke width, text size, max and whether the text
 * shows are read once from attributes in the constructor, and only progress changes afterwards.
 * setProgress may be called from any thread because it redraws through postInvalidate.
 */
package com.quarinia.travelhelp.widget;

import com.quarinia.travelhelp.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress, with the percentage in its middle (attributes of
 * R.styleable.RoundProgressBar).
 */
public class RoundProgressBar extends View {
	/**
	 * One paint serves every draw step, so each step sets style, stroke and colour before using
	 * it.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int roundColor, roundProgressColor, textColor;
	private final float roundWidth, textSize;
	private final boolean textIsDisplayable;
	private int max, progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.rgb(255, 155, 0));
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.DKGRAY);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		a.recycle();
	}

	public synchronized void setProgress(int progress) {
		// Values above max are clamped, so 130 of 100 draws a full ring and "100%".
		this.progress = Math.min(progress, max);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only the width is read, so the ring is laid out for a square view; r is inset by half
		// the stroke so its outer edge touches the view edge, e.g. width 100 and roundWidth 5 give
		// c 50 and r 47.5.
		float c = getWidth() / 2f, r = c - roundWidth / 2;
		// Reset on every draw because the text step below leaves the paint in FILL with zero
		// stroke.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(c, c, r, paint);
		paint.setColor(roundProgressColor);
		// The sweep runs clockwise from -90 degrees (the top); 25 of 100 sweeps 90 degrees.
		canvas.drawArc(new RectF(c - r, c - r, c + r, c + r), -90, 360f * progress / max, false, paint);
		if (textIsDisplayable) {
			// Multiplying before dividing keeps integer precision, and the result is truncated: 2
			// of 3 shows "66%".
			String text = progress * 100 / max + "%";
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// x centres the text on its measured width; y adds half the text size to c because
			// drawText places the baseline, which roughly centres the text vertically.
			canvas.drawText(text, c - paint.measureText(text) / 2, c + textSize / 2, paint);
		}
	}
}
