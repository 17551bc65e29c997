/*
 * Image-cropping view: the bitmap is scaled to fit and centred in imageRect, and cropRect, in view
 * coordinates, marks the area to keep. resetRect recomputes both whenever the bitmap or the view
 * size changes. onDraw dims everything outside cropRect and draws its frame and corner handles.
 * Touch events drag a corner or move the whole rectangle while keeping it inside imageRect, and
 * getSubsetBitmap maps cropRect back to bitmap pixels.
 */
package com.renmelin.kxx.app.main.view.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 剪裁图片的画布: 图片等比居中显示, 拖动四个蓝角调整剪裁区域, 拖动区域内部移动剪裁区域
 */
public class Crop_Canvas extends View {
	/** 拖动的是哪个角, 或移动整个区域 */
	private static final int NONE = -1, LEFT_TOP = 0, RIGHT_TOP = 1, LEFT_BOTTOM = 2, RIGHT_BOTTOM = 3, MOVE = 4;

	private Bitmap bitmap;
	/** 图片在画布上的显示区域 */
	private RectF imageRect = new RectF();
	/** 剪裁区域(画布坐标) */
	private RectF cropRect = new RectF();
	private Paint shadePaint, linePaint, cornerPaint;
	/**
	 * Side of a corner handle in pixels (16 dp); it also sets the grab distance and, doubled, the
	 * smallest allowed crop side.
	 */
	private float cornerSize;
	private int touchMode = NONE;
	/**
	 * The previous touch point; each move applies only the change since the last event.
	 */
	private float lastX, lastY;

	public Crop_Canvas(Context context) {
		super(context);
		init();
	}

	public Crop_Canvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		cornerSize = 16 * density;
		shadePaint = new Paint();
		shadePaint.setColor(0x99000000);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0xFFFFFFFF);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(density);
		cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cornerPaint.setColor(0xFF0099FF);
	}

	/**
	 * 读取图片文件, 高度较大时按700像素缩小
	 */
	public void setBitmap(String path, Activity activity) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so the sample size can be chosen before any
		// pixels are decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		// An integer divisor from the height: an image 2100 pixels tall gives 3, which
		// BitmapFactory rounds down to a power of two. Images under 1400 pixels tall decode at
		// full size.
		options.inSampleSize = Math.max(1, (int) (options.outHeight / 700f));
		setBitmap(BitmapFactory.decodeFile(path, options), activity);
	}

	public void setBitmap(Bitmap bitmap, Activity activity) {
		this.bitmap = bitmap;
		resetRect();
		invalidate();
	}

	/**
	 * 返回剪裁区域对应的原图部分
	 */
	public Bitmap getSubsetBitmap() {
		// Bitmap pixels per view pixel; the same factor applies vertically because the image is
		// scaled uniformly.
		float scale = bitmap.getWidth() / imageRect.width();
		// Example: an image drawn from x = 40 at width 400 for a 1200-wide bitmap gives scale 3,
		// so a crop left edge at 100 maps to bitmap x 180.
		int x = Math.max(0, (int) ((cropRect.left - imageRect.left) * scale));
		int y = Math.max(0, (int) ((cropRect.top - imageRect.top) * scale));
		// Width and height are kept at least 1 and clipped so the region stays inside the bitmap,
		// as createBitmap requires.
		int w = Math.min(bitmap.getWidth() - x, Math.max(1, (int) (cropRect.width() * scale)));
		int h = Math.min(bitmap.getHeight() - y, Math.max(1, (int) (cropRect.height() * scale)));
		return Bitmap.createBitmap(bitmap, x, y, w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetRect();
	}

	/**
	 * 图片等比缩放居中, 剪裁区域默认取图片中间的八成
	 */
	private void resetRect() {
		// Both a bitmap and a laid-out size are needed; onSizeChanged calls this again once the
		// view has a size.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Fit scale: a 1000 by 500 bitmap in a 500 by 500 view gives min(0.5, 1) = 0.5. The image
		// is then 500 by 250, centred vertically from 125 to 375.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		cropRect.set(imageRect);
		// Shrinks each side by a tenth of the image size, leaving the central 80% in each
		// direction.
		cropRect.inset(w / 10, h / 10);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		canvas.drawBitmap(bitmap, null, imageRect, null);
		// 剪裁区域外变暗
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
		canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
		canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
		canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
		canvas.drawRect(cropRect, linePaint);
		float half = cornerSize / 2;
		// Each handle is a square centred on a corner of cropRect.
		canvas.drawRect(cropRect.left - half, cropRect.top - half, cropRect.left + half, cropRect.top + half, cornerPaint);
		canvas.drawRect(cropRect.right - half, cropRect.top - half, cropRect.right + half, cropRect.top + half, cornerPaint);
		canvas.drawRect(cropRect.left - half, cropRect.bottom - half, cropRect.left + half, cropRect.bottom + half, cornerPaint);
		canvas.drawRect(cropRect.right - half, cropRect.bottom - half, cropRect.right + half, cropRect.bottom + half, cornerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The mode is chosen once per gesture, and every move uses it until up or cancel.
			touchMode = getTouchMode(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - lastX, dy = y - lastY;
			// Opposite edges cannot come closer than two handle sizes, so the rectangle never
			// turns inside out.
			float min = cornerSize * 2;
			switch (touchMode) {
			case LEFT_TOP:
				cropRect.left = clamp(cropRect.left + dx, imageRect.left, cropRect.right - min);
				cropRect.top = clamp(cropRect.top + dy, imageRect.top, cropRect.bottom - min);
				break;
			case RIGHT_TOP:
				cropRect.right = clamp(cropRect.right + dx, cropRect.left + min, imageRect.right);
				cropRect.top = clamp(cropRect.top + dy, imageRect.top, cropRect.bottom - min);
				break;
			case LEFT_BOTTOM:
				cropRect.left = clamp(cropRect.left + dx, imageRect.left, cropRect.right - min);
				cropRect.bottom = clamp(cropRect.bottom + dy, cropRect.top + min, imageRect.bottom);
				break;
			case RIGHT_BOTTOM:
				cropRect.right = clamp(cropRect.right + dx, cropRect.left + min, imageRect.right);
				cropRect.bottom = clamp(cropRect.bottom + dy, cropRect.top + min, imageRect.bottom);
				break;
			case MOVE:
				// Limits the shift so no edge leaves imageRect: with 10 px of image left of
				// cropRect, a drag of -25 px moves only -10.
				dx = clamp(dx, imageRect.left - cropRect.left, imageRect.right - cropRect.right);
				dy = clamp(dy, imageRect.top - cropRect.top, imageRect.bottom - cropRect.bottom);
				cropRect.offset(dx, dy);
				break;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchMode = NONE;
			break;
		}
		// Updated on every event, including down, so the first move is measured from where the
		// touch started.
		lastX = x;
		lastY = y;
		// Touches are consumed while a bitmap is set, even those outside cropRect.
		return true;
	}

	private int getTouchMode(float x, float y) {
		// Corners are tested before the interior, so a touch near a corner resizes rather than
		// moves; the test order also settles overlaps when the rectangle is small.
		if (near(x, y, cropRect.left, cropRect.top)) {
			return LEFT_TOP;
		} else if (near(x, y, cropRect.right, cropRect.top)) {
			return RIGHT_TOP;
		} else if (near(x, y, cropRect.left, cropRect.bottom)) {
			return LEFT_BOTTOM;
		} else if (near(x, y, cropRect.right, cropRect.bottom)) {
			return RIGHT_BOTTOM;
		} else if (cropRect.contains(x, y)) {
			return MOVE;
		}
		return NONE;
	}

	private boolean near(float x, float y, float px, float py) {
		// A touch within 1.5 handle sizes of the point on both axes counts as near.
		return Math.abs(x - px) <= cornerSize * 1.5f && Math.abs(y - py) <= cornerSize * 1.5f;
	}

	private float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
