/*
 * Binds a grid of image file names from one folder. The first position draws a camera tile, and
 * every other position draws a thumbnail; tapping a thumbnail adds or removes that file's full
 * path in a static selection list. CommonAdapter calls convert for each item with a ViewHolder.
 * Every bind reads the selection list so a redrawn cell shows whether it is chosen, and only the
 * click listener changes the list.
 */
package com.valletro.common.ui.activity.imageselect.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.core.android.R;
import com.valletro.common.ui.activity.imageselect.utils.CommonAdapter;
import com.valletro.common.ui.activity.imageselect.utils.ViewHolder;

import java.util.LinkedList;
import java.util.List;

public class ImageSelectAdapter extends CommonAdapter<String>
{
    /**
     * Being static, one selection list is shared by every instance and outlives any single
     * adapter. Entries are full paths built as mDirPath + "/" + item, so the same file name under
     * two folders gives two separate entries.
     */
    public static List<String> mSelectedImage = new LinkedList<String>();

    /**
     * 文件夹路径
     */
    private String mDirPath;

    public ImageSelectAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath)
    {
        super(context, mDatas, itemLayoutId);
        // Used as the prefix for both loading and selection keys; with dirPath "/sdcard/DCIM" and
        // item "a.jpg" the key is "/sdcard/DCIM/a.jpg".
        this.mDirPath = dirPath;
    }

    @Override
    public void convert(final ViewHolder helper, final String item)
    {
        //第一项显示相机
        if (helper.getPosition() == 0)
        {
            // Position 0 always shows the camera drawable whatever its item holds, so that item's
            // thumbnail is never loaded.
            helper.setImageResource(R.id.selectimg_item_image,R.drawable.libv3_camera);
            helper.setImageResource(R.id.selectimg_item_iv__select,R.drawable.libv3_select_unselect);
            final ImageView mCameraView = helper.getView(R.id.selectimg_item_image);
            // The camera cell may reuse a view that last showed a selected photo, so its dark
            // overlay and click handler are cleared here.
            mCameraView.setColorFilter(null);
            mCameraView.setOnClickListener(null);
            mCameraView.setClickable(false);
        }else
        {
            //设置no_pic
            helper.setImageResource(R.id.selectimg_item_image, R.drawable.libv3_bg_nopic);
            //设置no_selected
            helper.setImageResource(R.id.selectimg_item_iv__select,R.drawable.libv3_select_unselect);
            //设置图片
            helper.setImageByUrl(R.id.selectimg_item_image, mDirPath + "/" + item);

            final ImageView mImageView = helper.getView(R.id.selectimg_item_image);
            final ImageView mSelect = helper.getView(R.id.selectimg_item_iv__select);

            // Placeholder, unselected icon and cleared filter are all reset before the selected
            // check at the end, because a recycled view may still carry the previous item's look.
            mImageView.setColorFilter(null);
            //设置ImageView的点击事件
            mImageView.setOnClickListener(new View.OnClickListener()
            {
                //选择，则将图片变暗，反之则反之
                @Override
                public void onClick(View v)
                {
                    //判断是否是启动相机
                    if(item.equals("take_photo"))
                    {
                        // An item equal to "take_photo" only logs and never enters the selection
                        // list.
                        Log.v(ImageSelectAdapter.class.getSimpleName(),"拍照");

                    }else
                    {
                        //已经选择过该图片
                        if (mSelectedImage.contains(mDirPath + "/" + item))
                        {
                            mSelectedImage.remove(mDirPath + "/" + item);
                            mSelect.setImageResource(R.drawable.libv3_select_unselect);
                            mImageView.setColorFilter(null);
                            Log.v(ImageSelectAdapter.class.getSimpleName(),"取消选择图片："+mDirPath + "/" + item);

                        }else
                        {
                            mSelectedImage.add(mDirPath + "/" + item);
                            mSelect.setImageResource(R.drawable.libv3_select_select);
                            // #77000000 is ARGB: black at alpha 0x77 (119 of 255), which dims the
                            // thumbnail to mark it chosen. The removal branch above undoes both
                            // the icon and the filter.
                            mImageView.setColorFilter(Color.parseColor("#77000000"));
                            Log.v(ImageSelectAdapter.class.getSimpleName(),"选择图片："+mDirPath + "/" + item);

                        }
                    }
                }
            });
            /**
             * 已经选择过的图片，显示出选择过的效果
             */
            if (mSelectedImage.contains(mDirPath + "/" + item))
            {
                mSelect.setImageResource(R.drawable.libv3_select_select);
                mImageView.setColorFilter(Color.parseColor("#77000000"));
            }
        }

    }
}
