/*
 * Paints the bitmap through a BitmapShader whose matrix scales it to cover the padded area and
 * centres it, then fills an oval or rounded rectangle with that shader and optionally strokes the
 * same shape as a border. Any case the shader path cannot draw falls back to ImageView's own
 * drawing. The shape fields are set only from attributes in the constructor.
 */
package com.quarinia.travelhelp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quarinia.travelhelp.R;

/**
 * An ImageView that draws its bitmap cropped to fill the view, with rounded corners
 * (corner_radius) or as an oval (oval; the default when no corner_radius is given), and an
 * optional border (border_width, border_color). Drawables that are not bitmaps are drawn as a
 * plain ImageView would.
 */
public class RoundedImageView extends ImageView {
	/**
	 * Read once in the constructor; nothing in this class changes them afterwards.
	 */
	private float cornerRadius = 0;
	private float borderWidth = 0;
	private int borderColor = Color.BLACK;
	private boolean oval = false;

	/**
	 * Paints, matrix and rect are kept across draws, and onDraw overwrites their state every time.
	 */
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// defStyle is passed on so a theme style can supply the attributes too.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundedImageView, defStyle, 0);
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
		borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK);
		// with neither a radius nor oval given, the picture is drawn as an oval (a round head)
		oval = a.getBoolean(R.styleable.RoundedImageView_oval,
				!a.hasValue(R.styleable.RoundedImageView_corner_radius));
		a.recycle();
		// Style is fixed here; stroke width and colour are applied on each draw.
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// ImageView's own drawing, with its scaleType and tint, is kept for non-bitmap drawables,
		// a BitmapDrawable without a bitmap, and a plain square picture with no radius, oval or
		// border.
		if (!(drawable instanceof BitmapDrawable)
				|| ((BitmapDrawable) drawable).getBitmap() == null
				|| (cornerRadius <= 0 && !oval && borderWidth <= 0)) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Padding that leaves no area or an empty bitmap draws nothing, not even the fallback, and
		// this also keeps the division below from using a zero bitmap size.
		if (width <= 0 || height <= 0 || bitmap.getWidth() == 0
				|| bitmap.getHeight() == 0) {
			return;
		}
		// scale so the bitmap covers the whole area, centred
		float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
		// Example: a 100x100 area and a 200x100 bitmap give scale max(0.5, 1) = 1, dx = (100 -
		// 200) / 2 = -50 and dy 0, so the middle 100 columns show.
		float dx = left + (width - bitmap.getWidth() * scale) / 2f;
		float dy = top + (height - bitmap.getHeight() * scale) / 2f;
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(dx, dy);
		// CLAMP repeats the edge pixels past the bitmap; since the scale makes the bitmap cover
		// the area, only sub-pixel edges can reach them.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		// The shader's own matrix places the bitmap, so scaleType and the ImageView's image matrix
		// play no part on this path.
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);

		// The stroke is centred on the shape outline, so insetting by half its width keeps the
		// border inside the padded area; a border of 4 insets by 2 on each side, and the picture
		// shrinks with it.
		float inset = borderWidth / 2f;
		rect.set(left + inset, top + inset, left + width - inset, top + height - inset);
		if (oval) {
			canvas.drawOval(rect, bitmapPaint);
		} else {
			// One radius serves for both x and y; with radius 0 and a border, this draws a
			// square-cornered picture with a frame.
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bitmapPaint);
		}
		if (borderWidth > 0) {
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			if (oval) {
				canvas.drawOval(rect, borderPaint);
			} else {
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
			}
		}
	}
}
