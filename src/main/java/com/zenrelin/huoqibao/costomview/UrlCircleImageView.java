/*
 * onDraw replaces normal ImageView drawing with a circle filled by a bitmap shader, whose matrix
 * centre-crops the bitmap to the view. The url field is only stored and read back through its
 * accessors; nothing here loads from it.
 */
package com.zenrelin.huoqibao.costomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its bitmap centre-cropped into a circle, and remembers the URL of the image
 * it was last asked to load (null for a local image).
 */
public class UrlCircleImageView extends ImageView {

	private String url;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused on each draw; setScale resets it, so no transform carries over between frames.
	 */
	private Matrix matrix = new Matrix();

	public UrlCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		// A drawable that is not a bitmap, a missing image, or a view not yet laid out falls back
		// to plain ImageView drawing.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		float width = getWidth();
		float height = getHeight();
		// The larger ratio makes the bitmap cover both sides: a 200x100 bitmap in a 100x100 view
		// gets max(0.5, 1.0) = 1.0, so its 200 width overflows and is cropped.
		float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
		matrix.setScale(scale, scale);
		// Centres the overflow: in that example x shifts by (100 - 200) / 2 = -50 and y by 0.
		matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// Half the shorter side gives the largest circle that fits a non-square view.
		canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, paint);
	}
}
