/*
 * Sizes ImageViews to keep a bitmap's aspect ratio: given a target width it derives the height, or
 * given a target height it derives the width, then sets LinearLayout or RelativeLayout params and
 * the bitmap on the view. It also rescales a bitmap into a drawable of fixed size and converts dp
 * to pixels. Callers share one eagerly created instance.
 */
package com.valletro.control.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 图片处理
 */
public class ImageUtils {
	
	private static ImageUtils instance = new ImageUtils();

	public static ImageUtils getInstance() {
		if (instance == null) {
			instance = new ImageUtils();
		}
		return instance;
	}
	
	/**
	 * resizeImage 方法用作缩放图片
	 * @param bitmap 需要缩放的图片
	 * @param w   宽
	 * @param h   高
	 * @return 缩放后的图片
	 */
	public Drawable resizeImage(final Bitmap bitmap, int w, int h)
    {
        Bitmap  BitmapOrg = bitmap;

        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        // Width and height scale independently, so the aspect ratio is not kept: a 200x100 bitmap
        // sized to 100x100 gets factors 0.5 and 1.0.
        float scaleWidth = ((float)newWidth)/width;
        float scaleHeight = ((float)newHeight)/height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // The matrix is applied to the full source area, with filtering turned on by the last
        // argument.
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0,width, height,matrix, true);
        return new BitmapDrawable(resizedBitmap);
    }

	public void setBgImage(Context mContext, ImageView view, int mWidth,
						   int drawableId) {
		// Defaults to LinearLayout params.
		setBgImage(mContext,view,mWidth,drawableId,true);
	}

	/**
	 * 设置背景图片
	 * @param type true为linerlayout
	 */
	public void setBgImage(Context mContext, ImageView mImageView, int mWidth,
						   int drawableId,boolean type) {

		// decodeResource returns null for a resource it cannot decode, and the next line would
		// then throw.
		Bitmap bitmap = BitmapFactory.decodeResource(
				mContext.getResources(), drawableId);
		int width = bitmap.getWidth(); // 获取bitmap对象的宽
		int height = bitmap.getHeight(); // 获取bitmap的高
		int layoutHeight;
		// Integer arithmetic keeps the ratio and truncates: an 800x400 bitmap at width 1080 gives
		// 400*1080/800 = 540.
		layoutHeight = height * mWidth / width;
		// The LayoutParams class follows the flag, not the view's actual parent: true builds
		// LinearLayout params, false RelativeLayout params.
		if(type) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					mWidth, layoutHeight);
			mImageView.setLayoutParams(lp);
			mImageView.setImageBitmap(bitmap);
		}
		else {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					mWidth, layoutHeight);
			mImageView.setLayoutParams(lp);
			mImageView.setImageBitmap(bitmap);
		}
	}

	public void setBgImage(Context mContext, ImageView mImageView, int mWidth,
						   Bitmap bitmap,boolean type) {

		int width = bitmap.getWidth(); // 获取bitmap对象的宽
		int height = bitmap.getHeight(); // 获取bitmap的高
		int layoutHeight;
		layoutHeight = height * mWidth / width;
		if(type) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					mWidth, layoutHeight);
			mImageView.setLayoutParams(lp);
			mImageView.setImageBitmap(bitmap);
		}
		else {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					mWidth, layoutHeight);
			// Unlike the resource-id overload, this branch also pins the view to the parent's left
			// edge.
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mImageView.setLayoutParams(lp);
			mImageView.setImageBitmap(bitmap);
		}
	}
	
	public void setBgImageHeight(Context mContext, ImageView mImageView, int mHeight,
						   Bitmap bitmap,boolean type) {

		int width = bitmap.getWidth(); // 获取bitmap对象的宽
		int height = bitmap.getHeight(); // 获取bitmap的高
		Log.v("mytag", "图片高度"+width);
		Log.v("mytag", "图片宽度"+height);
		int layoutWidth;
		// Derived width: a bitmap 800 wide and 400 tall at height 200 gives 200*800/400 = 400; the
		// product is formed before dividing, so very large sizes can overflow int.
		layoutWidth = mHeight * width / height;
		if(type) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					layoutWidth, mHeight);
			mImageView.setLayoutParams(lp);
			mImageView.setImageBitmap(bitmap);
		}
		else {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					layoutWidth, mHeight);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mImageView.setLayoutParams(lp);
			mImageView.setImageBitmap(bitmap);
		}
	}
	public void setBgImageHeight(Context mContext, ImageView mImageView, int mHeight,
			int drawableId,boolean type) {

		Bitmap bitmap = BitmapFactory.decodeResource(
				mContext.getResources(), drawableId);
		int width = bitmap.getWidth(); // 获取bitmap对象的宽
		int height = bitmap.getHeight(); // 获取bitmap的高
		int layoutWidth;
		layoutWidth = mHeight * width / height;
		if(type) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					layoutWidth, mHeight);
			mImageView.setLayoutParams(lp);
			mImageView.setImageBitmap(bitmap);
		}
		else {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					layoutWidth, mHeight);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mImageView.setLayoutParams(lp);
			mImageView.setImageBitmap(bitmap);
		}
	}
	
	public void setBgImageHeight(Context mContext, ImageView mImageView, int mWidthdp,int mHeightdp,
			Bitmap bitmap) {

		// Sizes are used as pixels exactly as given; no aspect ratio or dp conversion is applied.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				mWidthdp, mHeightdp);
		mImageView.setLayoutParams(lp);
		mImageView.setImageBitmap(bitmap);
	}

	/**
	 * 将dp转换为像素
	 * @param context 上下文环境
	 * @param dp 需要转换的dp值
	 * @return 转换后的像素值
     */
	public static int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to nearest: 15.3 dp at density 2.0
		// gives 30.6 + 0.5 = 31.1, so 31.
		return (int) (dp * scale + 0.5f);
	}

}
