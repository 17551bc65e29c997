/*
 * Helpers for showing and storing images on Android. They size ImageViews to keep a bitmap's
 * aspect ratio against a given width or height, convert dp to pixels, and build cached display
 * options for Universal Image Loader and xUtils. They also download, save, capture and open
 * images. Instance methods are reached through the shared object from getInstance, and the rest
 * are static. Downloads chain getImage into saveBitmap on the app thread pool, and shotView also
 * writes through saveBitmap. Most size setters build new layout params, so the params class chosen
 * must match the ImageView's parent layout.
 */
package com.valletro.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valletro.common.app.MyApp;
import com.valletro.common.ui.activity.BigBitmapPage;
import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.MyLog;
import com.valletro.common.util.net.KxxApiUtil;
import com.core.android.R;

import org.xutils.image.ImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片操作工具类，完成图片的拉伸等功能
 */
public class ImageUtils {
    /**
     * Created eagerly when the class loads. getInstance returns this same object.
     */
    private static ImageUtils instance = new ImageUtils();

    /**
     * The instance methods keep no state, so every caller can share this one object.
     */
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
        // A bitmap with zero width or height gives an infinite factor in the float division below,
        // and bitmap must not be null.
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
        // Drawing through the matrix makes a new bitmap of about w by h, and the true flag filters
        // while scaling. The source bitmap is left as it is.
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
        // drawableId must name a resource that decodes to a bitmap. Otherwise decodeResource
        // returns null and getWidth throws.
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

    /**
     * Sizes the view the same way as the drawableId overload, but for a bitmap already decoded. A
     * bitmap width of zero throws ArithmeticException from the integer division.
     */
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
        // The try also catches the integer division by zero from a zero-height bitmap. A failure
        // before setLayoutParams leaves the view's params and image unchanged.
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
            // getDimensionPixelSize turns the dimension into whole pixels for the current screen
            // density.
            int height=mContext.getResources().getDimensionPixelSize(R.dimen.space_180);

            MyLog.v("mytag","测量后图片宽度"+width);
            MyLog.v("mytag","测量后图片高度"+height);


            //赋值

                RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
                // These are RelativeLayout params, so the ImageView's parent has to be a
                // RelativeLayout.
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

            // A value in dp has to go through Dp2Px before it is passed here.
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

    /**
     * UIL 显示参数: 内存和磁盘缓存
     */
    public static DisplayImageOptions getDisplayImageOptions() {
        // RGB_565 uses 2 bytes per pixel and drops alpha, which halves memory against ARGB_8888
        // but loses transparency. considerExifParams applies the EXIF rotation stored in the
        // image.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 圆角显示
     */
    public static DisplayImageOptions getDisplayImageOptionsConner() {
        // The same cached RGB_565 setup as getDisplayImageOptions, with a displayer that rounds
        // the corners to a radius of 10 pixels.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
    }

    /**
     * 按控件大小缩放
     */
    public static DisplayImageOptions getDisplayImageOptionsScantypeCenter() {
        // EXACTLY lets the loader scale the decoded image down to the target view's size, which
        // saves memory on large sources.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * xUtils 图片参数
     */
    public static ImageOptions getImageOptions() {
        // Center crop fills the view and trims the overflow. Only the memory cache is switched on
        // here.
        return new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUseMemCache(true)
                .build();
    }

    /**
     * 同步下载网络图片, 要在子线程调用, 失败返回 null
     */
    public static Bitmap getImage(String url) {
        // The call blocks on network I/O, so it has to run off the main thread, where Android
        // throws NetworkOnMainThreadException. A bad URL, a failed connection or a failed decode
        // all end in null. decodeStream also returns null for data it can't decode.
        try {
            InputStream is = new URL(url).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 下载书本封面到 BOOK_IMAGE_PATH/书本id.jpg (书架用 KxxApiUtil.getBookImagePath 读)
     */
    public static void loadBookImageToSdCard(final String url, final String bookId) {
        // The work runs on MyApp.threadPool, so the caller returns at once. Nothing reports when
        // it finishes, and a failed download skips the save.
        MyApp.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getImage(url);
                if (bitmap != null) {
                    saveBitmap(bitmap, SdCardUtils.getStorage() + KxxApiUtil.BOOK_IMAGE_PATH + bookId + ".jpg");
                }
            }
        });
    }

    /**
     * 保存图片为 jpg
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        // Missing parent folders are created first, and an existing file at path is overwritten.
        // Quality 90 out of 100 trades some detail for a smaller file. Errors are printed and
        // swallowed, so the caller can't tell whether the file was written.
        try {
            File file = new File(path);
            if (file.getParentFile() != null && !file.getParentFile().exists())
                file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片宽度占满屏幕, 高度按比例
     */
    public static void setImageSizeFullwidth(Context context, ImageView imageView, Bitmap bitmap) {
        // The height keeps the aspect ratio. On a 1080-wide screen, a 500x250 bitmap gives
        // 250*1080/500 = 540.
        int width = Helper_Phone.getScreenWidth(context);
        int height = bitmap.getHeight() * width / bitmap.getWidth();
        setViewSize(imageView, width, height);
        imageView.setImageBitmap(bitmap);
    }

    public static void setViewSize(View view, int width, int height) {
        // Reusing the view's params keeps their subclass type, margins and layout rules, and
        // changes only the size. A bare ViewGroup.LayoutParams is made only when the view has no
        // params yet.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /**
     * 截取界面上控件所在的区域保存, 返回文件路径
     */
    public static String shotView(Activity activity, View view) {
        // The whole decor view is drawn into a window-sized RGB_565 bitmap, which is then cropped
        // to the view's position and size in the window. The view must be laid out and lie fully
        // inside the window, or createBitmap throws for a region out of range. RGB_565 drops any
        // transparency.
        View screen = activity.getWindow().getDecorView();
        Bitmap all = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.RGB_565);
        screen.draw(new Canvas(all));
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        Bitmap bitmap = Bitmap.createBitmap(all, xy[0], xy[1], view.getWidth(), view.getHeight());
        String path = ScreenShot.getPhotoFileName();
        saveBitmap(bitmap, path);
        return path;
    }

    /**
     * 点击图片查看大图
     */
    public static void ImageClick(Activity activity, String url) {
        // The page gets the URL under the extra key image_url, so that key has to match the one
        // BigBitmapPage reads.
        Intent intent = new Intent(activity, BigBitmapPage.class);
        intent.putExtra("image_url", url);
        activity.startActivity(intent);
    }

}
