package com.renmelin.kxx.app.kxxfind.control.tool.config;

import android.app.Activity;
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

import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.MyLog;
import com.renmelin.kxx.R;

/**
 * 图片操作工具类，完成图片的拉伸等功能
 */
public class ImageUtils {
    /**
     * Created eagerly when the class loads. getInstance returns this same object.
     */
    private static ImageUtils instance = new ImageUtils();

    public static ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }


    /**
     * 缩放图片大小
     * @return
     */
    public Drawable resizeImage(Bitmap bitmap,int w,int h){
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;



        // Each axis is scaled on its own, so aspect ratio is not kept. For example, 200x100
        // resized to 100x100 gives factors 0.5 and 1.0.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
                height, matrix, true);
        return new BitmapDrawable(resizedBitmap);

    }


    //设置背景宽度图片
    public void setBgImage(Context mContext,ImageView view,int mWidth, int drawableId){
        // Defaults to LinearLayout params.
        setBgImage(mContext,view,mWidth,drawableId,true);
    }

    //设置背景宽度图片
    public void setBgImage(Context mContext,ImageView mImageView,int mWidth, int drawableId,boolean type){
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
        int width=bitmap.getWidth();
        int height=bitmap.getHeight();
        // Height follows the bitmap's aspect ratio. A 400x200 bitmap at mWidth 1080 gives 540. The
        // multiply comes first so integer division truncates only once.
        int layoutHeight=height*mWidth/width;
        // true gives LinearLayout params and false gives RelativeLayout params. The choice must
        // match the ImageView's parent layout.
        if(type){
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(mWidth,layoutHeight);
            mImageView.setLayoutParams(lp);
        }
        else{
            RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(mWidth,layoutHeight);
            mImageView.setLayoutParams(lp);
        }
        mImageView.setImageBitmap(bitmap);
    }

    public void setBgImage(Context mContext, ImageView mImageView, int mWidth, Bitmap bitmap,boolean type){
        int width=bitmap.getWidth();
        int height=bitmap.getHeight();
        int layoutHeight=height*mWidth/width;
        if(type){
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(mWidth,layoutHeight);
            mImageView.setLayoutParams(lp);
        }
        else{
            RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(mWidth,layoutHeight);
            // In a RelativeLayout the image is also pinned to the parent's left edge.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mImageView.setLayoutParams(lp);
        }
        mImageView.setImageBitmap(bitmap);
    }
    /**
     * Width follows the aspect ratio. A 300x150 bitmap at mHeight 100 gives 200. Any exception,
     * such as a null bitmap, is swallowed.
     */
    public void setBgImageHeight(Context mContext, ImageView mImageView,int mHeight,Bitmap bitmap,boolean type){
        try {

            int width=bitmap.getWidth();
            int height=bitmap.getHeight();

            Log.v("mytag","图片高度"+width);
            Log.v("mytag","图片宽度"+height);

            //进行计算
            int layoutWidth=mHeight*width/height;


            //赋值
            if(type){
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(layoutWidth,mHeight);
                mImageView.setLayoutParams(lp);
            }
            else{
                RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(layoutWidth,mHeight);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mImageView.setLayoutParams(lp);
            }
            mImageView.setImageBitmap(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * The drawable and screen sizes are only logged. The view is always match_parent wide, with
     * its height fixed to the space_180 dimension.
     */
    public void setMathWidthImage(Activity mContext, ImageView mImageView, Drawable drawable) {

        try {


            //获取到图片的宽度和高度

            int d_width=drawable.getIntrinsicWidth();
            int d_height=drawable.getIntrinsicHeight();

            MyLog.v("mytag","图片宽度"+d_width);
            MyLog.v("mytag","图片高度"+d_height);

            //进行计算

            int width=Helper_Phone.getScreenWidth(mContext);
            int height=(int)mContext.getResources().getDimensionPixelSize(R.dimen.space_180);

            MyLog.v("mytag","测量后图片宽度"+width);
            MyLog.v("mytag","测量后图片高度"+height);


            //赋值

                RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
                mImageView.setLayoutParams(lp);
                mImageView.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //设置背景高度下的图片
    public void setBgImageHeight(Context mContext, ImageView mImageView,int mHeight,int drawableId,boolean type){
        // The resource is decoded again on every call.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
        int width=bitmap.getWidth();
        int height=bitmap.getHeight();

        //进行计算
        int layoutWidth=mHeight*width/height;
        //赋值
        if(type){
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(layoutWidth,mHeight);
            mImageView.setLayoutParams(lp);
        }
        else{
            RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(layoutWidth,mHeight);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mImageView.setLayoutParams(lp);
        }
        mImageView.setImageBitmap(bitmap);
    }


    /**
     * Layout params take pixel sizes, and these values are used as given with no conversion.
     */
    public void setBgImageHeight(Context mContext, ImageView mImageView, int mWidthdp, int mHeightdp, Bitmap bitmap){

            RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(mWidthdp,mHeightdp);
            mImageView.setLayoutParams(lp);

        mImageView.setImageBitmap(bitmap);
    }




 public static int Dp2Px(Context context, float dp)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 3dp at density 1.5 is 4.5, which
        // becomes 5.
        return (int)(dp * scale + 0.5f);
    }


}
